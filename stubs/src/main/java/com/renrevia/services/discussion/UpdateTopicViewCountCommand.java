// Stand-in for the IM platform's discussion services (not in this project), written from its callers in 002_client.
package com.renrevia.services.discussion;

import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBTopic;
import com.renrevia.model.utilities.OptimisticLockingCommand;
import com.webobjects.foundation.NSArray;

/**
 * Adds a number of views to the stored view count of a discussion topic.
 */
public class UpdateTopicViewCountCommand extends OptimisticLockingCommand
{
	private final String topicID;

	private final Integer views;

	public UpdateTopicViewCountCommand(String topicID, Integer views)
	{
		this.topicID = topicID;
		this.views = views;
	}

	@Override
	public void execute()
	{
		DBTopic topic;
		if (refetch())
		{
			NSArray<?> found = AbstractEO.fetchWithQualifier(editingContext(), DBTopic.eoEntityName(), AbstractEO.equalsQualifier(AbstractEO.guidKey(), topicID));
			topic = found.count() == 0 ? null : (DBTopic) found.objectAtIndex(0);
		}
		else
		{
			topic = (DBTopic) AbstractEO.objectForID(editingContext(), DBTopic.eoEntityName(), topicID);
		}
		if (topic == null)
		{
			throw new IllegalArgumentException("No discussion topic with guid " + topicID);
		}
		int count = topic.viewCount() == null ? 0 : topic.viewCount().intValue();
		topic.setViewCount(Integer.valueOf(count + (views == null ? 0 : views.intValue())));
	}
}
