/*
 * Includes its body when a user is logged in. With no user in the session, it can try a remote
 * login, but only if the auto-login default and the remote-authentication and SSO parameters are
 * all true. That login loads the matching active user, records the user in the session and the
 * audit logs, and counts as logged in. The inherited negate setting can then invert the result.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.foundation.utilities.AppDefaultValues;
import com.renrevia.infra.security.RenreviaAuthenticationException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.audit.UserAuthenticationActivityLog;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.renrevia.services.application.CVApplication;
import com.renrevia.services.ldapservices.RenreviaAuthenticator;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This tag checks to see if the current user is logged in, attempting an
 * automatic remote SSO login when enabled.
 */
public class UserIsLoggedInConditionalTag extends ConditonalBaseTag {

    public static Logger logger = Logger.getLogger(UserIsLoggedInConditionalTag.class);

    public UserIsLoggedInConditionalTag() {
	super();
    }

    public int startTagHandler() throws JspException {

	int returnType = SKIP_BODY;
	EOEditingContext aec = null;
	
	try {
	    UserInformation user = super.getUser();
	    boolean result = false;
	    if (user != null) {
		result = true;
	    } else {
	    	/*
	    	 * if user is not found then its still possible that there was a valid logon
	    	 * and user information was not added to session
	    	 */
	    	String autoLogin = AppDefaultValues.getValue("is_loggedin.tag.auto.login");
	    	String hasRemoteAuth = ClientApplicationParameters.getParameter("REMOTE_AUTHENTICATION_ENABLED");
	    	// Boolean.valueOf is true only for the text "true" in any case, so a missing or
	    	// different value disables auto-login.
	    	if (Boolean.valueOf(hasRemoteAuth) && Boolean.valueOf(autoLogin)) {
	    		String hasSSO = ClientApplicationParameters.getParameter("REMOTE_SSO_ENABLED");
	    		if (Boolean.valueOf(hasSSO)) {
	    			/* establish new context for impersonation */
	    			aec = EOFactory.actionEditingContext();
		    		EOFactory.lock(aec);
		    		try {
		    			RenreviaAuthenticator authenticator = new RenreviaAuthenticator(super.getRequest(), super.getSite().guid(),"", "", ((CVApplication)WOApplication.application()).getClientConfManager(), null);
		    	   		String userID = authenticator.getUserID();
		    	   		// A null user ID means no remote login was found, and the body stays
		    	   		// skipped.
		    	   		if (userID != null) {
		    	   			if (logger.isDebugEnabled()) logger.debug("ldapuser is not null");
		    	   			user = (UserInformation) AbstractEO.objectForID(aec, UserInformation.eoEntityName(), userID);
		    	   			// An inactive user is not logged in, even after remote authentication
		    	   			// succeeds.
		    	   			if (user != null && user.isActive()) {
		    	   				if (logger.isDebugEnabled()) logger.debug("found user " +userID);
		    	   				// Stores the user's primary key, not the object, under "user" in
		    	   				// the existing session, together with an isadmin flag.
		    	   				super.getRequest().getSession(false).setAttribute("user",EOUtilities.primaryKeyForObject(user.editingContext(), user));        					
		    	   				if (user.isAdminUser()) {
		    	   					super.getRequest().getSession(false).setAttribute("isadmin", new Boolean(true));        					
		    	   				} else {
		    	   					super.getRequest().getSession(false).setAttribute("isadmin", new Boolean(false));
		    	   				}
		    	   				
		    	   				UserAuthenticationActivityLog.logUserLogin(user.guid());
		    	   				
		    	   				StringBuffer comments = new StringBuffer();
		    	   				comments.append("USER ALLOWED TO LOG IN CLIENT APPLICATION. USERLOGIN = ").append(user.login());
		    	   				SecurityAuditLog.info(SecurityAuditLog.SecurityAction.CLIENT_LOGIN, super.getLocale(), super.getSite(), user, comments.toString(), super.getRequest().getRemoteAddr());
		    	   				
		    	   				/* clean out any exception */
				                super.getRequest().getSession(false).setAttribute("RenreviaAuthenticationException", null);
		    	   				result = true;
		    	   			}
		    	   		}
		    		} catch (Exception e) {
		    			// An authentication exception is kept in the session for the page to show.
		    			// Any failure is logged and leaves result false, so the tag behaves as it
		    			// does for a user who is not logged in.
		    			if (e instanceof RenreviaAuthenticationException) {
		    				/* catch auth exception if any and send back to session */
			                super.getRequest().getSession(false).setAttribute("RenreviaAuthenticationException", e);
		    			}
		    			logger.error(e, e);
		    			user = null;
	                } finally {
	                	EOFactory.unlock(aec);
	                }
	    		}
	    	}
	    }

	    if (result) {
	    	returnType = EVAL_BODY_INCLUDE;
	    }
	} catch (Throwable exception) {
	    throw new JspException(exception);
	} finally {
		aec = null;
	}
	
	// Negation is applied after the check, so a negated tag shows its body to users who are not
	// logged in.
	returnType = super.reverseIfNegate(returnType);
	return returnType;
    }

    public int endTagHandler() throws JspException {
	return super.endTagHandler();
    }
}
