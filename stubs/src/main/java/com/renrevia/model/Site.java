// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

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
			.attribute("templateLocation", String.class)
			.toMany("registeredChannels", "ContentChannel", "SITECONTENTCHANNEL", "SITEID", "CONTENTCHANNELID")
			.toOne("defaultLocale", "Locale")
			.toOne("defaultSecurityRole", "SecurityRole")
			.attribute("selfAdminLocales", String.class)
			.toOne("guestUser", "UserInformation")
			.toMany("availableLocales", "Locale", "SITELOCALE", "SITEID", "LOCALEID")
			.toMany("sitePropertyList", "SiteProperty", "site")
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

	public SecurityRole defaultSecurityRole()
	{
		return (SecurityRole) storedValueForKey("defaultSecurityRole");
	}

	/** @return the repository (a site without parent) with this reference key, or null */
	public static Site parentSiteWithRefKey(EOEditingContext ec, String referenceKey)
	{
		if (referenceKey == null)
		{
			return null;
		}
		NSArray<?> sites = fetchWithQualifier(ec, eoEntityName(), equalsQualifier("referenceKey", referenceKey.trim()));
		for (Object site : sites)
		{
			if (((Site) site).parent() == null)
			{
				return (Site) site;
			}
		}
		return null;
	}

	/** @return the repository this site belongs to (the top of its tree) */
	public Site rootSite()
	{
		Site site = this;
		for (int depth = 0; site.parent() != null && depth < 64; depth++)
		{
			site = site.parent();
		}
		return site;
	}

	/** @return the role of users who have none: the repository's default security role */
	public SecurityRole defaultUserRole()
	{
		return rootSite().defaultSecurityRole();
	}

	/** @return the user who stands for visitors that are not logged in, the repository's guest user */
	public UserInformation guestUser()
	{
		return (UserInformation) rootSite().storedValueForKey("guestUser");
	}

	/** @return the repository this site belongs to */
	public Site repositorySite()
	{
		return rootSite();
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

	/** @return the reference keys of the site's ancestors below the repository, and its own, joined by '.' */
	public String completePath()
	{
		return path(".");
	}

	/** @return the path of the site below the repository as search facets name it, keys joined by '/' */
	public String completePathForFacet()
	{
		return path("/");
	}

	private String path(String separator)
	{
		StringBuilder path = new StringBuilder(referenceKey());
		for (Site site = parent(); site != null && site.parent() != null; site = site.parent())
		{
			path.insert(0, site.referenceKey() + separator);
		}
		return path.toString();
	}

	/** @return the user groups (security tags) of the site, sorted by name */
	@SuppressWarnings("unchecked")
	public NSArray<Tag> securityTagList(EOEditingContext ec, Locale locale)
	{
		NSArray<Tag> tags = fetchWithQualifier(ec, Tag.eoEntityName(), and(equalsQualifier("tagType", "SECURITYTAG"), equalsQualifier("site", this)));
		return Tag.sortListByName(tags, locale, true);
	}

	public String selfAdminLocales()
	{
		return (String) storedValueForKey("selfAdminLocales");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Locale> availableLocales()
	{
		return (NSArray<Locale>) storedValueForKey("availableLocales");
	}

	@SuppressWarnings("unchecked")
	public NSArray<SiteProperty> sitePropertyList()
	{
		return (NSArray<SiteProperty>) storedValueForKey("sitePropertyList");
	}

	static
	{
		EOEntity.named("Site").toMany("tagsAssignedToView", "Tag", "TAGVIEW", "SITEID", "TAGID");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Tag> tagsAssignedToView()
	{
		return (NSArray<Tag>) storedValueForKey("tagsAssignedToView");
	}

	/** @return the site's locales, by description */
	public NSArray<Locale> sortedAvailableLocales()
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(availableLocales(), new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("localeDesc", EOSortOrdering.CompareCaseInsensitiveAscending)));
	}

	/**
	 * @return the top sites of the allowed ones: those whose parent is not allowed
	 */
	public static NSArray<Site> parentSitesForAllowedSites(NSArray<Site> allowed)
	{
		NSMutableArray<Site> tops = new NSMutableArray<Site>();
		for (Site site : allowed)
		{
			if ((site.parent() == null || !allowed.containsObject(site.parent())) && !tops.containsObject(site))
			{
				tops.addObject(site);
			}
		}
		return tops;
	}

	public static NSArray<Site> sortListByName(NSArray<Site> sites, Locale locale)
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(sites, new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("name", EOSortOrdering.CompareCaseInsensitiveAscending)));
	}

	public String templateLocation()
	{
		return (String) storedValueForKey("templateLocation");
	}

	@SuppressWarnings("unchecked")
	public NSArray<ContentChannel> registeredChannels()
	{
		return (NSArray<ContentChannel>) storedValueForKey("registeredChannels");
	}

	/** @return this site and every site under it */
	public NSArray<Site> allSitesInFamily()
	{
		NSMutableArray<Site> family = new NSMutableArray<Site>(this);
		for (Site child : children())
		{
			family.addObjectsFromArray(child.allSitesInFamily());
		}
		return family;
	}

	static
	{
		EOEntity.named("Site").attribute("autoAssignOnInit", String.class);
	}

	/** @return "Y" when a new version is assigned to its author at the first workflow step, if the author may do it */
	public String autoAssignOnInit()
	{
		return (String) storedValueForKey("autoAssignOnInit");
	}
}
