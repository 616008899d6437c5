// Stand-in for the IM platform's file transfer (not in this project), written from its callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.foundation.interfaces.IFileManager;
import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.foundation.utilities.MIMETypeUtil;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.IContentText;
import com.renrevia.model.Site;
import com.renrevia.services.discussion.DiscussionPostWrapper;
import com.renrevia.services.discussion.MessageWrapper;
import com.renrevia.services.discussion.TopicWrapper;
import com.webobjects.foundation.NSArray;

import java.io.File;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

/**
 * Checks and moves the files users attach, between the session's temporary folder and the servers they are kept on
 * (see {@link FileManagerFactory}).
 */
public class CVFTPHelper
{
	private static final Logger logger = Logger.getLogger(CVFTPHelper.class);

	/** What {@link CVFTPHelper#validateFile} found. */
	public static class ContentFileValidationBean
	{
		private final boolean valid;

		private final String reason;

		ContentFileValidationBean(boolean valid, String reason)
		{
			this.valid = valid;
			this.reason = reason;
		}

		public boolean isValid()
		{
			return valid;
		}

		public String getReason()
		{
			return reason;
		}
	}

	/**
	 * A file is valid when its name matches the regular expression of the parameter formatKey (if set), and, when
	 * the parameter mimeKey is true, its content is of the type its name says.
	 */
	public static ContentFileValidationBean validateFile(CVConfigurationManager configuration, File file, String formatKey, String mimeKey)
	{
		String format = configuration == null ? null : configuration.valueForKey(formatKey);
		if (format != null && format.trim().length() > 0)
		{
			try
			{
				if (!Pattern.compile(format).matcher(file.getName()).matches())
				{
					return new ContentFileValidationBean(false, "The file name " + file.getName() + " does not match " + formatKey);
				}
			}
			catch (PatternSyntaxException e)
			{
				logger.error("The value of " + formatKey + " is not a valid regular expression", e);
			}
		}
		if (configuration != null && configuration.isValueTrue(mimeKey) && !MIMETypeUtil.validate(file))
		{
			return new ContentFileValidationBean(false, "The content of " + file.getName() + " is not of the type its name says");
		}
		return new ContentFileValidationBean(true, null);
	}

	/** Stores the files uploaded with the topic in its folder, and removes from there those it no longer names. */
	public static void saveDBTopicAttachment(CVServerConnectionInfo connectionInfo, String siteReferenceKey, TopicWrapper wrapper)
	{
		saveAttachments(connectionInfo, CVResourcePathHelper.dbTopicResourceURL(siteReferenceKey, wrapper.getTopic()), wrapper);
	}

	public static void saveDBMessageAttachment(CVServerConnectionInfo connectionInfo, String siteReferenceKey, MessageWrapper wrapper)
	{
		saveAttachments(connectionInfo, CVResourcePathHelper.dbMessageResourceURL(siteReferenceKey, wrapper.getMessage()), wrapper);
	}

	/** @return the file stored with the topic under the name, or null */
	public static File getFileDBTopic(CVServerConnectionInfo connectionInfo, String siteReferenceKey, DBTopic topic, String fileName)
	{
		return getFile(connectionInfo, CVResourcePathHelper.dbTopicResourceURL(siteReferenceKey, topic), fileName);
	}

	public static File getFileDBMessage(CVServerConnectionInfo connectionInfo, String siteReferenceKey, DBMessage message, String fileName)
	{
		return getFile(connectionInfo, CVResourcePathHelper.dbMessageResourceURL(siteReferenceKey, message), fileName);
	}

	private static void saveAttachments(CVServerConnectionInfo connectionInfo, String path, DiscussionPostWrapper wrapper)
	{
		IFileManager fileManager = FileManagerFactory.getInstance(connectionInfo, path);
		try
		{
			fileManager.changeToRootDirectory();
			fileManager.cdPath(path);
			for (File file : wrapper.uploadedFiles())
			{
				fileManager.putFile(file);
			}
			for (String stored : fileManager.fileList())
			{
				if (!wrapper.fileNames().containsObject(stored))
				{
					fileManager.deleteFile(stored);
				}
			}
		}
		finally
		{
			fileManager.disconnect();
		}
	}

