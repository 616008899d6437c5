// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * Views of a discussion topic that could not be added to its view count, queued.
 */
public class DBViewCountQueue extends AbstractEO
{
	static
	{
		EOEntity.define("DBViewCountQueue", DBViewCountQueue.class)
			.attribute("topicID", String.class)
			.attribute("count", Integer.class);
	}

	public static String eoEntityName()
	{
		return "DBViewCountQueue";
	}

	public String topicID()
	{
		return (String) storedValueForKey("topicID");
	}

	public void setTopicID(String value)
	{
		takeStoredValueForKey(value, "topicID");
	}

	public Integer count()
	{
		return (Integer) storedValueForKey("count");
	}

	public void setCount(Integer value)
	{
		takeStoredValueForKey(value, "count");
	}
}
