// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import com.webobjects.foundation.NSDictionary;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

/**
 * String helpers of the platform.
 */
public class StringUtils
{
	public static boolean hasValue(String value)
	{
		return value != null && value.trim().length() > 0;
	}

	public static boolean hasNoValue(String value)
	{
		return !hasValue(value);
	}

	public static boolean isNotNull(String value)
	{
		return value != null && !value.trim().equalsIgnoreCase("null") && value.trim().length() > 0;
	}

	/**
	 * A request parameter as the text the browser sent in UTF-8: the container decoded its bytes with the request's
	 * encoding (ISO-8859-1 when the request names none), so they are taken back with that encoding and read as UTF-8.
	 */
	public static String stringToUTF8(String encoding, String value) throws UnsupportedEncodingException
	{
		if (value == null)
		{
			return null;
		}
		String decodedWith = encoding == null ? "ISO-8859-1" : encoding;
		if (decodedWith.equalsIgnoreCase("UTF-8") || decodedWith.equalsIgnoreCase("UTF8"))
		{
			return value;
		}
		return new String(value.getBytes(decodedWith), "UTF-8");
	}

	/**
	 * The text without the characters XML 1.0 does not allow (control characters other than tab, line feed and
	 * carriage return, and the non-characters U+FFFE and U+FFFF).
	 */
	public static String removeIncompatibilityCharacters(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder result = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c != 0xFFFE && c != 0xFFFF))
			{
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Whether the value holds one of the characters of <code>invalidCharacters</code>.
	 */
	public static boolean containInvalidCharacters(String value, String invalidCharacters)
	{
		if (value == null || invalidCharacters == null)
		{
			return false;
		}
		for (int i = 0; i < invalidCharacters.length(); i++)
		{
			if (value.indexOf(invalidCharacters.charAt(i)) >= 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The template with each <code>${key}</code> of the dictionary replaced by its value.
	 */
	public static String replace(String template, NSDictionary replacements)
	{
		if (template == null || replacements == null)
		{
			return template;
		}
		String result = template;
		Enumeration keys = replacements.keyEnumerator();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object value = replacements.objectForKey(key);
			result = result.replace("${" + key + "}", value == null ? "" : value.toString());
		}
		return result;
	}
}
