// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * What was done to a version of a record's text (the action a code names), by whom, when, with a comment.
 */
public class ContentHistory extends AbstractEO
{
	static
	{
		EOEntity.define("ContentHistory", ContentHistory.class)
			.attribute("comments", String.class)
			.attribute("userName", String.class)
			.attribute("dateModified", NSTimestamp.class)
			.toOne("contentText", "ContentText")
			.toOne("userInformation", "UserInformation")
			.toOne("descLookupCode", "LookupCode");
	}

	public static String eoEntityName()
	{
		return "ContentHistory";
	}

	/**
	 * Makes a history record of the version, by the user, now, inserted into the editing context.
	 */
	public static ContentHistory createdAndInitializeHistoryRecord(EOEditingContext ec, ContentText contentText, UserInformation user, LookupCode action)
	{
		ContentHistory history = new ContentHistory();
		ec.insertObject(history);
		history.takeStoredValueForKey(contentText, "contentText");
		history.takeStoredValueForKey(user, "userInformation");
		history.takeStoredValueForKey(user == null ? null : user.fullName(), "userName");
		history.takeStoredValueForKey(new NSTimestamp(), "dateModified");
		history.setDescLookupCode(action);
		return history;
	}

	/**
	 * @return the history of the record with the document id; see {@link #historyForRecordID}
	 */
	public static NSArray<ContentHistory> historyForDocumentID(EOEditingContext ec, String documentID, Locale locale, UserInformation user, String version, Integer maxVersions)
	{
		NSMutableArray<ContentHistory> history = new NSMutableArray<ContentHistory>();
		for (Object content : fetchWithQualifier(ec, Content.eoEntityName(), equalsQualifier(Content.documentIDKey(), documentID)))
		{
			history.addObjectsFromArray(historyForRecordID(ec, ((Content) content).guid(), locale, user, version, null));
		}
		return limited(history, maxVersions);
	}

	/**
	 * @return the history of the record's versions in the locale, newest first: only what the user did when a user is
	 *         given, only the version ("major.minor") when one is given, only the newest maxVersions versions when given
	 */
	public static NSArray<ContentHistory> historyForRecordID(EOEditingContext ec, String recordID, Locale locale, UserInformation user, String version, Integer maxVersions)
	{
		NSMutableArray<ContentHistory> history = new NSMutableArray<ContentHistory>();
		Content content = (Content) objectForID(ec, Content.eoEntityName(), recordID);
		if (content == null)
		{
			return history;
		}
		for (Object each : fetchWithQualifier(ec, ContentText.eoEntityName(), and(equalsQualifier(ContentText.contentKey(), content), locale == null ? null : equalsQualifier(ContentText.localeKey(), locale))))
		{
			ContentText text = (ContentText) each;
			if (version != null && !version.equals(text.version()))
			{
				continue;
			}
			for (Object record : fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("contentText", text), user == null ? null : equalsQualifier("userInformation", user))))
			{
				history.addObject((ContentHistory) record);
			}
		}
		return limited(history, maxVersions);
	}

	private static NSArray<ContentHistory> limited(NSMutableArray<ContentHistory> history, Integer maxVersions)
	{
		Collections.sort(history, new Comparator<ContentHistory>()
		{
			public int compare(ContentHistory a, ContentHistory b)
			{
				long da = a.dateModified() == null ? 0 : a.dateModified().getTime();
				long db = b.dateModified() == null ? 0 : b.dateModified().getTime();
				return Long.compare(db, da);
			}
		});
		if (maxVersions == null)
		{
			return history;
		}
		NSMutableArray<ContentHistory> limited = new NSMutableArray<ContentHistory>();
		List<String> versions = new java.util.ArrayList<String>();
		for (ContentHistory record : history)
		{
			String version = record.contentText() == null ? null : record.contentText().version();
			if (!versions.contains(version))
			{
				if (versions.size() >= maxVersions.intValue())
				{
					continue;
				}
				versions.add(version);
			}
			limited.addObject(record);
		}
		return limited;
	}

	public String comments()
	{
		return (String) storedValueForKey("comments");
	}

	public void setComments(String value)
	{
		takeStoredValueForKey(value, "comments");
	}

	public String userName()
	{
		return (String) storedValueForKey("userName");
	}

	public NSTimestamp dateModified()
	{
		return (NSTimestamp) storedValueForKey("dateModified");
	}

	public ContentText contentText()
	{
		return (ContentText) storedValueForKey("contentText");
	}

	public UserInformation userInformation()
	{
		return (UserInformation) storedValueForKey("userInformation");
	}

	public LookupCode descLookupCode()
	{
		return (LookupCode) storedValueForKey("descLookupCode");
	}

	public void setDescLookupCode(LookupCode value)
	{
		takeStoredValueForKey(value, "descLookupCode");
	}
}
