// Stand-in for the IM platform's discussion services (not in this project), written from their callers in 002_client.
package com.renrevia.services.discussion;

import com.renrevia.model.DBMessage;
import com.renrevia.model.DBMessageFile;
import com.renrevia.model.DBTopic;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

/**
 * Posts a new message in a topic, as a reply to the topic or to a parent message (its objectID the next place under
 * its parent, "3" or "3.1"), or edits one, and keeps its attachments to the names given. The subscribers of the
 * topic hear of a new message. The caller saves the editing context.
 */
public class MessageWrapper extends DiscussionPostWrapper
{
	private DBMessage message;

	private DBMessage parentMessage;

	private DBTopic topic;

	private boolean isNew;

	private boolean publish = true;

	public MessageWrapper(DBMessage message)
	{
		this.message = message;
		this.isNew = message == null;
	}

	public DBMessage getMessage()
	{
		return message;
	}

	public void setMessage(DBMessage value)
	{
		message = value;
	}

	public void setParentMessage(DBMessage value)
	{
		parentMessage = value;
	}

	public void setTopic(DBTopic value)
	{
		topic = value;
	}

	public void setNew(boolean value)
	{
		isNew = value;
	}

	public void setPublish(boolean value)
	{
		publish = value;
	}

	public void doSave(EOEditingContext ec, UserInformation user, CVMailInfo mailInfo, Site site, Locale locale)
	{
		if (isNew)
		{
			message = new DBMessage();
			ec.insertObject(message);
			message.setTopic(topic);
			message.setParent(parentMessage);
			message.setObjectID(nextObjectID());
			message.setDateAdded(new NSTimestamp());
			message.setUserID(user == null ? null : user.guid());
			message.setUserName(userName(user));
			message.setIpAddress(ipAddress);
			message.setLocale(selectedLocale != null ? selectedLocale : locale);
			message.setStatus(Integer.valueOf(DBMessage.NONE));
			message.setPublished(publish);
			message.setNeedsModeration(!publish);
		}
		message.setTitle(title);
		message.setBody(body);
		message.setType(selectedType);
		for (DBMessageFile attachment : message.attachments())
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
				DBMessageFile attachment = new DBMessageFile();
				ec.insertObject(attachment);
				attachment.setFilename(fileName);
				attachment.setMessage(message);
			}
		}
		if (isNew && publish)
		{
			mailSubscribers(ec, "topicID", topic.guid(), topic.title(), mailInfo, site);
		}
	}

	/** @return the path of the next reply under the parent message, or under the topic */
	private String nextObjectID()
	{
		int last = 0;
		for (DBMessage sibling : topic.messages())
		{
			boolean sameParent = parentMessage == null ? sibling.parent() == null : parentMessage.equals(sibling.parent());
			if (sibling != message && sameParent && sibling.objectID() != null)
			{
				String id = sibling.objectID();
				last = Math.max(last, Integer.parseInt(id.substring(id.lastIndexOf('.') + 1)));
			}
		}
		return (parentMessage == null ? "" : parentMessage.objectID() + ".") + (last + 1);
	}

	private boolean hasAttachmentNamed(String fileName)
	{
		for (DBMessageFile attachment : message.attachments())
		{
			if (fileName.equals(attachment.filename()))
			{
				return true;
			}
		}
		return false;
	}
}
