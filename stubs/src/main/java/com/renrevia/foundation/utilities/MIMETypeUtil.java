// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Checks an uploaded file's content against its name: the type its first bytes show must be the type its extension
 * names. Content with no recognisable type (plain text, office files, ...) passes; a file that cannot be read does not.
 */
public class MIMETypeUtil
{
	public static boolean validate(File file)
	{
		String byName = URLConnection.guessContentTypeFromName(file.getName());
		String byContent;
		try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
		{
			byContent = URLConnection.guessContentTypeFromStream(in);
		}
		catch (IOException e)
		{
			return false;
		}
		if (byContent == null)
		{
			return true;
		}
		return byContent.equals(byName);
	}
}
