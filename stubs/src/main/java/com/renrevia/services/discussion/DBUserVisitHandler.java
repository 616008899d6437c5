// Stand-in for the IM platform's discussion services (not in this project), written from its callers in 002_client.
package com.renrevia.services.discussion;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DBUserVisit;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * Keeps in memory the last time each user viewed each discussion topic, and writes them to the DBUserVisit rows when
 * the application commits them. Once cancelled, new visits are no longer kept.
 */
public class DBUserVisitHandler
{
	private static final Logger logger = Logger.getLogger(DBUserVisitHandler.class);

	private static final DBUserVisitHandler instance = new DBUserVisitHandler();

	private Map<String, NSTimestamp> pending = new HashMap<String, NSTimestamp>();

	private volatile boolean cancelled = true;

	public static DBUserVisitHandler instance()
	{
		return instance;
	}

	public void initialize()
	{
		cancelled = false;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public void visit(UserInformation user, DBTopic topic)
	{
		if (cancelled || user == null || topic == null)
		{
			return;
		}
		synchronized (this)
		{
			pending.put(user.guid() + " " + topic.guid(), new NSTimestamp());
		}
	}

	public void commitPendingVisits()
	{
		Map<String, NSTimestamp> visits;
		synchronized (this)
		{
			visits = pending;
			pending = new HashMap<String, NSTimestamp>();
		}
		if (visits.isEmpty())
		{
			return;
		}
		EOEditingContext ec = EOFactory.actionEditingContext();
		ec.lock();
		try
		{
			for (Map.Entry<String, NSTimestamp> visit : visits.entrySet())
			{
				String[] ids = visit.getKey().split(" ");
				UserInformation user = (UserInformation) AbstractEO.objectForID(ec, UserInformation.eoEntityName(), ids[0]);
				DBTopic topic = (DBTopic) AbstractEO.objectForID(ec, DBTopic.eoEntityName(), ids[1]);
				if (user == null || topic == null)
				{
					continue;
				}
				NSArray<?> found = AbstractEO.fetchWithQualifier(ec, DBUserVisit.eoEntityName(), AbstractEO.and(AbstractEO.equalsQualifier("user", user), AbstractEO.equalsQualifier("topic", topic)));
				DBUserVisit row;
				if (found.count() > 0)
				{
					row = (DBUserVisit) found.objectAtIndex(0);
				}
				else
				{
					row = new DBUserVisit();
					ec.insertObject(row);
					row.setUser(user);
					row.setTopic(topic);
				}
				row.setDateVisited(visit.getValue());
			}
			ec.saveChanges();
		}
		catch (RuntimeException e)
		{
			logger.error("Could not save " + visits.size() + " topic visits: " + e, e);
			ec.revert();
		}
		finally
		{
			ec.unlock();
		}
	}
}
