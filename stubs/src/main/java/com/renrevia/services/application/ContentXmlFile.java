// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.model.IContentText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The file a version's XML is kept in among the version's files: named after its record and locale, so that a
 * staging version and the published copy in the same locale have the same file name.
 */
public class ContentXmlFile
{
	public static String fileName(IContentText contentText)
	{
		return contentText.content().guid() + "_" + contentText.locale().localeCode() + ".xml";
	}

	public static InputStream getContentTextXMLAsStream(IContentText contentText)
	{
		String xml = contentText.xml() == null ? "" : contentText.xml();
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}
}
