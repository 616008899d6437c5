// Stand-in for the IM platform's model utilities (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Helpers for the client's own SQL: closing what a query opened, an IN clause over record ids, cache keys.
 */
public class CommonUtility
{
	private static final Logger logger = Logger.getLogger(CommonUtility.class);

	/**
	 * Closes whichever of the result set, statement and connection are open (the connection goes back to the pool).
	 */
	public static void closeJDBCResource(ResultSet rs, Statement stmt, Connection conn)
	{
		try
		{
			if (rs != null)
			{
				rs.close();
			}
		}
		catch (SQLException e)
		{
			logger.warn("Could not close a result set", e);
		}
		try
		{
			if (stmt != null)
			{
				stmt.close();
			}
		}
		catch (SQLException e)
		{
			logger.warn("Could not close a statement", e);
		}
		try
		{
			if (conn != null)
			{
				conn.close();
			}
		}
		catch (SQLException e)
		{
			logger.warn("Could not close a connection", e);
		}
	}

	/**
	 * @return <code>COLUMN IN ('id1','id2')</code> over the ids, quotes doubled; a clause no row matches when there are
	 *         none
	 */
	public static String generateInClause(Collection<String> ids, String column)
	{
		if (ids == null || ids.isEmpty())
		{
			return "1 = 0";
		}
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		boolean first = true;
		for (String id : ids)
		{
			if (!first)
			{
				sb.append(',');
			}
			sb.append('\'').append(id.replace("'", "''")).append('\'');
			first = false;
		}
		return sb.append(')').toString();
	}

	/**
	 * @return the key under which the records a user visited in a locale are cached
	 */
	public static String generateUserVisitContentsCacheKey(String userID, String localeCode)
	{
		return userID + "+" + localeCode;
	}
}
