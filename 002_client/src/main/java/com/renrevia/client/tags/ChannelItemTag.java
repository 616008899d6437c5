package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientCacheLoader;
import com.renrevia.client.beans.ContentMetricsHandler;
import com.renrevia.client.beans.Item;
import com.renrevia.client.beans.ReputationModelHandler;
import com.renrevia.client.beans.Stopwatch;
import com.renrevia.client.beans.Token;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.ContentUserVisit;
import com.renrevia.model.EOFactory;
import com.renrevia.model.IContentText;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.CommonUtility;
import com.renrevia.model.utilities.ContentUserVisitBean;
import com.renrevia.model.utilities.logs.audit.ContentAccessActivityLog;
import com.renrevia.services.XMLFormatters.ContentFormatter;
import com.renrevia.services.XMLFormatters.ContentTextFormatter;
import com.renrevia.services.XMLFormatters.ContentTextPubFormatter;
import com.renrevia.services.XMLFormatters.IXMLFormat;
import com.renrevia.services.application.CVConfigurationManager;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Usage : get channel data
 * 
 * Retrieves a record's data and metadata as an XML node that can be used to create
 * scripting variables.  The tag either takes the current record of an enclosing
 * iterator, or looks up a record by its record id or document id.  The record's
 * data is imported to a local scope as an XML node:
 * 
 * <pre>
 * &lt;renrevia-corevo:get-channel-data
 * 		site="Sample Site"
 * 		taxonomy="Sample Products"
 * 		channel="Sample Channel">
 *     &lt;renrevia-corevo:channel-item recordid="CONTENT_GUID" />
 * &lt;/renrevia-corevo:get-channel-data>
 * </pre>
 * <br /><br />
 * This tag also serves two functions: it gets XML attribute values from the 
 * RECORD node, and it creates scripting variables from the data stored in the
 * RECORD node.
 */
public class ChannelItemTag extends IteratorTagSupport 
{
	public static Logger logger = Logger.getLogger(ChannelItemTag.class);
	
	/**
	 * The default page-scope name under which the Item is published.
	 */
	public static final String DEFAULT_ID = "record";
	/**
	 * Holds a ContentTextPub for live records, or a ContentText for staging and draft fallback.
	 */
	protected AbstractEO contentRecord;
	
	private Node node;
	private String contentid;
	private int featureSet = 0;
	protected final String mask = "%Y-%m-%d %H:%M%:%S %Z";
	protected boolean isLive = true;
	private String documentid = null;
	private String activityType = null;
	private String localeCode = null;
	private String usergroups = null;
	private final String DELIM = "+";
	private boolean impressions = true;
	private boolean uservisits = false;
	private boolean userviews = false;
	private boolean securedbyview = false;
	private String views = null;
	private boolean includedraft = false;
	private static final String HAS_VIEWED_ANY_LOCALE = "HAS_VIEWED_ANY_LOCALE";
	
	public ChannelItemTag() {
		this.id = DEFAULT_ID;
	}

	/**
	 * Gives this class information about which additional services to 
	 * format.  This method is used to bitwise or value form <code>ContentFormatter</code>.  
	 * This method is only used internally.
	 * <br />
	 * @param	fs	A string containing a value linked to the corresponding constant in <code>ContentFormatter</code> 
	 */
	public void setFeatures(String fs) {
		// Tokens are "+"-separated, trimmed and matched case-insensitively, and unknown tokens are
		// ignored. Bits are ORed in, so "categories+security" gives FEATURE_CATEGORIES |
		// FEATURE_SECURITY. Repeated calls accumulate until endTagHandler resets featureSet to 0.
		fs = fs.toUpperCase();
		
		StringTokenizer tokenizer = new StringTokenizer(fs, DELIM);
		while (tokenizer.hasMoreTokens()) {
			String fsToken = tokenizer.nextToken().trim();
			
			if (fsToken.equals("CATEGORIES"))
				featureSet |= ContentFormatter.FEATURE_CATEGORIES ;
			if (fsToken.equals("VIEWS"))
				featureSet |= ContentFormatter.FEATURE_VIEWS ;
			if (fsToken.equals("DEPARTMENTS"))
				featureSet |= ContentFormatter.FEATURE_VIEWS ;
			if (fsToken.equals("SECURITY"))
				featureSet |= ContentFormatter.FEATURE_SECURITY ;
			if (fsToken.equals("CASELINKS"))
				featureSet |= ContentFormatter.FEATURE_CASELINKS ;
			if (fsToken.equals("NOCASELINKS"))
				featureSet |= ContentFormatter.FEATURE_NOCASELINKS ;
		}
	}
	
	/**
	 * If this option is enabled, the client will first look for the
	 * published version of a content record, and, if not
	 * found, it will return the latest version of the content record.
	 * 
	 * <br /><br />(Defaults to false.)
	 *
	 * @param	b	True - find a record, whether it is published 
	 * or not.  False - find a published record.
	 */
	public void setIncludedraft(boolean b)
	{
		this.includedraft = b;
	}
	
	/**
	 * @see	#setIncludedraft
	 */
	public boolean getIncludedraft()
	{
		return this.includedraft;
	}
	/**
	 * Sets the content id that this item uses to retrieve its 
	 * content record.  If this tag is used inside a <code>get-channel-data</code> 
	 * tag, this tag does not have to be set.
	 * <br /><br />
	 * If the parameter starts with <em>"S:"</em>, then the content text is 
	 * extracted from staging.  Otherwise it is extracted from production.
	 * <br /><br />
	 * @param	recordid	The guid for a content record, optionally prefixed 
	 * with <em>S:</em> to get the latest staging version of the record.
	 */
	public void setRecordid(String recordid) 
	{
		this.contentid = recordid;
	}	
	
