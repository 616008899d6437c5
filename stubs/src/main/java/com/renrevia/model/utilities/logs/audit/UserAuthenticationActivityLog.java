// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.utilities.logs.LogTable;

/**
 * Sign-ins, sign-outs, refusals and password events of a user (by guid), written to ACTIVITYLOG.
 */
public class UserAuthenticationActivityLog
{
	public static final String LOG_NAME = "USERAUTHENTICATION";

	public static void logUserLogin(String userID)
	{
		log("LOGIN", userID);
	}

	public static void logUserLoginDenied(String userID)
	{
		log("LOGIN_DENIED", userID);
	}

	public static void logUserLogout(String userID)
	{
		log("LOGOUT", userID);
	}

	public static void logPasswordChanged(String userID)
	{
		log("PASSWORD_CHANGED", userID);
	}

	public static void logRequestToResetPassword(String userID)
	{
		log("RESET_PASSWORD_REQUESTED", userID);
	}

	public static void logAccountLocked(String userID)
	{
		log("ACCOUNT_LOCKED", userID);
	}

	public static void logAccountUnlocked(String userID)
	{
		log("ACCOUNT_UNLOCKED", userID);
	}

	private static void log(String activity, String userID)
	{
		LogTable.write(LOG_NAME, activity, userID, userID, null, null, null, null);
	}
}
