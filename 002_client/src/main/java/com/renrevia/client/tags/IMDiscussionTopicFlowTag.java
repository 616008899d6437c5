package com.renrevia.client.tags;

import com.renrevia.client.beans.IMDiscussionTopicFlowData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DatedEO;
import com.renrevia.model.EOFactory;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * Exposes the guids of the topics before and after the current topic, within its forum and locale,
 * ordered by date added. The body runs only when a topic is found.
 */
public class IMDiscussionTopicFlowTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(IMDiscussionTopicFlowTag.class);
	
	private String recordid = null; // will be a guid to a DBTopic or the topic comes from a parent topic record tag
	private String direction = null; // "asc" or "ascending" orders by date added ascending, anything else descending
	
	public IMDiscussionTopicFlowData data = null;
	
	private DBTopic topic = null; // there will be a topic if it was set on the parent or otherwise		
	
	public static final String DEFAULT_ID = "imtopicflow";
	
	public IMDiscussionTopicFlowTag()
	{
		super();
		
		this.id = IMDiscussionTopicFlowTag.DEFAULT_ID;

	}

	/**
	 * True only for "asc" or "ascending", in any case. Null, blank or any other value, including
	 * "asc" with surrounding spaces, gives false, which means descending.
	 */
	public boolean calculateDirection() {
		boolean result = false;
		if (direction != null) {
			if (direction.trim().length() <= 0) {
				result = false;
			} else if (direction.equalsIgnoreCase("asc") ||
					direction.equalsIgnoreCase("ascending")) {
				result = true;
			}
		}
		return result;
	}
	
	protected int startTagHandler() throws JspException
	{
		int result = Tag.SKIP_BODY;
		
		try {
			// get the current object
			topic = this.getCurrentObject();
			if (topic != null) {
				if (IMDiscussionTopicFlowTag.logger.isDebugEnabled()) {
					IMDiscussionTopicFlowTag.logger.debug("found discussion topic with id: " + topic.guid());
				}
				
								
				NSArray topicList = null; // if we already have it, save a second search
				// The list is cached in page scope per topic guid. A second flow tag for the same
				// topic on the same page reuses this list in its first ordering, whatever its own
				// direction is.
				topicList = (NSArray) this.pageContext.getAttribute("TOPICFLOW-" + topic.guid(), PageContext.PAGE_SCOPE);
				if (topicList == null)
				{
					EOEditingContext ec = EOFactory.editingContext();
					
					NSArray orderings = AbstractEO.simpleOrderings(DatedEO.dateAddedKey(), calculateDirection());
					
					topicList = DBTopic.publishedTopicsForForumAndLocaleAndOrderings(ec, topic.forum(), topic.locale(), orderings);
										
					// save for next time, at least in this page
					this.pageContext.setAttribute("TOPICFLOW-" + topic.guid(), topicList, PageContext.PAGE_SCOPE);
				}
							
				doScripting(topic, topicList);
				result = Tag.EVAL_BODY_INCLUDE;
			} else {
				if (IMDiscussionTopicFlowTag.logger.isDebugEnabled()) {
					IMDiscussionTopicFlowTag.logger.debug("discussion topic not found");
				}	
					
				result = Tag.SKIP_BODY;
			}
		
		
			return result;

		}
		catch (Throwable e) {
			IMDiscussionTopicFlowTag.logger.error("General exception occurred", e);
			// Bubble any Throwable up to the JSP exception handling mechanism.
			throw new JspException(e);

		}
		
	}

	protected int endTagHandler() throws JspException
	{
		// This must run before the id is reset, or the attribute under the default id would be
		// removed instead.
		this.pageContext.removeAttribute(this.id);
		
		// free and reset for next use
		this.id = IMDiscussionTopicFlowTag.DEFAULT_ID;
		this.topic = null;
		this.recordid = null;
		this.direction = null;
		this.data = null;	
		
		return Tag.EVAL_PAGE;
	}
	
	/**
	 * A non-blank recordid takes precedence. Otherwise the topic comes from the nearest enclosing
	 * IMDiscussionTopicRecordTag. A CVDatabaseException on lookup yields null.
	 */
	public DBTopic getCurrentObject()
	{
		DBTopic obj = null;
						
		if(recordid != null && recordid.trim().length() > 0)
		{
			// look up based on guid
			EOEditingContext ec = EOFactory.editingContext();
			
			try
			{
				obj = (DBTopic) AbstractEO.objectForID(ec,DBTopic.eoEntityName(),recordid);
				
				
			}
			catch (CVDatabaseException e)
			{
				if (IMDiscussionTopicFlowTag.logger.isDebugEnabled()) {
					IMDiscussionTopicFlowTag.logger.debug("No Discussion Topic found for guid: " + recordid);
				}
			}
		}
		else
		{
			// look for a parent tag and get the object from there
			IMDiscussionTopicRecordTag parentTag = 
				(IMDiscussionTopicRecordTag) BaseTag.findAncestorWithClass(this, IMDiscussionTopicRecordTag.class);
			
			if (parentTag != null)
			{
				obj = parentTag.topic();
				if (obj == null) {
					if (IMDiscussionTopicFlowTag.logger.isDebugEnabled()) {
						IMDiscussionTopicFlowTag.logger.debug("IMDiscusssionTopicFlow.getCurrentObject() --- There is no object available for this tag");
					}
				}
			}
			else
			{
				if (IMDiscussionTopicFlowTag.logger.isDebugEnabled()) {
					IMDiscussionTopicFlowTag.logger.debug("No DBTopic object was found for get Discussion Topic Flow tag");
				}	
			}			
		}
		
		return obj;
	}

	public void doScripting(DBTopic value, NSArray topics)
	{
		if(value != null)
		{
			// set repeat object as we will have values from it
			// note that there can be nested repeats so we must make a new object each time
			this.data = new IMDiscussionTopicFlowData();
							
					
			if (topics != null && topics.count() > 0) { 
				int currentIndex = topics.indexOfObject(value);
				int maxCount = topics.count() - 1;
			
				
				// Example: if the topic is at index 2 of 5, previous is 1 and next is 3. The first
				// topic gets no previous and the last gets no next.
				int previous = currentIndex - 1;
				int next = currentIndex + 1;
				
				if (previous >= 0) {
					try {
						DBTopic previousTopic = (DBTopic) topics.objectAtIndex(previous);
						if (previousTopic != null) {
							this.data.previous = previousTopic.guid();
							this.data.hasPrevious = true;
						}
						
					}
					catch (Exception e) {
						IMDiscussionTopicFlowTag.logger.error(e,e);
					}
				}
				
				if (next <= maxCount) {
					try {
						DBTopic nextTopic = (DBTopic) topics.objectAtIndex(next);
						if (nextTopic != null) {
							this.data.next = nextTopic.guid();
							this.data.hasNext = true;
						}
						
					}
					catch (Exception e) {
						IMDiscussionTopicFlowTag.logger.error(e,e);
					}
				}				
			}
			
			
			// Page-scope attribute under this.id, removed again in endTagHandler.
			this.pageContext.setAttribute(this.id, this.data);
		}
	}
		
	public IMDiscussionTopicFlowData discussionTopicFlowData()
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
	
	public String getDirection() {
		return direction;
	}
	
	public void setDirection(String direction) {
		this.direction = direction;
	}

}
