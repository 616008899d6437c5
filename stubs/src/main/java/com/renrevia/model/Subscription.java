// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import java.util.StringTokenizer;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSet;
import com.webobjects.foundation.NSTimestamp;

/**
 * A user's subscription to a channel (type 1, optionally narrowed to categories), a content record (2, in a
 * locale), a forum (3) or a topic (4); it runs until its end date and can be renewed.
 */
public class Subscription extends AbstractEO
{
	public static final int CHANNEL = 1;

	public static final int CONTENT = 2;

	public static final int FORUM = 3;

	public static final int TOPIC = 4;

	private static final String[] TYPES = { null, "CHANNEL", "CONTENT", "FORUM", "TOPIC" };

	private static final long DAY = 24L * 60 * 60 * 1000;

	static
	{
		EOEntity.define("Subscription", Subscription.class)
			.attribute("subscriptionType", Integer.class)
			.attribute("name", String.class)
			.attribute("active", String.class)
			.attribute("dateAdded", NSTimestamp.class)
			.attribute("dateModified", NSTimestamp.class)
			.attribute("endDate", NSTimestamp.class)
			.attribute("lastCrawl", NSTimestamp.class)
			.attribute("forumID", String.class)
			.attribute("topicID", String.class)
			.toOne("user", "UserInformation")
			.toOne("contentChannel", "ContentChannel")
			.toOne("content", "Content")
			.toOne("locale", "Locale")
			.toMany("tags", "Tag", "SUBSCRIPTIONTAG", "SUBSCRIPTIONID", "TAGID");
	}

	public static String eoEntityName()
	{
		return "Subscription";
	}

