// Stand-in for the IM platform's discussion services (not in this project), written from their callers in 002_client.
package com.renrevia.services.discussion;

import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Subscription;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * What a user posts to a discussion (a topic or a message): its title, body, type and locale, who posts it from
 * where, and its attachments: the names it keeps, and the files uploaded with it (CVFTPHelper stores them).
 */
public abstract class DiscussionPostWrapper
{
	private static final Logger logger = Logger.getLogger(DiscussionPostWrapper.class);

	protected UserInformation activeUser;

	protected String ipAddress;

	protected Locale selectedLocale;

	protected Integer selectedType;

	protected String title;

	protected String body;

	private final NSMutableArray<String> fileNames = new NSMutableArray<String>();

	private final List<File> uploadedFiles = new ArrayList<File>();

	public void setActiveUser(UserInformation value)
	{
		activeUser = value;
	}

	public void setIpAddress(String value)
	{
		ipAddress = value;
	}

	public void setSelectedLocale(Locale value)
	{
		selectedLocale = value;
	}

	public void setSelectedType(Integer value)
	{
		selectedType = value;
	}

	public void setTitle(String value)
	{
		title = value;
	}

	public void setBody(String value)
	{
		body = value;
	}

	public void addToFileNameArray(String fileName)
	{
		if (fileName != null && !fileNames.containsObject(fileName))
		{
			fileNames.addObject(fileName);
		}
	}

	public NSArray<String> fileNames()
	{
		return fileNames;
	}

	public void addUploadedFile(File file)
	{
		uploadedFiles.add(file);
	}

	public List<File> uploadedFiles()
	{
		return uploadedFiles;
	}

	protected String userName(UserInformation user)
	{
		return user == null ? null : user.displayName(selectedLocale);
	}

	/**
	 * Mails the users subscribed to the forum or topic (key forumID or topicID of their Subscription), but the poster,
	 * when the mail info names an SMTP host; a mail that cannot be sent is logged.
	 */
	protected void mailSubscribers(EOEditingContext ec, String key, String guid, String subject, CVMailInfo mailInfo, Site site)
	{
		if (mailInfo == null || mailInfo.host == null || mailInfo.host.trim().length() == 0)
		{
			return;
		}
		NSMutableArray<String> tos = new NSMutableArray<String>();
		for (Object object : Subscription.fetchWithQualifier(ec, Subscription.eoEntityName(), Subscription.equalsQualifier(key, guid)))
		{
			UserInformation subscriber = ((Subscription) object).user();
			if (subscriber != null && subscriber.email() != null && (activeUser == null || !subscriber.guid().equals(activeUser.guid())) && !tos.containsObject(subscriber.email()))
			{
				tos.addObject(subscriber.email());
			}
		}
		if (tos.count() == 0)
		{
			return;
		}
		mailInfo.tos = tos;
		mailInfo.subject = subject;
		mailInfo.textContent = (title == null ? "" : title + "\n\n") + (body == null ? "" : body);
		try
		{
			CVMail.sendPlainTextMail(mailInfo);
		}
		catch (RuntimeException e)
		{
			logger.error("Cannot mail the subscribers of " + guid + (site == null ? "" : " of " + site.referenceKey()), e);
		}
	}
}