	private static File getFile(CVServerConnectionInfo connectionInfo, String path, String fileName)
	{
		IFileManager fileManager = FileManagerFactory.getInstance(connectionInfo, path);
		try
		{
			fileManager.changeToRootDirectory();
			fileManager.cdPath(path);
			return fileManager.getFile(fileName);
		}
		finally
		{
			fileManager.disconnect();
		}
	}

	/**
	 * Gives a new staging version the files of an earlier one (its secured files too), with its own XML file in
	 * place of the earlier version's.
	 */
	public static void saveStagingContentResourcesAsCopyFromAnotherVersion(CVServerConnectionInfo stagingConnectionInfo, Site site, ContentText from, ContentText to)
	{
		String xmlFileName = ContentXmlFile.fileName(to);
		if (from != null)
		{
			copyFiles(stagingConnectionInfo, CVResourcePathHelper.stagingContentResourcePath(site.referenceKey(), from), stagingConnectionInfo, CVResourcePathHelper.stagingContentResourcePath(site.referenceKey(), to), xmlFileName);
			copyFiles(stagingConnectionInfo, CVResourcePathHelper.stagingSecuredContentResourcePath(site.referenceKey(), from), stagingConnectionInfo, CVResourcePathHelper.stagingSecuredContentResourcePath(site.referenceKey(), to), xmlFileName);
		}
		putXmlFile(stagingConnectionInfo, CVResourcePathHelper.stagingContentResourcePath(site.referenceKey(), to), to);
	}

	/**
	 * As {@link #saveStagingContentResourcesAsCopyFromAnotherVersion}, then publishes the new version's files (secured
	 * ones apart) to the live server, with the published copy's XML file.
	 */
	public static void saveStagingAndLiveContentResourcesAsCopyFromAnotherVersion(CVServerConnectionInfo stagingConnectionInfo, CVServerConnectionInfo liveConnectionInfo, Site site, ContentText from, ContentText to, ContentTextPub pub)
	{
		saveStagingContentResourcesAsCopyFromAnotherVersion(stagingConnectionInfo, site, from, to);
		String xmlFileName = ContentXmlFile.fileName(pub);
		String livePath = CVResourcePathHelper.liveContentResourcePathInLocale(site.referenceKey(), pub.content(), pub.locale());
		copyFiles(stagingConnectionInfo, CVResourcePathHelper.stagingContentResourcePath(site.referenceKey(), to), liveConnectionInfo, livePath, xmlFileName);
		copyFiles(stagingConnectionInfo, CVResourcePathHelper.stagingSecuredContentResourcePath(site.referenceKey(), to), liveConnectionInfo, CVResourcePathHelper.liveSecuredContentResourcePathInLocale(site.referenceKey(), pub.content(), pub.locale()), xmlFileName);
		putXmlFile(liveConnectionInfo, livePath, pub);
	}

	/** Copies the files of one folder to another, but the one named skip. */
	private static void copyFiles(CVServerConnectionInfo fromConnectionInfo, String fromPath, CVServerConnectionInfo toConnectionInfo, String toPath, String skip)
	{
		IFileManager source = FileManagerFactory.getInstance(fromConnectionInfo, fromPath);
		IFileManager destination = null;
		try
		{
			NSArray<String> names = source.fileList();
			if (names.count() == 0)
			{
				return;
			}
			destination = FileManagerFactory.getInstance(toConnectionInfo, toPath);
			for (String name : names)
			{
				if (!name.equals(skip))
				{
					destination.putFile(source.getFile(name));
				}
			}
		}
		finally
		{
			source.disconnect();
			if (destination != null)
			{
				destination.disconnect();
			}
		}
	}

	private static void putXmlFile(CVServerConnectionInfo connectionInfo, String path, IContentText contentText)
	{
		IFileManager fileManager = FileManagerFactory.getInstance(connectionInfo, path);
		try
		{
			fileManager.putFile(ContentXmlFile.fileName(contentText), ContentXmlFile.getContentTextXMLAsStream(contentText));
		}
		finally
		{
			fileManager.disconnect();
		}
	}
}
