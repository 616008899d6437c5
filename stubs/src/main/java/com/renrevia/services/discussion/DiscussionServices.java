// Stand-in for the IM platform's discussion services (not in this project), written from its callers in 002_client.
package com.renrevia.services.discussion;

import com.renrevia.model.DBTopic;
import com.renrevia.model.DBUserVisit;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

/**
 * Records that a user viewed a discussion topic (the DBUserVisit of the user and topic, created or moved to now).
 */
public class DiscussionServices
{
	public static void addUserVisit(DBTopic topic, UserInformation user, String ipAddress)
	{
		EOEditingContext ec = EOFactory.actionEditingContext();
		EOFactory.lock(ec);
		try
		{
			DBTopic localTopic = EOUtilities.localInstanceOfObject(ec, topic);
			UserInformation localUser = EOUtilities.localInstanceOfObject(ec, user);
			DBUserVisit visit = DBUserVisit.visitForTopicAndUser(localTopic, localUser);
			if (visit == null)
			{
				visit = new DBUserVisit();
				ec.insertObject(visit);
				visit.setTopic(localTopic);
				visit.setUser(localUser);
			}
			visit.setDateVisited(new NSTimestamp());
			ec.saveChanges();
		}
		finally
		{
			EOFactory.unlock(ec);
		}
	}
}