	/**
	 * @see	#setRecordid
	 */
	public String getRecordid() 
	{
		return this.contentid;
	}
	
	/**
	 * Get the Documentid.
	 * @return the document id
	 */
	public String getDocumentid() 
	{
		return this.documentid;
	}

	/**
	 * Set the Documentid.
	 * @param documentid
	 */
	public void setDocumentid(String documentid) 
	{
		this.documentid = documentid;
	}
	
	/**
	 * @see	#setRecordid
	 */
	public void setNode(Node node) 
	{
		this.node = node;
	}
	
	public Node getNode()
	{
		return this.node;
	}
	
	/**
	 * Sets the activity type recorded in the content access log.
	 * @param val
	 */
	public void setActivitytype(String val)
	{
		this.activityType = val;
	}
	
	public String getActivitytype()
	{
		return this.activityType;
	}
	
	/**
	 * Returns the user groups set on this tag.
	 */
	public String getUsergroups()
	{
		return this.usergroups;
	}
	
	/**
	 * Sets the user group(s) this module will search for. If nothing is in this list, then
	 * the module will use the list from the <code>get-channel-data</code>.
	 * <br><br>
	 * This param can contain a list of user group <em>reference keys</em>, separated by a "+".
	 * @param	val	A user group reference key
	 */
	public void setUsergroups(String val)
	{
		// A null, empty or lone "+" value is ignored and leaves any earlier value in place. Stored
		// values are upper-cased to match the tag cache keys.
		if (val != null && !val.equals("") && !val.trim().equals(DELIM))
			usergroups = val.toUpperCase();
	}
	
	public Token getToken()
	{
		return this.token;
	}

	/**
	 * Given an element name like "PUBLISHEDTIMESTAMP", find its value and turn it into a <code>java.util.Date</code>
	 * <br /><br />
	 * If the value cannot be parsed, this method will return null.
	 * 
	 * @param	contentNode	The content node containing a value
	 */
	public Date resolveDateScriptingVariable(Node contentNode, String elementName)
	{
		Date result = null;
		
		try {
			// Any failure, including a missing element or an unparseable value, is logged and
			// yields null rather than an exception.
			Node dateNode = this.token.getCachedXpath().selectSingleNode(contentNode, elementName);
			
			String dateString = DOMHelper.textForElement((Element)dateNode);
			if (dateString != null)
			{
				NSTimestamp date = null;
				NSTimestampFormatter formatter = new NSTimestampFormatter(mask);
				result = (Date)formatter.parseObject(dateString);
			}
		} catch (ParseException pException) {
			logger.warn(elementName + " could not be parsed to a date", pException);
		} catch (Throwable t) {
			logger.warn("", t);
		}
		
		return result;
	}
	
	/**
	 * Read the content node for the "resourcePath" scripting variable and translate 
	 * it to a <code>String</code> so people can read it in this useful format.
	 * 
	 * @param	contentNode	An XML node read by an XPath parser
	 */
	public String resolveResourcePathScriptingVariable(Node contentNode)
	{
		String result = null;
		
		try {
			Node rp = this.token.getCachedXpath().selectSingleNode(contentNode, "RESOURCEPATH");
			result = DOMHelper.textForElement((Element)rp);
		} catch(Throwable t) {
			logger.warn("", t);
		}
		
		return result;
	}
	
	public String resolveMetaResourcePathScriptingVariable(Node contentNode)
	{
		String result = null;
		
		try {
			Node rp = this.token.getCachedXpath().selectSingleNode(contentNode, "METARESOURCEPATH");
			result = DOMHelper.textForElement((Element)rp);
		} catch(Throwable t) {
			logger.warn("", t);
		}
		
		return result;
	}
	
	/**
	 * Attempts to read the recordID attribute from the contentNode.
	 * 
	 * @param	contentNode	An XML node read by an XPath parser
	 */
	public String resolveRecordIDScriptingVariable(Node contentNode)
	{
		return DOMHelper.textForAttribute((Element)contentNode, "RECORDID");
	}
	
	/**
	 * Attempts to read the DOCUMENTID element from the contentNode.
	 * 
	 * @param	contentNode	An XML node read by an XPath parser
	 */
	public String resolveDocumentdIDScriptingVariable(Node contentNode)
	{
		// The empty string is returned only when the lookup throws before an assignment.
		String result = "";
		
		try {
			Node theNode = token.getCachedXpath().selectSingleNode(contentNode, "DOCUMENTID");
			result = DOMHelper.textForElement((Element)theNode);
		} catch (TransformerException e) {
			logger.warn(e);
		} catch (Throwable t) {
			logger.warn("", t);
		}
		
		return result;
	}
	
	/**
	 * Attempts to read the CASELINKS element from the contentNode.  Returns
	 * true if the element exists.  Otherwise it returns false;
	 * 
	 * @param	contentNode	An XML node read by an XPath parser
	 */
	public boolean resolveHasCasesScriptingVariable(Node contentNode)
	{
		boolean result = false;
		
		try {
			Node theNode = token.getCachedXpath().selectSingleNode(contentNode, "CASELINKS");
			if (theNode != null)
				result = true;
		} catch (TransformerException e) {
			logger.warn(e);
		} catch (Throwable t) {
			logger.warn("", t);
		}
		
		return result;
	}
	
