// Stand-in for the IM platform's security logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.security;

import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * Request parameters the client refused as unsafe, written to ACTIVITYLOG: the application, page and action, the
 * parameter and its value, why it failed and which rule, the user and the address.
 */
public class InfoCenterSecurityLog
{
	public static final String LOG_NAME = "INFOCENTERSECURITY";

	public static void info(String appType, String page, String action, String parameterName, String parameterValue, String reason, String regexName, UserInformation user, String ipAddress)
	{
		StringBuilder details = new StringBuilder();
		details.append("APPTYPE=").append(appType).append(" PAGE=").append(page).append(" ACTION=").append(action)
				.append(" PARAMETER=").append(parameterName).append(" VALUE=").append(parameterValue)
				.append(" REASON=").append(reason).append(" RULE=").append(regexName);
		LogTable.write(LOG_NAME, "INVALID_PARAMETER", null, user != null ? user.guid() : null, null, null, details.toString(), ipAddress);
	}
}
