// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File helpers of the platform.
 */
public class FileUtils
{
	private static final Pattern SITEMAP_TAG = Pattern.compile("<\\s*(?:[A-Za-z0-9_.-]+:)?sitemap\\b[^>]*>", Pattern.CASE_INSENSITIVE);

	/**
	 * The first sitemap tag of a page (<code>&lt;sitemap pagename="home"&gt;</code>, with or without a tag library
	 * prefix), or null when the page has none or there is no such file.
	 */
	public static String siteMapTagForUrlResource(String path) throws IOException
	{
		if (path == null)
		{
			return null;
		}
		File file = new File(path);
		if (!file.isFile())
		{
			return null;
		}
		Matcher matcher = SITEMAP_TAG.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		return matcher.find() ? matcher.group() : null;
	}
}
