// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;

/**
 * A forum of a discussion board, on a category.
 */
public class DBForum extends AbstractEO
{
	static
	{
		EOEntity.define("DBForum", DBForum.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.toOne("discussionBoard", "DiscussionBoard")
			.toOne("category", "Tag");
	}

	public static String eoEntityName()
	{
		return "DBForum";
	}

	public static DBForum forReferenceKey(EOEditingContext ec, Site repository, String referenceKey)
	{
		for (Object forum : fetchWithQualifier(ec, eoEntityName(), equalsQualifier("referenceKey", referenceKey)))
		{
			DiscussionBoard board = ((DBForum) forum).discussionBoard();
			if (board != null && board.site() != null && repository != null && board.site().guid().equals(repository.guid()))
			{
				return (DBForum) forum;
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

	public DiscussionBoard discussionBoard()
	{
		return (DiscussionBoard) storedValueForKey("discussionBoard");
	}

	public void setDiscussionBoard(DiscussionBoard value)
	{
		takeStoredValueForKey(value, "discussionBoard");
	}

	public Tag category()
	{
		return (Tag) storedValueForKey("category");
	}

	public void setCategory(Tag value)
	{
		takeStoredValueForKey(value, "category");
	}
}
