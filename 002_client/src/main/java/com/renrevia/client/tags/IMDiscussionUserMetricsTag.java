/*
 * Resolves a user, plus optional discussion board, forum, topic and locale, from the tag's
 * attributes, and computes the user's message and topic counts into an IMDiscussionUserMetricsData
 * bean. The user is found first, and only if one is found are the other objects looked up and the
 * body evaluated. doScripting builds a request-scope cache key from the guids of the resolved
 * objects and the filter text, so repeated tags with the same inputs in one request reuse one
 * bean. The bean is always published as a page attribute under the tag id. endTagHandler removes
 * that page attribute and resets every field so the handler starts clean on its next use.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.IMDiscussionUserMetricsData;
import com.renrevia.model.DBForum;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.UserInformation;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * Retrieves discussion metrics data for a specific user.
 * 
 */
public class IMDiscussionUserMetricsTag extends BaseTag
{

	// ---------------------------------------
	// Constants
	// ---------------------------------------
	public static Logger logger = Logger.getLogger(IMDiscussionUserMetricsTag.class);
	
	// ---------------------------------------
	// Class and instance variables
	// ---------------------------------------
	// Attributes
	private String userid;
	/**
	 * Used to find the user only when userid is blank.
	 */
	private String login;
	/**
	 * Guid of the discussion board; when non-blank it takes precedence over the reference key in
	 * discussion.
	 */
	private String discussionid;
	private String discussion;
	/**
	 * Guid of the forum; when non-blank it takes precedence over the forum reference key.
	 */
	private String forumid;
	private String forum;
	/**
	 * The topic can only be resolved by guid; there is no reference-key alternative as there is
	 * for board and forum.
	 */
	private String topicid;
	

	/**
	 * Result bean, also published under id in page scope; on a cache hit it is the same instance
	 * another tag stored in request scope.
	 */
	public IMDiscussionUserMetricsData data;

	private DiscussionBoard board;
	private DBForum forumObject;
	private DBTopic topic;
	private UserInformation user;
	
	/**
	 * Optional locale code; a null or blank value falls back to the locale from BaseTag.
	 */
	private String localecode;
	
	/**
	 * Status tokens separated by "+", parsed by statusFilter; the raw text is also appended to the
	 * cache key, so "SOLVED" and "solved" are cached separately.
	 */
	private String filter;

	public static final String DEFAULT_ID = "discussionusermetrics";
	

	// ---------------------------------------
	// Constructors
	// ---------------------------------------
	public IMDiscussionUserMetricsTag()
	{
		userid = null;
		login = null;
		discussionid = null;
		discussion = null;
		forumid = null;
		forum = null;
		topicid = null;
		topic = null;
		data = null;
		filter = null;
		
		board = null;
		forumObject = null;
		user = null;
		
		localecode = null;	
		
		id = DEFAULT_ID;		
	}

	// ---------------------------------------
	// Tag Handlers
	// ---------------------------------------
	protected int startTagHandler() throws JspException
	{
		int result = SKIP_BODY;
		try
		{
			// The user is resolved first because doScripting dereferences it; without a user the
			// board, forum and topic are never looked up.
			user = getUserObject();
			
			if (user != null)
			{		
				// get other objects
				board = getBoardObject();
				forumObject = getForumObject();
				topic = getTopicObject();
				
				if(logger.isDebugEnabled()) logger.debug("found user with login: " + user.login());
				Locale locale;
				// A blank code such as "  " counts as absent because of the trim.
				if (localecode != null && localecode.trim().length() > 0)
					locale = Locale.determineLocaleForCode(EOFactory.editingContext(), localecode);
				else
					locale = super.getLocale();

				doScripting(locale);
	
				result = EVAL_BODY_INCLUDE;
			}
			else
			{
				if(logger.isDebugEnabled()) logger.debug("user not found");
				
				// no user to iterate over, so set it to skip by doing nothing
				result = SKIP_BODY;
			}
		}
		catch (Throwable e)
		{
			logger.error("General exception occurred", e);
			// Any failure, including one thrown by the count queries, surfaces as a JspException
			// after being logged.
			throw new JspException(e);
		}		
			
		return result;
	}
	
