// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * The extended properties of a site or view, as an XML fragment of the site schema.
 */
public class SiteProperty extends XMLProperty
{
	static
	{
		EOEntity.define("SiteProperty", SiteProperty.class)
			.attribute("xmlContent", String.class)
			.toOne("site", "Site");
	}

	public static String eoEntityName()
	{
		return "SiteProperty";
	}

	public String xmlContent()
	{
		return (String) storedValueForKey("xmlContent");
	}

	public void setXmlContent(String value)
	{
		takeStoredValueForKey(value, "xmlContent");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}
}
