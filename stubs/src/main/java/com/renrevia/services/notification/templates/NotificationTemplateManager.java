// Stand-in for the IM platform's notification templates (not in this project), written from their callers in 002_client.
package com.renrevia.services.notification.templates;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the notification templates from the table NOTIFICATIONTEMPLATE: a row per template type, site and locale
 * (a row without a locale serves every locale of its site).
 */
public class NotificationTemplateManager
{
	private static final NotificationTemplateManager instance = new NotificationTemplateManager();

	public static NotificationTemplateManager getInstance()
	{
		return instance;
	}

	/** @return the template of the type for the site (or its repository) in the locale, or null when there is none */
	public NotificationTemplate getTemplate(int type, Site site, Locale locale)
	{
		NotificationTemplate template = newTemplate(type);
		String sql = "SELECT ENABLED, FROMADDRESS, SUBJECT, PLAINTEXT, HTMLTEXT FROM NOTIFICATIONTEMPLATE WHERE TEMPLATETYPE = ? AND SITEID IN (?, ?)"
				+ " AND (LOCALEID = ? OR LOCALEID IS NULL) ORDER BY CASE WHEN SITEID = ? THEN 0 ELSE 1 END, CASE WHEN LOCALEID IS NULL THEN 1 ELSE 0 END";
		try (Connection connection = IMConnectionPool.getConnection(); PreparedStatement statement = connection.prepareStatement(sql))
		{
			statement.setInt(1, type);
			statement.setString(2, site.guid());
			statement.setString(3, site.rootSite().guid());
			statement.setString(4, locale == null ? null : locale.guid());
			statement.setString(5, site.guid());
			try (ResultSet rs = statement.executeQuery())
			{
				if (!rs.next())
				{
					return null;
				}
				template.enabled = "Y".equals(rs.getString(1));
				template.fromAddress = rs.getString(2);
				template.subject = rs.getString(3);
				template.plainText = rs.getString(4);
				template.htmlText = rs.getString(5);
				return template;
			}
		}
		catch (SQLException e)
		{
			throw new CVDatabaseException("Cannot read the notification template " + type + ": " + e.getMessage(), e);
		}
	}

	private static NotificationTemplate newTemplate(int type)
	{
		if (type == EmailFailureNotification.TYPE)
		{
			return new EmailFailureNotification();
		}
		throw new IllegalArgumentException("No notification template of type " + type);
	}
}
