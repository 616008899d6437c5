// Stand-in for the IM platform's components (not in this project), written from their callers in 002_client.
package com.renrevia.services.components;

import java.io.File;

import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;

/**
 * Writes the JavaScript that turns a text area into the rich text editor (CKEditor, served from wysiwygPath): the
 * toolbar is the system value of the HTML area level (LEVEL_1, ...), the height follows the rows, and file browsing
 * goes through CKFinder at finderPath when allowed.
 */
public class WYSIWYGHelper
{
	private static final int PIXELS_PER_ROW = 20;

	public static String getWYSIWYGScript(Locale locale, LookupCode htmlAreaLevel, String wysiwygPath, String wysiwygRealPath, String finderPath, String rows, String name, boolean allowFileBrowsing)
	{
		StringBuilder script = new StringBuilder();
		if (wysiwygRealPath != null && !new File(wysiwygRealPath, "ckeditor.js").exists())
		{
			return script.append("/* no editor at ").append(wysiwygPath).append(" */").toString();
		}
		script.append("window.CKEDITOR_BASEPATH = '").append(quoted(wysiwygPath)).append("';");
		script.append("CKEDITOR.replace('").append(quoted(name)).append("', {");
		if (locale != null && locale.localeCode() != null)
		{
			script.append("language: '").append(quoted(Locale.baseCodeForLocale(locale.localeCode()))).append("', ");
		}
		if (htmlAreaLevel != null && htmlAreaLevel.systemValue() != null)
		{
			script.append("toolbar: '").append(quoted(htmlAreaLevel.systemValue())).append("', ");
		}
		if (allowFileBrowsing && finderPath != null)
		{
			script.append("filebrowserBrowseUrl: '").append(quoted(finderPath)).append("ckfinder.html', ");
		}
		script.append("height: ").append(height(rows)).append("});");
		return script.toString();
	}

	private static int height(String rows)
	{
		try
		{
			return Integer.parseInt(rows.trim()) * PIXELS_PER_ROW;
		}
		catch (RuntimeException e)
		{
			return 5 * PIXELS_PER_ROW;
		}
	}

	private static String quoted(String value)
	{
		return value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
