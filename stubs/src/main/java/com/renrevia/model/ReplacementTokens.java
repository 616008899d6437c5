// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A replacement token of a repository: content writes {NAME} and the site puts the token's text in its place; a
 * token may have a text per locale ({NAME.EN_US}), its {@link LocalizedTokens}.
 */
public class ReplacementTokens extends AbstractEO
{
	static
	{
		EOEntity.define("ReplacementTokens", ReplacementTokens.class)
			.attribute("tokenName", String.class)
			.attribute("tokenValue", String.class)
			.toOne("site", "Site")
			.toOne("locale", "Locale")
			.toMany("localizedTokens", "LocalizedTokens", "replacementToken");
	}

	public static String eoEntityName()
	{
		return "ReplacementTokens";
	}

	/** @return the tokens of the repository, by name */
	@SuppressWarnings("unchecked")
	public static NSArray<ReplacementTokens> tokensForSite(EOEditingContext ec, Site site)
	{
		return fetchWithQualifierAndSortOrdering(ec, eoEntityName(), equalsQualifier("site", site), simpleOrderings("tokenName", true), false);
	}

	public String tokenName()
	{
		return (String) storedValueForKey("tokenName");
	}

	/** @return the token's name without a locale suffix ("COMPANY" of "COMPANY.EN_US") */
	public String tokenBaseName()
	{
		String name = tokenName();
		return name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'));
	}

	public String tokenValue()
	{
		return (String) storedValueForKey("tokenValue");
	}

	public void setTokenValue(String value)
	{
		takeStoredValueForKey(value, "tokenValue");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}

	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public void setLocale(Locale value)
	{
		takeStoredValueForKey(value, "locale");
	}

	@SuppressWarnings("unchecked")
	public NSArray<LocalizedTokens> localizedTokens()
	{
		return (NSArray<LocalizedTokens>) storedValueForKey("localizedTokens");
	}
}
