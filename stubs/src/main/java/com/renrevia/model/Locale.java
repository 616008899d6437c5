// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * A language of the site; its code is a Java locale code (en_US) and its formats are NSTimestampFormatter patterns.
 */
public class Locale extends AbstractEO
{
	static
	{
		EOEntity.define("Locale", Locale.class)
			.attribute("localeCode", String.class)
			.attribute("localeDesc", String.class)
			.attribute("dateFormat", String.class)
			.attribute("timeFormat", String.class);
	}

	public static String eoEntityName()
	{
		return "Locale";
	}

	public String localeCode()
	{
		return (String) storedValueForKey("localeCode");
	}

	public void setLocaleCode(String value)
	{
		takeStoredValueForKey(value, "localeCode");
	}

	public String localeDesc()
	{
		return (String) storedValueForKey("localeDesc");
	}

	public void setLocaleDesc(String value)
	{
		takeStoredValueForKey(value, "localeDesc");
	}

	public String dateFormat()
	{
		return (String) storedValueForKey("dateFormat");
	}

	public String timeFormat()
	{
		return (String) storedValueForKey("timeFormat");
	}

	public String dateTimeFormat()
	{
		String date = dateFormat() == null ? "%m/%d/%Y" : dateFormat();
		return timeFormat() == null ? date : date + " " + timeFormat();
	}
}