	/**
	 * Only the page attribute is removed; the request-scope cache entry stays for later tags in
	 * the same request.
	 */
	protected int endTagHandler() throws JspException
	{ 
		// Remove the temporary variable for the record
		pageContext.removeAttribute(id);

		// initialize all to defaults
		id = DEFAULT_ID;
		userid = null;
		login = null;
		discussionid = null;
		discussion = null;
		forumid = null;
		forum = null;
		topicid = null;
		topic = null;
		data = null;
		filter = null;
		
		board = null;
		forumObject = null;
		user = null;

		localecode = null;
	
		return EVAL_PAGE;
	}
	
	/**
	 * Lookup order: userid, then login, then an enclosing UserRecordTag, then the current user
	 * from BaseTag. A failed id or login lookup is only logged and drops through to the current
	 * user, so the result is null only when that is null too.
	 */
	public UserInformation getUserObject()
	{
		UserInformation obj = null;
		
		if (userid != null && userid.trim().length() > 0)
		{
			try	{ obj = super.getUserForId(userid); } 
			catch (Throwable e)	{ logger.error("No User found for guid: " + userid, e);}
		}
		else if (login != null && login.trim().length() > 0)
		{
			try	{ obj = super.getUserForLogin(login); } 
			catch (Throwable e) { logger.error("No User found for login: " + login, e);	}
		}
		else
		{
			// If no user was specified then see if we are nested under a user record tag
			UserRecordTag parentTag = (UserRecordTag) findAncestorWithClass(this, UserRecordTag.class);
			if (parentTag != null)
			{
				obj = parentTag.getUser();
				
				if(obj == null && logger.isDebugEnabled()) logger.debug("IMDiscussionUserMetricsTag.getUserObject() --- There is no user available for this tag");
			}
		}
		
		// Fall back to the current user if none was found above.
		if (obj == null && super.getUser() != null)		
			obj = super.getUser();

		return obj;
	}
	
	public DiscussionBoard getBoardObject()
	{
		DiscussionBoard obj = null;
		
		// A failed or missing lookup leaves null, which is then passed to the count methods and
		// included in the cache key as "null".
		if (discussionid != null && discussionid.trim().length() > 0)
		{
			try
			{
				obj = discussionBoardForID(discussionid);
			} 
			catch (Throwable e)
			{
				if(logger.isDebugEnabled()) logger.debug("No DiscussionBoard found for guid: " + discussionid);
			}
		}
		else if (discussion != null && discussion.trim().length() > 0)
		{
			try
			{
				obj = DiscussionBoard.forReferenceKey(EOFactory.editingContext(), super.getSite(), discussion);
			}
			catch (Throwable e)
			{// log and return null
				if(logger.isDebugEnabled()) logger.debug("No DiscussionBoard found for referencekey: " + discussion);
			}
		}
		
		return obj;
	}
	
	public DBForum getForumObject()
	{
		DBForum obj = null;
		
		// Same precedence and failure handling as getBoardObject: the guid first, then the
		// reference key, with lookup errors logged at debug level.
		if (forumid != null && forumid.trim().length() > 0)
		{
			try	{
				obj = forumForID(forumid);
			}
			catch (Throwable e){
				if(logger.isDebugEnabled()) logger.debug("No Discussion Forum found for guid: " + forumid);
			}
		}
		else if (forum != null && forum.trim().length() > 0) {
			
			try	{
				obj = DBForum.forReferenceKey(EOFactory.editingContext(), super.getSite(), forum);
			}
			catch (Throwable e) { 
				
				if(logger.isDebugEnabled()) logger.debug("No Discussion Forum found for refkey: " + forum);
			}
		}
		
		return obj;
	}
	
