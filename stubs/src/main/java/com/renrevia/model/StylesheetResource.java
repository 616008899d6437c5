// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * The XSL of a stylesheet in one locale.
 */
public class StylesheetResource extends AbstractEO
{
	static
	{
		EOEntity.define("StylesheetResource", StylesheetResource.class)
			.attribute("xml", String.class)
			.toOne("stylesheet", "Stylesheet")
			.toOne("locale", "Locale");
	}

	public static String eoEntityName()
	{
		return "StylesheetResource";
	}

	public String xml()
	{
		return (String) storedValueForKey("xml");
	}
}
