// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSTimestamp;

/**
 * A view count of a content record that could not be added to its ContentMetrics, queued; metricTypeTagID is
 * DEFAULT for the default metric.
 */
public class ContentMetricsQueue extends AbstractEO
{
	static
	{
		EOEntity.define("ContentMetricsQueue", ContentMetricsQueue.class)
			.attribute("contentID", String.class)
			.attribute("metricTypeTagID", String.class)
			.attribute("count", Integer.class)
			.attribute("lastAccessed", NSTimestamp.class);
	}

	public static String eoEntityName()
	{
		return "ContentMetricsQueue";
	}

	public String contentID()
	{
		return (String) storedValueForKey("contentID");
	}

	public void setContentID(String value)
	{
		takeStoredValueForKey(value, "contentID");
	}

	public String metricTypeTagID()
	{
		return (String) storedValueForKey("metricTypeTagID");
	}

	public void setMetricTypeTagID(String value)
	{
		takeStoredValueForKey(value, "metricTypeTagID");
	}

	public Integer count()
	{
		return (Integer) storedValueForKey("count");
	}

	public void setCount(Integer value)
	{
		takeStoredValueForKey(value, "count");
	}

	public NSTimestamp lastAccessed()
	{
		return (NSTimestamp) storedValueForKey("lastAccessed");
	}

	public void setLastAccessed(NSTimestamp value)
	{
		takeStoredValueForKey(value, "lastAccessed");
	}
}
