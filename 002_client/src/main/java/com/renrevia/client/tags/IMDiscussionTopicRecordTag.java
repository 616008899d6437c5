package com.renrevia.client.tags;

import com.renrevia.client.beans.IMDiscussionSecurityData;
import com.renrevia.client.beans.IMDiscussionTopicData;
import com.renrevia.client.beans.TopicMetricsHandler;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DBTopicFile;
import com.renrevia.model.DBTopicMetrics;
import com.renrevia.model.DBUserVisit;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVResourcePathHelper;
import com.renrevia.services.discussion.DiscussionServices;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * Resolves a DBTopic, either by guid or from an enclosing GenericIteratorTag. It exposes the
 * topic's details and the user's permissions as IMDiscussionTopicData under this.id for the body.
 */
public class IMDiscussionTopicRecordTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(IMDiscussionTopicRecordTag.class);
	
	private String recordid = null; // will be a guid to a DBTopic or the topic can be in a GenericIterator
	
	public IMDiscussionTopicData data = null;
	
	private DBTopic topic = null; // there will be a topic if it was set on the parent or otherwise		
	
	/**	Tracking various aspects of requesting a topic */
	public int index = 0;
	/**
	 * Defaults are impressions on, userviews and uservisits off. endTagHandler restores them so
	 * the handler starts clean each time it is used.
	 */
	public boolean impressions = true;
	public boolean userviews = false;
	public boolean uservisits = false;
	
	public static final String DEFAULT_ID = "discussiontopicrecord";
	
	public IMDiscussionTopicRecordTag()
	{
		super();
		
		this.id = IMDiscussionTopicRecordTag.DEFAULT_ID;

	}


	protected int startTagHandler() throws JspException
	{
		int result = Tag.SKIP_BODY;
		
		try {		
			// get the current object
			topic = this.getCurrentObject();
			if (topic != null) {
				if (IMDiscussionTopicRecordTag.logger.isDebugEnabled()) {
					IMDiscussionTopicRecordTag.logger.debug("found discussion topic with id: " + topic.guid());
				}
				
				doScripting(topic);
				result = Tag.EVAL_BODY_INCLUDE;
			} else {
				if (IMDiscussionTopicRecordTag.logger.isDebugEnabled()) {
					IMDiscussionTopicRecordTag.logger.debug("discussion topic not found");
				}	
					
				result = Tag.SKIP_BODY;
			}		
		
			return result;

		}
		catch (Throwable e) {
			IMDiscussionTopicRecordTag.logger.error("General exception occurred", e);
			// Bubble any Throwable up to the JSP exception handling mechanism.
			throw new JspException(e);

		}
		
	}

	protected int endTagHandler() throws JspException
	{
		// Must run before the id is reset, so the attribute this tag set is the one removed.
		this.pageContext.removeAttribute(this.id);
		
		// free and reset for next use
		this.id = IMDiscussionTopicRecordTag.DEFAULT_ID;
		this.topic = null;
		this.recordid = null;
		this.impressions = true;
		this.data = null;	
		this.index = 0;
		this.userviews = false;
		this.uservisits = false;
		
		return Tag.EVAL_PAGE;
	}
	
	/**
	 * Only the guid path checks that the topic is published, that its forum is active and that the
	 * security check passes. Only that path counts impressions and records visits. The iterator
	 * path takes the object as given.
	 */
	public DBTopic getCurrentObject()
	{
		DBTopic obj = null;
						
		if(recordid != null && recordid.trim().length() > 0)
		{
			// look up based on guid
			// but assume that we need to do the right checking
			
			boolean checked = false;
			try {
				if (IMDiscussionTopicRecordTag.logger.isDebugEnabled()) {
					IMDiscussionTopicRecordTag.logger.debug("THE RECORDID PASSED N : " + recordid);
				}
								
				// get the object as the logic in super provides it
				obj = super.topicForID(recordid);
							
				// ok with the object so run some tests
				if (obj != null) {
					// check if it is viewable for user
					// need a few things: if it is published or not, the forum is active or not, if the user has rights or not
					boolean showObject = obj.isPublished() && obj.forum().isForumActive();
					if (!showObject) {
						obj = null;
						// Set when the topic is unpublished or its forum is inactive. The security
						// check is then skipped.
						this.pageContext.setAttribute("IMERRORCODE", String.valueOf(5010), PageContext.PAGE_SCOPE);
					}
						
					// ok, the object is generally published so now check rights and security
					if (showObject) {
						// check if user can see that forum
						showObject = IMDiscussionSecurityData.checkSecurity(this.pageContext, obj.forum(), super.getUser(), 
								null, null, super.getSecurityTags(), 1, false);
						if (!showObject) {
							
							obj = null;
							// Set only when the topic was published and active but the security
							// check failed.
							this.pageContext.setAttribute("IMERRORCODE", String.valueOf(5000), PageContext.PAGE_SCOPE);
						}
					
					}
					
				}	
	
				// From here on the topic has passed its checks. A failure in metrics or visit
				// recording keeps it, while a failure before this point clears it.
				checked = true;

				// count the getting of the topic
				if (obj != null && this.impressions) {
					// Counted only for topics that passed the checks, and only when impressions is
					// on.
					TopicMetricsHandler.getInstance().incrementMetricForTopic(obj);
				}		
				
				if (this.uservisits && obj != null && super.getUser() != null) {
					DiscussionServices.addUserVisit(obj, super.getUser(), super.getClientIpAddress());
				}
				
			} catch (Throwable e) {
				
				// the lookup of the object failed or something else did fail in the tag!
				IMDiscussionTopicRecordTag.logger.error("No Discussion Topic found for guid: " + recordid, e);
				if (!checked) {
					obj = null;
				}
								
			}
		
		}
		else
		{
			// look for a parent tag and get the object from there
			GenericIteratorTag parentTag = 
				(GenericIteratorTag) BaseTag.findAncestorWithClass(this, GenericIteratorTag.class);
			
			if (parentTag != null)
			{
				// The cast fails if the iterator holds anything other than a DBTopic. That failure
				// surfaces from startTagHandler as a JspException.
				obj = (DBTopic) parentTag.getCurrentObject();
				// Only set on this path. On the guid path index stays 0.
				this.index = parentTag.getRepetitonIndex();
				if (obj == null) {
					if (IMDiscussionTopicRecordTag.logger.isDebugEnabled()) {
						IMDiscussionTopicRecordTag.logger.debug("IMDiscusssionTopicMessage.getCurrentObject() --- There is no object available for this tag");
					}
				}
			}
			else
			{
				if (IMDiscussionTopicRecordTag.logger.isDebugEnabled()) {
					IMDiscussionTopicRecordTag.logger.debug("No DBTopic object was found for get Discussion Topic record tag");
				}	
			}			
		}
		
		return obj;
	}

	public void doScripting(DBTopic value)
	{
		if(value != null)
		{
			// set repeat object as we will have values from it
			// note that there can be nested repeats so we must make a new object each time
			this.data = new IMDiscussionTopicData();
			
			DiscussionBoard board = value.discussionBoard();
			
			this.data.body = value.body();
			this.data.closed = value.isClosed();
			this.data.dateAdded = value.dateAdded();
			this.data.guid = value.guid();
			this.data.ipAddress = value.ipAddress();
			this.data.localeCode = value.locale().localeCode();
			if (value.status() != null) {
				// When status is null, the bean's status is left unchanged.
				this.data.status = value.status().intValue();			
			}
			this.data.title = value.title();
			
			// expose the first attachment's file name and location
			if (value.hasAttachments())
			{
				// Only the first attachment is exposed.
				this.data.fileName = ((DBTopicFile)value.attachments().get(0)).filename();
				this.data.fileLocation = CVResourcePathHelper.dbTopicResourceURL(this.getSite().referenceKey(), value);
			}
						
			if (value.type() != null) {
				this.data.type = value.type().intValue();
			}
			
			this.data.userID = value.userID();
			this.data.userName = value.userName();
			this.data.forumID = value.forum().guid();
			this.data.forumName = value.forum().name(this.getLocale());
			this.data.discussionID = board.guid();
			this.data.discussion = board.referenceKey();
			this.data.discussionName = board.name(this.getLocale());
			this.data.needsModeration = value.needsModeration();
			
			if (value.forum().category() != null) {
				this.data.categoryID = value.forum().category().guid();
				this.data.categoryReferenceKey = value.forum().category().referenceKey();
				this.data.categoryName = value.forum().category().name(this.getLocale());
			}
					
			DBTopicMetrics metrics = value.metricsForTopic();
			if (metrics != null) {
				this.data.messageCount = metrics.messageCountInt();
				this.data.lastPost = metrics.lastPostDate();
				this.data.lastPostID = metrics.lastPostMessageID();
				this.data.lastPostUser = metrics.lastPostUserName();
				this.data.lastPostUserID = metrics.lastPostUserID();
		
				this.data.viewCount = metrics.viewCountInt();
				this.data.solvedCount = metrics.solvedCountInt();
				this.data.helpfulCount = metrics.helpfulCountInt();
			}
			
			this.data.isQuestion = value.isQuestionType();
			this.data.isNormal = value.isNormalType();
			this.data.isAnnouncement = value.isAnnouncementType();
						
			// The available solved and helpful counts and the answer flags are filled in only for
			// question topics. A null board quantity becomes 0.
			if (this.data.isQuestion) {
				
				if (board.solvedQuantity() != null) {
					this.data.solvedAvailable = board.solvedQuantity().intValue();
				} else {
					this.data.solvedAvailable = 0;
				} 
				
				if (board.helpfulQuantity() != null) {
					this.data.helpfulAvailable = board.helpfulQuantity().intValue();
				} else {
					this.data.helpfulAvailable = 0;
				}
				
				// status 2 marks a solved topic
				if (this.data.status == 2) {
					this.data.isSolved = true;
				}
				
				// status 1 marks a topic with a helpful answer
				if (this.data.status == 1) {
					this.data.hasHelpful = true;
				}
				
				// Any nonzero status, including 1 and 2, counts as answered.
				if (this.data.status != 0) {
					this.data.isAnswered = true;
				}
			
			} 
			
					
			// check user options, if it has been read or needs to be read
			// or is your own thread
			if (super.getUser() != null)
			{
				
				// need to have an object we can look up to see if it has been read or not!
				try 
				{
					if (this.userviews) {
						
						DBUserVisit visit = IMDiscussionTopicRecordTag.getDBUserVisit(this.pageContext, value, value.guid(), super.getUser());
						if (visit != null) {
							this.data.hasViewed = true;
						}
						
						// check if changes have occurred
						if (visit != null && this.data.lastPost != null && this.data.lastPost.after(visit.dateModified())) { 
							this.data.hasChanges = true;
						}
					}
							
				} catch (Exception e) {
					IMDiscussionTopicRecordTag.logger.error(e,e);
				}
				
				
				// A null userID on the topic gives false here.
				this.data.isUserOwner = super.getUser().guid().equals(value.userID());
			}

				
			// add the rating details from the board and topic
			this.data.hasRating = board.topicRating() != null;
			if (this.data.hasRating) {
				Number ratingType = board.topicRating().ratingType();
				if (ratingType != null) {
					this.data.ratingType = ratingType.intValue();
				}
				
				
				if (value.actualRating() != null) {
					this.data.actualRating = value.actualRating().doubleValue();
				}
				
				if (value.weightedRating() != null) {
					this.data.weightedRating = value.weightedRating().doubleValue();
				}
			}
			

			// SECURITY
			// work out what the user may do in this forum
			this.data.handleSecurity(this.pageContext, super.reputationForRepository(), 
					value.forum(), super.getUser(), this.data.userID, super.getSite(),
					super.getSecurityTags());
			
			// if the topic has been closed then the user can't add or edit anything
			this.data.canPostMessage = this.data.canPostMessage && !this.data.closed && !this.data.isAnnouncement;
			// These lines only ever clear permissions produced by handleSecurity, so they must
			// stay after that call.
			this.data.canEditTopic = this.data.canEditTopic && !this.data.closed;
			this.data.canEditMessage = this.data.canEditMessage && !this.data.closed;
			this.data.canRateMessage = this.data.canRateMessage && !this.data.closed;
			this.data.canRateTopic = this.data.canRateTopic && !this.data.closed;
			this.data.canManageSolutions = this.data.canManageSolutions && !this.data.closed;
			this.data.canReportAbuse = this.data.canReportAbuse && !this.data.closed;
			
			// announcements can only be edited by users who may post announcements
			if (this.data.isAnnouncement && !this.data.canPostAnnouncement) {
				this.data.canEditTopic = false;
			}
				
			this.pageContext.setAttribute(this.id, this.data);
		}
	}
		
	/**
	 * Get the specific DBUserVisit for this topic and user, caching its id in the session
	 * @throws CVDatabaseException
	 * @param pageContext
	 * @param dbTopic
	 * @param dbTopicID
	 * @param user
	 * @return the visit, or null if the user has none for this topic
	 */
	private static DBUserVisit getDBUserVisit(PageContext pageContext, DBTopic dbTopic, String dbTopicID, UserInformation user) throws CVDatabaseException {
		// Caches the visit guid in the session per topic. Only found visits are cached, so a user
		// with no visit is queried every time.
		String visitKey = "DBTOPICVISIT_" + dbTopicID;
		
		DBUserVisit visit = null;
		
		String dbUserVisitID = (String) pageContext.getAttribute(visitKey, PageContext.SESSION_SCOPE);
		if (dbUserVisitID == null) {
			//get the dbuservisit manually and cache it
			visit = DBUserVisit.visitForTopicAndUser(dbTopic, user);
			if (visit != null) {
				dbUserVisitID = (String) visit.guid();
				pageContext.setAttribute(visitKey, dbUserVisitID, PageContext.SESSION_SCOPE);
			}
		}
		else {
			//use global EC
			visit = (DBUserVisit)AbstractEO.objectForID(EOFactory.editingContext(), "DBUserVisit", dbUserVisitID);
		}
		
		return visit;
	}
	
		
	public IMDiscussionTopicData discussionTopicData()
	{
		return this.data;
	}
	

	
	public DBTopic topic() {
		return this.topic;
	}
		
	public String getRecordid() {
		return recordid;
	}
	
	public void setRecordid(String value) {
		this.recordid = value;
	}
	
	
	public boolean getImpressions() {
		return this.impressions;
	}
	
	public void setImpressions(boolean value) {
		this.impressions = value;
	}
	
	/** whether to flag if the user has viewed the topic and if it changed since */
	public boolean getUserviews() {
		return this.userviews;
	}
	
	public void setUserviews(boolean userviews) {
		this.userviews = userviews;
	}
	
	/** whether to record a visit of the user when the topic is looked up by id */
	public boolean isUservisits() {
		return this.uservisits;
	}
	
	public void setUservisits(boolean uservisits){
		this.uservisits = uservisits;
	}
}
