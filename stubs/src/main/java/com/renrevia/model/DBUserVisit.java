// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * The last time a user viewed a discussion topic.
 */
public class DBUserVisit extends AbstractEO
{
	static
	{
		EOEntity.define("DBUserVisit", DBUserVisit.class)
			.attribute("dateVisited", NSTimestamp.class)
			.toOne("user", "UserInformation")
			.toOne("topic", "DBTopic");
	}

	public static String eoEntityName()
	{
		return "DBUserVisit";
	}

	public NSTimestamp dateVisited()
	{
		return (NSTimestamp) storedValueForKey("dateVisited");
	}

	public void setDateVisited(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateVisited");
	}

	public UserInformation user()
	{
		return (UserInformation) storedValueForKey("user");
	}

	public void setUser(UserInformation value)
	{
		takeStoredValueForKey(value, "user");
	}

	public DBTopic topic()
	{
		return (DBTopic) storedValueForKey("topic");
	}

	public void setTopic(DBTopic value)
	{
		takeStoredValueForKey(value, "topic");
	}

	public static DBUserVisit visitForTopicAndUser(DBTopic topic, UserInformation user)
	{
		NSArray<?> visits = fetchWithQualifier(topic.editingContext(), eoEntityName(), and(equalsQualifier("topic", topic), equalsQualifier("user", user)));
		return visits.count() == 0 ? null : (DBUserVisit) visits.objectAtIndex(0);
	}

	/**
	 * @return the user's latest visit to a topic of the forum in the locale, or null
	 */
	public static DBUserVisit lastVisitForForumAndUserAndLocale(DBForum forum, UserInformation user, Locale locale)
	{
		DBUserVisit last = null;
		for (Object object : fetchWithQualifier(forum.editingContext(), eoEntityName(), equalsQualifier("user", user)))
		{
			DBUserVisit visit = (DBUserVisit) object;
			DBTopic topic = visit.topic();
			if (topic != null && topic.forum() != null && topic.forum().guid().equals(forum.guid())
					&& (locale == null || topic.locale() == null || topic.locale().guid().equals(locale.guid()))
					&& (last == null || visit.dateVisited().after(last.dateVisited())))
			{
				last = visit;
			}
		}
		return last;
	}

	public NSTimestamp dateModified()
	{
		return dateVisited();
	}
}
