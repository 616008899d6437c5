/*
 * Logs a user in to a site and, on success, puts the user's key, administrator flag and locale
 * into the HTTP session. In the form flow, init reads userid and password from the request,
 * validate checks that both have a value, performAction runs login and turns a nonzero code into a
 * field error, and release clears the credentials. performLoginAction runs the same login for
 * callers outside that flow. login picks one way to authenticate (remote single sign-on, LDAP, or
 * a local password check), then checks the lock and active state, the latter through
 * authorizeUser, and writes the activity and security audit logs.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.client.beans.IMErrorCodes;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVSecurityException;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.audit.UserAuthenticationActivityLog;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.renrevia.services.application.CVApplication;
import com.renrevia.services.ldapservices.CVLDAPAuthentication;
import com.renrevia.services.ldapservices.RenreviaAuthenticator;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Logs a user of the site in: the user id and password of the login form, or the ones
 * the manager login and the profile action hand over.
 */
public class LoginAction extends ActionBase
{
	public static Logger logger = Logger.getLogger(LoginAction.class);

	protected String userid;
	protected String password;

	public LoginAction()
	{
		super();
	}

	public void setValues(String userid, String password)
	{
		this.userid = userid;
		this.password = password;
	}

	public void init()
	{
		try
		{
			if (request != null)
			{
				userid = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(), request.getParameter("userid"));
				password = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(), request.getParameter("password"));
			}
		}
		catch (UnsupportedEncodingException ex)
		{
			super.errors.add(new ActionError(IMErrorCodes.UNSUPPORTED_CHARACTER_ENCODING));
			// performAction checks this flag first and throws a JspException carrying
			// initFailureMsg, so no login is tried after a failed init.
			super.initializationFailed = true;
			super.initFailureMsg = ex.getMessage();
			logger.error(ex, ex);
		}
	}

	public void release()
	{
		userid = null;
		password = null;
	}

	public boolean validate()
	{
		if (StringUtils.hasNoValue(userid))
		{
			errors.add(new ActionError("userid", IMErrorCodes.USERID_INVALID));
		}
		if (StringUtils.hasNoValue(password))
		{
			errors.add(new ActionError("password", IMErrorCodes.PASSWORD_INVALID));
		}
		// When either field is missing, only the userid is added to values; the password never is.
		if (errors.size() > 0)
		{
			values.add("userid", userid);
		}
		return errors.size() == 0;
	}

	public boolean performAction() throws JspException
	{
		if (initializationFailed)
		{
			throw new JspException(initFailureMsg);
		}

		// A null domain makes login use getSite() as the site; the locale only goes into the
		// security audit entry.
		int errorCode = login(userid, password, null, getSite(), getLocale(), request);
		if (errorCode != 0)
		{
			// PASSWORD_INVALID is attached to the password field; any other code, such as
			// LOCKED_USER_ACCOUNT or REPOSITORY_INVALID, goes to the userid field.
			errors.add(new ActionError(errorCode == IMErrorCodes.PASSWORD_INVALID ? "password" : "userid", errorCode));
			values.add("userid", userid);
		}
		return errorCode == 0;
	}

	/**
	 * Logs the user in to the request's session; the platform's single sign-on decides who
	 * the user is when it is turned on.
	 *
	 * @return true if the user is logged in
	 */
	public static boolean performLoginAction(String user, String password, String domain, Site site, Locale locale, String woAppMode, HttpServletRequest request) throws JspException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Logging in " + user + " (WOAppMode " + woAppMode + ")");
		}
		// woAppMode is only logged and has no effect on the result.
		return login(user, password, domain, site, locale, request) == 0;
	}

	/**
	 * Puts an active user into the session: the user's primary key, whether the user is an
	 * administrator, and the user's locale.
	 *
	 * @return true if the user was put into the session
	 */
	public static boolean authorizeUser(HttpSession session, UserInformation user)
	{
		// An inactive user is refused here, which login reports as USER_ACCOUNT_INACTIVE.
		if (session == null || user == null || !user.isActive())
		{
			return false;
		}
		NSDictionary userPkey = EOUtilities.primaryKeyForObject(user.editingContext(), user);
		session.setAttribute("user", userPkey);
		session.setAttribute("isadmin", Boolean.valueOf(user.isAdminUser()));
		if (user.locale() != null)
		{
			// defaultlocale is only set when the user has a locale, so otherwise any value set
			// earlier in the same session stays.
			session.setAttribute("defaultlocale", EOUtilities.primaryKeyForObject(user.editingContext(), user.locale()));
		}
		// Each successful call logs a login, including calls made from outside login.
		UserAuthenticationActivityLog.logUserLogin(user.guid());
		return true;
	}

	/**
	 * @return 0 when the user is logged in, else the error code for the refusal
	 */
	private static int login(String login, String password, String domain, Site site, Locale locale, HttpServletRequest request) throws JspException
	{
		EOEditingContext ec = EOFactory.editingContext();
		try
		{
			// A domain overrides the site passed in: ' sales ' is looked up as the parent site
			// with reference key 'SALES', and no match gives REPOSITORY_INVALID.
			if (StringUtils.hasValue(domain))
			{
				site = Site.parentSiteWithRefKey(ec, domain.trim().toUpperCase());
			}
			if (site == null)
			{
				return IMErrorCodes.REPOSITORY_INVALID;
			}

			UserInformation user = null;
			// Only one path runs: remote single sign-on first, then LDAP, then the local check, so
			// with either flag set the password is not compared here.
			if (ClientApplicationParameters.getBooleanParameter("REMOTE_SSO_ENABLED"))
			{
				RenreviaAuthenticator authenticator = new RenreviaAuthenticator(request, site.guid(), login, password, ((CVApplication) WOApplication.application()).getClientConfManager(), null);
				// A null id from the authenticator leaves user null, which is reported below as
				// USERID_INVALID.
				if (authenticator.getUserID() != null)
				{
					user = (UserInformation) AbstractEO.objectForID(ec, UserInformation.eoEntityName(), authenticator.getUserID());
				}
			}
			else if (ClientApplicationParameters.getBooleanParameter("LDAP_SINGLE_SIGN_ON"))
			{
				CVLDAPAuthentication ldap = new CVLDAPAuthentication(request, ec, site, login, password, ((CVApplication) WOApplication.application()).getClientConfManager());
				user = ldap.getUser();
			}
			else if (StringUtils.hasValue(login))
			{
				user = UserInformation.userWithLoginInDomain(ec, site, login.trim());
				// A blank password or a failed comparison refuses a known user. Both the login and
				// the password are trimmed first, so ' abc ' matches 'abc'. An unknown login skips
				// this check and fails below as USERID_INVALID.
				if (user != null && !(StringUtils.hasValue(password) && CVEncryption.validatePassword(password.trim(), user.password())))
				{
					UserAuthenticationActivityLog.logUserLoginDenied(user.guid());
					return IMErrorCodes.PASSWORD_INVALID;
				}
			}

			if (user == null)
			{
				return IMErrorCodes.USERID_INVALID;
			}
			// The lock is checked before the active state, so a locked, inactive account reports
			// LOCKED_USER_ACCOUNT.
			if (user.isAccountLocked())
			{
				UserAuthenticationActivityLog.logUserLoginDenied(user.guid());
				return IMErrorCodes.LOCKED_USER_ACCOUNT;
			}
			// request must not be null here; user is known to be non-null, so authorizeUser
			// refuses only an inactive user.
			if (!authorizeUser(request.getSession(), user))
			{
				UserAuthenticationActivityLog.logUserLoginDenied(user.guid());
				return IMErrorCodes.USER_ACCOUNT_INACTIVE;
			}
			SecurityAuditLog.info(SecurityAuditLog.SecurityAction.CLIENT_LOGIN, locale, site, user,
					"USER ALLOWED TO LOG IN CLIENT APPLICATION. USERLOGIN = " + user.login(), request.getRemoteAddr());
			return 0;
		}
		catch (CVDatabaseException e)
		{
			logger.error("Error logging user in", e);
			// Database failures are not turned into an error code; they are rethrown to the page
			// as a JspException.
			throw new JspException(e);
		}
		catch (CVSecurityException e)
		{
			logger.error("Error checking the password of " + login, e);
			// A failure while checking the password is reported to the user the same way as a
			// wrong password.
			return IMErrorCodes.PASSWORD_INVALID;
		}
	}
}
