// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * A topic of a discussion forum, with the number of times it was viewed.
 */
public class DBTopic extends AbstractEO
{
	static
	{
		EOEntity.define("DBTopic", DBTopic.class)
			.attribute("title", String.class)
			.attribute("viewCount", Integer.class)
			.toOne("forum", "DBForum");
	}

	public static String eoEntityName()
	{
		return "DBTopic";
	}

	public String title()
	{
		return (String) storedValueForKey("title");
	}

	public void setTitle(String value)
	{
		takeStoredValueForKey(value, "title");
	}

	public Integer viewCount()
	{
		return (Integer) storedValueForKey("viewCount");
	}

	public void setViewCount(Integer value)
	{
		takeStoredValueForKey(value, "viewCount");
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
