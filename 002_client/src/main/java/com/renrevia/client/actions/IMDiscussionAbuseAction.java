/*
 * Files an abuse report against a discussion message or topic on behalf of the current user. init
 * reads messageid, topicid and comments from the request and passes comments through ESAPI's HTML
 * validator. validate checks comments against the DBAbuse "comments" attribute rules.
 * performAction resolves the target in a locked action editing context and files the report only
 * if AbuseServices allows this user to do so. release clears the three fields.
 */
package com.renrevia.client.actions;

import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.EOAttributeValidator;
import com.renrevia.services.discussion.AbuseServices;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

import org.apache.log4j.Logger;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.ValidationException;

public class IMDiscussionAbuseAction extends ActionBase {

	// Initialize the logging
	public static Logger logger = Logger.getLogger(IMDiscussionAbuseAction.class);

	/**
	 * These are the request parameter names read by init; COMMENTS is also the field key for
	 * errors and echoed values.
	 */
	public static final String MESSAGE_ID = "messageid";

	public static final String TOPIC_ID = "topicid";

	public static final String COMMENTS = "comments";

	private String messageid = null;

	private String topicid = null;

	private String comments = null;

	public IMDiscussionAbuseAction() {
		super();
	}

	public void init() {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("IMDiscussionAbuseAction init()");
			}
			messageid = request.getParameter(IMDiscussionAbuseAction.MESSAGE_ID);
			topicid = request.getParameter(IMDiscussionAbuseAction.TOPIC_ID);
			comments = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(), request.getParameter(IMDiscussionAbuseAction.COMMENTS));
			try{
				if(comments != ""){
						// Reduces the text to allowed HTML, with no length cap (Integer.MAX_VALUE)
						// and null allowed.
						comments = ESAPI.validator().getValidSafeHTML("comments",comments,java.lang.Integer.MAX_VALUE, true);
				}
			}catch (ValidationException e){
				logger.error("ESAPI Validation failed in comments",e);
				comments = "";
				errors.add(new ActionError(COMMENTS, 1010));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			errors.add(new ActionError(1007));
			initializationFailed = true;
			initFailureMsg = e.getMessage();
			logger.error(e, e);
		}
	}

	public boolean validate() {
		boolean result = true;
		// Only non-blank comments are checked against the model's attribute rules; a failure also
		// appends errorcode=1010 to the redirect query.
		if ((comments != null) && (!comments.trim().equals(""))) {
			EOEditingContext validationEC = EOFactory.editingContext();
			if (!EOAttributeValidator.validateEOAttributeString(validationEC, "DBAbuse", "comments", comments)) {
				errors.add(new ActionError(COMMENTS, 1010));
				super.appendToExtraQueryString("&errorcode=1010");
			}
		}
		if (errors.size() == 0) {
			result = true;
		} else {
			// When any error exists, the comment text is put back into values so the form can show
			// it again.
			values.add(COMMENTS, comments);
			result = false;
		}
		return result;
	}

	public boolean performAction() throws javax.servlet.jsp.JspException {
		if (initializationFailed) {
			throw new javax.servlet.jsp.JspException(initFailureMsg);
		}
		boolean result = false;

		// Get an edit context for this action
		EOEditingContext ec = EOFactory.actionEditingContext();
		// The lock is released in the finally block on every path.
		EOFactory.lock(ec);
		try {
			UserInformation user = (UserInformation) EOUtilities.localInstanceOfObject(ec, super.getUser());
			DBMessage message = null;
			DBTopic topic = null;
			// When both ids are given, the message wins and topicid is ignored.
			if ((messageid != null) && (messageid.trim().length() > 0)) {
				message = (DBMessage) AbstractEO.objectForID(ec, DBMessage.eoEntityName(), messageid);
			} else if ((topicid != null) && (topicid.trim().length() > 0)) {
				topic = (DBTopic) AbstractEO.objectForID(ec, DBTopic.eoEntityName(), topicid);
			} else {
				// Thrown inside the try, so the Throwable handler below reverts the context and
				// wraps it in another JspException.
				throw new javax.servlet.jsp.JspException("No messageid or topicid supplied for Abuse actions.");
			}
			boolean canReport = AbuseServices.userCanReportAbuse(ec, topic, message, user);

			if (canReport) {
				AbuseServices.reportAbuse(ec, message, topic, user, comments, super.mailInfo(), super.getClientIpAddress(), super.getSite(), super.getLocale());
				result = true;
			} else {
				result = false;
				// A refused report returns false and sets errorcode=5201 on the redirect query.
				super.setExtraQueryString("&errorcode=5201");
			}

		} catch (Throwable e) {
			// Reverting discards any uncommitted changes from this action before the error is
			// logged and rethrown.
			ec.revert();
			logger.error(e, e);
			throw new javax.servlet.jsp.JspException(e);
		} finally {
			EOFactory.unlock(ec);
		}
		return result;
	}// end of performAction()

	public void release() {
		messageid = null;
		comments = null;
		topicid = null;
	}
}
