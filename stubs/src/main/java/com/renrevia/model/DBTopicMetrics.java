// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.foundation.NSArray;

/**
 * The counts of a discussion topic (see {@link DBMetrics}); its messages do not count the topic itself.
 */
public class DBTopicMetrics extends DBMetrics
{
	DBTopicMetrics(DBTopic topic)
	{
		super(1, new NSArray<DBTopic>(topic), null);
	}
}
