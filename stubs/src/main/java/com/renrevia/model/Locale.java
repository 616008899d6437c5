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

	private static final java.util.Set<String> RIGHT_TO_LEFT_LANGUAGES = new java.util.HashSet<String>(java.util.Arrays.asList("ar", "fa", "he", "iw", "ur", "yi"));

	/** @return the locale whose code is this one (en_US), or null */
	public static Locale localeForLocaleCode(EOEditingContext ec, String localeCode)
	{
		if (localeCode == null)
		{
			return null;
		}
		NSArray<?> locales = fetchWithQualifier(ec, eoEntityName(), equalsQualifier("localeCode", localeCode.trim()));
		return locales.count() > 0 ? (Locale) locales.objectAtIndex(0) : null;
	}

	/**
	 * @return the locale of this code, else the first locale (by code) of the code's language, or null
	 */
	public static Locale determineLocaleForCode(EOEditingContext ec, String localeCode)
	{
		Locale locale = localeForLocaleCode(ec, localeCode);
		if (locale == null && localeCode != null && localeCode.trim().length() > 0)
		{
			String language = languageOf(localeCode.trim());
			NSArray<?> locales = fetchWithQualifierAndSortOrdering(ec, eoEntityName(), null, simpleOrderings("localeCode", true), false);
			for (Object candidate : locales)
			{
				if (language.equalsIgnoreCase(((Locale) candidate).languageCode()))
				{
					return (Locale) candidate;
				}
			}
		}
		return locale;
	}

	/** @return the language part of the code (en of en_US) */
	public String languageCode()
	{
		return localeCode() == null ? null : languageOf(localeCode());
	}

	/** @return the country part of the code from its separator (_US of en_US), or null */
	public String countryCode()
	{
		return countryCodeForLocale(localeCode());
	}

	public boolean isRight2Left()
	{
		String language = languageCode();
		return language != null && RIGHT_TO_LEFT_LANGUAGES.contains(language.toLowerCase());
	}

	private static String languageOf(String code)
	{
		int separator = code.indexOf('_') >= 0 ? code.indexOf('_') : code.indexOf('-');
		return separator < 0 ? code : code.substring(0, separator);
	}

	public static String baseCodeForLocale(String code)
	{
		int separator = code == null ? -1 : code.replace('-', '_').indexOf('_');
		return separator < 0 ? code : code.substring(0, separator);
	}

	public static String countryCodeForLocale(String code)
	{
		int separator = code == null ? -1 : code.replace('-', '_').indexOf('_');
		return separator < 0 ? null : code.substring(separator);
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
