// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSTimestamp;

/**
 * The last time a user viewed a discussion topic.
 */
public class DBUserVisit extends AbstractEO
{
	static
	{
		EOEntity.define("DBUserVisit", DBUserVisit.class)
			.attribute("dateVisited", NSTimestamp.class)
			.toOne("user", "UserInformation")
			.toOne("topic", "DBTopic");
	}

	public static String eoEntityName()
	{
		return "DBUserVisit";
	}

	public NSTimestamp dateVisited()
	{
		return (NSTimestamp) storedValueForKey("dateVisited");
	}

	public void setDateVisited(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateVisited");
	}

	public UserInformation user()
	{
		return (UserInformation) storedValueForKey("user");
	}

	public void setUser(UserInformation value)
	{
		takeStoredValueForKey(value, "user");
	}

	public DBTopic topic()
	{
		return (DBTopic) storedValueForKey("topic");
	}

	public void setTopic(DBTopic value)
	{
		takeStoredValueForKey(value, "topic");
	}
}
