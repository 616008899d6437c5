// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A role of users; its tags are the user groups (security tags) its users belong to.
 */
public class SecurityRole extends AbstractEO
{
	static
	{
		EOEntity.define("SecurityRole", SecurityRole.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.toOne("site", "Site")
			.toMany("tags", "Tag", "SECURITYROLETAG", "SECURITYROLEID", "TAGID");
	}

	public static String eoEntityName()
	{
		return "SecurityRole";
	}

	public String referenceKey()
	{
		return (String) storedValueForKey("referenceKey");
	}

	public void setReferenceKey(String value)
	{
		takeStoredValueForKey(value, "referenceKey");
	}

	public String name()
	{
		return (String) storedValueForKey("name");
	}

	public void setName(String value)
	{
		takeStoredValueForKey(value, "name");
	}

	public String displayName(Locale locale)
	{
		return name() == null ? referenceKey() : name();
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Tag> tags()
	{
		return (NSArray<Tag>) storedValueForKey("tags");
	}

	/** @return the role of the site with that reference key, or null */
	public static SecurityRole forReferenceKey(EOEditingContext ec, String referenceKey, Site site)
	{
		NSArray<?> roles = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("referenceKey", referenceKey), equalsQualifier("site", site)));
		return roles.count() == 0 ? null : (SecurityRole) roles.objectAtIndex(0);
	}
}
