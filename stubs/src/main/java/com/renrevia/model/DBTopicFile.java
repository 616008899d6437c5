// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * A file attached to a discussion topic.
 */
public class DBTopicFile extends AbstractEO
{
	static
	{
		EOEntity.define("DBTopicFile", DBTopicFile.class)
			.attribute("filename", String.class)
			.toOne("topic", "DBTopic");
	}

	public static String eoEntityName()
	{
		return "DBTopicFile";
	}

	public String filename()
	{
		return (String) storedValueForKey("filename");
	}

	public void setFilename(String value)
	{
		takeStoredValueForKey(value, "filename");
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
