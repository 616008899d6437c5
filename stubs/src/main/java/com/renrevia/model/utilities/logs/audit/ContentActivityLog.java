// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.ContentAuditLog;
import com.renrevia.model.ContentText;
import com.renrevia.model.utilities.logs.LogTable;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import java.util.Arrays;
import java.util.List;

/**
 * What was done to records: versions added, contributed, modified, published or left pending publication, by the
 * version's author, written to ACTIVITYLOG and as a {@link ContentAuditLog} row (its type the activity's place in
 * {@link #ACTIVITIES}), which the client's audit tags list.
 */
public class ContentActivityLog
{
	public static final String LOG_NAME = "CONTENT";

	private static final List<String> ACTIVITIES = Arrays.asList("ADD", "CONTRIBUTE", "MODIFY", "PUBLISH", "PUBLISH_PENDING");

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
		EOEditingContext ec = new EOEditingContext();
		ContentAuditLog row = new ContentAuditLog();
		ec.insertObject(row);
		row.takeStoredValueForKey(new NSTimestamp(), "dateAdded");
		row.takeStoredValueForKey(Integer.valueOf(ACTIVITIES.indexOf(activity)), "type");
		row.takeStoredValueForKey(channel, "channelRefKey");
		row.takeStoredValueForKey(contentText.contentChannel() == null ? null : contentText.contentChannel().guid(), "contentChannelID");
		row.takeStoredValueForKey(contentText.content().guid(), "contentID");
		row.takeStoredValueForKey(localeID, "localeID");
		row.takeStoredValueForKey(userID, "userID");
		row.takeStoredValueForKey(contentText.userInformation() == null ? null : contentText.userInformation().login(), "userLogin");
		row.takeStoredValueForKey(contentText.workflowStep() == null ? null : contentText.workflowStep().guid(), "workflowStepID");
		row.takeStoredValueForKey(siteID, "siteID");
		ec.saveChanges();
	}
}