	/** @return 1 to 4 for CHANNEL, CONTENT, FORUM or TOPIC (any case), 0 for anything else */
	public static int determineType(String type)
	{
		for (int i = 1; type != null && i < TYPES.length; i++)
		{
			if (TYPES[i].equalsIgnoreCase(type.trim()))
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * Makes a subscription of the user, inserted in the editing context, to the record named by its guid or key
	 * (channel reference key, document id, forum reference key), running for the given number of days.
	 * Categories are reference keys of subject tags joined by '+'.
	 */
	public static Subscription createSubscription(EOEditingContext ec, UserInformation user, int type, String recordid, int endDays, Locale locale, String categories, String name)
	{
		AbstractEO target = resolveRecord(ec, user, type, recordid);
		if (target == null)
		{
			throw new IllegalArgumentException("No " + TYPES[type] + " " + recordid + " to subscribe to");
		}
		NSTimestamp now = new NSTimestamp();
		Subscription subscription = new Subscription();
		ec.insertObject(subscription);
		subscription.setSubscriptionType(Integer.valueOf(type));
		subscription.setUser(user);
		subscription.setLocale(locale);
		subscription.setActive(yes());
		subscription.setDateAdded(now);
		subscription.setDateModified(now);
		subscription.setEndDate(new NSTimestamp(now.getTime() + endDays * DAY));
		switch (type)
		{
		case CHANNEL:
			subscription.setContentChannel((ContentChannel) target);
			subscription.setTags(categoryTags(ec, user, categories));
			break;
		case CONTENT:
			subscription.setContent((Content) target);
			break;
		case FORUM:
			subscription.setForumID(target.guid());
			break;
		default:
			subscription.setTopicID(target.guid());
		}
		subscription.setName(name != null && name.length() > 0 ? name : nameOf(target));
		return subscription;
	}

	/** @return the user's subscriptions of the type (all of them for type 0), the latest first */
	@SuppressWarnings("unchecked")
	public static NSArray<Subscription> fetchSubscriptions(EOEditingContext ec, int type, UserInformation user)
	{
		EOQualifier qualifier = and(equalsQualifier("user", user), type == 0 ? null : equalsQualifier("subscriptionType", Integer.valueOf(type)));
		return fetchWithQualifierAndSortOrdering(ec, eoEntityName(), qualifier, simpleOrderings("dateAdded", false), false);
	}

	/**
	 * @return the user's subscriptions of the type to the record of the guid (for content, in the locale); a
	 *         channel may have several, one per set of categories: the caller picks among them
	 */
	public static NSArray<Subscription> fetchSubscriptions(EOEditingContext ec, Locale locale, int type, UserInformation user, String recordGuid, String categories)
	{
		NSMutableArray<Subscription> found = new NSMutableArray<Subscription>();
		for (Subscription subscription : fetchSubscriptions(ec, type, user))
		{
			if (recordGuid.equals(subscription.recordGuid()) && (type != CONTENT || locale == null || locale.equals(subscription.locale())))
			{
				found.addObject(subscription);
			}
		}
		return found;
	}

	/**
	 * @return the subscription of the id if one is given, else the user's subscription of the type to the record
	 *         (by guid or key) whose categories are exactly the given ones; null if there is none
	 */
	public static Subscription resolveSubscriptionToDelete(EOEditingContext ec, UserInformation user, String recordid, int type, Locale locale, String categories, String subscriptionid)
	{
		if (subscriptionid != null && subscriptionid.length() > 0)
		{
			return (Subscription) objectForID(ec, eoEntityName(), subscriptionid);
		}
		AbstractEO target = resolveRecord(ec, user, type, recordid);
		if (target == null)
		{
			return null;
		}
		NSSet<Tag> wanted = new NSSet<Tag>(categoryTags(ec, user, categories));
		for (Subscription subscription : fetchSubscriptions(ec, locale, type, user, target.guid(), categories))
		{
			if (type != CHANNEL || new NSSet<Tag>(subscription.tags()).equals(wanted))
			{
				return subscription;
			}
		}
		return null;
	}

	public static boolean isSubscribedForTopic(EOEditingContext ec, UserInformation user, String topicGuid)
	{
		return fetchSubscriptions(ec, null, TOPIC, user, topicGuid, null).count() > 0;
	}

	public static Subscription subscribeUserToTopic(EOEditingContext ec, UserInformation user, DBTopic topic, int endDays)
	{
		return createSubscription(ec, user, TOPIC, topic.guid(), endDays, user.locale(), null, topic.title());
	}

	/** @return whether the user asked to be subscribed to the topics he starts (creating) or replies to */
	public static boolean userEnabledAutoSubscription(EOEditingContext ec, UserInformation user, boolean creating)
	{
		return creating ? user.subscribeOnCreate() : user.subscribeOnReply();
	}

	private static AbstractEO resolveRecord(EOEditingContext ec, UserInformation user, int type, String recordid)
	{
		if (recordid == null || type < CHANNEL || type > TOPIC)
		{
			return null;
		}
		String[] entities = { null, ContentChannel.eoEntityName(), Content.eoEntityName(), DBForum.eoEntityName(), DBTopic.eoEntityName() };
		AbstractEO record = objectForID(ec, entities[type], recordid);
		if (record == null && type == CHANNEL)
		{
			record = ContentChannel.contentChannelForRefKey(ec, user.ownerSite(), recordid.toUpperCase());
		}
		else if (record == null && type == CONTENT)
		{
			record = Content.getContentForDocumentID(ec, user.ownerSite(), recordid);
		}
		else if (record == null && type == FORUM)
		{
			record = DBForum.forReferenceKey(ec, user.ownerSite(), recordid);
		}
		return record;
	}

	private static NSArray<Tag> categoryTags(EOEditingContext ec, UserInformation user, String categories)
	{
		NSMutableArray<String> keys = new NSMutableArray<String>();
		if (categories != null)
		{
			StringTokenizer st = new StringTokenizer(categories.trim().toUpperCase(), "+");
			while (st.hasMoreTokens())
			{
				keys.addObject(st.nextToken());
			}
		}
		return keys.count() == 0 ? new NSArray<Tag>() : Tag.tagsForRefKeysInDomainWithoutLocale(ec, keys, user.ownerSite(), LookupCode.subjectTagCode(ec));
	}

	private static String nameOf(AbstractEO record)
	{
		if (record instanceof ContentChannel)
		{
			return ((ContentChannel) record).name();
		}
		if (record instanceof Content)
		{
			return ((Content) record).documentID();
		}
		if (record instanceof DBForum)
		{
			return ((DBForum) record).name();
		}
		return ((DBTopic) record).title();
	}

	/** @return the guid of the channel, content, forum or topic subscribed to */
	public String recordGuid()
	{
		switch (subscriptionType().intValue())
		{
		case CHANNEL:
			return contentChannel() == null ? null : contentChannel().guid();
		case CONTENT:
			return content() == null ? null : content().guid();
		case FORUM:
			return forumID();
		default:
			return topicID();
		}
	}

	/** Runs the subscription again for the given number of days from now. */
	public void renew(int endDays)
	{
		NSTimestamp now = new NSTimestamp();
		setEndDate(new NSTimestamp(now.getTime() + endDays * DAY));
		setActive(yes());
		setDateModified(now);
	}

	/** Lets go of the categories before the subscription is deleted. */
	public void prepareForDeletion(EOEditingContext ec)
	{
		setTags(new NSArray<Tag>());
	}

	/** @return the names of the subscription's categories in the locale, separated by commas */
	public String getCategoriesString(Locale locale)
	{
		StringBuilder names = new StringBuilder();
		for (Tag tag : tags())
		{
			if (names.length() > 0)
			{
				names.append(", ");
			}
			names.append(tag.displayName(locale));
		}
		return names.toString();
	}

	public String userID()
	{
		return user() == null ? null : user().guid();
	}

	public Integer subscriptionType()
	{
		return (Integer) storedValueForKey("subscriptionType");
	}

	public void setSubscriptionType(Integer value)
	{
		takeStoredValueForKey(value, "subscriptionType");
	}

	public String name()
	{
		return (String) storedValueForKey("name");
	}

	public void setName(String value)
	{
		takeStoredValueForKey(value, "name");
	}

	public String active()
	{
		return (String) storedValueForKey("active");
	}

	public void setActive(String value)
	{
		takeStoredValueForKey(value, "active");
	}

	public NSTimestamp dateAdded()
	{
		return (NSTimestamp) storedValueForKey("dateAdded");
	}

	public void setDateAdded(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateAdded");
	}

	public NSTimestamp dateModified()
	{
		return (NSTimestamp) storedValueForKey("dateModified");
	}

	public void setDateModified(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateModified");
	}

	public NSTimestamp endDate()
	{
		return (NSTimestamp) storedValueForKey("endDate");
	}

	public void setEndDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "endDate");
	}

