// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSArray;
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
			.toOne("category", "Tag")
			.attribute("description", String.class)
			.attribute("active", String.class)
			.toMany("topics", "DBTopic", "forum");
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

	public Tag category()
	{
		return (Tag) storedValueForKey("category");
	}

	public void setCategory(Tag value)
	{
		takeStoredValueForKey(value, "category");
	}

	/**
	 * @return the active forums of the board, on the categories or under them when categories are enabled and given,
	 *         that the user groups may read
	 */
	public static NSArray<DBForum> forumsForDiscussionBoardAndCategoriesAndSecurity(EOEditingContext ec, DiscussionBoard board, NSArray<Tag> categories, boolean enableCategories, NSArray<Tag> securityTags)
	{
		NSMutableArray<DBForum> forums = new NSMutableArray<DBForum>();
		if (board == null)
		{
			return forums;
		}
		for (Object object : fetchWithQualifierAndSortOrdering(ec, eoEntityName(), equalsQualifier("discussionBoard", board), simpleOrderings("name", true), false))
		{
			DBForum forum = (DBForum) object;
			if (forum.isForumActive() && (!enableCategories || categories == null || categories.count() == 0 || forum.isOnOneOf(categories)) && forum.isReadableBy(securityTags))
			{
				forums.addObject(forum);
			}
		}
		return forums;
	}

	boolean isOnOneOf(NSArray<Tag> categories)
	{
		for (Tag category : categories)
		{
			if (category() != null && category.objectID() != null && category().objectID() != null && (category().objectID() + ".").startsWith(category.objectID() + "."))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true unless reading the forum (privilege 1) is restricted to user groups none of which is among the
	 *         security tags
	 */
	boolean isReadableBy(NSArray<Tag> securityTags)
	{
		DBPrivilege read = DBPrivilege.privilegeForForum(this, Integer.valueOf(1));
		DBPrivilegeValue groups = read == null ? null : read.valueForAudience(1);
		if (groups == null || !groups.isRestrictionOn())
		{
			return true;
		}
		NSArray<String> allowed = recordIDsForAbstractEOs(groups.userGroups());
		for (Tag tag : securityTags == null ? new NSArray<Tag>() : securityTags)
		{
			if (allowed.containsObject(tag.guid()))
			{
				return true;
			}
		}
		return false;
	}

	public DBForumMetrics metricsForLocale(Locale locale)
	{
		return new DBForumMetrics(this, locale);
	}

	public String name(Locale locale)
	{
		return name() == null ? referenceKey() : name();
	}

	public String description()
	{
		return (String) storedValueForKey("description");
	}

	public void setDescription(String value)
	{
		takeStoredValueForKey(value, "description");
	}

	public String description(Locale locale)
	{
		return description();
	}

	public boolean isForumActive()
	{
		return !no().equals(storedValueForKey("active"));
	}

	@SuppressWarnings("unchecked")
	public NSArray<DBTopic> topics()
	{
		return (NSArray<DBTopic>) storedValueForKey("topics");
	}
}
