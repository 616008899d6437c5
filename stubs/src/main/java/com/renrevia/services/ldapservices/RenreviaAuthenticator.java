// Stand-in for the IM platform's remote single sign-on (not in this project): there is no remote SSO server here,
// so the remote identity is checked against the data model's users.
package com.renrevia.services.ldapservices;

import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVConfigurationManager;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds who the remote sign-on says the visitor is. The login is the one given; when it is blank, the
 * <code>login</code> entry of the variables (<code>name=value&amp;...</code>), else the request's remote user (set
 * by the container or a front server). A login given with a password must match the stored password; an identity
 * that comes from the request or the variables is trusted as the remote server's. The user must belong to the
 * site's repository.
 */
public class RenreviaAuthenticator
{
	private final String userID;

	public RenreviaAuthenticator(HttpServletRequest request, String siteID, String login, String password, CVConfigurationManager configuration, String vars)
	{
		String identity = login != null && login.trim().length() > 0 ? login.trim() : null;
		boolean asserted = identity == null;
		if (identity == null)
		{
			identity = variable(vars, "login");
		}
		if (identity == null && request != null)
		{
			identity = request.getRemoteUser();
		}
		String found = null;
		if (identity != null && siteID != null)
		{
			EOEditingContext ec = EOFactory.editingContext();
			Site site = (Site) Site.objectForID(ec, Site.eoEntityName(), siteID);
			UserInformation user = site == null ? null : UserInformation.userWithLoginInDomain(ec, site, identity);
			if (user != null && (asserted || (password != null && CVEncryption.validatePassword(password, user.password()))))
			{
				found = user.guid();
			}
		}
		userID = found;
	}

	/** @return the guid of the signed-in user, or null */
	public String getUserID()
	{
		return userID;
	}

	private static String variable(String vars, String name)
	{
		if (vars == null)
		{
			return null;
		}
		for (String pair : vars.split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0 && pair.substring(0, equals).trim().equalsIgnoreCase(name) && pair.substring(equals + 1).trim().length() > 0)
			{
				return pair.substring(equals + 1).trim();
			}
		}
		return null;
	}
}