	/**
	 * Attempts to read the view count (METRICS/DEFAULT/VALUE) from the contentNode.
	 */
	public int resolveViewCountScriptingVariable(Node contentNode)
	{
		int result = 0;
		
		try {
			Node countNode = token.getCachedXpath().selectSingleNode(contentNode, "METRICS/DEFAULT/VALUE");
			String val = DOMHelper.textForElement((Element)countNode);
			if (val != null) {
				try {
					// A non-numeric count leaves the result at 0 instead of failing the tag.
					result = Integer.parseInt(val);
				} catch (java.lang.NumberFormatException nfe) {							
				}
			}
		} catch (TransformerException e) {
			logger.warn("Could not parse content view count", e);
		} catch (Throwable t) {
			logger.warn("", t);
		}
		
		return result;
	}
	
	/**
	 * Create scripting variables from a given content node.
	 * 
	 * @param	contentNode	An XML node read by an XPath parser
	 * @param	it			The item object for this page
	 */
	public void createScriptingVariables(Node contentNode, Item it)
	{
		it.eventstartdate = resolveDateScriptingVariable(contentNode, "EVENTSTARTTIMESTAMP");
		it.eventenddate = resolveDateScriptingVariable(contentNode, "EVENTENDTIMESTAMP");
		it.publishdate = resolveDateScriptingVariable(contentNode, "PUBLISHEDTIMESTAMP");
		it.resourcepath = resolveResourcePathScriptingVariable(contentNode);
		// Appended even when no RESOURCEPATH was found, in which case string concatenation yields
		// "null~secure/". The same holds for the meta path below.
		it.secureresourcepath = it.resourcepath + "~secure/";
		it.metaresourcepath = resolveMetaResourcePathScriptingVariable(contentNode);
		it.securemetaresourcepath = it.metaresourcepath + "~secure/";
		it.recordid = resolveRecordIDScriptingVariable(contentNode);
		it.viewcount = resolveViewCountScriptingVariable(contentNode);
		it.islive = this.isLive;
	    it.documentid = resolveDocumentdIDScriptingVariable(contentNode);
	    it.hascases = resolveHasCasesScriptingVariable(contentNode);
	    
	    if (this.userviews) {
	    	if (super.getUser() != null) {
			    try {
					// Only runs for a logged-in user. hasViewed is set when a visit exists for
					// this record, locale and user. hasChanges is set when the record was
					// published after that visit was last modified.
					ContentUserVisitBean visit = ContentUserVisit.jdbcVisitForContentAndLocaleAndUser(it.recordid, super.getLocale(), super.getUser());
					if (visit != null)
						it.hasViewed = true;
					if (visit != null && it.publishdate != null) {
						if (it.publishdate.after(visit.getDateModified()))
							it.hasChanges = true;
					}
				} catch (Exception e) {
					logger.error(e, e);
				}
	    	}
	    }

		// The Item is exposed in page scope under this tag's id, "record" by default.
		// endTagHandler removes it.
		this.pageContext.setAttribute(this.id, it);
	}
	
	/**
	 * Gets the content record used to populate this page.  If it's live data, then
	 * look for the live content ID.  If it's staging data, then look for the 
	 * staging content ID.  If no ID's were entered for this item tag, then check
	 * an iterator tag, which should be a parent of this tag.
	 * 
	 * @return	The record for this item, if it could be found
	 */
	public ContentTextPub getContentRecord()
	{
		ContentTextPub contentRecord = null;
		EOEditingContext ec = EOFactory.editingContext();
		NSArray arr = null;
		Locale locale = this.getLocale();
		
		try {
			NSArray securityTags = null;
			//first parse userGroups
			if (this.usergroups != null && this.usergroups.trim().length() > 0){
				securityTags = parseUserGroups((Site)super.getSite());
			} else {
				securityTags = super.getSecurityTags();
			}
			
			if (this.isLive)
			{
				if (logger.isDebugEnabled())
					logger.debug("GETTING PUBLISHED CONTENT FOR DOCUMENTID:  " + this.documentid);
				
				    // The first query ignores security and only locates the record and its alias
				    // chain. Every record this method returns comes from a secured query, either
				    // on the end of the alias chain or through publishedContentForUserGroups.
				    arr = ContentTextPub.publishedContentWithoutSecurity(ec, locale, this.contentid, this.documentid, new NSArray(super.getSite()), null);
					
					if (arr != null && arr.count() > 0) {
					    contentRecord = (ContentTextPub)arr.objectAtIndex(0);
				        ContentText contentText = contentRecord.contentText();
						if (contentText != null) {
							Content lastContentInAliasChain = contentText.lastContentLinkedToAlias();
							if (lastContentInAliasChain != null) {
								contentRecord = null;
							    if (logger.isDebugEnabled()) {
									logger.debug(" last content in alias chain = " + lastContentInAliasChain.guid());
								}
							    String previd = null;
							    if (this.contentid == null) { previd = this.documentid; } else { previd = this.contentid; }
							    // contentid is replaced by the guid at the end of the alias chain
							    // and keeps that value until endTagHandler clears it. previd
							    // exists only for the log message.
							    this.contentid = lastContentInAliasChain.guid();
								    
								arr = ContentTextPub.publishedContentWithSecurity(ec, locale, this.contentid, new NSArray(super.getSite()), securityTags, null);
								if (arr != null && arr.count() > 0) {
									contentRecord = (ContentTextPub)arr.objectAtIndex(0);
									if (logger.isDebugEnabled())
										logger.debug("Found content record at end of Alias chain -  "+ contentRecord.guid());
								} else {
									if (logger.isDebugEnabled())
										logger.debug("Content record for item with content guid = "
										+ contentid
										+ " may not be allowed. Found at end of Alias chain beginning with record " + previd);
								}
							} else {
								contentRecord = publishedContentForUserGroups(ec, locale, contentRecord.content(), securityTags);
								if (contentRecord == null && logger.isDebugEnabled())
									logger.debug("Content record for item with content guid = "
										+ contentid
										+ " may not be allowed. contentid=" + contentid + " documentid=" + documentid);
							}
						} else {
							contentRecord = publishedContentForUserGroups(ec, locale, contentRecord.content(), securityTags);
							if (contentRecord == null && logger.isDebugEnabled())
								logger.debug("Content record for item with content guid = "
									+ contentid
									+ " may not be allowed. contentid=" + contentid + " documentid=" + documentid);
						}
					}

			} else {
				ContentText ct = getStagingRecord();
				
    			if (logger.isDebugEnabled())
    	    		logger.debug("Staging Record Found = " + ct);
				
				if (ct != null) {
					// Returns the published record of the staging text's content, filtered by the
					// same security tags.
					arr = ContentTextPub.publishedContentWithSecurity(ec, locale, ct.content().guid(), new NSArray(super.getSite()), securityTags, null);
				}
				if (arr != null && arr.count() > 0) {
					contentRecord = (ContentTextPub)arr.objectAtIndex(0);
				} else {
					if (logger.isDebugEnabled())
						logger.debug("No content record found for item with content guid = " + contentid);
				}
			}
		} catch (CVDatabaseException e) {
			logger.error("Unable to get published content", e);
		}
		
		return contentRecord;
	}
	
