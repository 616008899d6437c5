// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

/**
 * The application's default values: the application properties (im.properties, or a system property of the name).
 */
public class AppDefaultValues
{
	public static String getValue(String key)
	{
		return Application.getProperty(key);
	}
}
