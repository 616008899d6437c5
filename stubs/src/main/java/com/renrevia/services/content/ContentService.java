// Stand-in for the IM platform's content services (not in this project), written from its callers in 002_client.
package com.renrevia.services.content;

import com.renrevia.model.ContentMetricsQueue;
import com.webobjects.eocontrol.EOEditingContext;

public class ContentService
{
	/** Inserts in the editing context a ContentMetricsQueue row holding the views of the transfer object. */
	public static ContentMetricsQueue createContentMetricsQueue(EOEditingContext ec, ContentMetricsTO metrics)
	{
		ContentMetricsQueue queued = new ContentMetricsQueue();
		ec.insertObject(queued);
		queued.setContentID(metrics.getContentID());
		queued.setMetricTypeTagID(metrics.getMetricTypeTagID());
		queued.setCount(Integer.valueOf(metrics.getCount()));
		queued.setLastAccessed(metrics.getLastAccessed());
		return queued;
	}
}