	/**
	 * Returns the published record of the given content for the locale, or null
	 * if none of its user groups is in the given security tags.
	 */
	private ContentTextPub publishedContentForUserGroups(EOEditingContext ec, Locale locale, Content content, NSArray securityTags) throws CVDatabaseException
	{
		if (content == null)
			return null;
		NSArray secured = ContentTextPub.publishedContentWithSecurity(ec, locale, content.guid(), new NSArray(super.getSite()), securityTags, null);
		if (secured != null && secured.count() > 0)
			return (ContentTextPub)secured.objectAtIndex(0);
		return null;
	}
	
	@Override
	protected Locale getLocale(){
		Locale locale = super.getLocale();
		// A locale code on the tag overrides the inherited locale. A failed or empty lookup falls
		// back to super.getLocale().
		if(this.localeCode != null){
			try{
				EOEditingContext ec = EOFactory.editingContext();
				locale = Locale.localeForLocaleCode(ec, this.getLocalecode());
			}catch(Exception e){
			}
			if(locale == null){
				locale = super.getLocale();
			}
		}
		return locale;
	}
	
	/**
	 * Returns a published message record.  The content is traversed up to its
	 * top-most parent, and the parent's latest content text for the locale is
	 * checked against the security tags (user groups).  If none of its user
	 * groups is allowed, null is returned.
	 * 
	 * @return	The record for this item, if it could be found
	 */
	public ContentTextPub getMessageContentRecord()
	{
		ContentTextPub contentRecord = null;
		EOEditingContext ec = EOFactory.editingContext();
		NSArray arr = null;
		Locale locale = this.getLocale();
		
		try {
			NSArray securityTags = null;
			if (this.usergroups != null && this.usergroups.trim().length() > 0){
				securityTags = parseUserGroups((Site)super.getSite());
			} else {
				securityTags = super.getSecurityTags();
			}
			if (this.isLive)
			{
				if (logger.isDebugEnabled())
		    		logger.debug("- isLive, getMessageContentRecord");
				
				arr = ContentTextPub.publishedContentWithoutSecurity(ec, locale, this.contentid, this.documentid, new NSArray(super.getSite()), null);
				if (arr != null && arr.count() > 0)
				{
				    contentRecord = (ContentTextPub)arr.objectAtIndex(0);
				    Content cr = contentRecord.content();
				    
				    // Security is judged on the top-most parent's latest text for the locale, not
				    // on the record found. If the root has no text in that locale, null is
				    // returned.
				    while (cr.parent() != null) {
				    	if (logger.isDebugEnabled())
				    		logger.debug(" parent of " + cr.guid() + " is not null");
				    	cr = cr.parent();
				    }
				    
				    if (logger.isDebugEnabled())
				    	logger.debug("final parent  =" + cr.guid());
				    
				    boolean found = false;
				    
				    // This loop only logs the security tags; it does not affect the result.
				    for (int u=0; securityTags != null && u<securityTags.count(); u++) {
				    	
				    	if (logger.isDebugEnabled())
				    		logger.debug(" securityTag id = " + ((Tag)securityTags.objectAtIndex(u)).guid());
				    	
				    }
				    
				    ContentText contentText = cr.latestContentTextForLocale(locale);
				    if (contentText == null)
				    	return null;
				    // content text security
				    NSArray<Tag> contentTextSecurity = contentText.userGroups();
				    Tag nullTag = Tag.nullSecurityTag(ec);
				    
				    if (contentTextSecurity != null)
				    {

				    	for (Tag tag : contentTextSecurity)
				    	{
				    		
				    		if (logger.isDebugEnabled())
				    			logger.debug(" contentTag id = " + tag.guid());
				    		
				    		// A user group grants access when it is among the security tags or is
				    		// the null security tag. A text whose userGroups() is null is always
				    		// allowed.
				    		if ((securityTags != null && securityTags.containsObject(tag)) || tag.guid().equals(nullTag.guid())) {
				    			found = true;
				    			break;
				    		}
				    	}
				    } else {
				    	found = true;
				    }
				    
				    if (!found) {
				    	contentRecord = null;
				    }
				}
			}
		} catch (CVDatabaseException e) {
			logger.error("Unable to get published content", e);
			contentRecord = null;
		}
		
		return contentRecord;
	}
	
