// Stand-in for the IM platform's search indexer (not in this project), written from its callers in 002_client.
package com.renrevia.services.search;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells which uploaded files the indexer reads as documents, by their extension.
 */
public class FileUploadIndexerHelper
{
	private static final Set<String> DOCUMENT_EXTENSIONS = new HashSet<String>(Arrays.asList("txt", "htm", "html", "xml", "pdf", "rtf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp", "csv"));

	public static boolean isDocumentFile(String fileName)
	{
		if (fileName == null)
		{
			return false;
		}
		int dot = fileName.lastIndexOf('.');
		return dot >= 0 && DOCUMENT_EXTENSIONS.contains(fileName.substring(dot + 1).toLowerCase());
	}
}
