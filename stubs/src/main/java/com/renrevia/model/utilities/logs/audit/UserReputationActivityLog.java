// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * Changes of a user's reputation points, written to ACTIVITYLOG.
 */
public class UserReputationActivityLog
{
	public static final String LOG_NAME = "USERREPUTATION";

	public static void logUserReputationUpdate(int pointsAdded, int pointsRemoved, UserInformation user)
	{
		LogTable.write(LOG_NAME, "REPUTATION_UPDATE", user.guid(), user.guid(), null, null, "ADDED=" + pointsAdded + " REMOVED=" + pointsRemoved, null);
	}
}
