// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.CaseLinkContent;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * Content records linked to and unlinked from support cases, written to ACTIVITYLOG.
 */
public class CaseLinkActivityLog
{
	public static final String LOG_NAME = "CASELINK";

	public static void logAddCaseLink(CaseLinkContent link, UserInformation user)
	{
		log("ADD_CASELINK", link, user);
	}

	public static void logRemoveCaseLink(CaseLinkContent link, UserInformation user)
	{
		log("REMOVE_CASELINK", link, user);
	}

	private static void log(String activity, CaseLinkContent link, UserInformation user)
	{
		String siteID = link.caseLink().site() != null ? link.caseLink().site().guid() : null;
		LogTable.write(LOG_NAME, activity, link.content().guid(), user != null ? user.guid() : null, siteID, null, "CASE=" + link.caseLink().caseValue() + " INCIDENTS=" + link.incidents(), null);
	}
}
