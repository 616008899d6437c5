// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A user of a site; banned users are flagged until banUntilDate (for good when it is null).
 */
public class UserInformation extends AbstractEO
{
	static
	{
		EOEntity.define("UserInformation", UserInformation.class)
			.attribute("login", String.class)
			.attribute("password", String.class)
			.attribute("firstName", String.class)
			.attribute("lastName", String.class)
			.attribute("email", String.class)
			.attribute("alias", String.class)
			.attribute("active", String.class)
			.attribute("banned", String.class)
			.attribute("banUntilDate", NSTimestamp.class)
			.toOne("locale", "Locale")
			.toOne("ownerSite", "Site")
			.toOne("defaultSubsite", "Site")
			.toMany("securityRoles", "SecurityRole", "USERINFORMATIONSECURITYROLE", "USERINFORMATIONID", "SECURITYROLEID");
	}

	public static String eoEntityName()
	{
		return "UserInformation";
	}

	public boolean isBanned()
	{
		return yes().equals(banned());
	}

	public String displayName(Locale locale)
	{
		String first = firstName() == null ? "" : firstName();
		String last = lastName() == null ? "" : lastName();
		String name = (first + " " + last).trim();
		return name.length() > 0 ? name : login();
	}

	@SuppressWarnings("unchecked")
	public NSArray<SecurityRole> securityRoles()
	{
		return (NSArray<SecurityRole>) storedValueForKey("securityRoles");
	}

	public String login()
	{
		return (String) storedValueForKey("login");
	}

	public void setLogin(String value)
	{
		takeStoredValueForKey(value, "login");
	}

	public String password()
	{
		return (String) storedValueForKey("password");
	}

	public void setPassword(String value)
	{
		takeStoredValueForKey(value, "password");
	}

	public String firstName()
	{
		return (String) storedValueForKey("firstName");
	}

	public void setFirstName(String value)
	{
		takeStoredValueForKey(value, "firstName");
	}

	public String lastName()
	{
		return (String) storedValueForKey("lastName");
	}

	public void setLastName(String value)
	{
		takeStoredValueForKey(value, "lastName");
	}

	public String email()
	{
		return (String) storedValueForKey("email");
	}

	public void setEmail(String value)
	{
		takeStoredValueForKey(value, "email");
	}

	public String alias()
	{
		return (String) storedValueForKey("alias");
	}

	public void setAlias(String value)
	{
		takeStoredValueForKey(value, "alias");
	}

	public String active()
	{
		return (String) storedValueForKey("active");
	}

	public void setActive(String value)
	{
		takeStoredValueForKey(value, "active");
	}

	public String banned()
	{
		return (String) storedValueForKey("banned");
	}

	public void setBanned(String value)
	{
		takeStoredValueForKey(value, "banned");
	}

	public NSTimestamp banUntilDate()
	{
		return (NSTimestamp) storedValueForKey("banUntilDate");
	}

	public void setBanUntilDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "banUntilDate");
	}

	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public void setLocale(Locale value)
	{
		takeStoredValueForKey(value, "locale");
	}

	public Site ownerSite()
	{
		return (Site) storedValueForKey("ownerSite");
	}

	public void setOwnerSite(Site value)
	{
		takeStoredValueForKey(value, "ownerSite");
	}

	public Site defaultSubsite()
	{
		return (Site) storedValueForKey("defaultSubsite");
	}

	public void setDefaultSubsite(Site value)
	{
		takeStoredValueForKey(value, "defaultSubsite");
	}
}
