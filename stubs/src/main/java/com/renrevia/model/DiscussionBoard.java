// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A discussion board of a repository; its forums hold the topics. allowAbuse (Y/N) lets users report abuse.
 */
public class DiscussionBoard extends AbstractEO
{
	static
	{
		EOEntity.define("DiscussionBoard", DiscussionBoard.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.attribute("allowAbuse", String.class)
			.toOne("site", "Site");
	}

	public static String eoEntityName()
	{
		return "DiscussionBoard";
	}

	public static DiscussionBoard forReferenceKey(EOEditingContext ec, Site repository, String referenceKey)
	{
		NSArray<?> boards = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("site", repository), equalsQualifier("referenceKey", referenceKey)));
		return boards.count() == 0 ? null : (DiscussionBoard) boards.objectAtIndex(0);
	}

	public boolean allowAbuse()
	{
		return yes().equals(storedValueForKey("allowAbuse"));
	}

	public void setAllowAbuse(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "allowAbuse");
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

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}
}
