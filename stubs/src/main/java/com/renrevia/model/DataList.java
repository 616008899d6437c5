// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;

/**
 * A named list of values an attribute of a channel's schema takes its values from; owned by a site.
 */
public class DataList extends AbstractEO
{
	static
	{
		EOEntity.define("DataList", DataList.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.toOne("site", "Site");
	}

	public static String eoEntityName()
	{
		return "DataList";
	}

	public static DataList dataListForRefKey(EOEditingContext ec, Site site, String referenceKey)
	{
		for (Object object : fetchWithQualifier(ec, eoEntityName(), equalsQualifier("referenceKey", referenceKey)))
		{
			DataList list = (DataList) object;
			if (site == null || Survey.isSiteOrAbove(list.site(), site))
			{
				return list;
			}
		}
		return null;
	}

	public String referenceKey()
	{
		return (String) storedValueForKey("referenceKey");
	}

	public void setReferenceKey(String value)
	{
		takeStoredValueForKey(value, "referenceKey");
	}

	public String name()
	{
		return (String) storedValueForKey("name");
	}

	public void setName(String value)
	{
		takeStoredValueForKey(value, "name");
	}

	public String name(Locale locale)
	{
		return name() == null ? referenceKey() : name();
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
