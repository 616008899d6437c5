// Stand-in for the IM platform's web components (not in this project), written from their callers in 002_client.
package com.renrevia.services.webcomponents;

import com.renrevia.foundation.utilities.Application;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpSession;

/**
 * Folders for the files a user uploads before they are stored: one per HTTP session, under the folder sessions of
 * temp.dir.
 */
public class TempDirectoryFactory
{
	public static File sessionTempDirectory(HttpSession session) throws IOException
	{
		String name = session.getId().replaceAll("[^A-Za-z0-9_-]", "_");
		File folder = new File(new File(Application.getProperty("temp.dir"), "sessions"), name);
		if (!folder.isDirectory() && !folder.mkdirs())
		{
			throw new IOException("Cannot make the temporary folder " + folder);
		}
		return folder;
	}
}
