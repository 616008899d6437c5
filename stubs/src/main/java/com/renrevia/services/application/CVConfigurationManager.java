// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.Application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration parameters of a repository (a root site): the rows of CONFIGURATIONPARAMETER whose SITEID is the
 * site's. A view's reference key gives the configuration of the repository it belongs to. An instance is kept for <code>config.cache.seconds</code> (application property, by default 300) and then
 * read again.
 */
public class CVConfigurationManager
{
	private static final Map<String, CVConfigurationManager> instances = new ConcurrentHashMap<String, CVConfigurationManager>();

	private final Map<String, String> parameters;

	private final long loadedAt = System.currentTimeMillis();

	private CVConfigurationManager(Map<String, String> parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * The configuration of the repository with this reference key, or null when there is no such repository.
	 */
	public static CVConfigurationManager cachedInstanceForRepository(String referenceKey)
	{
		if (referenceKey == null)
		{
			return null;
		}
		String key = referenceKey.trim().toUpperCase();
		CVConfigurationManager manager = instances.get(key);
		if (manager == null || manager.isExpired())
		{
			manager = load(key);
			if (manager == null)
			{
				instances.remove(key);
			}
			else
			{
				instances.put(key, manager);
			}
		}
		return manager;
	}

	public String valueForKey(String key)
	{
		return parameters.get(key);
	}

	public boolean isValueTrue(String key)
	{
		String value = valueForKey(key);
		return value != null && ("true".equalsIgnoreCase(value.trim()) || "yes".equalsIgnoreCase(value.trim()) || "y".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
	}

	private boolean isExpired()
	{
		long seconds = 300;
		String configured = Application.getProperty("config.cache.seconds");
		if (configured != null)
		{
			try
			{
				seconds = Long.parseLong(configured.trim());
			}
			catch (NumberFormatException e)
			{
				seconds = 300;
			}
		}
		return System.currentTimeMillis() - loadedAt > seconds * 1000;
	}

	private static CVConfigurationManager load(String referenceKey)
	{
		try (Connection connection = IMConnectionPool.getConnection())
		{
			String siteID = siteIDForReferenceKey(connection, referenceKey);
			if (siteID == null)
			{
				return null;
			}
			Map<String, String> parameters = new HashMap<String, String>();
			try (PreparedStatement statement = connection.prepareStatement("SELECT NAME, PARAMETERVALUE FROM CONFIGURATIONPARAMETER WHERE SITEID = ?"))
			{
				statement.setString(1, siteID);
				try (ResultSet rs = statement.executeQuery())
				{
					while (rs.next())
					{
						if (rs.getString(2) != null)
						{
							parameters.put(rs.getString(1), rs.getString(2));
						}
					}
				}
			}
			return new CVConfigurationManager(parameters);
		}
		catch (SQLException e)
		{
			CVDatabaseException error = new CVDatabaseException(e);
			error.appendLogInfo("Cannot read the configuration of repository " + referenceKey);
			throw error;
		}
	}

	private static String siteIDForReferenceKey(Connection connection, String referenceKey) throws SQLException
	{
		String siteID = null;
		String parentID = null;
		try (PreparedStatement statement = connection.prepareStatement("SELECT RECORDID, PARENTID FROM SITE WHERE UPPER(REFERENCEKEY) = ? ORDER BY PARENTID NULLS FIRST"))
		{
			statement.setString(1, referenceKey);
			try (ResultSet rs = statement.executeQuery())
			{
				if (!rs.next())
				{
					return null;
				}
				siteID = rs.getString(1);
				parentID = rs.getString(2);
			}
		}
		try (PreparedStatement statement = connection.prepareStatement("SELECT PARENTID FROM SITE WHERE RECORDID = ?"))
		{
			for (int depth = 0; parentID != null && depth < 64; depth++)
			{
				siteID = parentID;
				statement.setString(1, siteID);
				try (ResultSet rs = statement.executeQuery())
				{
					parentID = rs.next() ? rs.getString(1) : null;
				}
			}
		}
		return siteID;
	}

	/**
	 * Forgets every cached configuration; the next {@link #cachedInstanceForRepository(String)} reads it again.
	 */
	public static void clearCachedInstances()
	{
		instances.clear();
	}
}
