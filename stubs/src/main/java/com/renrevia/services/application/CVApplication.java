// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.utilities.Application;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The IM web application: its state (whether the database answers), the repository configuration and the localized
 * resources it was given.
 */
public class CVApplication extends Application
{
	private static final Logger logger = Logger.getLogger(CVApplication.class);

	public final ApplicationStatus appStatus = new ApplicationStatus();

	private volatile CVConfigurationManager clientConfManager;

	private volatile CVLocalizedResourceManager localizedResources;

	private volatile boolean tagLibraryApplication = false;

	public CVApplication()
	{
		appStatus.checkDatabase();
	}

	public CVConfigurationManager getClientConfManager()
	{
		return clientConfManager;
	}

	public void setClientConfManager(CVConfigurationManager manager)
	{
		clientConfManager = manager;
	}

	public CVLocalizedResourceManager localizedResources()
	{
		return localizedResources;
	}

	public void setLocalizedResources(CVLocalizedResourceManager manager)
	{
		localizedResources = manager;
	}

	public boolean isTagLibraryApplication()
	{
		return tagLibraryApplication;
	}

	public void setTagLibraryApplication(boolean value)
	{
		tagLibraryApplication = value;
	}

	public static class ApplicationStatus
	{
		public volatile boolean dbOK = false;

		/**
		 * Whether a connection to the IM database can be had and answers.
		 */
		public boolean checkDatabase()
		{
			try (Connection connection = IMConnectionPool.getConnection())
			{
				dbOK = connection.isValid(5);
			}
			catch (SQLException | RuntimeException e)
			{
				logger.error("The IM database does not answer: " + e.getMessage(), e);
				dbOK = false;
			}
			return dbOK;
		}
	}
}
