package com.renrevia.client.actions;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.SurveyResults;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

/**
 * Looks up the survey results for a submitted newsletter email and keeps them in the session for
 * the subscribe form.
 */
public class NewsLetterFindEmailAction extends ActionBase {

	/**
	 * Despite the name, this key is used for a session attribute, and
	 * NewsLetterSubscribeAction.release() removes it.
	 */
	public static final String NEWSLETTER_SURVEY_RESULTS_REQUEST_KEY = "NEWSLETTER_SURVEY_RESULTS_REQUEST_KEY";
	
	String email = null;

	public NewsLetterFindEmailAction() { }

	/**
	 * Looks up the survey results for the email address and stores them in the request.
	 */
	public boolean performAction() throws JspException {

		NSArray fetchResults = null;
		boolean found = false;
		
		if (initializationFailed) { // throw exception if init() failed
			throw new JspException(initFailureMsg);
		}

		EOEditingContext ec = EOFactory.editingContext();

		try {
			
			// Clear out any previously loaded results.
			super.getSession().removeAttribute(NEWSLETTER_SURVEY_RESULTS_REQUEST_KEY);
			Site ownerSite = super.getSite();
			fetchResults = SurveyResults.surveyResultsForEmailAddress(ec, ownerSite, email);
			// The attribute is set only when at least one result exists, so a miss leaves no stale
			// results from an earlier lookup.
			if(fetchResults != null && fetchResults.count() > 0) {
				found = true;
				super.getSession().setAttribute(NEWSLETTER_SURVEY_RESULTS_REQUEST_KEY, fetchResults);
			}
		} catch (CVDatabaseException t) {
			StringBuffer sb = new StringBuffer();
			sb.append("Unable to find surveyResults for email:\n");
			sb.append(email);
			logger.error(sb.toString(),t);
			throw new JspException(t);
		}

		return found;
	}
	/**
	 *  Loads the email field in the request into the bean
	 */
	public void init() {
		
		try {
			this.email = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(),
												  request.getParameter("cv_newsletter_input_field_name"));
		} catch (UnsupportedEncodingException e) {
			errors.add(new ActionError(1007));
			initializationFailed=true;
			initFailureMsg=e.getMessage();
			logger.error(e,e);
		}
	}
		
	/**
	 *  Validate the input
	 */
	public boolean validate() {
		boolean valid = true;
		
		// An email that is blank or all whitespace fails validation without adding an error.
		if(email == null || email.trim().equals("")) {
			valid = false;			
		}
		
		// Check if we had errors.
		if (errors.size() > 0)
		{
			valid = false;
			if (logger.isDebugEnabled()) logger.debug("email was blank");
		}
		
		return valid;
	}
	
	/** 
	 *  Clean up any objects fetched during the request cycle
	 */
	public void release() {
		email = null;		
	}


}
