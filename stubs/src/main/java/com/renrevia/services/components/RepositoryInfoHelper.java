// Stand-in for the IM platform's components (not in this project), written from their callers in 002_client.
package com.renrevia.services.components;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.webobjects.eocontrol.EOEditingContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Describes a repository as XML for the operator console: its name, keys, default locale, views, and how many users
 * and records it holds.
 */
public class RepositoryInfoHelper
{
	private String siteRefkey;

	public void setSiteRefkey(String siteRefkey)
	{
		this.siteRefkey = siteRefkey;
	}

	public String getInfo()
	{
		EOEditingContext ec = EOFactory.editingContext();
		Site repository = Site.parentSiteWithRefKey(ec, siteRefkey);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if (repository == null)
		{
			xml.append("<repository refkey=\"").append(escape(siteRefkey)).append("\" found=\"false\"/>\n");
			return xml.toString();
		}
		xml.append("<repository refkey=\"").append(escape(repository.referenceKey())).append("\" guid=\"").append(repository.guid())
				.append("\" name=\"").append(escape(repository.name())).append("\">\n");
		if (repository.defaultLocale() != null)
		{
			xml.append("  <defaultlocale>").append(escape(repository.defaultLocale().localeCode())).append("</defaultlocale>\n");
		}
		xml.append("  <views>\n");
		for (Site view : repository.children())
		{
			xml.append("    <view refkey=\"").append(escape(view.referenceKey())).append("\" guid=\"").append(view.guid()).append("\">")
					.append(escape(view.name())).append("</view>\n");
		}
		xml.append("  </views>\n");
		xml.append("  <users>").append(count("SELECT COUNT(*) FROM USERINFORMATION U JOIN SITE S ON U.OWNERSITEID = S.RECORDID WHERE S.RECORDID = ? OR S.PARENTID = ?", repository.guid())).append("</users>\n");
		xml.append("  <records>").append(count("SELECT COUNT(*) FROM CONTENT C JOIN SITE S ON C.OWNERSITEID = S.RECORDID WHERE S.RECORDID = ? OR S.PARENTID = ?", repository.guid())).append("</records>\n");
		xml.append("</repository>\n");
		return xml.toString();
	}

	private static int count(String sql, String siteID)
	{
		try (Connection connection = IMConnectionPool.getConnection(); PreparedStatement statement = connection.prepareStatement(sql))
		{
			statement.setString(1, siteID);
			statement.setString(2, siteID);
			try (ResultSet rs = statement.executeQuery())
			{
				return rs.next() ? rs.getInt(1) : 0;
			}
		}
		catch (SQLException e)
		{
			throw new CVDatabaseException("Cannot count for repository " + siteID + ": " + e.getMessage(), e);
		}
	}

	private static String escape(String value)
	{
		if (value == null)
		{
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
