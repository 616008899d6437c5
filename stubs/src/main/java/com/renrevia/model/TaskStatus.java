// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSTimestamp;

/**
 * Where a task stands (OPEN, CLEARED), whom it is assigned to, and who changed it last, when.
 */
public class TaskStatus extends AbstractEO
{
	public static final String OPEN = "OPEN";

	public static final String CLEARED = "CLEARED";

	static
	{
		EOEntity.define("TaskStatus", TaskStatus.class)
			.attribute("status", String.class)
			.attribute("userAssignedID", String.class)
			.attribute("userModifiedID", String.class)
			.attribute("dateModified", NSTimestamp.class);
	}

	public static String eoEntityName()
	{
		return "TaskStatus";
	}

	public String status()
	{
		return (String) storedValueForKey("status");
	}

	/** Sets the status, by the user (or none), now. */
	public void setStatus(String value, UserInformation user)
	{
		takeStoredValueForKey(value, "status");
		takeStoredValueForKey(user == null ? null : user.guid(), "userModifiedID");
		takeStoredValueForKey(new NSTimestamp(), "dateModified");
	}

	/** @return the guid of the user the task is assigned to; null while nobody is */
	public String userAssignedID()
	{
		return (String) storedValueForKey("userAssignedID");
	}

	public void setUserAssignedID(String value)
	{
		takeStoredValueForKey(value, "userAssignedID");
	}

	public String userModifiedID()
	{
		return (String) storedValueForKey("userModifiedID");
	}

	public NSTimestamp dateModified()
	{
		return (NSTimestamp) storedValueForKey("dateModified");
	}
}
