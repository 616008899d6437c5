// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

/**
 * A repository, site or view. Sites form a tree: objectID is the dotted path of the site in it ("1.4.2").
 */
public class Site extends AbstractEO
{
	static
	{
		EOEntity.define("Site", Site.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.attribute("objectID", String.class)
			.toOne("parent", "Site")
			.toOne("defaultLocale", "Locale")
			.toOne("defaultSecurityRole", "SecurityRole")
			.toMany("children", "Site", "parent");
	}

	public static String eoEntityName()
	{
		return "Site";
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

	public String objectID()
	{
		return (String) storedValueForKey("objectID");
	}

	public void setObjectID(String value)
	{
		takeStoredValueForKey(value, "objectID");
	}

	public Site parent()
	{
		return (Site) storedValueForKey("parent");
	}

	public void setParent(Site value)
	{
		takeStoredValueForKey(value, "parent");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Site> children()
	{
		return (NSArray<Site>) storedValueForKey("children");
	}

	public NSArray<Site> sortedChildren(Locale locale)
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(children(), new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("name", EOSortOrdering.CompareCaseInsensitiveAscending)));
	}

	public Locale defaultLocale()
	{
		return (Locale) storedValueForKey("defaultLocale");
	}

	public void setDefaultLocale(Locale value)
	{
		takeStoredValueForKey(value, "defaultLocale");
	}

	public SecurityRole defaultSecurityRole()
	{
		return (SecurityRole) storedValueForKey("defaultSecurityRole");
	}

	public void setDefaultSecurityRole(SecurityRole value)
	{
		takeStoredValueForKey(value, "defaultSecurityRole");
	}

	public static Site forGUID(EOEditingContext ec, String guid)
	{
		return (Site) objectForID(ec, eoEntityName(), guid);
	}

	/**
	 * @return the site with the reference key that is the domain itself or lies under it in the site tree, or null
	 */
	public static Site siteFromRefKey(EOEditingContext ec, Site domain, String referenceKey)
	{
		for (Object object : fetchWithQualifier(ec, eoEntityName(), equalsQualifier("referenceKey", referenceKey)))
		{
			Site site = (Site) object;
			if (domain == null || site.isInTreeOf(domain))
			{
				return site;
			}
		}
		return null;
	}

	private boolean isInTreeOf(Site root)
	{
		for (Site site = this; site != null; site = site.parent())
		{
			if (site.guid().equals(root.guid()))
			{
				return true;
			}
		}
		return false;
	}
}
