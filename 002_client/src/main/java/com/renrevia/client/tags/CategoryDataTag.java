package com.renrevia.client.tags;

import com.renrevia.client.beans.CategoryData;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableSet;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Retrieves categories, either the children of a given category (by record id or 
 * reference key) or the top level categories for the given channels, views or 
 * discussion board, and stores them in the page variable named by dataset.
 * <p>
 * Channels and views are passed as "+" separated lists of reference keys.
 */
public class CategoryDataTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(CategoryDataTag.class);

	/**
	 * Variable to set the new variable with the retrieved information
	 */
	private String dataset;
	
	/**
	 * The "+" separated list of view reference keys for filtering in IM
	 */
	private String view = null;
	
	/**
	 * A "+" separated list of channel reference keys, upper-cased by its setter.
	 */
	private String channel = null;
	
	private String sortby = null;
	
	private String direction = null;
	
	/**
	 * When both are set, recordid takes precedence over referencekey.
	 */
	private String recordid = null;
	
	private String referencekey = null;
	
	private String localecode = null;
	
	private String discussion = null;
	
	private String discussionid = null;
	
	/**
	 * Constructor
	 */
	public CategoryDataTag()
	{
		super();
	}

	/**
	 * @return Returns the name of the new variable.
	 */
	public String getDataset() {
		return dataset;
	}

	/**
	 * Sets the Name of the new variable
	 * @param string
	 */
	public void setDataset(String string) {
		// Null or empty input is ignored, so the earlier value stays.
		if (string != null && !string.equals(""))
		{
			dataset = string;
		}	
	}

	/**
	 * @return Returns the channel.
	 */
	public String getChannel() {
		return channel;
	}
	/**
	 * @param string The channel to set.
	 */
	public void setChannel(String string) {
		if (string != null && !string.equals(""))
		{
			// Keys are stored upper-cased. A blank value leaves the previous channel unchanged.
			channel = string.toUpperCase();
		}	
	}

	/**
	 * @return Returns the view.
	 */
	public String getView() {
		return view;
	}
	/**
	 * @param string The view to set.
	 */
	public void setView(String string) {
		if (string != null && !string.equals(""))
		{
			view = string.toUpperCase();
		}
	}

	
	/**
	 * @return Returns the sortby.
	 */
	public String getSortby() {
		return sortby;
	}
	/**
	 * @param sortby The sortby to set.
	 */
	public void setSortby(String value) {
		// if its not null, set the variable
		if (value != null)
		{
			sortby = value;
		}
	}
	/**
	 * @return Returns the direction.
	 */
	public String getDirection() {
		return direction;
	}
	/**
	 * @param direction The direction to set.
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}
	
	
	
	/**
	 * @return Returns the recordid.
	 */
	public String getRecordid() {
		return recordid;
	}
	/**
	 * @param recordid The recordid to set.
	 */
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	
	/**
	 * @return Returns the referencekey.
	 */
	public String getReferencekey() {
		return referencekey;
	}
	/**
	 * @param referencekey The referencekey to set.
	 */
	public void setReferencekey(String referencekey) {
		this.referencekey = referencekey;
	}
	
	/**
	 * Parses the siteIDs into a set of NSArray of Site objects, that are valid within 
	 * the current site.
	 * @return
	 * @throws CVDatabaseException
	 */
	private NSArray parseViews() throws CVDatabaseException
	{
		// Unknown keys are added to messages. Returns null, not an empty array, when no view
		// matched. CVDatabaseException propagates to the caller.
		NSMutableArray sites = new NSMutableArray();
		
		// Check populated
		if ((view != null) && (view.trim().length() > 0))
		{
			if (logger.isDebugEnabled()) logger.debug("Parsing view data with input string: "+view);
			
			// Parse "+" separated list into refkeys
			EOEditingContext ec = EOFactory.editingContext();
			StringTokenizer tokenizer = new StringTokenizer(view, "+");
			
			try
			{
				while (tokenizer.hasMoreTokens())
				{
					String deptToken = (String) ((String) tokenizer.nextToken()).trim();
					
					if (logger.isDebugEnabled()) logger.debug("looking for site "+deptToken);
					
					// Get the site for this refKey and the current site
					Site s = Site.siteFromRefKey(ec, super.getSite(), deptToken.trim());
					if (s != null)
					{
						if (logger.isDebugEnabled()) logger.debug("Found view with referencekey: " + s.referenceKey());
						sites.addObject(s);
					}
					else
					{
						messages.add(deptToken.trim()+" is not a valid view.");
					}
				}
			}
			catch (CVDatabaseException e)
			{
				throw e;
			}
		}
		// Return the site set
		return sites.count()>0?sites:null;
	}
	
	
	private java.util.ArrayList<String> getObjectIdsFromViews() throws CVDatabaseException
	{
		// Unlike parseViews, this never returns null and silently skips unknown keys. An unmatched
		// list gives an empty list.
		java.util.ArrayList<String> objectIdList = new java.util.ArrayList<String>();
		
		// Check populated
		if ((view != null) && (view.trim().length() > 0))
		{
			
			// Parse "+" separated list into refkeys
			StringTokenizer tokenizer = new StringTokenizer(view, "+");
			
			while (tokenizer.hasMoreTokens())
			{
				String deptToken = (String) ((String) tokenizer.nextToken()).trim();
				
				try
				{
					Site site = Site.siteFromRefKey(EOFactory.editingContext(), super.getSite(), deptToken.trim());
					// Skip reference keys that do not match a view
					if (site != null)
					{
						String objectId = site.objectID();
						objectIdList.add(objectId);
					}
				}
				catch(CVDatabaseException e) {
					logger.error("Could not retrieve view data", e);
					throw e;
				}
			}
		}
		
		
		// Return the object id list
		return  objectIdList;
	}
	
	
	private NSArray parseChannels() throws CVDatabaseException
	{
		NSArray results = null;
		
		if (logger.isDebugEnabled()) logger.debug("Parsing Channel Data with input string: "+channel);
		
		if ((channel != null) && (channel.trim().length() > 0))
		{
			try
			{
				NSMutableArray tmp = new NSMutableArray();
				StringTokenizer st = new StringTokenizer(channel, "+");
				while (st.hasMoreTokens())
				{
					String refKey = st.nextToken();
					
					if (logger.isDebugEnabled()) logger.debug("looking for channel with refkey: "+refKey);

					ContentChannel tmpChannel = super.channelForReferenceKey(refKey);
					if (tmpChannel != null)
					{
						if (logger.isDebugEnabled()) logger.debug("Found channel with referencekey: "+tmpChannel.referenceKey());

						tmp.addObject(tmpChannel);
					}
					else
					{
						if (logger.isDebugEnabled()) logger.debug(refKey.trim()+" is not a valid channel.");
						// Unknown keys are reported through messages. If no key matches, null is
						// returned.
						messages.add(refKey.trim()+" is not a valid channel.");
					}
				}
				if (tmp.count() > 0)
				{
					if (logger.isDebugEnabled()) logger.debug("channel found count: "+tmp.count());
					results = tmp;
				}	
			}
			catch (CVDatabaseException e)
			{
				// Adds the channel list to the exception's log info before rethrowing.
				e.appendLogInfo("CategoryDataTag unable to fetch channels with refKeys: "+channel);
				throw e;
			}
		}
		
		// Return the channel set
		return results;
	}
	
	
	/**
	 * Just query out and return a NSArray back
	 */
	private NSArray fetchCatData( EOEditingContext ec )
	{
		// Sources, in order of precedence: recordid or referencekey, then channel and/or view,
		// then discussionid, then discussion, then an enclosing IMDiscussionBoardRecordTag, and
		// finally every parent subject tag of the site. Returns null when nothing is found.
		NSArray results = null;

		try
		{
			if (logger.isDebugEnabled()) logger.debug("recordid=" + recordid +
                    " referencekey=" + referencekey +
                    " channel=" + channel +
                    " discussionid=" + discussionid +
                    " discussion=" + discussion);
			
			// A category lookup wins over channel and view filters. When views are also given, the
			// category acts only as a filter input, not a separate source.
			if ( ((recordid != null) && (recordid.trim().length() > 0)) || ((referencekey != null) && (referencekey.trim().length() > 0))  )
			{
				// use the give guid and referencekey
				if (view != null && view.trim().length()> 0)
				{
					Tag parent = null;
					ArrayList<String> views = this.getObjectIdsFromViews();
						
					// We need to check if this category is actually in the provided views, that were passed in
					if (views.size() > 0)
					{
						// if they user is trying to get the data for categories that are not in the current views, return nothing
						// find the referncekey in departments
						Tag tag = ((referencekey != null) && (referencekey.trim().length() > 0)) ? Tag.subjectTagForReferenceKeyInDomain(ec, referencekey, super.getSite()) : (Tag) AbstractEO.objectForID(ec, Tag.eoEntityName(), recordid);
						boolean isInViews = false;
						// Walks up the parent chain and stops at the first tag found in the views,
						// or at the root. Only tags with assigned views are checked.
						while (tag != null && !isInViews)
						{
							if(tag.viewsAssignedToTag()!= null)
							{
								if (tag.viewsAssignedToTag().size() > 0) 
								{
									isInViews = Tag.isCategoryInViews(ec, tag.referenceKey(),tag.guid(), views);		
								}
							}							
							// if not foind for the current category, then try the parent
							tag = tag.parent();
						}

						// if currect category is in views then process the request
						if (isInViews)
						{

							// The category's children are returned only if it or one of its
							// ancestors belongs to one of the given views.
							if ((recordid != null) && (recordid.trim().length() > 0))
							{
								try
								{
									parent = (Tag) AbstractEO.objectForID(ec, Tag.eoEntityName(), recordid);
									if(parent != null)
									{
										results = parent.children();
									}
								}
								catch (CVDatabaseException e)
								{
									// A failed lookup leaves results null instead of failing the
									// page.
									if (logger.isDebugEnabled()) logger.debug("No category found for guid: "+recordid);
								}
							}
							else if ((referencekey != null) && (referencekey.trim().length() > 0))
							{
								try
								{
									parent = Tag.subjectTagForReferenceKeyInDomain(ec, referencekey, super.getSite());
									if(parent != null)
									{
										results = parent.children();
									}
								}
								catch (CVDatabaseException e)
								{
									if (logger.isDebugEnabled()) logger.debug("No category found for referencekey: "+referencekey);
								}
							}
							if (parent != null) results = parent.children();
						}
					}	
				}
				else
				{	
					// if no channels and departments, try to just get the current tag data					
					if ((recordid != null) && (recordid.trim().length() > 0))
					{
						try
						{
							Tag parent = (Tag) AbstractEO.objectForID(ec, Tag.eoEntityName(), recordid);
							if (logger.isDebugEnabled()) logger.debug("Parent ' is  " + parent);
							
							if(parent != null)
							{
								results = parent.children();
							}
						}
						catch (CVDatabaseException e)
						{
							if (logger.isDebugEnabled()) logger.debug("No tag found for guid: "+recordid);
						}
					}
					
					else if ((referencekey != null) && (referencekey.trim().length() > 0))
					{
						try
						{
							Tag parent  = Tag.subjectTagForReferenceKeyInDomain(ec, referencekey, super.getSite());
							if(parent != null)
							{
								results = parent.children();
							}
						}
						catch (CVDatabaseException e)
						{
							if (logger.isDebugEnabled()) logger.debug("No tag found for refkey: "+referencekey);
						}						
					}
				}
			}
			// else try channel and views, for multiple views and channels for clients
			else if (((channel != null) && (channel.trim().length() > 0)) || ((view != null) && (view.trim().length() > 0)))
			{
				NSArray fetchedCats = null;
				boolean hasChannel = channel!= null && channel.trim().length() > 0;
				boolean hasViews = view != null && view.trim().length()> 0;
				
				// With both filters, the combined query is delegated to Tag. Otherwise the tags of
				// each channel or view are merged into a set, so duplicates collapse.
				if (hasChannel && hasViews)
				{
					// Fetch the taglist by channel and departments
					fetchedCats = Tag.clientTagsForChannelsAndAllowedViews(ec, parseChannels(), parseViews());
				}
				else if (hasChannel)
				{
					// Fetch the taglist by channel
			    	NSArray channels = parseChannels();
			    	NSMutableSet channelTagSet = null;

			    	if (channels != null && channels.count() > 0)
			    	{
			    		for (int i = 0; i < channels.count(); i++)
			    		{
			    			ContentChannel channel = (ContentChannel) channels.objectAtIndex(i);
							if (channel.tags() != null)
							{
			    				if (channelTagSet == null)
			    					channelTagSet = new NSMutableSet();
			    				
								channelTagSet.addObjectsFromArray(channel.tags());
							}
			    		}
						if (channelTagSet != null) fetchedCats = channelTagSet.allObjects();
			    	}
				}
				else if (hasViews)
				{
					// uses departments
					NSArray views = parseViews();
					NSMutableSet viewTagSet = null;
					
					if (views != null && views.count() > 0)
			    	{
			    		// gets all Tags assigned to Views
			    		for (int i = 0; i < views.count(); i++)
			    		{
			    			Site next = (Site) views.objectAtIndex(i);
							if (next.tagsAssignedToView() != null && next.tagsAssignedToView().count() > 0) {
			    				if (viewTagSet == null)
			    					viewTagSet = new NSMutableSet();
			    				
			    				viewTagSet.addObjectsFromArray(next.tagsAssignedToView());							
							}
			    		}
			    	}
					
					// Collect the allowed tags found for the views above
					if (viewTagSet != null)
					{
						fetchedCats = viewTagSet.allObjects();
					}
				}
				// An empty or missing collection leaves results null.
				if (fetchedCats != null && fetchedCats.count() > 0) results = Tag.parentTagsForAllowedTags(fetchedCats);
			}
			else if ((discussionid != null) && (discussionid.trim().length() > 0)) {
				// discussionid is tried before the discussion reference key.
				DiscussionBoard board = (DiscussionBoard) AbstractEO.objectForID(ec, DiscussionBoard.eoEntityName(), discussionid);
				NSArray fetchedCats = board.categories();
				if (fetchedCats != null && fetchedCats.count() > 0) results = Tag.parentTagsForAllowedTags(fetchedCats);
				
			}
			else if ((discussion != null) && (discussion.trim().length() > 0))
			{
				DiscussionBoard board = DiscussionBoard.forReferenceKey(ec, super.getSite(), discussion);
				NSArray fetchedCats = (board != null) ? board.categories() : null;
				if (fetchedCats != null && fetchedCats.count() > 0) results = Tag.parentTagsForAllowedTags(fetchedCats);
			}
			else
			{
				// try to get it from the parent discussion board tag, when used in the board loops...
				IMDiscussionBoardRecordTag parentTag = (IMDiscussionBoardRecordTag) findAncestorWithClass(this, IMDiscussionBoardRecordTag.class);
				if (parentTag != null)
				{
					DiscussionBoard board = parentTag.discussionBoard();
					if (board != null)
					{
						NSArray fetchedCats = board.categories();
						if (fetchedCats != null && fetchedCats.count() > 0) results = Tag.parentTagsForAllowedTags(fetchedCats);
					}
				}	
				// brute force it...
				else
					results = Tag.parentSubjectTagsForSite(ec, this.getSite());
			}
			
			if (results != null)
			{
				Locale locale = null;
				// localecode overrides the page locale when sorting.
				if((localecode != null)&&(localecode.trim().length()>0))
				{
					locale = Locale.localeForLocaleCode(EOFactory.editingContext(), localecode);
				}
				else
				{
					locale = super.getLocale();
				}
				results = CategoryData.sortCategories(results, locale, this.sortby, this.direction);
			}
		}
		catch (CVDatabaseException e)
		{
			// Errors are logged rather than thrown. Results found before the failure may be
			// returned unsorted.
			logger.error(e.loggedInfo());
		}catch (NSComparator.ComparisonException e) {
			logger.error(e,e);
		}
		
		return results;
		
	}

	/**
	 * Get the Tag Data and set it into the new variable.
	 * Checks whether there is a perent Tag: if there is use that
	 * if not then get the top level of categories
	 */
	public int startTagHandler() throws JspException
	{
		if (id == null)
		{
			id = "categorydata";
		}
		
		EOEditingContext ec = EOFactory.editingContext();
		try
		{
			// The data object is stored even when nothing was found, just without data set.
			GenericIteratorData data = new GenericIteratorData();
			NSArray result = fetchCatData(ec);						
	        if (result != null && result.count() > 0)
	        {
	        	if (logger.isDebugEnabled()) logger.debug("Records found: "+result.count());
	        	
		        data.setData( result );
	        	data.count = result.count();
	        }
	        else
	        {
	        	if (logger.isDebugEnabled()) logger.debug("NO RECORDS FOUND!");
	        }
			
	        // dataset has no default. If it was never set, setAttribute fails on the null name and
	        // the catch below wraps that in a JspException.
	        pageContext.setAttribute(dataset, data);
			
			// Skip the body
			return SKIP_BODY;
		}
		catch (java.lang.Throwable e)
		{
			// Any failure is recorded in messages and rethrown as a JspException.
			messages.add(e);
			throw new JspException(e);
		}
	}

	/**
	 * Close this tag
	 */
	public int endTagHandler() throws JspException
	{
		// Clear the variables
		dataset = null;
		// Clears every attribute, so a reused instance does not inherit filters from its last use.
		channel = null;
		view = null;
		sortby = null;
		direction = null;
		referencekey = null;
		recordid = null;
		localecode = null;
		discussion = null;
		discussionid = null;
		// Tell tag library to continue processing rest of page
		return EVAL_PAGE;
	}

	/**
	 * @return Returns the localecode.
	 */
	public String getLocalecode() {
		return localecode;
	}

	/**
	 * @param localecode The localecode to set.
	 */
	public void setLocalecode(String localecode) {
		this.localecode = localecode;
	}

	/**
	 * @return Returns the discussion.
	 */
	public String getDiscussion()
	{
		return discussion;
	}
	/**
	 * @param discussionboard The discussion to set.
	 */
	public void setDiscussion(String discussionboard)
	{
		// Blank input is ignored; the key is stored upper-cased. setDiscussionid, by contrast,
		// stores its value as given.
		if (discussionboard != null && discussionboard.trim().length() > 0)
		{
			discussion = discussionboard.toUpperCase();
		}
	}

	/**
	 * @return Returns the discussionid.
	 */
	public String getDiscussionid()
	{
		return discussionid;
	}
	/**
	 * @param discussionboardid The discussionid to set.
	 */
	public void setDiscussionid(String discussionboardid)
	{
		discussionid = discussionboardid;
	}
}
