// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A topic of a discussion forum, with the number of times it was viewed. topicType is 1 general, 2 question, 3
 * announcement; the status of a question is 0 unsolved, 1 with a helpful answer, 2 solved. userID is the guid of the
 * user who posted it.
 */
public class DBTopic extends DatedEO
{
	static
	{
		EOEntity.define("DBTopic", DBTopic.class)
			.attribute("title", String.class)
			.attribute("viewCount", Integer.class)
			.toOne("forum", "DBForum")
			.attribute("body", String.class)
			.attribute("dateAdded", NSTimestamp.class)
			.attribute("ipAddress", String.class)
			.attribute("status", Integer.class)
			.attribute("topicType", Integer.class)
			.attribute("userID", String.class)
			.attribute("userName", String.class)
			.attribute("published", String.class)
			.attribute("closed", String.class)
			.attribute("needsModeration", String.class)
			.attribute("actualRating", Double.class)
			.attribute("weightedRating", Double.class)
			.toOne("locale", "Locale")
			.toMany("attachments", "DBTopicFile", "topic")
			.toMany("messages", "DBMessage", "topic");
	}

	public static String eoEntityName()
	{
		return "DBTopic";
	}

	public String title()
	{
		return (String) storedValueForKey("title");
	}

	public void setTitle(String value)
	{
		takeStoredValueForKey(value, "title");
	}

	public Integer viewCount()
	{
		return (Integer) storedValueForKey("viewCount");
	}

	public void setViewCount(Integer value)
	{
		takeStoredValueForKey(value, "viewCount");
	}

	public DBForum forum()
	{
		return (DBForum) storedValueForKey("forum");
	}

	public void setForum(DBForum value)
	{
		takeStoredValueForKey(value, "forum");
	}

	public static final int GENERAL = 1;

	public static final int QUESTION = 2;

	public static final int ANNOUNCEMENT = 3;

	public static NSDictionary<Integer, String> typeDictionary()
	{
		return new NSDictionary<Integer, String>(new String[] { "DISCUSSION_TOPIC_GENERAL", "DISCUSSION_TOPIC_QUESTION", "DISCUSSION_TOPIC_ANNOUNCEMENT" }, new Integer[] { GENERAL, QUESTION, ANNOUNCEMENT });
	}

	public static NSArray<EOSortOrdering> orderingsByDateAdded(boolean ascending)
	{
		return simpleOrderings("dateAdded", ascending);
	}

	public static NSArray<EOSortOrdering> orderingsByActualRating(boolean ascending)
	{
		return simpleOrderings("actualRating", ascending);
	}

	public static NSArray<EOSortOrdering> orderingsByWeightedRating(boolean ascending)
	{
		return simpleOrderings("weightedRating", ascending);
	}

