// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSTimestamp;

/**
 * A value a user keeps under a key of their own (a setting, a saved search "savedSearch_..."). userID is the guid of
 * the user.
 */
public class UserKeyValues extends AbstractEO
{
	static
	{
		EOEntity.define("UserKeyValues", UserKeyValues.class)
			.attribute("userID", String.class)
			.attribute("keyID", String.class)
			.attribute("keyValue", String.class)
			.attribute("dateAdded", NSTimestamp.class)
			.attribute("dateModified", NSTimestamp.class);
	}

	public UserKeyValues()
	{
		NSTimestamp now = new NSTimestamp();
		takeStoredValueForKey(now, "dateAdded");
		takeStoredValueForKey(now, "dateModified");
	}

	public static String eoEntityName()
	{
		return "UserKeyValues";
	}

	public static String userIDKey()
	{
		return "userID";
	}

	public static String keyIDKey()
	{
		return "keyID";
	}

	public String userID()
	{
		return (String) storedValueForKey("userID");
	}

	public void setUserID(String value)
	{
		takeStoredValueForKey(value, "userID");
	}

	public String keyID()
	{
		return (String) storedValueForKey("keyID");
	}

	public void setKeyID(String value)
	{
		takeStoredValueForKey(value, "keyID");
	}

	public String value()
	{
		return (String) storedValueForKey("keyValue");
	}

	public void setValue(String value)
	{
		takeStoredValueForKey(value, "keyValue");
		takeStoredValueForKey(new NSTimestamp(), "dateModified");
	}

	public NSTimestamp dateAdded()
	{
		return (NSTimestamp) storedValueForKey("dateAdded");
	}

	public NSTimestamp dateModified()
	{
		return (NSTimestamp) storedValueForKey("dateModified");
	}
}
