// Stand-in for the IM platform's file transfer (not in this project), written from its callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.foundation.utilities.MIMETypeUtil;

import java.io.File;
import java.io.IOException;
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
	public static ContentFileValidationBean validateFile(CVConfigurationManager configuration, File file, String formatKey, String mimeKey) throws IOException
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
}
