// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSMutableArray;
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
			.toOne("site", "Site")
			.attribute("abuseThreshold", Integer.class)
			.attribute("helpfulQuantity", Integer.class)
			.attribute("solvedQuantity", Integer.class)
			.toOne("messageRating", "Survey")
			.toOne("topicRating", "Survey")
			.toMany("categories", "Tag", "DISCUSSIONBOARDCATEGORY", "DISCUSSIONBOARDID", "TAGID")
			.toMany("locales", "Locale", "DISCUSSIONBOARDLOCALE", "DISCUSSIONBOARDID", "LOCALEID")
			.toMany("views", "Site", "DISCUSSIONBOARDVIEW", "DISCUSSIONBOARDID", "SITEID");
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

	/**
	 * @return the boards of the repository (in the locale, if they name locales, and on one of the views, if views are
	 *         given), with, when secured, only those with a forum the user groups may read
	 */
	public static NSArray<DiscussionBoard> discussionBoardsForRepositoryAndViewsAndLocaleAndUsergroups(EOEditingContext ec, Site repository, NSArray<Site> views, Locale locale, boolean secured, NSArray<Tag> securityTags)
	{
		NSMutableArray<DiscussionBoard> boards = new NSMutableArray<DiscussionBoard>();
		for (Object object : fetchWithQualifierAndSortOrdering(ec, eoEntityName(), equalsQualifier("site", repository), simpleOrderings("name", true), false))
		{
			DiscussionBoard board = (DiscussionBoard) object;
			if (locale != null && board.locales().count() > 0 && !recordIDsForAbstractEOs(board.locales()).containsObject(locale.guid()))
			{
				continue;
			}
			if (views != null && views.count() > 0 && !sharesOne(board.views(), views))
			{
				continue;
			}
			if (secured && DBForum.forumsForDiscussionBoardAndCategoriesAndSecurity(ec, board, null, false, securityTags).count() == 0)
			{
				continue;
			}
			boards.addObject(board);
		}
		return boards;
	}

	private static boolean sharesOne(NSArray<Site> first, NSArray<Site> second)
	{
		NSArray<String> guids = recordIDsForAbstractEOs(second);
		for (Site site : first)
		{
			if (guids.containsObject(site.guid()))
			{
				return true;
			}
		}
		return false;
	}

	public DBMetrics metricsForBoardAndLocale(Locale locale)
	{
		NSArray<DBForum> forums = DBForum.forumsForDiscussionBoardAndCategoriesAndSecurity(editingContext(), this, null, false, null);
		NSMutableArray<DBTopic> topics = new NSMutableArray<DBTopic>();
		for (DBForum forum : forums)
		{
			topics.addObjectsFromArray(forum.topics());
		}
		return new DBMetrics(forums.count(), topics, locale);
	}

	public String name(Locale locale)
	{
		return name() == null ? referenceKey() : name();
	}

	public Integer abuseThreshold()
	{
		return (Integer) storedValueForKey("abuseThreshold");
	}

	public Integer helpfulQuantity()
	{
		return (Integer) storedValueForKey("helpfulQuantity");
	}

	public Integer solvedQuantity()
	{
		return (Integer) storedValueForKey("solvedQuantity");
	}

	public Survey messageRating()
	{
		return (Survey) storedValueForKey("messageRating");
	}

	public Survey topicRating()
	{
		return (Survey) storedValueForKey("topicRating");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Tag> categories()
	{
		return (NSArray<Tag>) storedValueForKey("categories");
	}

	public void setCategories(NSArray<Tag> value)
	{
		takeStoredValueForKey(value, "categories");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Locale> locales()
	{
		return (NSArray<Locale>) storedValueForKey("locales");
	}

	public void setLocales(NSArray<Locale> value)
	{
		takeStoredValueForKey(value, "locales");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Site> views()
	{
		return (NSArray<Site>) storedValueForKey("views");
	}

	public void setViews(NSArray<Site> value)
	{
		takeStoredValueForKey(value, "views");
	}
}
