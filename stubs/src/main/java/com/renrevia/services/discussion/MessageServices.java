// Stand-in for the IM platform's discussion services (not in this project), written from its callers in 002_client.
package com.renrevia.services.discussion;

import org.apache.log4j.Logger;

import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.UserInformation;

/**
 * Marks the answers to a question: the topic's status follows its messages (2 solved if one solves it, 1 if one is
 * helpful, else 0).
 */
public class MessageServices
{
	private static final Logger logger = Logger.getLogger(MessageServices.class);

	public static void markAsCorrectAnswer(DBMessage message, UserInformation user, boolean save)
	{
		mark(message, DBMessage.SOLVED, user, save);
	}

	public static void markAsHelpfulAnswer(DBMessage message, UserInformation user, boolean save)
	{
		mark(message, DBMessage.HELPFUL, user, save);
	}

	public static void markAsNone(DBMessage message, UserInformation user, boolean save)
	{
		mark(message, DBMessage.NONE, user, save);
	}

	private static void mark(DBMessage message, int status, UserInformation user, boolean save)
	{
		message.setStatus(Integer.valueOf(status));
		DBTopic topic = message.topic();
		int topicStatus = DBMessage.NONE;
		for (DBMessage answer : topic.messages())
		{
			int answerStatus = answer.guid().equals(message.guid()) ? status : answer.status() == null ? DBMessage.NONE : answer.status().intValue();
			topicStatus = Math.max(topicStatus, answerStatus);
		}
		topic.setStatus(Integer.valueOf(topicStatus));
		if (save)
		{
			message.editingContext().saveChanges();
		}
		logger.info("Message " + message.guid() + " marked " + status + (user == null ? "" : " by " + user.guid()));
	}
}
