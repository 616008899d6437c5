/*
 * A JSP tag that, when it starts, sets the answer status of one discussion message and exposes the
 * outcome to its body. startTagHandler turns the status text into a code, loads the message by
 * recordid in a locked action editing context, and calls the matching MessageServices method only
 * when the message's topic is a question. The result is stored as an IMActionTagResultData under
 * the tag id in the page context, where the body can read it; endTagHandler removes it and clears
 * the attributes.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.IMActionTagResultData;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBMessage;
import com.renrevia.model.EOFactory;
import com.renrevia.services.discussion.MessageServices;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class IMDiscussionMessageMarkTag extends BaseTag{

	public static Logger logger = Logger.getLogger(IMDiscussionMessageMarkTag.class);
	private String recordid=null;
	private String status=null;
	
	/**
	 * Matches the default variable name declared by IMDiscussionMessageMarkTEI, so the body
	 * variable and the stored attribute share a name.
	 */
	public static final String DEFAULT_ID = "discussionmessagemark";
	
	public IMDiscussionMessageMarkTag(){
		id = DEFAULT_ID;
	}
	
	/**
	 * Method that transforms the value for status to the corresponding
	 * int value to send to the application server
	 * @return the int value for the status
	 */
	private int resolveStatus(){
		// Case-insensitive mapping: SOLVED gives 2, HELPFUL 1, NONE 0; null, blank or any other
		// text gives -1, which makes startTagHandler do nothing.
		int result = -1;

		if(logger.isDebugEnabled())
			logger.debug("Resolving status with value = "+status);

		if(status != null && status.trim().length() > 0){
			if(status.equalsIgnoreCase("SOLVED")){
				result = 2;
			}else if(status.equalsIgnoreCase("HELPFUL")){
				result = 1;
			}else if(status.equalsIgnoreCase("NONE")){
				result = 0;
			}else{
				if(logger.isDebugEnabled())
					logger.debug("STATUS NOT DEFINED = "+status);
			}
		}
		return result;
	}
	
	
	@Override
	public int startTagHandler() throws JspException {
		
		int returnType = EVAL_BODY_INCLUDE;
		
		// The editing context is locked before any fetch and unlocked in finally, so it is
		// released even when marking fails.
		EOEditingContext ec = EOFactory.actionEditingContext();
		IMActionTagResultData data = new IMActionTagResultData();
		
		boolean result = false;
		
		EOFactory.lock(ec);
		
		try{
			//resolve status
			int statusToUse = resolveStatus();
			
			// Without a resolvable status and a non-blank record id nothing is changed and success
			// stays false.
			if(statusToUse != -1 && this.recordid != null && this.recordid.trim().length() > 0){
				DBMessage message = (DBMessage)AbstractEO.objectForID(ec, DBMessage.eoEntityName(),this.recordid);
				
				if(message != null){
					
					//only if this message belongs to a question is that we can set this
					if(message.topic().isQuestionType()){
						switch(statusToUse){
							case 2:
								MessageServices.markAsCorrectAnswer(message,super.getUser(),true);
								result = true;
								break;
							case 1:
								MessageServices.markAsHelpfulAnswer(message,super.getUser(),true);
								result = true;
								break;
							case 0:
								MessageServices.markAsNone(message,super.getUser(),true);
								result = true;
								break;
								
							default:
								logger.error("No status defined for IMDiscussionMessageMarkTag action ");
						}
					}else{
						
						// Messages outside question-type topics are rejected with an error written
						// to the page; success stays false.
						super.writeErrorMessageToJsp("Attempt to set the status to a message that is not in a question type topic. Message ID = "+this.recordid);
						
						if(logger.isDebugEnabled())
							logger.debug("Attempt to set the status to a message that is not in a question type topic. Message ID = "+this.recordid);
					}
				}
				else{
					super.writeErrorMessageToJsp("Message not found with ID = "+this.recordid);
					
					if(logger.isDebugEnabled())
						logger.debug("Message not found with ID = "+this.recordid);
				}
			}
			
		}catch(Throwable e){
			// success stays false here, since result is set only after a service call returns; the
			// exception message goes to the result data.
			logger.error("Error marking status for message",e);
			data.errorMessage = e.getMessage();
		}
		finally
		{
			EOFactory.unlock(ec);
		}
		
		data.success = result;
		
		// Published in page scope on every path, including failures, so the body can always read
		// success and errorMessage.
		pageContext.setAttribute(this.id,data);
		
		// The body is always evaluated, whether or not marking succeeded.
		return returnType;
	}
	
	/**
	 * End tag handler
	 */
	public int endTagHandler() throws JspException{
		
		
		
		// Removing the result and clearing the attributes keeps a reused instance from exposing or
		// repeating a previous mark.
		pageContext.removeAttribute(this.id);
		this.recordid = null;
		this.status = null;
		
		
		return EVAL_PAGE;
	}


	/**
	 * @return the recordid
	 */
	public String getRecordid() {
		return recordid;
	}


	/**
	 * @param recordid the recordid to set
	 */
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}


	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
		
}
