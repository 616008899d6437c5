// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * A file attached to a discussion message.
 */
public class DBMessageFile extends AbstractEO
{
	static
	{
		EOEntity.define("DBMessageFile", DBMessageFile.class)
			.attribute("filename", String.class)
			.toOne("message", "DBMessage");
	}

	public static String eoEntityName()
	{
		return "DBMessageFile";
	}

	public String filename()
	{
		return (String) storedValueForKey("filename");
	}

	public void setFilename(String value)
	{
		takeStoredValueForKey(value, "filename");
	}

	public DBMessage message()
	{
		return (DBMessage) storedValueForKey("message");
	}

	public void setMessage(DBMessage value)
	{
		takeStoredValueForKey(value, "message");
	}
}
