// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.ContentText;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * Views of records: which version of a record's text a user viewed, of which kind of access, written to ACTIVITYLOG.
 */
public class ContentAccessActivityLog
{
	public static final String LOG_NAME = "CONTENTACCESS";

	public static final String DEFAULT_ACTIVITY = "VIEW";

	public static void logContentView(UserInformation viewer, ContentText contentText, String activityType)
	{
		String siteID = contentText.content() == null || contentText.content().ownerSite() == null ? null : contentText.content().ownerSite().guid();
		String localeID = contentText.locale() == null ? null : contentText.locale().guid();
		LogTable.write(LOG_NAME, activityType == null ? DEFAULT_ACTIVITY : activityType, contentText.guid(), viewer == null ? null : viewer.guid(), siteID, localeID, null, null);
	}
}
