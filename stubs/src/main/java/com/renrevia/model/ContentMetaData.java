// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * The metadata of a record: an XML document of its channel's metadata schema.
 */
public class ContentMetaData extends AbstractEO
{
	static
	{
		EOEntity.define("ContentMetaData", ContentMetaData.class)
			.attribute("xml", String.class)
			.toOne("content", "Content")
			.toOne("schema", "XMLSchema");
	}

	public static String eoEntityName()
	{
		return "ContentMetaData";
	}

	public String xml()
	{
		return (String) storedValueForKey("xml");
	}

	public void setXml(String value)
	{
		takeStoredValueForKey(value, "xml");
	}
}
