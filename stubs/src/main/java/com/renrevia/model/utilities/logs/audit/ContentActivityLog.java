// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.ContentText;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * What was done to records: versions added, contributed, modified, published or left pending publication, by the
 * version's author, written to ACTIVITYLOG.
 */
public class ContentActivityLog
{
	public static final String LOG_NAME = "CONTENT";

	public static void logAddContent(ContentText contentText)
	{
		log("ADD", contentText);
	}

	public static void logContributeContent(ContentText contentText)
	{
		log("CONTRIBUTE", contentText);
	}

	public static void logModifyContent(ContentText contentText)
	{
		log("MODIFY", contentText);
	}

	public static void logPublishContent(ContentText contentText)
	{
		log("PUBLISH", contentText);
	}

	public static void logPublishPendingContent(ContentText contentText)
	{
		log("PUBLISH_PENDING", contentText);
	}

	private static void log(String activity, ContentText contentText)
	{
		String siteID = contentText.site() == null ? null : contentText.site().guid();
		String localeID = contentText.locale() == null ? null : contentText.locale().guid();
		String userID = contentText.userInformation() == null ? null : contentText.userInformation().guid();
		String channel = contentText.contentChannel() == null ? null : contentText.contentChannel().referenceKey();
		LogTable.write(LOG_NAME, activity, contentText.guid(), userID, siteID, localeID, "CONTENT=" + contentText.content().guid() + " CHANNEL=" + channel + " VERSION=" + contentText.version(), null);
	}
}
