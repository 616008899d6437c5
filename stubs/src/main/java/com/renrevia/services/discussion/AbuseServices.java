// Stand-in for the IM platform's discussion services (not in this project), written from their callers in 002_client.
package com.renrevia.services.discussion;

import com.renrevia.model.DBAbuse;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * Reports of abuse on discussion messages and topics (DBAbuse). Once the reports on one reach the board's abuse
 * threshold, it is unpublished until a moderator looks at it, and the repository's administrators hear of it.
 */
public class AbuseServices
{
	/** @return whether the board allows reports of abuse and the user has not yet reported the message (or topic) */
	public static boolean userCanReportAbuse(EOEditingContext ec, DBTopic topic, DBMessage message, UserInformation user)
	{
		DiscussionBoard board = message != null ? message.discussionBoard() : topic.discussionBoard();
		if (board == null || !board.allowAbuse())
		{
			return false;
		}
		for (DBAbuse report : DBAbuse.reportsFor(ec, topic, message))
		{
			if (user != null && user.equals(report.user()))
			{
				return false;
			}
		}
		return true;
	}

	/** Saves the user's report on the message (or topic) and, at the board's threshold, takes it down. */
	public static void reportAbuse(EOEditingContext ec, DBMessage message, DBTopic topic, UserInformation user, String comments, CVMailInfo mailInfo, String ipAddress, Site site, Locale locale)
	{
		DBAbuse report = new DBAbuse();
		ec.insertObject(report);
		report.takeStoredValueForKey(comments, "comments");
		report.takeStoredValueForKey(ipAddress, "ipAddress");
		report.takeStoredValueForKey(new NSTimestamp(), "dateAdded");
		report.takeStoredValueForKey(message, "message");
		report.takeStoredValueForKey(message != null ? message.topic() : topic, "topic");
		report.takeStoredValueForKey(user, "user");
		report.takeStoredValueForKey(site, "site");
		report.takeStoredValueForKey(locale, "locale");
		ec.saveChanges();

		DiscussionBoard board = message != null ? message.discussionBoard() : topic.discussionBoard();
		NSArray<DBAbuse> reports = DBAbuse.reportsFor(ec, topic, message);
		if (board == null || board.abuseThreshold() == null || board.abuseThreshold().intValue() <= 0 || reports.count() < board.abuseThreshold().intValue())
		{
			return;
		}
		String title;
		if (message != null)
		{
			message.setPublished(false);
			message.setNeedsModeration(true);
			title = message.title();
		}
		else
		{
			topic.setPublished(false);
			topic.setNeedsModeration(true);
			title = topic.title();
		}
		ec.saveChanges();
		CVMail.mailAdministrators(ec, site, mailInfo, "Discussion taken down for abuse: " + title,
				"\"" + title + "\" was reported " + reports.count() + " times and waits for a moderator.\n\nLast report: " + (comments == null ? "" : comments));
	}
}
