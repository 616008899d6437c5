// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * The XML schema of a channel's records (schemaType RESPONSE, METADATA, ...) or of a site's users: its attributes are
 * the XMLSchemaAttribute rows that point at it.
 */
public class XMLSchema extends AbstractEO
{
	static
	{
		EOEntity.define("XMLSchema", XMLSchema.class)
			.attribute("schemaType", String.class)
			.toOne("contentChannel", "ContentChannel")
			.toOne("site", "Site")
			.toMany("schemaAttributes", "XMLSchemaAttribute", "schema");
	}

	public static String eoEntityName()
	{
		return "XMLSchema";
	}

	public String schemaType()
	{
		return (String) storedValueForKey("schemaType");
	}

	public ContentChannel contentChannel()
	{
		return (ContentChannel) storedValueForKey("contentChannel");
	}

	public void setContentChannel(ContentChannel value)
	{
		takeStoredValueForKey(value, "contentChannel");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}

	@SuppressWarnings("unchecked")
	public NSArray<XMLSchemaAttribute> schemaAttributes()
	{
		return (NSArray<XMLSchemaAttribute>) storedValueForKey("schemaAttributes");
	}

	/** @return the schema of the type (a SCHEMATYPE code) that the site owns, or null */
	public static XMLSchema schemaWithTypeAndOwner(EOEditingContext ec, LookupCode type, Site owner)
	{
		if (type == null)
		{
			return null;
		}
		NSArray<?> schemas = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("schemaType", type.systemValue()), equalsQualifier("site", owner)));
		return schemas.count() == 0 ? null : (XMLSchema) schemas.objectAtIndex(0);
	}

	/** @return the schema of the type (a SCHEMATYPE code) of the channel's records, or null */
	public static XMLSchema schemaWithTypeAndOwner(EOEditingContext ec, LookupCode type, ContentChannel owner)
	{
		if (type == null)
		{
			return null;
		}
		NSArray<?> schemas = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("schemaType", type.systemValue()), equalsQualifier("contentChannel", owner)));
		return schemas.count() == 0 ? null : (XMLSchema) schemas.objectAtIndex(0);
	}
}
