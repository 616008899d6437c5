// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSArray;

/**
 * One privilege of a forum (privilegeType 1 read forum, 2 post message, 3 post topic, ... 12 attach files),
 * restricted per audience by its values.
 */
public class DBPrivilege extends AbstractEO
{
	static
	{
		EOEntity.define("DBPrivilege", DBPrivilege.class)
			.attribute("privilegeType", Integer.class)
			.toOne("forum", "DBForum")
			.toMany("values", "DBPrivilegeValue", "privilege");
	}

	public static String eoEntityName()
	{
		return "DBPrivilege";
	}

	public static DBPrivilege privilegeForForum(DBForum forum, Integer privilegeType)
	{
		NSArray<?> privileges = fetchWithQualifier(forum.editingContext(), eoEntityName(), and(equalsQualifier("forum", forum), equalsQualifier("privilegeType", privilegeType)));
		return privileges.count() == 0 ? null : (DBPrivilege) privileges.objectAtIndex(0);
	}

	@SuppressWarnings("unchecked")
	public NSArray<DBPrivilegeValue> values()
	{
		return (NSArray<DBPrivilegeValue>) storedValueForKey("values");
	}

	/** @return the value of the privilege for the audience (1 user groups, 2 reputation level, 3 owner), or null */
	public DBPrivilegeValue valueForAudience(int audience)
	{
		for (DBPrivilegeValue value : values())
		{
			if (value.audience() != null && value.audience().intValue() == audience)
			{
				return value;
			}
		}
		return null;
	}

	public Integer privilegeType()
	{
		return (Integer) storedValueForKey("privilegeType");
	}

	public void setPrivilegeType(Integer value)
	{
		takeStoredValueForKey(value, "privilegeType");
	}

	public DBForum forum()
	{
		return (DBForum) storedValueForKey("forum");
	}

	public void setForum(DBForum value)
	{
		takeStoredValueForKey(value, "forum");
	}
}