	public DBTopic getTopicObject()
	{
		DBTopic obj = null;
		
		// A blank or missing topicid yields null.
		if (topicid != null && topicid.trim().length() > 0)
		{
	  		try
			{
				obj = topicForID(topicid);
			} 
			catch (Throwable e)
			{
				if(logger.isDebugEnabled()) logger.debug("No Discussion Topic found for guid: " + topicid);
			}
		}
		
		return obj;
	}	
	
	private void doScripting(Locale locale){
		
		// Example key for a user "u1" with no board, forum or topic, locale "l1" and no filter:
		// "IMDISCUSSIONUSERMETRICSTAG_u1nullnullnulll1null".
		String key = "IMDISCUSSIONUSERMETRICSTAG_";
		key += user != null ? user.guid() : "null";
		key += board != null ? board.guid() : "null";
		key += forumObject != null ? forumObject.guid() : "null";
		key += topic != null ? topic.guid() : "null";
		key += locale != null ? locale.guid() : "null";
		key += filter;
		
	 	// A cache hit skips every count query below.
	 	data = (IMDiscussionUserMetricsData)pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);

		if (data == null)
		{	data = new IMDiscussionUserMetricsData();			
			// Only the message count uses the board, forum, topic and status filter together; a
			// null filter array is passed when no status token is recognised or when ALL is given.
			data.messageCount = user.messageCountForUser(board, forumObject, topic, statusFilter(), locale, true); 
			// The topic count is given the board, forum and locale but not the topic or the status
			// filter.
			data.topicCount = user.topicCountForUser(board, forumObject, locale);
			data.userName = user.fullName();
			data.userID = user.guid();
			data.userDateAdded = user.dateAdded();
			data.userDateModified = user.dateModified();
		}//end if
	
		
		// set on page context
		pageContext.setAttribute(id, data);

		// cache the data in request scope
		pageContext.setAttribute(key, data, PageContext.REQUEST_SCOPE);	
	}
	
	/**
	 * Tokens are trimmed and matched without regard to case; unknown tokens are ignored, and
	 * repeated tokens add repeated entries. For example, "solved + helpful" gives [2, 1],
	 * "SOLVED+SOLVED" gives [2, 2], and "SOLVED+ALL" gives null.
	 */
	private NSArray statusFilter(){
		
		NSMutableArray result = null;
				
		if (filter != null && filter.trim().length() > 0){
			
			// Split the filter into status tokens
			StringTokenizer st = new StringTokenizer(filter, "+");
			
			while(st.hasMoreTokens()){
				
				String token = st.nextToken().trim();
				
				// If filter set to ALL -> break and return null to indicate no filtering at all.
				if (token.equalsIgnoreCase("ALL"))
				{result = null; break;}				
				
				if (token.equalsIgnoreCase("SOLVED"))
				{// add status solved filter
					if (result == null) result = new NSMutableArray();
					result.addObject(new Integer(2));
					continue;
				}//end if
				
				if (token.equalsIgnoreCase("HELPFUL"))
				{
					if (result == null) result = new NSMutableArray();
					result.addObject(new Integer(1));
				}//end if
			}//end while	

		}//end if

		return result;		
	}
	/*
	 * Accessor methods
	 */
	public IMDiscussionUserMetricsData discussionUserData()
	{return data;}

	public String getDiscussion() {
		return discussion;
	}

	public void setDiscussion(String discussion) {
		this.discussion = discussion;
	}

	public String getDiscussionid() {
		return discussionid;
	}

	public void setDiscussionid(String discussionid) {
		this.discussionid = discussionid;
	}
	
	public String getForum() {
		return forum;
	}

	public void setForum(String forum) {
		this.forum = forum;
	}

	public String getForumid() {
		return forumid;
	}

	public void setForumid(String forumid) {
		this.forumid = forumid;
	}	
	
	public String getLocalecode()
	{
		return localecode;
	}

	public void setLocalecode(String localecode)
	{
		this.localecode = localecode;
	}

	public String getLogin()
	{
		return login;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

}
