// Stand-in for the IM platform's ESAPI extension (not in this project), written from its callers in 002_client.
package com.renrevia.esapi;

import java.util.regex.Pattern;

/**
 * The rule a request parameter's value must meet: a named regular expression the whole value must match (or, for a
 * blocking rule, must not contain), whether the parameter is user input, and a description to show the user.
 */
public class IQWhitelistData
{
	private final String regexName;

	private final Pattern pattern;

	private final boolean blocking;

	private final boolean input;

	private final String description;

	public IQWhitelistData(String regexName, Pattern pattern, boolean blocking, boolean input, String description)
	{
		this.regexName = regexName;
		this.pattern = pattern;
		this.blocking = blocking;
		this.input = input;
		this.description = description;
	}

	public boolean accepts(String value)
	{
		if (value == null)
		{
			return true;
		}
		return blocking ? !pattern.matcher(value).find() : pattern.matcher(value).matches();
	}

	public String getRegexName()
	{
		return regexName;
	}

	public boolean isInput()
	{
		return input;
	}

	public String getDescription()
	{
		return description;
	}
}
