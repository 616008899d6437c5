// Stand-in for the IM platform's LDAP sign-in (not in this project): there is no directory server here, so the
// directory is the data model's users, checked by login and password.
package com.renrevia.services.ldapservices;

import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVConfigurationManager;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Signs a user in against the directory: the user of the site's repository with this login (ignoring case) whose
 * password matches. The configuration's LDAP_* parameters name a directory server the stand-in does not reach.
 */
public class CVLDAPAuthentication
{
	private static final Logger logger = Logger.getLogger(CVLDAPAuthentication.class);

	private final UserInformation user;

	public CVLDAPAuthentication(HttpServletRequest request, EOEditingContext ec, Site site, String login, String password, CVConfigurationManager configuration)
	{
		UserInformation found = login == null ? null : UserInformation.userWithLoginInDomain(ec, site, login.trim());
		if (found != null && password != null && CVEncryption.validatePassword(password, found.password()))
		{
			user = found;
		}
		else
		{
			user = null;
			if (logger.isDebugEnabled())
			{
				logger.debug("Directory sign-in refused for " + login + " from " + (request != null ? request.getRemoteAddr() : null));
			}
		}
	}

	/** @return the signed-in user, or null when the directory refused the login and password */
	public UserInformation getUser()
	{
		return user;
	}
}