	/**
	 * Gets the latest content text from staging for the content id or the
	 * document id of this tag.  A leading "S:" is stripped from the ids.
	 * The record is only returned if it passes the security tag check.
	 * 
	 * @return	A contentText record from staging, or null.  The contentid is 
	 * 			set by this method when a record is found.
	 */	
	public ContentText getStagingRecord()
	{
		AbstractEO abstractContentRecord = null;
		Content content = null;
		ContentText record = null;
		EOEditingContext ec = EOFactory.editingContext();
		Locale locale = this.getLocale();
		
		// throw out the "S:" to get the right guid
		
		String realContentID = this.contentid;
		// A leading "S:" marks staging and is not part of the guid, so "S:ABC" is looked up as
		// "ABC".
		if (realContentID != null && realContentID.startsWith("S:"))
		{
			realContentID = this.contentid.substring(2);
		}
		
		String realDocumentID = this.documentid;
		if (realDocumentID != null && realDocumentID.startsWith("S:"))
		{
			realDocumentID = this.documentid.substring(2);
		}
		
		try {
			// A content id takes precedence over a document id. The test uses the raw field, which
			// is null exactly when the stripped id is.
			if (contentid != null) {
				// try contenttext first, then content
				abstractContentRecord = AbstractEO.objectForID(ec, ContentText.eoEntityName(), realContentID);
				if (abstractContentRecord == null)
				{
					abstractContentRecord = AbstractEO.objectForID(ec, Content.eoEntityName(), realContentID);
				}

				if (abstractContentRecord != null)
				{
			    	if (abstractContentRecord instanceof Content)
					{
			    		record = ((Content)abstractContentRecord).latestContentTextForLocale(locale);
					}
					else if (abstractContentRecord instanceof ContentText)
					{
						record = (ContentText) abstractContentRecord;
					}
				}
			} 
			else if (documentid != null) {
				record = ContentText.latestContentTextForDocumentIDAndLocale(super.getSite(),realDocumentID,locale,ec);			
			}
			
			if (record != null)
			{
				NSArray securityTags = null;
				if (this.usergroups != null && this.usergroups.trim().length() > 0)
				{
					securityTags = parseUserGroups((Site)super.getSite());
				} 
				else 
				{
					securityTags = super.getSecurityTags();
				}
			
				if (record.checkSecurity(securityTags) == false) {
					record = null;
				} else {
					// On success contentid becomes the plain content guid, without the prefix. The
					// staging branch of getContentRecord and later logging see that value.
					this.contentid = record.content().guid();
				}
			}
			
			if (record == null)
			{
				logger.warn("No statging content record found for item with content text guid = " + contentid);
			}
				
		} catch (CVDatabaseException e) {
			String errorMessage = "Unable to get staging content for";
			if (contentid != null)
				errorMessage += " id=" + contentid;
			else if (documentid != null)
				errorMessage += " docid=" + documentid;
				
			logger.error(errorMessage, e);
		} catch (Throwable e) {
			String errorMessage = "Unable to get staging content for";
			if (contentid != null)
				errorMessage += " id=" + contentid;
			else if (documentid != null)
				errorMessage += " docid=" + documentid;
				
			logger.error(errorMessage, e);			
		}

		return record;
	}
	
