// Stand-in for the IM platform's content services (not in this project), written from its callers in 002_client.
package com.renrevia.services.content;

import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentMetrics;
import com.renrevia.model.Tag;
import com.renrevia.model.utilities.OptimisticLockingCommand;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

/**
 * Adds the views counted in a ContentMetricsTO to the stored ContentMetrics of its record, made when the record has
 * none for that metric yet.
 */
public class UpdateContentMetricsFromTOCommand extends OptimisticLockingCommand
{
	private final ContentMetricsTO metrics;

	public UpdateContentMetricsFromTOCommand(ContentMetricsTO metrics)
	{
		this.metrics = metrics;
	}

	@Override
	public void execute()
	{
		EOEditingContext ec = editingContext();
		Content content = (Content) AbstractEO.objectForID(ec, Content.eoEntityName(), metrics.getContentID());
		if (content == null)
		{
			throw new IllegalArgumentException("No content with guid " + metrics.getContentID());
		}
		Tag metricType = null;
		EOQualifier which = AbstractEO.equalsQualifier("isDefault", AbstractEO.yes());
		if (!metrics.isDefaultMetric())
		{
			metricType = (Tag) AbstractEO.objectForID(ec, Tag.eoEntityName(), metrics.getMetricTypeTagID());
			which = AbstractEO.equalsQualifier("metricType", metricType);
		}
		NSArray<?> found = AbstractEO.fetchWithQualifier(ec, ContentMetrics.eoEntityName(), AbstractEO.and(AbstractEO.equalsQualifier("content", content), which));
		ContentMetrics stored;
		if (found.count() > 0)
		{
			stored = (ContentMetrics) found.objectAtIndex(0);
		}
		else
		{
			stored = new ContentMetrics();
			ec.insertObject(stored);
			stored.setContent(content);
			stored.setMetricType(metricType);
			stored.setIsDefault(metricType == null ? AbstractEO.yes() : AbstractEO.no());
		}
		int count = stored.count() == null ? 0 : stored.count().intValue();
		stored.setCount(Integer.valueOf(count + metrics.getCount()));
		if (stored.lastAccessed() == null || metrics.getLastAccessed().after(stored.lastAccessed()))
		{
			stored.setLastAccessed(metrics.getLastAccessed());
		}
	}
}
