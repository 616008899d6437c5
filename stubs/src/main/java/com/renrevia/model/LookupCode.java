// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A value of a list of codes (type PRIORITY: low, medium, high, ...). The default of a list is flagged isDefault.
 */
public class LookupCode extends AbstractEO
{
	public static final String PRIORITY = "PRIORITY";

	static
	{
		EOEntity.define("LookupCode", LookupCode.class)
			.attribute("type", String.class)
			.attribute("systemValue", String.class)
			.attribute("description", String.class)
			.attribute("isDefault", String.class);
	}

	public static String eoEntityName()
	{
		return "LookupCode";
	}

	public static LookupCode defaultPriorityCode(EOEditingContext ec)
	{
		NSArray<?> codes = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("type", PRIORITY), equalsQualifier("isDefault", yes())));
		return codes.count() == 0 ? null : (LookupCode) codes.objectAtIndex(0);
	}

	public String type()
	{
		return (String) storedValueForKey("type");
	}

	public String systemValue()
	{
		return (String) storedValueForKey("systemValue");
	}

	public String description()
	{
		return (String) storedValueForKey("description");
	}

	/** @return the code of the type with that system value, or null */
	public static LookupCode lookupCodeForSystemValue(EOEditingContext ec, String type, String systemValue)
	{
		NSArray<?> codes = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("type", type), equalsQualifier("systemValue", systemValue)));
		return codes.count() == 0 ? null : (LookupCode) codes.objectAtIndex(0);
	}

	/** @return the tag type of categories; its system value is a Tag's tagType */
	public static LookupCode subjectTagCode(EOEditingContext ec)
	{
		return lookupCodeForSystemValue(ec, "TAGTYPE", "SUBJECTTAG");
	}

	/** @return the schema type of sites' properties */
	public static LookupCode siteSchemaCode(EOEditingContext ec)
	{
		return lookupCodeForSystemValue(ec, "SCHEMATYPE", "SITE_SCHEMA");
	}

	public static LookupCode userFormCode(EOEditingContext ec)
	{
		return lookupCodeForSystemValue(ec, Survey.SURVEYTYPE, "USER_FORM");
	}

	public static LookupCode userSchemaCode(EOEditingContext ec)
	{
		return lookupCodeForSystemValue(ec, "SCHEMATYPE", "USER_SCHEMA");
	}

	/**
	 * @return the name of the code with the record id (its description, else its system value), or null when there is
	 *         no such code; codes have one name for all locales here
	 */
	public static String name(String recordID, String localeID)
	{
		LookupCode code = (LookupCode) objectForID(EOFactory.editingContext(), eoEntityName(), recordID);
		if (code == null)
		{
			return null;
		}
		return code.description() != null ? code.description() : code.systemValue();
	}

	/** Codes have one name for all locales here: the description, else the system value. */
	public String name(Locale locale)
	{
		return description() != null ? description() : systemValue();
	}

	public static LookupCode contentHistoryLocalizationRequested(EOEditingContext ec)
	{
		return lookupCodeForSystemValue(ec, "CONTENTHISTORY", "LOCALIZATION_REQUESTED");
	}

	public static LookupCode contentHistoryLocalizationCleared(EOEditingContext ec)
	{
		return lookupCodeForSystemValue(ec, "CONTENTHISTORY", "LOCALIZATION_CLEARED");
	}

	public static LookupCode responseSchemaCode(EOEditingContext ec)
	{
		return lookupCodeForSystemValue(ec, "SCHEMATYPE", "RESPONSE");
	}

	/** @return the e-mail type of users who get their mail as plain text */
	public static LookupCode plainTextEmailTypeCode(EOEditingContext ec)
	{
		return lookupCodeForSystemValue(ec, "EMAILTYPE", "PLAINTEXT");
	}
}
