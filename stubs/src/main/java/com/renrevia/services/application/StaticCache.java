// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The platform's caches of static data: the repositories' configuration parameters and the localized labels.
 */
public class StaticCache
{
	private static final Logger logger = Logger.getLogger(StaticCache.class);

	/**
	 * Drops the cached configuration parameters and resource bundles so that the next use reads them again.
	 */
	public static void refreshStaticCached()
	{
		CVConfigurationManager.clearCachedInstances();
		ResourceBundle.clearCache();
		ResourceBundle.clearCache(StaticCache.class.getClassLoader());
		logger.info("Static caches cleared");
	}
}
