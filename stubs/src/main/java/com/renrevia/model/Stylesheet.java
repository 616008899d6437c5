// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;

/**
 * An XSL stylesheet of a site, named by its reference key, with one resource (the XSL) per locale.
 */
public class Stylesheet extends AbstractEO
{
	static
	{
		EOEntity.define("Stylesheet", Stylesheet.class)
			.attribute("referenceKey", String.class)
			.toOne("site", "Site")
			.toMany("resources", "StylesheetResource", "stylesheet");
	}

	public static String eoEntityName()
	{
		return "Stylesheet";
	}

	/**
	 * @return the XSL in the locale of the site's stylesheet with the reference key, or null
	 */
	public static StylesheetResource stylesheetresourceWithReferenceKeyAndSite(EOEditingContext ec, String referenceKey, Locale locale, Site site)
	{
		for (Object stylesheet : fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("referenceKey", referenceKey), equalsQualifier("site", site))))
		{
			for (Object resource : fetchWithQualifier(ec, StylesheetResource.eoEntityName(), and(equalsQualifier("stylesheet", stylesheet), equalsQualifier("locale", locale))))
			{
				return (StylesheetResource) resource;
			}
		}
		return null;
	}

	public String referenceKey()
	{
		return (String) storedValueForKey("referenceKey");
	}
}
