// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A message posted in a discussion topic, as a reply to the topic or to another message (parent). objectID is the
 * dotted path of the message in the reply tree of its topic ("3.1"). messageType is 1 general, 3 announcement; the
 * status of an answer to a question is 0 none, 1 helpful, 2 solved.
 */
public class DBMessage extends DatedEO
{
	public static final int NONE = 0;

	public static final int HELPFUL = 1;

	public static final int SOLVED = 2;

	static
	{
		EOEntity.define("DBMessage", DBMessage.class)
			.attribute("title", String.class)
			.attribute("body", String.class)
			.attribute("dateAdded", NSTimestamp.class)
			.attribute("ipAddress", String.class)
			.attribute("status", Integer.class)
			.attribute("messageType", Integer.class)
			.attribute("userID", String.class)
			.attribute("userName", String.class)
			.attribute("objectID", String.class)
			.attribute("published", String.class)
			.attribute("needsModeration", String.class)
			.attribute("actualRating", Double.class)
			.toOne("topic", "DBTopic")
			.toOne("parent", "DBMessage")
			.toOne("locale", "Locale")
			.toMany("children", "DBMessage", "parent")
			.toMany("attachments", "DBMessageFile", "message");
	}

	public static String eoEntityName()
	{
		return "DBMessage";
	}

	public static NSDictionary<Integer, String> typeDictionary()
	{
		return new NSDictionary<Integer, String>(new String[] { "DISCUSSION_MESSAGE_GENERAL", "DISCUSSION_MESSAGE_ANNOUNCEMENT" }, new Integer[] { DBTopic.GENERAL, DBTopic.ANNOUNCEMENT });
	}

	/**
	 * @return the published messages of the topic (all, or those whose status is one of the statuses) in the order of
	 *         the reply tree
	 */
	public static NSArray<DBMessage> tagLibraryPublishedMessagesForTopic(EOEditingContext ec, DBTopic topic, NSArray<Integer> statuses, NSArray<EOSortOrdering> orderings)
	{
		NSMutableArray<DBMessage> messages = new NSMutableArray<DBMessage>();
		for (DBMessage message : published(ec, topic))
		{
			if (statuses == null || statuses.count() == 0 || statuses.containsObject(message.status() == null ? Integer.valueOf(NONE) : message.status()))
			{
				messages.addObject(message);
			}
		}
		return ordered(messages, orderings);
	}

	public static NSArray<DBMessage> publishedParentMessagesForTopic(EOEditingContext ec, DBTopic topic, NSArray<EOSortOrdering> orderings)
	{
		NSMutableArray<DBMessage> messages = new NSMutableArray<DBMessage>();
		for (DBMessage message : published(ec, topic))
		{
			if (message.parent() == null)
			{
				messages.addObject(message);
			}
		}
		return ordered(messages, orderings);
	}

	public static NSArray<DBMessage> allPublishedChildrenForTopicAndParent(EOEditingContext ec, DBTopic topic, DBMessage parent, NSArray<EOSortOrdering> orderings)
	{
		return allPublishedMessagesForTopicAndParent(ec, topic, parent, false, orderings);
	}

	/**
	 * @return the published replies under the parent, at any depth, and the parent itself when includeParent
	 */
	public static NSArray<DBMessage> allPublishedMessagesForTopicAndParent(EOEditingContext ec, DBTopic topic, DBMessage parent, boolean includeParent, NSArray<EOSortOrdering> orderings)
	{
		NSMutableArray<DBMessage> messages = new NSMutableArray<DBMessage>();
		for (DBMessage message : published(ec, topic))
		{
			if (message.isBelow(parent) || (includeParent && message.guid().equals(parent.guid())))
			{
				messages.addObject(message);
			}
		}
		return ordered(messages, orderings);
	}

