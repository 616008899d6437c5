// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

/**
 * A record whose properties are an XML document of a schema (a user's or a site's extended properties).
 */
public abstract class XMLProperty extends AbstractEO
{
	public abstract String xmlContent();

	public abstract void setXmlContent(String value);
}
