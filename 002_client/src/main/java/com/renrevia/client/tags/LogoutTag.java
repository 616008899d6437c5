package com.renrevia.client.tags;

import com.renrevia.model.utilities.logs.audit.UserAuthenticationActivityLog;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

public class LogoutTag extends BaseTag {
	/**
	 * {@code static Logger logger} This will allow you to log custom debug code
	 */
	public static Logger logger = Logger.getLogger(LogoutTag.class);

	/**
	 * {@code public int startTagHandler()} This is the main entry point for our
	 * tag and will this this method one time for each page that has the tag in
	 * it.
	 * 
	 * @throws JspException
	 *           If there are any problems we will want to jsp container to
	 *           throw an exception
	 * 
	 * @return Result The exit condition for the method call
	 */
	public int startTagHandler() throws JspException {
		int returnType = SKIP_BODY;

	    // The logout is audited first, because the user is no longer available once it is removed
	    // from the session.
	    if(getUser() != null)
	    	UserAuthenticationActivityLog.logUserLogout(getUser().guid());

	    // set the user to log out
		pageContext.removeAttribute("user", PageContext.SESSION_SCOPE);

		// The admin flag is stored as false rather than removed, so session checks still find a
		// value after logout.
		pageContext.setAttribute("isadmin", new Boolean(false),PageContext.SESSION_SCOPE);

		// return the result
		return returnType;
	}

	/**
	 * {@code public int endTagHandler()} This method will get called when the
	 * tag is closed off. In this instance we want to do nothing back to the
	 * jsp.
	 * 
	 * @throws JspException
	 *           If there are any jsp problems
	 * 
	 * @return int exit condition for the tag.
	 */

	public int endTagHandler() throws JspException {
		return EVAL_PAGE;
	}
	
}
