// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSArray;

/**
 * The restriction of a privilege for one audience: to its user groups, to users of at least userLevel, or to the
 * owner.
 */
public class DBPrivilegeValue extends AbstractEO
{
	static
	{
		EOEntity.define("DBPrivilegeValue", DBPrivilegeValue.class)
			.attribute("audience", Integer.class)
			.attribute("restriction", String.class)
			.attribute("userLevel", Integer.class)
			.toOne("privilege", "DBPrivilege")
			.toMany("userGroups", "Tag", "DBPRIVILEGEVALUEUSERGROUP", "DBPRIVILEGEVALUEID", "TAGID");
	}

	public static String eoEntityName()
	{
		return "DBPrivilegeValue";
	}

	public boolean isRestrictionOn()
	{
		return yes().equals(storedValueForKey("restriction"));
	}

	public void setRestrictionOn(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "restriction");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Tag> userGroups()
	{
		return (NSArray<Tag>) storedValueForKey("userGroups");
	}

	public Integer audience()
	{
		return (Integer) storedValueForKey("audience");
	}

	public void setAudience(Integer value)
	{
		takeStoredValueForKey(value, "audience");
	}

	public Integer userLevel()
	{
		return (Integer) storedValueForKey("userLevel");
	}

	public void setUserLevel(Integer value)
	{
		takeStoredValueForKey(value, "userLevel");
	}

	public DBPrivilege privilege()
	{
		return (DBPrivilege) storedValueForKey("privilege");
	}

	public void setPrivilege(DBPrivilege value)
	{
		takeStoredValueForKey(value, "privilege");
	}
}