	public NSTimestamp lastCrawl()
	{
		return (NSTimestamp) storedValueForKey("lastCrawl");
	}

	public String forumID()
	{
		return (String) storedValueForKey("forumID");
	}

	public void setForumID(String value)
	{
		takeStoredValueForKey(value, "forumID");
	}

	public String topicID()
	{
		return (String) storedValueForKey("topicID");
	}

	public void setTopicID(String value)
	{
		takeStoredValueForKey(value, "topicID");
	}

	public UserInformation user()
	{
		return (UserInformation) storedValueForKey("user");
	}

	public void setUser(UserInformation value)
	{
		takeStoredValueForKey(value, "user");
	}

	public ContentChannel contentChannel()
	{
		return (ContentChannel) storedValueForKey("contentChannel");
	}

	public void setContentChannel(ContentChannel value)
	{
		takeStoredValueForKey(value, "contentChannel");
	}

	public Content content()
	{
		return (Content) storedValueForKey("content");
	}

	public void setContent(Content value)
	{
		takeStoredValueForKey(value, "content");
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
	public NSArray<Tag> tags()
	{
		return (NSArray<Tag>) storedValueForKey("tags");
	}

	public void setTags(NSArray<Tag> value)
	{
		takeStoredValueForKey(value, "tags");
	}
}
