// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * The counts of a discussion board in a locale, worked out from its published topics and messages when asked: forums,
 * topics, messages, views, solved and helpful answers, and the last post (the latest topic or message).
 */
public class DBMetrics
{
	private int forumCount;

	private int topicCount;

	private int messageCount;

	private int viewCount;

	private int solvedCount;

	private int helpfulCount;

	private NSTimestamp lastPostDate;

	private String lastPostMessageID;

	private String lastPostTopicID;

	private String lastPostUserID;

	private String lastPostUserName;

	DBMetrics(int forumCount, NSArray<DBTopic> topics, Locale locale)
	{
		this.forumCount = forumCount;
		for (DBTopic topic : topics)
		{
			if (!topic.isPublished() || (locale != null && topic.locale() != null && !topic.locale().guid().equals(locale.guid())))
			{
				continue;
			}
			topicCount++;
			viewCount += topic.viewCount() == null ? 0 : topic.viewCount().intValue();
			post(topic.dateAdded(), null, topic.guid(), topic.userID(), topic.userName());
			for (DBMessage message : topic.messages())
			{
				if (message.isPublished())
				{
					messageCount++;
					solvedCount += message.isSolvedAnswer() ? 1 : 0;
					helpfulCount += message.isHelpfulAnswer() ? 1 : 0;
					post(message.dateAdded(), message.guid(), topic.guid(), message.userID(), message.userName());
				}
			}
		}
	}

	private void post(NSTimestamp date, String messageID, String topicID, String userID, String userName)
	{
		if (date != null && (lastPostDate == null || date.after(lastPostDate)))
		{
			lastPostDate = date;
			lastPostMessageID = messageID;
			lastPostTopicID = topicID;
			lastPostUserID = userID;
			lastPostUserName = userName;
		}
	}

	public int forumCountInt()
	{
		return forumCount;
	}

	public int topicCountInt()
	{
		return topicCount;
	}

	public int messageCountInt()
	{
		return messageCount;
	}

	public int viewCountInt()
	{
		return viewCount;
	}

	public int solvedCountInt()
	{
		return solvedCount;
	}

	public int helpfulCountInt()
	{
		return helpfulCount;
	}

	public NSTimestamp lastPostDate()
	{
		return lastPostDate;
	}

	public String lastPostMessageID()
	{
		return lastPostMessageID;
	}

	public String lastPostTopicID()
	{
		return lastPostTopicID;
	}

	public String lastPostUserID()
	{
		return lastPostUserID;
	}

	public String lastPostUserName()
	{
		return lastPostUserName;
	}
}