	/**
	 * Set either from the enclosing iterator's pager or from the document formatted in
	 * startTagHandler. It is null until one of those has run, and the resolve methods need it.
	 */
	Token token = null;
	/**
	 * A quick helper function that parses tags from usergroups
	 * @param domain - the domain to fetch the tag from
	 * @return the resolved security tags, or null if none were found
	 * @throws CVDatabaseException
	 */
	private NSArray parseUserGroups(Site domain) throws CVDatabaseException
	{
		logger.info("Parsing User Groups");
		NSMutableArray tags = new NSMutableArray();
		if (this.usergroups != null) {
			NSArray fetchedTags = null;
			EOEditingContext ec = EOFactory.editingContext();
			// first build list of cached tags and tag names to find
			NSMutableArray tagNames = new NSMutableArray();
			NSMutableArray cachedTags = new NSMutableArray();
			StringTokenizer tokenizer = new StringTokenizer(this.usergroups, "+");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken().trim().toUpperCase();
				// Resolved tags are cached in page scope under "IM_UG_" plus the upper-cased
				// reference key, e.g. "IM_UG_SALES". Later tags on the same page skip the database
				// for those keys.
				Object obj = pageContext.getAttribute("IM_UG_" + token, PageContext.PAGE_SCOPE);
				if(obj != null){
					if (logger.isDebugEnabled())
						logger.debug("found tag in cache : " + token);
					cachedTags.addObject(obj);
				}else{
					tagNames.addObject(token);
				}
			}
			if(tagNames.count() > 0){
				try {
					if (logger.isDebugEnabled())
						logger.debug("looking for tags in db : " + tagNames);
					NSMutableArray tmp = new NSMutableArray();
					for (int i=0; i<tagNames.count(); i++)
					{
						Tag tag = Tag.securityTagForReferenceKeyInDomain(ec, (String)tagNames.objectAtIndex(i), domain);
						if (tag != null)
							tmp.addObject(tag);
						else
						{
							if (logger.isDebugEnabled())
								logger.debug("get.channel.data could not resolve usergroups with refkey: " + (String)tagNames.objectAtIndex(i));

							// A reference key that does not resolve is reported on the page and
							// left out. The remaining tags are still used.
							super.writeErrorMessageToJsp("Channel data tag could not find user group with refkey: " + (String)tagNames.objectAtIndex(i));
						}
					}
					fetchedTags = tmp;
					// cache tags
					if(fetchedTags != null){
						int i = fetchedTags.count();
						while(i > 0){
							i--;
							Tag res = (Tag)fetchedTags.objectAtIndex(i);
							pageContext.setAttribute("IM_UG_" + res.referenceKey(), res, PageContext.PAGE_SCOPE);
						}
					}
				} catch (CVDatabaseException e) {
					throw e;
				}
			}
			tags.addObjectsFromArray(cachedTags);
			tags.addObjectsFromArray(fetchedTags);
		}
		// Returns null rather than an empty array, so callers see the same value when no group was
		// given and when none could be resolved.
		if (tags.count() > 0) {
			return tags;
		} else {
			return null;
		}			
	}
	
	
	/**
	 * If this tag is used inside a <code>get-channel-data</code> 
	 * tag, then the iterator this tag is nested under will get 
	 * this ChannelItemTag's ID and look up the matching content
	 * node.  Otherwise, this tag looks up a content node based on a 
	 * guid that was a parameter in this tag. 
	 * <br /><br />
	 * This method also creates scripting variables from the content
	 * record.
	 * 
	 * @return	EVAL_BODY_INCLUDE if a record was found, which tells 
	 * the JSP interpret system to parse whatever is in between 
	 * the <item> start and end tags; SKIP_BODY otherwise.
	 * @throws JspException	Passes up the object tree a JSP page error
	 */
    @Override
    public int startTagHandler() throws JspException 
    {
    	int result = EVAL_BODY_INCLUDE;
    	Item it = new Item();
    	
    	if (logger.isDebugEnabled()) {
    		logger.debug("contentid = " + contentid);
    		logger.debug("documentid = " + documentid);
    	}
    	
    	// if this is not a static item, retrieve the node from an iterator
    	if (contentid == null && documentid == null) 
    	{
    		super.startTagHandler();
    	
	    	// if the iterator index is outside the current page, skip the body
	    	if (pagerTag.getIndex().intValue() < pagerTag.getOffset() + pagerTag.getMaxPageItems() && 
	    		pagerTag.getIndex().intValue() >= pagerTag.getOffset()) 
	    	{
		    	// get the current content node based by whatever is the current index
	    		// of the iterator
		    	it.index = pagerTag.getIndex();
	    		token = pagerTag.getToken();
	    		node = token.getNode();
	    		
	    		if (logger.isDebugEnabled())
	    			logger.debug("using current iterator content node as node for item");
	  
	    		boolean done = false;
	    		
	    		// walk up to the CONTENT node
	    		Node contentNode = node;
	    		// Precondition: the iterator's node is a CONTENT element or lies beneath one. The
	    		// loop climbs parent by parent until it reaches that element.
	    		while (done == false)
	    		{
	    			if (contentNode.getNodeName().equals("CONTENT"))
	    			{
	    				done = true;
	    			}
	    			else
	    			{
	    				if (logger.isDebugEnabled())
	    				{
	    					logger.debug("Not at content level yet! At " + contentNode.getNodeName() + " level");
	    				}
	    				
	    				contentNode = contentNode.getParentNode();
	    			}
	    		}

	    		// set the content ID
	    	    this.contentid = DOMHelper.textForAttribute((Element)contentNode, "RECORDID");
	    	    
	    	    if (logger.isDebugEnabled())
	    	    	logger.debug("content record for item is : " + contentid);
	    	    
	    	    createScriptingVariables(contentNode, it);	    	    
	    	} 
	    	else 
	    	{
	    		result = SKIP_BODY;
	    	}
    	}
    	else
    	{
    		if (logger.isDebugEnabled())
    			logger.debug("item is not part of iterator, getting content xml for record " + contentid);    		
	    	
    		Object o = null;
	    	Document d = null;
	    	isLive = false;

	    	// The record is live when either id is given without the "S:" prefix, and staging only
	    	// when every id given carries it. For example, contentid "S:abc" alone goes to
	    	// staging, while contentid "S:abc" with documentid "xyz" goes live.
	    	if (contentid != null && contentid.startsWith("S:") == false)
    			isLive = true;
	    	else if (documentid != null && documentid.startsWith("S:") == false)
	    		isLive = true;
	    	
	    	try {	
				
	    		if (isLive)
				{					
					Stopwatch watch = new Stopwatch();
					
		    		contentRecord = getContentRecord();
		    		// With includedraft on, a missing published record falls back to the latest
		    		// staging text. The formatter chosen must match the record type, so the draft
		    		// gets a ContentTextFormatter. isLive stays true in that case.
		    		if (contentRecord == null && getIncludedraft()) 
		    		{	
		    			contentRecord = getStagingRecord();
		    			o = new ContentTextFormatter();
		    		} 
		    		else
		    		{	
		    			o = new ContentTextPubFormatter();
		    		}

		    		watch.stop();
		    		super.tagStat.addTagData("Time to retrieve and format live data (ms)", watch.elapsedTime());
				}
				else
				{					
					Stopwatch watch = new Stopwatch();
					
					contentRecord = getStagingRecord();
					o = new ContentTextFormatter();

					watch.stop();
		    		super.tagStat.addTagData("Time to retrieve and format staging data (ms)", watch.elapsedTime());
				}
			} catch (Exception e) {
				logger.error("Error processing channel item tag", e);
			}
			
			// This is for properly secured by view settings.  It's the 
			// last check to view a live record. 
			if (this.securedbyview && contentRecord != null)
			{
				boolean okToview = this.checkSecurity();

				if (!okToview) contentRecord = null;
			}
			// END: secured by view check
			
	    	// if we found a record, then continue to build this node
	    	if (contentRecord != null)
	    	{
	    		Stopwatch watch = new Stopwatch();
				
	    		((IXMLFormat)o).addFeatureSet(this.featureSet);
	    		
	    		watch.stop();
	    		super.tagStat.addTagData("Time to retrieve and format features (ms)", watch.elapsedTime());
	    		
	    		try {
					d = DOMHelper.stringToDocument((String)((IXMLFormat)o).format(contentRecord), true);
			 		this.node = d.getDocumentElement();
			 		// The token must be rebuilt from the freshly formatted document before
			 		// createScriptingVariables, because every resolve method runs its XPath
			 		// through this.token.
			 		this.token = new Token(this.node, new CachedXPathAPI());

					it.doc = d;
					// Exposes the record's locale code to the page for later tags.
					this.pageContext.setAttribute("localeForAddQuickText", ((IContentText)contentRecord).locale().localeCode());
					createScriptingVariables(this.node, it);
					if (contentRecord instanceof ContentText)
					{
						it.isLatestVersion = ((ContentText)contentRecord).isLatestVersion();
						it.isPublished = ((ContentText)contentRecord).isPublished();
					}
					else if (contentRecord instanceof ContentTextPub)
					{
						it.isLatestVersion = ((ContentTextPub)contentRecord).isLatestVersion();
						it.isPublished = true;
					}
					
					// if this is a live record, add some metrics (number of times user has viewed this record)
					if (isLive == true)
					{
						try {
							ContentTextPub pub = (ContentTextPub)contentRecord;
							
							if (this.impressions)
							{
								if (logger.isDebugEnabled())
									logger.debug("IMPRESSIONS ON FOR RECORD = " + pub.documentID());
						    	
						    	ContentMetricsHandler.getInstance().updateDefaultMetric(pub.content());	
						    	
						    	// update content access activity log
								
								UserInformation viewer = super.getUser();
								
								// Anonymous views are logged against the site's guest user, so the
								// access log always has a viewer.
								if (viewer == null)
								{
									// have to do this for anonymous content hits
									
									Site site = super.getSite();
									viewer = UserInformation.userWithLoginInDomain(site.editingContext(), site, UserInformation.guestUserID());									
								}	
								
								ContentAccessActivityLog.logContentView(viewer, pub.contentText(), this.activityType);
								
								//reward history log
								ContentText latestContentText = ((ContentTextPub)contentRecord).latestContentTextForLocale(pub.locale());
								if(latestContentText != null){
									ReputationModelHandler reputationHandler = ReputationModelHandler.getInstance();
									reputationHandler.incrementRewardsForUserAndType(latestContentText.owner() , 2);   
								}
							} 
							else
							{
								if (logger.isDebugEnabled())
									logger.debug("IMPRESSIONS OFF FOR RECORD = " + pub.documentID());
							}
							
							// establish cache for visit data
						    if(this.uservisits){
						    	if( super.getUser() != null){
						    		CVConfigurationManager cm = CVConfigurationManager.cachedInstanceForRepository(super.getUser().ownerSite().referenceKey());
								    // Boolean.parseBoolean gives false for a missing value or
								    // anything other than "true" in any case.
								    String viewedAnyLocaleStr = cm.valueForKey(HAS_VIEWED_ANY_LOCALE);
								    boolean viewedAnyLocale = Boolean.parseBoolean(viewedAnyLocaleStr);
								    ContentUserVisit.addUserVisit(((IContentText)contentRecord).content(), ((IContentText)contentRecord).locale(), super.getUser(), super.getClientIpAddress(), viewedAnyLocale);
						    	
						    		if (super.getLocale() != null) {
							    		Map<String, Date> visitedRecords = (Map<String, Date>) ClientCacheLoader.instance().get(ContentDataTag.ACTIVE_USER_CONTENTVISIT_CACHE, 0, CommonUtility.generateUserVisitContentsCacheKey(super.getUser().guid(),super.getLocale().localeCode()));
							    		// A new per-user, per-locale map is created and cached
							    		// when none exists. Otherwise only first visits are added,
							    		// so an earlier timestamp is kept.
							    		if (visitedRecords == null) {
							    			visitedRecords = new HashMap<String, Date>();
							    			visitedRecords.put(((IContentText)contentRecord).content().guid(), new NSTimestamp());
						    			    ClientCacheLoader.instance().put(ContentDataTag.ACTIVE_USER_CONTENTVISIT_CACHE, 0, Configuration.getIntForKey("wideCacheTimeToLive"), CommonUtility.generateUserVisitContentsCacheKey(super.getUser().guid(),super.getLocale().localeCode()), visitedRecords);
							    		} else if (visitedRecords.containsKey(((IContentText)contentRecord).content().guid()) == false) {
							    			visitedRecords.put(((IContentText)contentRecord).content().guid(), new NSTimestamp());
							    		}
						    		}
						    	}
						    }	

						} catch (Throwable e) {
							logger.error(e, e);
						}
					}
					
				} catch (Exception e) {
					logger.error("Error processing channel item tag", e);
				}
	    	} 
	    	else 
	    	{
	    		result = SKIP_BODY;
	    	}
    	}
    	
		if (logger.isDebugEnabled())
		{
			if (this.node != null)
			 	logger.debug("Node: " + this.node);
			else
				logger.debug("No node was found for this item to use");
		}
		
		return result;
    }
    
	/**
	 * Checks the views of the content record against the views given on this
	 * tag, or the views of the current user if none were given.
	 */
    private boolean checkSecurity()
    {
		NSArray contentViews = null;
		// The instanceof test is needed because a live request can still hold a ContentText when
		// the draft fallback was taken.
		if (this.isLive && contentRecord instanceof ContentTextPub)
		{
			contentViews = ((ContentTextPub)contentRecord).views();
		}
		else
		{
			contentViews = ((ContentText)contentRecord).views();
		}

		NSArray viewArray = null;
		
		if (this.views != null && this.views.trim().length() > 0)
		{
			try {
				viewArray = super.parseViews(this.views);
			} catch (CVDatabaseException e) {
				logger.error(e, e);
			}
		} else {
			// With no views attribute on the tag, the current user's views are used, and an
			// anonymous request is always denied.
			if (super.getUser() == null)
			{
				return false;
			}
			
			viewArray = super.getUser().views();
		}
		
		return checkSecurity(viewArray, contentViews);
		
    }
    
	/**
	 * check view objectIDs for secured areas
	 * 
	 * @param	viewArray	An array of views for the user logged in
	 * @param	contentViews	An array of views for the content (via the view="" attribute)
	 */
	private boolean checkSecurity(NSArray viewArray, NSArray contentViews)
	{
		boolean okToview = false;
		
		// Access is denied when either list is null or empty. Content that carries no views is
		// therefore never viewable through this check.
		if (viewArray != null && viewArray.count() > 0 && contentViews != null && contentViews.count() > 0)
		{
			Iterator viewit = viewArray.iterator();
			while (viewit.hasNext())
			{
				Site view = (Site)viewit.next();
				String securityObjectid = view.objectID();
				
				Iterator contentviewit = contentViews.iterator();
				while (contentviewit.hasNext())
				{
					Site contentView = (Site)contentviewit.next();
					String contentObjectID = contentView.objectID();
							
					// A content view matches when its object id equals the user's view id or lies
					// below it in the dotted id path. For example, user view "1.2" grants "1.2"
					// and "1.2.5", but not "1.20", because the prefix tested is "1.2.".
					if (contentObjectID.equals(securityObjectid) || contentObjectID.startsWith(securityObjectid + "."))
					{
						okToview = true;
						break;
					}						
				}
				
				if (okToview) break;
			}
		}
		
		return okToview;
	}
    
    /**
     * Release resources used by this class and return the integer 
     * constant EVAL_PAGE, which tells the JSP interpreter to
     * continue evaluating the page.
     * 
     * @return		A constant integer value that tells the JSP 
     *				interpreter to evaluate the rest of the page
     */    
	@Override
	public int endTagHandler() throws JspException 
    {
		// JSP containers may reuse tag handler instances, so the fields reset here start at their
		// defaults on the next use.
		super.endTagHandler();
	    this.node = null;
	    this.contentid = null;
	    this.documentid = null;
	    this.contentRecord = null;
	    this.pageContext.removeAttribute(this.id);
	    this.id = DEFAULT_ID;
	    this.featureSet = 0;
	    this.isLive = true;
	    this.usergroups = null;
	    this.impressions = true;
        this.uservisits = false;
        this.userviews = false;
        this.includedraft = false;
        
        return EVAL_PAGE;
    }
	
	/**
	 * No extra cleanup is needed for this tag.
	 */
	@Override
	protected void customCleanup() throws JspException {
	}
	
    @Override
    public String toString() 
	{
		StringBuffer sb = new StringBuffer("ChannelItemTag:");
				
		if (id != null && !id.trim().equals(""))
			sb.append("id=" + id + " ");
			
		if (contentid != null)
			sb.append("contentid=" + contentid + " ");
		
		sb.append("features=" + featureSet + " ");
		
		return sb.toString();
	}

	/**
	 * @return the localeCode
	 */
	public String getLocalecode() {
		return this.localeCode;
	}

	/**
	 * @param localeCode the localeCode to set
	 */
	public void setLocalecode(String localeCode) {
		this.localeCode = localeCode;
	}

	/**
	 * @return the impressions
	 */
	public boolean getImpressions(){
		return this.impressions;
	}

	/**
	 * @param impressions the impressions to set
	 */
	public void setImpressions(boolean impressions) {
		this.impressions = impressions;
	}

	/**
	 * @return the uservisits
	 */
	public boolean getUservisits() {
		return this.uservisits;
	}

	/**
	 * @param uservisits the uservisits to set
	 */
	public void setUservisits(boolean uservisits) {
		this.uservisits = uservisits;
	}

	/**
	 * @return the userviews
	 */
	public boolean getUserviews() {
		return this.userviews;
	}
	
	/**
	 * @param userviews
	 */
	public void setUserviews(boolean userviews)	{		
		this.userviews = userviews;
	}
	
	/**
	 * @return the securedbyview
	 */
	public boolean isSecuredbyview()
	{
		return this.securedbyview;
	}

	/**
	 * @param securedbyview the securedbyview to set
	 */
	public void setSecuredbyview(boolean securedbyview) {
		this.securedbyview = securedbyview;
	}

	/**
	 * @return the views
	 */
	public String getViews() {
		return this.views;
	}

	/**
	 * @param views the views to set
	 */
	public void setViews(String views) {
		this.views = views;
	}
}
