// Stand-in for the IM platform's database foundation (not in this project), written from its callers in 002_client.
package com.renrevia.foundation.database;

import com.webobjects.foundation.NSTimestamp;

/**
 * The kind of database behind {@link IMConnectionPool}, read from its JDBC URL, and the dates the platform stores for
 * "from the beginning" and "never ends".
 */
public class DataBaseTypes
{
	public static boolean isOracle()
	{
		return IMConnectionPool.url().startsWith("jdbc:oracle:");
	}

	public static boolean isMsSqlServer()
	{
		return IMConnectionPool.url().startsWith("jdbc:sqlserver:") || IMConnectionPool.url().startsWith("jdbc:jtds:sqlserver:");
	}

	public static NSTimestamp defaultStartDateTimestamp()
	{
		return new NSTimestamp(java.sql.Timestamp.valueOf("1900-01-01 00:00:00"));
	}

	public static NSTimestamp defaultEndDateTimestamp()
	{
		return new NSTimestamp(java.sql.Timestamp.valueOf("2999-12-31 23:59:59"));
	}
}
