// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

/**
 * The names of the repository's configuration parameters (rows of CONFIGURATIONPARAMETER): upper-case letters,
 * digits and underscores.
 */
public class CVConfigParameterChecker
{
	/** @return the parameter name as it is stored; an unusable name is refused */
	public static String getFieldNameAsString(String name)
	{
		if (name == null || !name.trim().toUpperCase().matches("[A-Z][A-Z0-9_]*"))
		{
			throw new IllegalArgumentException("Not a configuration parameter name: " + name);
		}
		return name.trim().toUpperCase();
	}
}
