// Stand-in for the IM platform's discussion services (not in this project), written from their callers in 002_client.
package com.renrevia.services.discussion;

import com.renrevia.model.DBForum;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DBTopicFile;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

/**
 * Creates a topic in a forum (published, unsolved, posted now by the user) or edits one, and keeps its attachments to
 * the names given. The subscribers of the forum hear of a new topic. The caller saves the editing context.
 */
public class TopicWrapper extends DiscussionPostWrapper
{
	private DBTopic topic;

	private DBForum forum;

	public TopicWrapper(DBTopic topic)
	{
		this.topic = topic;
	}

	public DBTopic getTopic()
	{
		return topic;
	}

	public void setTopic(DBTopic value)
	{
		topic = value;
	}

	public void setForum(DBForum value)
	{
		forum = value;
	}

	public void doSave(EOEditingContext ec, UserInformation user, CVMailInfo mailInfo, Site site, Locale locale)
	{
		boolean isNew = topic == null;
		if (isNew)
		{
			topic = new DBTopic();
			ec.insertObject(topic);
			topic.setForum(forum);
			topic.setDateAdded(new NSTimestamp());
			topic.setUserID(user == null ? null : user.guid());
			topic.setUserName(userName(user));
			topic.setIpAddress(ipAddress);
			topic.setLocale(selectedLocale != null ? selectedLocale : locale);
			topic.setStatus(Integer.valueOf(0));
			topic.setViewCount(Integer.valueOf(0));
			topic.setPublished(true);
			topic.setClosed(false);
			topic.setNeedsModeration(false);
		}
		topic.setTitle(title);
		topic.setBody(body);
		topic.setType(selectedType);
		for (DBTopicFile attachment : topic.attachments())
		{
			if (!fileNames().containsObject(attachment.filename()))
			{
				ec.deleteObject(attachment);
			}
		}
		for (String fileName : fileNames())
		{
			if (!hasAttachmentNamed(fileName))
			{
				DBTopicFile attachment = new DBTopicFile();
				ec.insertObject(attachment);
				attachment.setFilename(fileName);
				attachment.setTopic(topic);
			}
		}
		if (isNew)
		{
			mailSubscribers(ec, "forumID", forum.guid(), topic.title(), mailInfo, site);
		}
	}

	private boolean hasAttachmentNamed(String fileName)
	{
		for (DBTopicFile attachment : topic.attachments())
		{
			if (fileName.equals(attachment.filename()))
			{
				return true;
			}
		}
		return false;
	}
}
