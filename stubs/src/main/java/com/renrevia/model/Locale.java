// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A language of the site; its code is a Java locale code (en_US) and its formats are NSTimestampFormatter patterns.
 */
public class Locale extends AbstractEO
{
	static
	{
		EOEntity.define("Locale", Locale.class)
			.attribute("localeCode", String.class)
			.attribute("localeDesc", String.class)
			.attribute("dateFormat", String.class)
			.attribute("timeFormat", String.class)
			.attribute("encoding", String.class)
			.attribute("active", String.class);
	}

	public static String eoEntityName()
	{
		return "Locale";
	}

	public String localeCode()
	{
		return (String) storedValueForKey("localeCode");
	}

	public void setLocaleCode(String value)
	{
		takeStoredValueForKey(value, "localeCode");
	}

	public String localeDesc()
	{
		return (String) storedValueForKey("localeDesc");
	}

	public void setLocaleDesc(String value)
	{
		takeStoredValueForKey(value, "localeDesc");
	}

	public String dateFormat()
	{
		return (String) storedValueForKey("dateFormat");
	}

	public String timeFormat()
	{
		return (String) storedValueForKey("timeFormat");
	}

	public String dateTimeFormat()
	{
		String date = dateFormat() == null ? "%m/%d/%Y" : dateFormat();
		return timeFormat() == null ? date : date + " " + timeFormat();
	}

	public static Locale localeForLocaleCode(EOEditingContext ec, String code)
	{
		if (code == null)
		{
			return null;
		}
		NSArray<?> locales = fetchWithQualifier(ec, eoEntityName(), equalsQualifier("localeCode", code));
		return locales.count() == 0 ? null : (Locale) locales.objectAtIndex(0);
	}

	/**
	 * The locale of the code (en_US, or en-US), else the first locale of its language (en).
	 */
	public static Locale determineLocaleForCode(EOEditingContext ec, String code)
	{
		if (code == null || code.length() == 0)
		{
			return null;
		}
		code = code.replace('-', '_');
		Locale locale = localeForLocaleCode(ec, code);
		if (locale == null)
		{
			String base = baseCodeForLocale(code);
			locale = localeForLocaleCode(ec, base);
			if (locale == null)
			{
				NSArray<?> locales = fetchWithQualifierAndSortOrdering(ec, eoEntityName(), likeQualifier("localeCode", base + "_*"), simpleOrderings("localeCode", true), false);
				locale = locales.count() == 0 ? null : (Locale) locales.objectAtIndex(0);
			}
		}
		return locale;
	}

	public static String baseCodeForLocale(String code)
	{
		int separator = code == null ? -1 : code.replace('-', '_').indexOf('_');
		return separator < 0 ? code : code.substring(0, separator);
	}

	public static String countryCodeForLocale(String code)
	{
		int separator = code == null ? -1 : code.replace('-', '_').indexOf('_');
		return separator < 0 ? null : code.substring(separator + 1);
	}

	public String localeValueString()
	{
		return localeCode() == null ? null : localeCode().replace('_', '-');
	}

	public String dateFormatDisplay()
	{
		return displayFormat(dateFormat());
	}

	public String timeFormatDisplay()
	{
		return displayFormat(timeFormat());
	}

	private static String displayFormat(String format)
	{
		if (format == null)
		{
			return null;
		}
		return format.replace("%Y", "YYYY").replace("%y", "YY").replace("%m", "MM").replace("%d", "DD").replace("%B", "MONTH").replace("%b", "MON").replace("%H", "HH").replace("%I", "HH").replace("%M", "MI").replace("%S", "SS").replace("%p", "AM/PM");
	}

	public String encoding()
	{
		String encoding = (String) storedValueForKey("encoding");
		return encoding == null ? "UTF-8" : encoding;
	}

	public void setEncoding(String value)
	{
		takeStoredValueForKey(value, "encoding");
	}

	public String active()
	{
		return (String) storedValueForKey("active");
	}

	public void setActive(String value)
	{
		takeStoredValueForKey(value, "active");
	}

	public static Locale forGUID(EOEditingContext ec, String guid)
	{
		return (Locale) objectForID(ec, eoEntityName(), guid);
	}
}
