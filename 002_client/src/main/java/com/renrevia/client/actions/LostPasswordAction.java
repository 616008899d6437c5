package com.renrevia.client.actions;

import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.foundation.utilities.DatabaseContextDelegate;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.audit.UserAuthenticationActivityLog;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.tasks.events.ResetPasswordRequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Sends an e-mail for lost password. E-Mail matches to a username in the system is determined by querying
 * the database.
 */
public class LostPasswordAction extends ActionBase 
{
	/**
	 * <code>logger</code> is the Logger instance for LostPasswordAction.class
	 */
	public static Logger logger = Logger.getLogger(LostPasswordAction.class);

	/**
	 * <code>email</code> is a String that contains the user email address to send the password information to.
	 */
	private String email;

	//----------------------------------------------------------
	// General Action Methods
	//----------------------------------------------------------

	/**
	 * @inherit Populate this object from the request.
	 */
	public void init()
	{
		// Record the email address entered.
		try
		{
			// When there is no request, email stays null and validate() reports it as blank.
			if (request!=null)
			{
				// The parameter is converted using the character encoding the request declares.
				email = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(),request.getParameter("email"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// Marks init as failed, so performAction() throws a JspException carrying this
			// message.
			errors.add(new ActionError(1007));
			initializationFailed=true;
			initFailureMsg=e.getMessage();
			logger.error(e,e);
		}
	}

	/**
	 * @inherit
	 */
	public void release()
	{
		email=null;
	}

	//---------------------------------------------------------
	// Surcharged Action Methods
	//---------------------------------------------------------

	/**
	 * Determine if we have (a) an email address.
	 */
	public boolean validate()
	{
		boolean result = true;	// Start with true.

		// Flag a blank email address.
		if ( (email == null) || (email.equals("")) )
		{
			errors.add(new ActionError("email", 1011));			
		}

		// Check if we had errors.
		if (errors.size() > 0)
		{
			// Any error already recorded by init() also fails validation, not only a blank email.
			result = false;
			if (logger.isDebugEnabled()) logger.debug("email was blank");
		}

		return result;
	}



	/*
	 * Returns the Page Name for the SiteID using CVConfigurationManager. 
	 * 
	 */
	protected String getResetPasswordPageName(Site site)
	{
		String resetPageName = null;
		CVConfigurationManager manager = CVConfigurationManager.cachedInstanceForRepository(site.referenceKey());

		if (manager != null)
		{
			resetPageName = manager.valueForKey("WEBAPP_RESET_PASSWORD_PAGE");
		}
		// Null when no configuration manager is cached for the site's reference key or the key has
		// no value.
		return resetPageName;
	}

	/**
	 * Find a username based on e-mail address.
	 * Send a password reset link to the user. 
	 */
	public boolean performAction() throws JspException
	{
		boolean result = false;

		if (initializationFailed) // throw exception if init() failed
		{
			throw new JspException(initFailureMsg);
		}
		String domain = super.getSite().repositorySite().name();
		// lock a database context for this action
		EOEditingContext ec = EOFactory.actionEditingContext();
		// Every path after this lock reaches the unlock in the finally block.
		EOFactory.lock(ec);
		try 
		{
			// Go find the username that matches the email address.
			NSArray users = UserInformation.usersWithEmailInSite(ec, super.getSite(), email);
			StringBuffer comments = new StringBuffer();			

			// An empty or null result goes to the else branch and adds a field error instead of
			// throwing.
			if (users != null && users.count() > 0)
			{
			    comments.append("CLIENT REQUEST FOR PASSWORD RESET. EMAIL = ").append(email);
			    SecurityAuditLog.info(SecurityAuditLog.SecurityAction.PASSWORD_RESET_REQUESTED, getLocale(), getSite(), getUser(), comments.toString(), request.getRemoteAddr());
				// Only the first user is handled when several users in the site share this email.
				UserInformation user = (UserInformation) users.objectAtIndex(0);
				UserAuthenticationActivityLog.logRequestToResetPassword(user != null ? user.guid() : null);
				
				// The reset is denied only for an inactive account that is neither locked nor
				// imported. Locked or imported accounts go on to a reset. A denial returns false
				// without adding an error.
				if ( !user.isActive() 
				&& !user.isAccountLocked() 
				&& !user.isAccountImported() )
				{
				    comments = new StringBuffer();
		            comments.append("PASSWORD RESET DENIED ON CLIENT. USER ACCOUNT INACTIVE. USERLOGIN = ").append(user.login()).append(" REPOSITORY = ").append(domain.trim().toUpperCase());
		            SecurityAuditLog.info(SecurityAuditLog.SecurityAction.PASSWORD_RESET_DENIED, super.getLocale(), user.ownerSite(), user, comments.toString(), request.getRemoteAddr());				    
				}
				else
				{
				    // Generate new url token
				    String urlToken = DatabaseContextDelegate.newPrimaryKey();
				    int timeout = getResetExpirationMinutes();
				    // The token expires timeout minutes from now; for example, a timeout of 30
				    // requested at 10:00 expires at 10:30.
				    NSTimestamp urlTokenExpiration = new NSTimestamp(new Date()).timestampByAddingGregorianUnits(0, 0, 0, 0, timeout, 0);
				    user.setUrlToken(urlToken);
				    user.setUrlTokenExpiration(urlTokenExpiration);
				    
					// Lock the user's account until they can reset their password
				    String lockAction = "USER ACCOUNT LOCKED. ";
				    // Imported accounts get their own audit text, but both kinds are locked the
				    // same way below.
				    if (user.isAccountImported()) {
				        lockAction = "IMPORTED USER ACCOUNT ACTIVATED AND THEN LOCKED. ";
				    }
					user.lockAccount();
	                // The token, expiry and lock are saved before the lock is logged and before
	                // the reset event is posted.
	                ec.saveChanges();
	                UserAuthenticationActivityLog.logAccountLocked(user.guid());
	                comments = new StringBuffer();
	                comments.append(lockAction).append("REASON: PASSWORD RESET REQUESTED.  USERLOGIN = ").append(user.login()).append(" REPOSITORY = ").append(domain.trim().toUpperCase());
	                SecurityAuditLog.info(SecurityAuditLog.SecurityAction.USER_LOCKED, super.getLocale(), super.getSite(), user, comments.toString(), request.getRemoteAddr());				    
					
                    // Send the email to the user.
	                Site site = super.getSite();
					// The reset link is the site URL followed by the configured page name.
					String resetPasswordUrl = super.getSiteUrl(site) + getResetPasswordPageName(site);
					
					ResetPasswordRequest.postEvent
					(
							user, 
							mailInfo(),
							site,
							resetPasswordUrl,
							super.getLocale(),
							timeout			);
					
                    comments = new StringBuffer();
                    comments.append("PASSWORD RESET REQUEST SENT. EMAIL = ").append(email).append(" USERLOGIN = ").append(user.login());
                    SecurityAuditLog.info(SecurityAuditLog.SecurityAction.PASSWORD_RESET_REQUEST_FULFILLED, super.getLocale(), user.ownerSite(), user, comments.toString(), request.getRemoteAddr());				    				    
                    
				    // True is returned only on this path, after the reset event has been posted.
				    result = true;
				}
			}
			else
			{
				errors.add(new ActionError("email",  1011));
			
				if (logger.isDebugEnabled()) logger.debug("no user with email: " + email + " found in repository with guid: " + super.getSite().guid());
			
					}
		}
		catch(CVException e)
		{
			// revert the changes to the database
			ec.revert(); 

			// log the exception
			logger.error(e,e);

			// rethrow exception to servlet engine
			throw new JspException(e);

		}
		finally
		{
			// unlock the database context
			EOFactory.unlock(ec);
		}


		return result;
	}
}
