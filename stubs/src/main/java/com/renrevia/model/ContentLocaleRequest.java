// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSTimestamp;

/**
 * A request to translate a version of a record into a locale; it stays active until it is fulfilled or cleared.
 */
public class ContentLocaleRequest extends AbstractEO
{
	static
	{
		EOEntity.define("ContentLocaleRequest", ContentLocaleRequest.class)
			.attribute("activeRequest", String.class)
			.attribute("dateRequested", NSTimestamp.class)
			.toOne("content", "Content")
			.toOne("contentText", "ContentText")
			.toOne("locale", "Locale");
	}

	public static String eoEntityName()
	{
		return "ContentLocaleRequest";
	}

	public String activeRequest()
	{
		return (String) storedValueForKey("activeRequest");
	}

	public void setActiveRequest(String value)
	{
		takeStoredValueForKey(value, "activeRequest");
	}

	public NSTimestamp dateRequested()
	{
		return (NSTimestamp) storedValueForKey("dateRequested");
	}

	public void setDateRequested(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateRequested");
	}

	public Content content()
	{
		return (Content) storedValueForKey("content");
	}

	public void setContent(Content value)
	{
		takeStoredValueForKey(value, "content");
	}

	/** @return the version of the record's text to translate */
	public ContentText contentText()
	{
		return (ContentText) storedValueForKey("contentText");
	}

	public void setContentText(ContentText value)
	{
		takeStoredValueForKey(value, "contentText");
	}

	/** @return the locale to translate into */
	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public void setLocale(Locale value)
	{
		takeStoredValueForKey(value, "locale");
	}
}
