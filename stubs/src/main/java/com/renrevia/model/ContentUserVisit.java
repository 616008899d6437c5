// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.utilities.ContentUserVisitBean;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A user's visit of a record in a locale: one row a record, user and locale, stamped (dateModified) with the last
 * view and the address it came from.
 */
public class ContentUserVisit extends AbstractEO
{
	static
	{
		EOEntity.define("ContentUserVisit", ContentUserVisit.class)
			.attribute("dateModified", NSTimestamp.class)
			.attribute("ipAddress", String.class)
			.toOne("content", "Content")
			.toOne("user", "UserInformation")
			.toOne("locale", "Locale");
	}

	public static String eoEntityName()
	{
		return "ContentUserVisit";
	}

	/**
	 * Records that the user viewed the record in the locale now: the user's visit of the record in the locale is
	 * stamped, or made. With viewedAnyLocale, a visit of the record in any locale is stamped instead when there is one.
	 */
	public static void addUserVisit(Content content, Locale locale, UserInformation user, String ipAddress, boolean viewedAnyLocale)
	{
		EOEditingContext ec = new EOEditingContext();
		Content localContent = (Content) objectForID(ec, Content.eoEntityName(), content.guid());
		UserInformation localUser = (UserInformation) objectForID(ec, UserInformation.eoEntityName(), user.guid());
		Locale localLocale = (Locale) objectForID(ec, Locale.eoEntityName(), locale.guid());
		NSArray<?> visits = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("content", localContent), equalsQualifier("user", localUser), viewedAnyLocale ? null : equalsQualifier("locale", localLocale)));
		ContentUserVisit visit;
		if (visits.count() > 0)
		{
			visit = (ContentUserVisit) visits.objectAtIndex(0);
		}
		else
		{
			visit = new ContentUserVisit();
			ec.insertObject(visit);
			visit.takeStoredValueForKey(localContent, "content");
			visit.takeStoredValueForKey(localUser, "user");
			visit.takeStoredValueForKey(localLocale, "locale");
		}
		visit.takeStoredValueForKey(new NSTimestamp(), "dateModified");
		visit.takeStoredValueForKey(ipAddress, "ipAddress");
		ec.saveChanges();
	}

	/**
	 * @return the user's visit of the record in the locale, or null if the user has not viewed it there
	 */
	public static ContentUserVisitBean jdbcVisitForContentAndLocaleAndUser(String contentID, Locale locale, UserInformation user)
	{
		try (Connection connection = IMConnectionPool.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT CONTENTID, DATEMODIFIED FROM CONTENTUSERVISIT WHERE CONTENTID = ? AND LOCALEID = ? AND USERID = ?"))
		{
			statement.setString(1, contentID);
			statement.setString(2, locale.guid());
			statement.setString(3, user.guid());
			try (ResultSet rs = statement.executeQuery())
			{
				return rs.next() ? new ContentUserVisitBean(rs.getString(1), rs.getTimestamp(2)) : null;
			}
		}
		catch (SQLException e)
		{
			throw new CVDatabaseException("Could not read the visit of " + contentID + " by " + user.guid(), e);
		}
	}
}
