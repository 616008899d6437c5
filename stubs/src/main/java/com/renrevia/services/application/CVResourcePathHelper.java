// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.model.Content;
import com.renrevia.model.ContentText;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.Locale;

/**
 * Where a content's files are kept, relative to the resource host: a version being edited (staging) by its record,
 * a published content (live) by its document id and locale; secured files apart.
 */
public class CVResourcePathHelper
{
	public static String stagingContentResourcePath(String siteReferenceKey, ContentText contentText)
	{
		return "sites/" + siteReferenceKey + "/content/staging/" + contentText.guid() + "/";
	}

	public static String liveContentResourcePathInLocale(String siteReferenceKey, Content content, Locale locale)
	{
		return "sites/" + siteReferenceKey + "/content/live/" + content.documentID() + "/" + locale.localeCode() + "/";
	}

	public static String stagingSecuredContentResourcePath(String siteReferenceKey, ContentText contentText)
	{
		return "sites/" + siteReferenceKey + "/securedcontent/staging/" + contentText.guid() + "/";
	}

	public static String liveSecuredContentResourcePathInLocale(String siteReferenceKey, Content content, Locale locale)
	{
		return "sites/" + siteReferenceKey + "/securedcontent/live/" + content.documentID() + "/" + locale.localeCode() + "/";
	}

	public static String dbTopicResourceURL(String siteReferenceKey, DBTopic topic)
	{
		return "sites/" + siteReferenceKey + "/discussion/topics/" + topic.guid() + "/";
	}

	public static String dbMessageResourceURL(String siteReferenceKey, DBMessage message)
	{
		return "sites/" + siteReferenceKey + "/discussion/messages/" + message.guid() + "/";
	}
}
