// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * Users added and changed, written to ACTIVITYLOG.
 */
public class UserActivityLog
{
	public static final String LOG_NAME = "USER";

	public static void logAddUser(UserInformation user)
	{
		log("ADD_USER", user);
	}

	public static void logUpdateUser(UserInformation user)
	{
		log("UPDATE_USER", user);
	}

	private static void log(String activity, UserInformation user)
	{
		LogTable.write(LOG_NAME, activity, user.guid(), user.guid(), user.ownerSite() != null ? user.ownerSite().guid() : null, null, "LOGIN=" + user.login(), null);
	}
}
