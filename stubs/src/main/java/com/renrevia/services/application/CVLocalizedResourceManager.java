// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.model.Locale;
import com.webobjects.appserver.WOApplication;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The labels of the IM platform in each locale: the resource bundle <code>IMServerResources</code> (type
 * {@link #SERVER_RESOURCES}) or <code>IMClientResources</code> (type {@link #CLIENT_RESOURCES}) on the class path,
 * e.g. <code>IMClientResources_fr_FR.properties</code>. A key found in none answers itself.
 */
public class CVLocalizedResourceManager
{
	public static final int SERVER_RESOURCES = 1;

	public static final int CLIENT_RESOURCES = 2;

	private final String baseName;

	private CVLocalizedResourceManager(String baseName)
	{
		this.baseName = baseName;
	}

	public static CVLocalizedResourceManager createInstance(int type)
	{
		String baseName;
		switch (type)
		{
			case SERVER_RESOURCES:
				baseName = "IMServerResources";
				break;
			case CLIENT_RESOURCES:
				baseName = "IMClientResources";
				break;
			default:
				throw new CVSystemException("No localized resources of type " + type);
		}
		try
		{
			ResourceBundle.getBundle(baseName, java.util.Locale.ROOT);
		}
		catch (MissingResourceException e)
		{
			throw new CVSystemException("No resource bundle " + baseName + " on the class path", e);
		}
		return new CVLocalizedResourceManager(baseName);
	}

	public String resourceForKey(String key, Locale locale)
	{
		java.util.Locale javaLocale = java.util.Locale.ROOT;
		if (locale != null && locale.localeCode() != null)
		{
			javaLocale = java.util.Locale.forLanguageTag(locale.localeCode().trim().replace('_', '-'));
		}
		try
		{
			return ResourceBundle.getBundle(baseName, javaLocale).getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	/**
	 * The label for a key in a locale, from the localized resources the application was given.
	 */
	public static String resourceForKeyAndLocale(String key, Locale locale)
	{
		CVLocalizedResourceManager manager = WOApplication.application() instanceof CVApplication ? ((CVApplication) WOApplication.application()).localizedResources() : null;
		return manager == null ? key : manager.resourceForKey(key, locale);
	}
}