	private static NSArray<DBMessage> published(EOEditingContext ec, DBTopic topic)
	{
		NSMutableArray<DBMessage> messages = new NSMutableArray<DBMessage>();
		for (Object object : fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("topic", topic), equalsQualifier("published", yes()))))
		{
			messages.addObject((DBMessage) object);
		}
		return messages;
	}

	private static NSArray<DBMessage> ordered(NSArray<DBMessage> messages, NSArray<EOSortOrdering> orderings)
	{
		if (orderings != null && orderings.count() > 0)
		{
			return EOSortOrdering.sortedArrayUsingKeyOrderArray(messages, orderings);
		}
		NSMutableArray<DBMessage> sorted = new NSMutableArray<DBMessage>(messages);
		sorted.sort((a, b) -> comparePaths(a.objectID(), b.objectID()));
		return sorted;
	}

	private static int comparePaths(String first, String second)
	{
		String[] a = first == null ? new String[0] : first.split("\\.");
		String[] b = second == null ? new String[0] : second.split("\\.");
		for (int i = 0; i < Math.min(a.length, b.length); i++)
		{
			int order = Integer.compare(Integer.parseInt(a[i]), Integer.parseInt(b[i]));
			if (order != 0)
			{
				return order;
			}
		}
		return Integer.compare(a.length, b.length);
	}

	boolean isBelow(DBMessage ancestor)
	{
		for (DBMessage message = parent(); message != null; message = message.parent())
		{
			if (message.guid().equals(ancestor.guid()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the number of replies to this message: direct ones, or all below it when all; only published ones when
	 *         publishedOnly
	 */
	public int messageCount(boolean all, boolean publishedOnly)
	{
		int count = 0;
		for (DBMessage child : children())
		{
			if (!publishedOnly || child.isPublished())
			{
				count += 1 + (all ? child.messageCount(true, publishedOnly) : 0);
			}
		}
		return count;
	}

	/** @return the depth of the message in the reply tree, 0 for a reply to the topic */
	public int level()
	{
		int level = 0;
		for (DBMessage message = parent(); message != null; message = message.parent())
		{
			level++;
		}
		return level;
	}

	public DiscussionBoard discussionBoard()
	{
		return topic() == null ? null : topic().discussionBoard();
	}

	public boolean isHelpfulAnswer()
	{
		return status() != null && status().intValue() == HELPFUL;
	}

	public boolean isSolvedAnswer()
	{
		return status() != null && status().intValue() == SOLVED;
	}

	public boolean isNormalType()
	{
		return type() == null || type().intValue() == DBTopic.GENERAL;
	}

	public boolean isAnnouncementType()
	{
		return type() != null && type().intValue() == DBTopic.ANNOUNCEMENT;
	}

	public boolean hasAttachments()
	{
		return attachments().count() > 0;
	}

	public String title()
	{
		return (String) storedValueForKey("title");
	}

	public void setTitle(String value)
	{
		takeStoredValueForKey(value, "title");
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
		return (Integer) storedValueForKey("messageType");
	}

	public void setType(Integer value)
	{
		takeStoredValueForKey(value, "messageType");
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

	public String objectID()
	{
		return (String) storedValueForKey("objectID");
	}

	public void setObjectID(String value)
	{
		takeStoredValueForKey(value, "objectID");
	}

	public boolean isPublished()
	{
		return yes().equals(storedValueForKey("published"));
	}

	public void setPublished(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "published");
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

	public DBTopic topic()
	{
		return (DBTopic) storedValueForKey("topic");
	}

	public void setTopic(DBTopic value)
	{
		takeStoredValueForKey(value, "topic");
	}

	public DBMessage parent()
	{
		return (DBMessage) storedValueForKey("parent");
	}

	public void setParent(DBMessage value)
	{
		takeStoredValueForKey(value, "parent");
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
	public NSArray<DBMessage> children()
	{
		return (NSArray<DBMessage>) storedValueForKey("children");
	}

	@SuppressWarnings("unchecked")
	public NSArray<DBMessageFile> attachments()
	{
		return (NSArray<DBMessageFile>) storedValueForKey("attachments");
	}

	/** Stores the average of the ratings saved for the message as its actual rating. */
	public void storeActualRating()
	{
		int[] totals = SurveyResults.ratingTotals(editingContext(), "dbMessage", this);
		setActualRating(totals[0] == 0 ? null : Double.valueOf((double) totals[1] / totals[0]));
	}
}
