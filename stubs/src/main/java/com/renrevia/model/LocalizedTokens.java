// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * The text of a replacement token in one locale.
 */
public class LocalizedTokens extends AbstractEO
{
	static
	{
		EOEntity.define("LocalizedTokens", LocalizedTokens.class)
			.attribute("tokenValue", String.class)
			.toOne("locale", "Locale")
			.toOne("replacementToken", "ReplacementTokens");
	}

	public static String eoEntityName()
	{
		return "LocalizedTokens";
	}

	public String tokenValue()
	{
		return (String) storedValueForKey("tokenValue");
	}

	public void setTokenValue(String value)
	{
		takeStoredValueForKey(value, "tokenValue");
	}

	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public void setLocale(Locale value)
	{
		takeStoredValueForKey(value, "locale");
	}

	public ReplacementTokens replacementToken()
	{
		return (ReplacementTokens) storedValueForKey("replacementToken");
	}
}
