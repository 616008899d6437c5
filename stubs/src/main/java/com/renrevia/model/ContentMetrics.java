// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSTimestamp;

/**
 * The view count of a content record: its default metric (isDefault Y), or the metric of one metric type tag.
 */
public class ContentMetrics extends AbstractEO
{
	static
	{
		EOEntity.define("ContentMetrics", ContentMetrics.class)
			.attribute("count", Integer.class)
			.attribute("lastAccessed", NSTimestamp.class)
			.attribute("isDefault", String.class)
			.toOne("content", "Content")
			.toOne("metricType", "Tag");
	}

	public static String eoEntityName()
	{
		return "ContentMetrics";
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

	public String isDefault()
	{
		return (String) storedValueForKey("isDefault");
	}

	public void setIsDefault(String value)
	{
		takeStoredValueForKey(value, "isDefault");
	}

	public Content content()
	{
		return (Content) storedValueForKey("content");
	}

	public void setContent(Content value)
	{
		takeStoredValueForKey(value, "content");
	}

	public Tag metricType()
	{
		return (Tag) storedValueForKey("metricType");
	}

	public void setMetricType(Tag value)
	{
		takeStoredValueForKey(value, "metricType");
	}
}
