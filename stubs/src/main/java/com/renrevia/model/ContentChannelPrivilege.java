// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * A privilege (MODIFY or DELETE) a security role has on the records of a channel, in one site or, with no site, in
 * all of them.
 */
public class ContentChannelPrivilege extends AbstractEO
{
	public static final String MODIFY = "MODIFY";

	public static final String DELETE = "DELETE";

	static
	{
		EOEntity.define("ContentChannelPrivilege", ContentChannelPrivilege.class)
			.attribute("privilege", String.class)
			.toOne("securityRole", "SecurityRole")
			.toOne("contentChannel", "ContentChannel")
			.toOne("site", "Site");
	}

	public static String eoEntityName()
	{
		return "ContentChannelPrivilege";
	}

	static boolean roleHasPrivilege(SecurityRole role, ContentChannel channel, Site site, String privilege)
	{
		for (Object object : fetchWithQualifier(role.editingContext(), eoEntityName(), and(equalsQualifier("securityRole", role), equalsQualifier("contentChannel", channel), equalsQualifier("privilege", privilege))))
		{
			Site granted = ((ContentChannelPrivilege) object).site();
			if (granted == null || site == null || granted.guid().equals(site.guid()))
			{
				return true;
			}
		}
		return false;
	}

	public String privilege()
	{
		return (String) storedValueForKey("privilege");
	}

	public void setPrivilege(String value)
	{
		takeStoredValueForKey(value, "privilege");
	}

	public SecurityRole securityRole()
	{
		return (SecurityRole) storedValueForKey("securityRole");
	}

	public ContentChannel contentChannel()
	{
		return (ContentChannel) storedValueForKey("contentChannel");
	}

	public void setContentChannel(ContentChannel value)
	{
		takeStoredValueForKey(value, "contentChannel");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}
}
