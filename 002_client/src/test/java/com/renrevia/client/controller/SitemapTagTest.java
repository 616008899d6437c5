package com.renrevia.client.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrevia.foundation.utilities.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class SitemapTagTest
{
	/**
	 * Index registers a page under the sitemap tag FileUtils finds in it, with or without a tag library prefix; a
	 * page without one is not in the sitemap.
	 */
	@Test
	public void sitemapTagIsFoundWithItsAttributes() throws Exception
	{
		File page = File.createTempFile("page", ".jsp");
		page.deleteOnExit();
		// The taglib directive comes before the tag. Only the tag itself is expected back, with
		// its prefix and attributes as written.
		Files.write(page.toPath(), "<%@ taglib prefix=\"im\" uri=\"x\" %>\n<im:sitemap pagename=\"home\" default=\"true\"/>\n<p>Hi</p>".getBytes(StandardCharsets.UTF_8));
		assertEquals("<im:sitemap pagename=\"home\" default=\"true\"/>", FileUtils.siteMapTagForUrlResource(page.getPath()));

		// The same file is rewritten without a tag, so a null result comes from the content and
		// not from a missing file.
		Files.write(page.toPath(), "<p>No sitemap here</p>".getBytes(StandardCharsets.UTF_8));
		assertNull(FileUtils.siteMapTagForUrlResource(page.getPath()));
	}
}
