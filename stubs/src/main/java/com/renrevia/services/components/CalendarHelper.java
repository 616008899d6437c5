// Stand-in for the IM platform's components (not in this project), written from their callers in 002_client.
package com.renrevia.services.components;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The link of a date field's calendar button: it opens the calendar page in a small window, telling it the locale,
 * the date format to write and the field to write the chosen date into.
 */
public class CalendarHelper
{
	public static String calendarJSCommand(String calendarPath, String localeCode, String dateFormat, String fieldID)
	{
		String url = calendarPath + "?locale=" + encode(localeCode) + "&format=" + encode(dateFormat) + "&field=" + encode(fieldID);
		return "javascript:void(window.open('" + url.replace("'", "%27") + "','calendar','width=260,height=240,resizable=yes'))";
	}

	private static String encode(String value)
	{
		try
		{
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
