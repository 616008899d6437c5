/*
 * Conditional JSP tag that shows its body when a category tag belongs to a content channel's
 * categories, and passes the outcome through the inherited reverseIfNegate. startTagHandler finds
 * the channel with getChannelObject and the category with getCatObject. It then reduces the
 * channel's tags with Tag.parentTagsForAllowedTags and tests membership with isCatValid. The
 * lookups and the reduced tag list are cached in page scope under keys built from attribute
 * values, so repeated tags on one page reuse them. endTagHandler clears the attributes so a reused
 * instance starts clean.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import java.util.Enumeration;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class ChannelHasCategoryTag extends ConditonalBaseTag
{

	public static Logger logger = Logger.getLogger(ChannelHasCategoryTag.class);
	private String channel = null;
	private String channelid = null;
	private String category = null;
	private String categoryid = null;
	/**
	 * The constructor and endTagHandler both restore this id, so each use starts with the same
	 * page attribute name unless the page sets another.
	 */
	public static final String DEFAULT_ID = "channelhascat";
	
	public ChannelHasCategoryTag() {
		id = DEFAULT_ID;
	}
	
	
	protected int startTagHandler() throws JspException
	{
		// SKIP_BODY stays the outcome when the channel, category or tag list is missing, or when
		// the category does not match.
		int result = SKIP_BODY;
		try{	
			
			ContentChannel channelToUse = getChannelObject();
			if (channelToUse != null) {
				Tag cat = getCatObject();

				if (cat != null) {
				
					NSArray cats = null;
					// The key depends only on the channel guid, so every tag on the page that
					// tests the same channel shares one reduced list, whatever category it checks.
					String key = "getcatsforchannel-"+channelToUse.guid();
					cats = (NSArray)getFromPageScope(key);
					if(cats == null){
						if (logger.isDebugEnabled())
							logger.debug("Cats not in page cache");
						
						cats =  channelToUse.tags();
						// A null tag list is not cached, so the next tag for this channel queries
						// it again.
						if(cats != null){
							cats = Tag.parentTagsForAllowedTags(cats);
							putInPageScope(key,cats);				
						}
					}else{
						if (logger.isDebugEnabled())
							logger.debug("Cats are in page cache");
					}
 				
					if (cats != null) {
						if (this.isCatValid(cats, cat)) {
							result = EVAL_BODY_INCLUDE;
						} else {
							if (logger.isDebugEnabled())
								logger.debug("Category is not valid for channelToUse");
						}

					} else {
						if (logger.isDebugEnabled())
							logger.debug("CATS IS NULL");
					}

				} else {
					if (logger.isDebugEnabled())
						logger.debug("CATEGORY IS NULL");
				}

			} else{
				if (logger.isDebugEnabled())
					logger.debug("channel not found");

				result = SKIP_BODY;
			}
					
		} catch(Throwable e){
			logger.error("General exception occurred",e);

			throw new JspException(e);
		}
		// This runs after every branch, so the negation also covers the not-found cases that left
		// SKIP_BODY.
		result = super.reverseIfNegate(result);
		return result;
	}
	
	public int endTagHandler() throws JspException {
		// The attribute is removed under the current id before the id goes back to the default, so
		// a page-set id is cleaned up too.
		this.pageContext.removeAttribute(this.id);			
		this.id = DEFAULT_ID;
		
		this.channel = null;
		this.channelid = null;
		this.category = null;
		this.categoryid = null;
		
		return super.endTagHandler();
	}
	
	
	/**
	 * Returns true when some element's objectID occurs inside the category's objectID (an indexOf
	 * test), so an equal ID matches. A null category, null list or empty list gives false, and
	 * every element must be a Tag.
	 */
	public boolean isCatValid(NSArray cats, Tag cat) {
		boolean valid = false;
		
		if (cat != null && cats != null && cats.count() > 0) {
			Enumeration e = cats.objectEnumerator();
					
			String catObjectID = cat.objectID();

			while (e.hasMoreElements()) {
				Tag suspect = (Tag) e.nextElement();
				if (catObjectID.indexOf(suspect.objectID()) > -1) {
					valid = true;
					break;
				}
			}
		}
		
		return valid;
	}
	
	public ContentChannel getChannelObject() {
		ContentChannel obj = null;
	
		// The attributes are tried in this order: channelid, then channel, then an enclosing
		// MetadataChannelItemTag. Blank or whitespace-only values count as absent, so channelid "
		// " with channel "news" falls through to the refkey lookup.
		if (this.channelid != null && this.channelid.trim().length() > 0) {
			String key = "CHANNELHASCAT_CHANNELID_" + channelid;
			obj = (ContentChannel)getFromPageScope(key);

			
			if (obj == null) {
				// A fresh editing context from EOFactory is used, and only on a page-cache miss.
				EOEditingContext ec = EOFactory.editingContext();
				try {
					obj = (ContentChannel)AbstractEO.objectForID(ec, ContentChannel.eoEntityName(), this.channelid);
					putInPageScope(key,obj);

				} catch (CVDatabaseException e) {
					if (logger.isDebugEnabled())
						logger.debug("No ContentChannel found for guid: " + this.channelid);
				}							
			} 
		} else if (this.channel != null && this.channel.trim().length() > 0) {
			String key = "CHANNELHASCAT_CHANNEL_" + channel;
			obj = (ContentChannel)getFromPageScope(key);
			
			if (obj == null) {
				EOEditingContext ec = EOFactory.editingContext();
				try {
					obj = ContentChannel.contentChannelForRefKey(ec, super.getSite(),(String)this.channel);
					putInPageScope(key,obj);

				} catch (Throwable e) {
					if (logger.isDebugEnabled())
						logger.debug("No ContentChannel found for refkey: " + this.channel);
				}							
			}
		
		} else {
			// With neither attribute set, the channel comes from the nearest enclosing
			// MetadataChannelItemTag and may still be null.
			MetadataChannelItemTag parentTag = (MetadataChannelItemTag)findAncestorWithClass(this,MetadataChannelItemTag.class);
			if (parentTag != null) {
				obj = parentTag.getContentChannel();
				if (obj == null) {
					if (logger.isDebugEnabled())
						logger.debug("IMDiscussionHasCategoryTag.getCurrentObject() --- There is no object available for this tag");
				} 
			} else{
				if (logger.isDebugEnabled())
					logger.debug("No ContentChannel object was found for ChannelHasCategoryTag");
			}
		}
		
		return obj;
	}
	
	public Tag getCatObject() {
		Tag obj = null;
	
		// Categories use the same id-before-refkey order, but there is no ancestor fallback, so
		// with neither attribute set the result is null.
		if (this.categoryid != null && this.categoryid.trim().length() > 0) {
			String key = "CHANNELHASCAT_CATID_" + categoryid;
			obj = (Tag)getFromPageScope(key);

			
			if (obj == null) {
				EOEditingContext ec = EOFactory.editingContext();
				try {
					obj = (Tag)AbstractEO.objectForID(ec, Tag.eoEntityName(), this.categoryid);
					putInPageScope(key,obj);

				} catch (CVDatabaseException e) {
					if (logger.isDebugEnabled())
						logger.debug("No category found for guid: " + this.categoryid);
				}							
			} 
		} else if (this.category != null && this.category.trim().length() > 0) {
			String key = "CHANNELHASCAT_CAT_" + category;
			obj = (Tag)getFromPageScope(key);
			
			if (obj == null) {
				EOEditingContext ec = EOFactory.editingContext();
				try {
					obj = Tag.subjectTagForReferenceKeyInDomain(ec, (String)this.category, super.getSite());
					putInPageScope(key,obj);

				} catch (Throwable e) {
					if (logger.isDebugEnabled())
						logger.debug("No category found for refkey: " + this.category);
				}							
			}
		
		} 
		
		return obj;
	}
	
	
	
	
	public String getCategory() {
		return this.category;
	}
	
	public void setCategory(String category) {
		this.category = category;	
	}
	
	public String getCategoryid() {
		return this.categoryid;
	}
	
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;	
	}
	
	public String getChannel() {
		return this.channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;	
	}
	
	public String getChannelid() {
		return this.channelid;
	}
	
	public void setChannelid(String channelid) {
		this.channelid = channelid;	
	}
	
	
}
