// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * The extended attributes of a user, as an XML document of the site's user schema.
 */
public class UserProperty extends XMLProperty
{
	static
	{
		EOEntity.define("UserProperty", UserProperty.class)
			.attribute("xmlContent", String.class)
			.toOne("user", "UserInformation")
			.toOne("schemaForXMLContent", "XMLSchema");
	}

	public static String eoEntityName()
	{
		return "UserProperty";
	}

	public String xmlContent()
	{
		return (String) storedValueForKey("xmlContent");
	}

	public void setXmlContent(String value)
	{
		takeStoredValueForKey(value, "xmlContent");
	}

	public UserInformation user()
	{
		return (UserInformation) storedValueForKey("user");
	}

	public void setUser(UserInformation value)
	{
		takeStoredValueForKey(value, "user");
	}

	public XMLSchema schemaForXMLContent()
	{
		return (XMLSchema) storedValueForKey("schemaForXMLContent");
	}

	public void setSchemaForXMLContent(XMLSchema value)
	{
		takeStoredValueForKey(value, "schemaForXMLContent");
	}
}
