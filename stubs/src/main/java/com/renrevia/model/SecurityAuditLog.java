// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSTimestamp;

/**
 * A row of the security audit trail (sign-ins, password resets, account changes, file uploads), with the attributes
 * the client's audit tags read (AuditMappingHelper) and the site it belongs to; written by
 * {@link com.renrevia.model.utilities.logs.security.SecurityAuditLog}, its type the action's ordinal.
 */
public class SecurityAuditLog extends AbstractEO
{
	static
	{
		EOEntity.define("SecurityAuditLog", SecurityAuditLog.class)
			.attribute("dateAdded", NSTimestamp.class)
			.attribute("dateModified", NSTimestamp.class)
			.attribute("comments", String.class)
			.attribute("ipAddress", String.class)
			.attribute("localeCode", String.class)
			.attribute("sessionID", String.class)
			.attribute("type", Integer.class)
			.attribute("userID", String.class)
			.attribute("userLogin", String.class)
			.attribute("siteID", String.class);
	}
}
