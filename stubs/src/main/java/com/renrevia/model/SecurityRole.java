// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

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
			.attribute("webBased", String.class)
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

	public static SecurityRole forReferenceKey(EOEditingContext ec, String referenceKey, Site site)
	{
		for (Object object : fetchWithQualifier(ec, eoEntityName(), equalsQualifier("referenceKey", referenceKey)))
		{
			SecurityRole role = (SecurityRole) object;
			if (site == null || Survey.isSiteOrAbove(role.site(), site))
			{
				return role;
			}
		}
		return null;
	}

	/** @return the roles of the site and the sites above it that users may take on the web site */
	public static NSArray<SecurityRole> webBasedRolesInSite(EOEditingContext ec, Locale locale, Site site)
	{
		NSMutableArray<SecurityRole> roles = new NSMutableArray<SecurityRole>();
		for (Object object : fetchWithQualifier(ec, eoEntityName(), equalsQualifier("webBased", yes())))
		{
			SecurityRole role = (SecurityRole) object;
			if (Survey.isSiteOrAbove(role.site(), site))
			{
				roles.addObject(role);
			}
		}
		return sortListByName(roles, locale);
	}

	public static NSArray<SecurityRole> sortListByName(NSArray<SecurityRole> roles, Locale locale)
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(roles, new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("name", EOSortOrdering.CompareCaseInsensitiveAscending)));
	}

	public boolean isWebBased()
	{
		return yes().equals(storedValueForKey("webBased"));
	}
}
