// Stand-in for the IM platform's content services (not in this project), written from its callers in 002_client.
package com.renrevia.services.content;

import java.io.Serializable;

import com.webobjects.foundation.NSTimestamp;

/**
 * Views of one content record under one metric (the tag guid of its metric type, or DEFAULT) counted in memory
 * until they are added to the stored ContentMetrics: made on the first view, counted up by each later one.
 */
public class ContentMetricsTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_METRIC = "DEFAULT";

	private final String contentID;

	private final String metricTypeTagID;

	private int count = 1;

	private NSTimestamp lastAccessed = new NSTimestamp();

	public ContentMetricsTO(String contentID, String metricTypeTagID)
	{
		this.contentID = contentID;
		this.metricTypeTagID = metricTypeTagID;
	}

	public String getContentID()
	{
		return contentID;
	}

	public String getMetricTypeTagID()
	{
		return metricTypeTagID;
	}

	public boolean isDefaultMetric()
	{
		return DEFAULT_METRIC.equals(metricTypeTagID);
	}

	public int getCount()
	{
		return count;
	}

	public NSTimestamp getLastAccessed()
	{
		return lastAccessed;
	}

	/** Counts one more view, now. */
	public void updateMetrics()
	{
		count++;
		lastAccessed = new NSTimestamp();
	}

	/** Adds the views of the other to these. */
	public void merge(ContentMetricsTO other)
	{
		if (other == null)
		{
			return;
		}
		count += other.count;
		if (other.lastAccessed != null && (lastAccessed == null || other.lastAccessed.after(lastAccessed)))
		{
			lastAccessed = other.lastAccessed;
		}
	}

	@Override
	public String toString()
	{
		return "ContentMetricsTO[" + contentID + ", " + metricTypeTagID + ", count=" + count + ", lastAccessed=" + lastAccessed + "]";
	}
}
