// Stand-in for the IM platform's security logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.security;

import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.LogTable;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

/**
 * The security audit trail: sign-ins, password resets, account changes and file uploads, written to ACTIVITYLOG and
 * as a {@link com.renrevia.model.SecurityAuditLog} row, which the client's audit tags list.
 */
public class SecurityAuditLog
{
	public static final String LOG_NAME = "SECURITYAUDIT";

	public enum SecurityAction
	{
		CLIENT_LOGIN,
		FILE_UPLOADED_SUCCESSFULLY,
		FILE_UPLOAD_FAIL_INVALID_CHARACTERS,
		FILE_UPLOAD_FAIL_MIME_TYPE_MISMATCH,
		FILE_UPLOAD_FAIL_REGEX_PATTERN,
		PASSWORD_RESET_DENIED,
		PASSWORD_RESET_REQUESTED,
		PASSWORD_RESET_REQUEST_FULFILLED,
		USER_CREATED,
		USER_LOCKED,
		USER_MODIFIED,
		USER_UNLOCKED,
		SCHEMA_ATTRIBUTE_VALIDATION_FAILED
	}

	public static void info(SecurityAction action, Locale locale, Site site, UserInformation user, String comments, String ipAddress)
	{
		LogTable.write(LOG_NAME, action.name(), user != null ? user.guid() : null, user != null ? user.guid() : null,
				site != null ? site.guid() : null, locale != null ? locale.guid() : null, comments, ipAddress);
		EOEditingContext ec = new EOEditingContext();
		com.renrevia.model.SecurityAuditLog row = new com.renrevia.model.SecurityAuditLog();
		ec.insertObject(row);
		row.takeStoredValueForKey(new NSTimestamp(), "dateAdded");
		row.takeStoredValueForKey(Integer.valueOf(action.ordinal()), "type");
		row.takeStoredValueForKey(comments, "comments");
		row.takeStoredValueForKey(ipAddress, "ipAddress");
		row.takeStoredValueForKey(locale != null ? locale.localeCode() : null, "localeCode");
		row.takeStoredValueForKey(user != null ? user.guid() : null, "userID");
		row.takeStoredValueForKey(user != null ? user.login() : null, "userLogin");
		row.takeStoredValueForKey(site != null ? site.guid() : null, "siteID");
		ec.saveChanges();
	}
}
