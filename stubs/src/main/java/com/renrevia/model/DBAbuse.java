// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A user's report of abuse on a discussion message or topic, with the user's comments and address.
 */
public class DBAbuse extends DatedEO
{
	static
	{
		EOEntity.define("DBAbuse", DBAbuse.class)
			.attribute("comments", String.class)
			.attribute("ipAddress", String.class)
			.attribute("dateAdded", NSTimestamp.class)
			.toOne("message", "DBMessage")
			.toOne("topic", "DBTopic")
			.toOne("user", "UserInformation")
			.toOne("site", "Site")
			.toOne("locale", "Locale");
	}

	public static String eoEntityName()
	{
		return "DBAbuse";
	}

	/** @return the reports on the message, or on the topic when there is no message */
	@SuppressWarnings("unchecked")
	public static NSArray<DBAbuse> reportsFor(EOEditingContext ec, DBTopic topic, DBMessage message)
	{
		return fetchWithQualifier(ec, eoEntityName(), message != null ? equalsQualifier("message", message) : and(equalsQualifier("topic", topic), equalsQualifier("message", null)));
	}

	public UserInformation user()
	{
		return (UserInformation) storedValueForKey("user");
	}
}
