// Stand-in for the IM platform's discussion services (not in this project), written from its callers in 002_client.
package com.renrevia.services.discussion;

import java.util.Comparator;

import com.renrevia.model.DBForum;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * The most viewed and the most replied-to topics of a forum, or of a board's forums on categories.
 */
public class TopicServices
{
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static NSArray<DBTopic> topViewsTopics(DiscussionBoard board, DBForum forum, NSArray<Tag> categories, NSArray<Tag> securityTags, Locale locale, NSArray<Integer> statuses, NSArray<Integer> types, Integer days, int max)
	{
		return top(board, forum, categories, securityTags, locale, statuses, types, days, max, Comparator.comparingInt(TopicServices::views));
	}

	public static NSArray<DBTopic> topRepliesTopics(DiscussionBoard board, DBForum forum, NSArray<Tag> categories, NSArray<Tag> securityTags, Locale locale, NSArray<Integer> statuses, NSArray<Integer> types, Integer days, int max)
	{
		return top(board, forum, categories, securityTags, locale, statuses, types, days, max, Comparator.comparingInt((DBTopic topic) -> topic.metricsForTopic().messageCountInt()));
	}

	private static int views(DBTopic topic)
	{
		return topic.viewCount() == null ? 0 : topic.viewCount().intValue();
	}

	private static NSArray<DBTopic> top(DiscussionBoard board, DBForum forum, NSArray<Tag> categories, NSArray<Tag> securityTags, Locale locale, NSArray<Integer> statuses, NSArray<Integer> types, Integer days, int max, Comparator<DBTopic> measure)
	{
		NSArray<DBTopic> candidates;
		if (forum != null)
		{
			candidates = DBTopic.topicTagLibraryFetch(forum.editingContext(), null, forum, locale, statuses, null, securityTags, null, types, null);
		}
		else if (board != null)
		{
			candidates = DBTopic.topicsForCategoriesAndBoardAndLocaleAndOrderings(board.editingContext(), board, categories, locale, statuses, null, null, types, securityTags, null);
		}
		else
		{
			return new NSArray<DBTopic>();
		}
		NSTimestamp since = days == null ? null : new NSTimestamp(System.currentTimeMillis() - days.intValue() * DAY);
		NSMutableArray<DBTopic> topics = new NSMutableArray<DBTopic>();
		for (DBTopic topic : candidates)
		{
			if (since == null || (topic.dateAdded() != null && topic.dateAdded().after(since)))
			{
				topics.addObject(topic);
			}
		}
		topics.sort(measure.reversed());
		return max > 0 && topics.count() > max ? new NSArray<DBTopic>(topics.subList(0, max)) : topics;
	}
}