	public static NSArray<EOSortOrdering> orderingsByTitle(boolean ascending)
	{
		return new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("title", ascending ? EOSortOrdering.CompareCaseInsensitiveAscending : EOSortOrdering.CompareCaseInsensitiveDescending));
	}

	public static NSArray<EOSortOrdering> orderingsByLastPost(boolean ascending)
	{
		return simpleOrderings("lastPostDate", ascending);
	}

	public static NSArray<DBTopic> publishedTopicsForForumAndLocaleAndOrderings(EOEditingContext ec, DBForum forum, Locale locale, NSArray<EOSortOrdering> orderings)
	{
		return sorted(fetchTopics(ec, equalsQualifier("forum", forum), locale, null, null, null), orderings, null);
	}

	/**
	 * The published topics of the board's forums on the categories (or under them) that the user groups may read.
	 */
	public static NSArray<DBTopic> topicsForCategoriesAndBoardAndLocaleAndOrderings(EOEditingContext ec, DiscussionBoard board, NSArray<Tag> categories, Locale locale, NSArray<Integer> statuses, UserInformation user, NSArray<EOSortOrdering> orderings, NSArray<Integer> types, NSArray<Tag> securityTags, Integer max)
	{
		NSMutableArray<DBTopic> topics = new NSMutableArray<DBTopic>();
		for (DBForum forum : DBForum.forumsForDiscussionBoardAndCategoriesAndSecurity(ec, board, categories, true, securityTags))
		{
			topics.addObjectsFromArray(fetchTopics(ec, equalsQualifier("forum", forum), locale, statuses, user, types));
		}
		return sorted(topics, orderings, max);
	}

	/**
	 * The published topics of the forum, or, with no forum, of the forums of the site's boards that the user groups may
	 * read; only the user's when a user is given.
	 */
	public static NSArray<DBTopic> topicTagLibraryFetch(EOEditingContext ec, Site site, DBForum forum, Locale locale, NSArray<Integer> statuses, UserInformation user, NSArray<Tag> securityTags, NSArray<EOSortOrdering> orderings, NSArray<Integer> types, Integer max)
	{
		NSMutableArray<DBTopic> topics = new NSMutableArray<DBTopic>();
		if (forum != null)
		{
			topics.addObjectsFromArray(fetchTopics(ec, equalsQualifier("forum", forum), locale, statuses, user, types));
		}
		else
		{
			for (DiscussionBoard board : DiscussionBoard.discussionBoardsForRepositoryAndViewsAndLocaleAndUsergroups(ec, site, null, locale, true, securityTags))
			{
				topics.addObjectsFromArray(topicsForCategoriesAndBoardAndLocaleAndOrderings(ec, board, null, locale, statuses, user, null, types, securityTags, null));
			}
		}
		return sorted(topics, orderings, max);
	}

	static NSArray<DBTopic> fetchTopics(EOEditingContext ec, EOQualifier qualifier, Locale locale, NSArray<Integer> statuses, UserInformation user, NSArray<Integer> types)
	{
		NSMutableArray<DBTopic> topics = new NSMutableArray<DBTopic>();
		for (Object object : fetchWithQualifier(ec, eoEntityName(), and(qualifier, equalsQualifier("published", yes()), locale == null ? null : equalsQualifier("locale", locale), user == null ? null : equalsQualifier("userID", user.guid()))))
		{
			DBTopic topic = (DBTopic) object;
			if ((statuses == null || statuses.count() == 0 || statuses.containsObject(topic.status() == null ? Integer.valueOf(0) : topic.status()))
					&& (types == null || types.count() == 0 || types.containsObject(topic.type())))
			{
				topics.addObject(topic);
			}
		}
		return topics;
	}

	static NSArray<DBTopic> sorted(NSArray<DBTopic> topics, NSArray<EOSortOrdering> orderings, Integer max)
	{
		NSArray<DBTopic> result = topics;
		if (orderings != null && orderings.count() > 0)
		{
			result = EOSortOrdering.sortedArrayUsingKeyOrderArray(topics, orderings);
		}
		if (max != null && max.intValue() > 0 && result.count() > max.intValue())
		{
			result = new NSArray<DBTopic>(result.subList(0, max.intValue()));
		}
		return result;
	}

	public NSTimestamp lastPostDate()
	{
		return metricsForTopic().lastPostDate();
	}

	public DiscussionBoard discussionBoard()
	{
		return forum() == null ? null : forum().discussionBoard();
	}

	public DBTopicMetrics metricsForTopic()
	{
		return new DBTopicMetrics(this);
	}

	public String body()
	{
		return (String) storedValueForKey("body");
	}

	public void setBody(String value)
	{
		takeStoredValueForKey(value, "body");
	}

	public NSTimestamp dateAdded()
	{
		return (NSTimestamp) storedValueForKey("dateAdded");
	}

	public void setDateAdded(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateAdded");
	}

	public String ipAddress()
	{
		return (String) storedValueForKey("ipAddress");
	}

	public void setIpAddress(String value)
	{
		takeStoredValueForKey(value, "ipAddress");
	}

	public Integer status()
	{
		return (Integer) storedValueForKey("status");
	}

	public void setStatus(Integer value)
	{
		takeStoredValueForKey(value, "status");
	}

	public Integer type()
	{
		return (Integer) storedValueForKey("topicType");
	}

	public void setType(Integer value)
	{
		takeStoredValueForKey(value, "topicType");
	}

	public boolean isNormalType()
	{
		return type() == null || type().intValue() == GENERAL;
	}

	public boolean isQuestionType()
	{
		return type() != null && type().intValue() == QUESTION;
	}

	public boolean isAnnouncementType()
	{
		return type() != null && type().intValue() == ANNOUNCEMENT;
	}

	public String userID()
	{
		return (String) storedValueForKey("userID");
	}

	public void setUserID(String value)
	{
		takeStoredValueForKey(value, "userID");
	}

	public String userName()
	{
		return (String) storedValueForKey("userName");
	}

	public void setUserName(String value)
	{
		takeStoredValueForKey(value, "userName");
	}

	public boolean isPublished()
	{
		return yes().equals(storedValueForKey("published"));
	}

	public void setPublished(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "published");
	}

	public boolean isClosed()
	{
		return yes().equals(storedValueForKey("closed"));
	}

	public void setClosed(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "closed");
	}

	public boolean needsModeration()
	{
		return yes().equals(storedValueForKey("needsModeration"));
	}

	public void setNeedsModeration(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "needsModeration");
	}

	public Double actualRating()
	{
		return (Double) storedValueForKey("actualRating");
	}

	public void setActualRating(Double value)
	{
		takeStoredValueForKey(value, "actualRating");
	}

	public Double weightedRating()
	{
		return (Double) storedValueForKey("weightedRating");
	}

	public void setWeightedRating(Double value)
	{
		takeStoredValueForKey(value, "weightedRating");
	}

	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public void setLocale(Locale value)
	{
		takeStoredValueForKey(value, "locale");
	}

	@SuppressWarnings("unchecked")
	public NSArray<DBTopicFile> attachments()
	{
		return (NSArray<DBTopicFile>) storedValueForKey("attachments");
	}

	public boolean hasAttachments()
	{
		return attachments().count() > 0;
	}

	@SuppressWarnings("unchecked")
	public NSArray<DBMessage> messages()
	{
		return (NSArray<DBMessage>) storedValueForKey("messages");
	}

	/**
	 * Stores the average of the ratings saved for the topic as its actual rating, and as its weighted rating that
	 * average scaled by n / (n + 1) for n ratings, so that a topic rated often ranks above one rated as well once.
	 */
	public void storeRatingValues()
	{
		int[] totals = SurveyResults.ratingTotals(editingContext(), "dbTopic", this);
		if (totals[0] == 0)
		{
			setActualRating(null);
			setWeightedRating(null);
			return;
		}
		double average = (double) totals[1] / totals[0];
		setActualRating(Double.valueOf(average));
		setWeightedRating(Double.valueOf(average * totals[0] / (totals[0] + 1)));
	}
}
