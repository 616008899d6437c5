// Stand-in for the IM platform's activity and security logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVDatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * The table ACTIVITYLOG that every activity and security log of the platform writes its rows to: which log, what
 * happened, to which object, by which user, in which site and locale, from which address, and when.
 */
public class LogTable
{
	private static final Logger logger = Logger.getLogger(LogTable.class);

	public static void write(String logName, String activity, String objectID, String userID, String siteID, String localeID, String details, String ipAddress)
	{
		if (logger.isInfoEnabled())
		{
			logger.info(logName + " " + activity + " object=" + objectID + " user=" + userID + " " + (details == null ? "" : details));
		}
		try (Connection connection = IMConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("INSERT INTO ACTIVITYLOG (RECORDID, LOGNAME, ACTIVITY, OBJECTID, USERID, SITEID, LOCALEID, DETAILS, IPADDRESS, DATECREATED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"))
		{
			statement.setString(1, UUID.randomUUID().toString().replace("-", "").toUpperCase());
			statement.setString(2, logName);
			statement.setString(3, activity);
			statement.setString(4, objectID);
			statement.setString(5, userID);
			statement.setString(6, siteID);
			statement.setString(7, localeID);
			statement.setString(8, details != null && details.length() > 4000 ? details.substring(0, 4000) : details);
			statement.setString(9, ipAddress);
			statement.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
			statement.executeUpdate();
		}
		catch (SQLException e)
		{
			CVDatabaseException error = new CVDatabaseException(e);
			error.appendLogInfo("Cannot write the " + logName + " entry " + activity);
			throw error;
		}
	}
}
