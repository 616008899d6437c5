// Stand-in for the IM platform's discussion services (not in this project), written from its callers in 002_client.
package com.renrevia.services.discussion;

import com.renrevia.model.DBForum;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DBUserVisit;
import com.renrevia.model.Locale;
import com.renrevia.model.UserInformation;

/**
 * Whether a user has seen what was posted in a forum.
 */
public class ForumServices
{
	/**
	 * @return true when the user has visited every published topic of the forum in the locale since its last post
	 */
	public static boolean hasUserSeenForum(DBForum forum, UserInformation user, Locale locale)
	{
		if (forum == null || user == null)
		{
			return false;
		}
		for (DBTopic topic : forum.topics())
		{
			if (!topic.isPublished() || (locale != null && topic.locale() != null && !topic.locale().guid().equals(locale.guid())))
			{
				continue;
			}
			DBUserVisit visit = DBUserVisit.visitForTopicAndUser(topic, user);
			if (visit == null || (topic.lastPostDate() != null && topic.lastPostDate().after(visit.dateVisited())))
			{
				return false;
			}
		}
		return true;
	}
}
