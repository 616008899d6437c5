// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSTimestamp;

/**
 * A row of the content audit trail (versions added, contributed, modified, published), with the attributes the
 * client's audit tags read (AuditMappingHelper) and the site it belongs to; written by
 * {@link com.renrevia.model.utilities.logs.audit.ContentActivityLog}.
 */
public class ContentAuditLog extends AbstractEO
{
	static
	{
		EOEntity.define("ContentAuditLog", ContentAuditLog.class)
			.attribute("dateAdded", NSTimestamp.class)
			.attribute("dateModified", NSTimestamp.class)
			.attribute("channelRefKey", String.class)
			.attribute("contentChannelID", String.class)
			.attribute("contentID", String.class)
			.attribute("ipAddress", String.class)
			.attribute("localeID", String.class)
			.attribute("type", Integer.class)
			.attribute("userID", String.class)
			.attribute("userLogin", String.class)
			.attribute("workflowStepID", String.class)
			.attribute("siteID", String.class);
	}
}
