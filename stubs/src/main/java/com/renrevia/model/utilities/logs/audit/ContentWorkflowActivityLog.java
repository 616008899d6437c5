// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.ContentText;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * Versions entering a workflow and leaving it, with the step they are at (or were at), written to ACTIVITYLOG.
 */
public class ContentWorkflowActivityLog
{
	public static final String LOG_NAME = "CONTENTWORKFLOW";

	public static void logStartWorkflow(ContentText contentText, UserInformation user)
	{
		String stepID = contentText.workflowStep() == null ? null : contentText.workflowStep().guid();
		log("START_WORKFLOW", contentText, user, "STEP=" + stepID);
	}

	/** Logs that the version left its workflow, published; the version and step it came from are given by guid. */
	public static void logCompleteWorkflow(ContentText contentText, UserInformation user, String previousContentTextID, String previousStepID)
	{
		log("COMPLETE_WORKFLOW", contentText, user, "PREVIOUSVERSION=" + previousContentTextID + " PREVIOUSSTEP=" + previousStepID);
	}

	private static void log(String activity, ContentText contentText, UserInformation user, String details)
	{
		String siteID = contentText.site() == null ? null : contentText.site().guid();
		String localeID = contentText.locale() == null ? null : contentText.locale().guid();
		LogTable.write(LOG_NAME, activity, contentText.guid(), user == null ? null : user.guid(), siteID, localeID, "CONTENT=" + contentText.content().guid() + " " + details, null);
	}
}
