// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A node of a channel's XML schema (schemaType RESPONSE, METADATA, ...); the root node of a schema has no parent.
 */
public class XMLSchemaAttribute extends AbstractEO
{
	static
	{
		EOEntity.define("XMLSchemaAttribute", XMLSchemaAttribute.class)
			.attribute("schemaType", String.class)
			.attribute("xpath", String.class)
			.attribute("name", String.class)
			.toOne("contentChannel", "ContentChannel")
			.toOne("schema", "XMLSchema")
			.toOne("parent", "XMLSchemaAttribute");
	}

	public static String eoEntityName()
	{
		return "XMLSchemaAttribute";
	}

	public static XMLSchemaAttribute rootAttributeForSchemaTypeAndOwner(EOEditingContext ec, String schemaType, ContentChannel owner)
	{
		NSArray<?> roots = fetchWithQualifier(ec, eoEntityName(),
				and(equalsQualifier("schemaType", schemaType), equalsQualifier("contentChannel", owner), equalsQualifier("parent", null)));
		return roots.count() == 0 ? null : (XMLSchemaAttribute) roots.objectAtIndex(0);
	}

	public String schemaType()
	{
		return (String) storedValueForKey("schemaType");
	}

	public String xpath()
	{
		return (String) storedValueForKey("xpath");
	}

	public XMLSchemaAttribute parent()
	{
		return (XMLSchemaAttribute) storedValueForKey("parent");
	}

	public XMLSchema schema()
	{
		return (XMLSchema) storedValueForKey("schema");
	}

	public void setSchema(XMLSchema value)
	{
		takeStoredValueForKey(value, "schema");
	}

	public ContentChannel contentChannel()
	{
		return (ContentChannel) storedValueForKey("contentChannel");
	}

	public void setContentChannel(ContentChannel value)
	{
		takeStoredValueForKey(value, "contentChannel");
	}
}
