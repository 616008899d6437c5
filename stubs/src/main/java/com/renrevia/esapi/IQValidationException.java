// Stand-in for the IM platform's ESAPI extension (not in this project), written from its callers in 002_client.
package com.renrevia.esapi;

import java.util.HashMap;
import java.util.Map;

/**
 * A request value failed its whitelist rule. The extra info says why: "reason", "regexName", and "isInput" ("true"
 * when the value is form input the user may correct, "false" when the request is refused outright).
 */
public class IQValidationException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> extraInfo = new HashMap<String, Object>();

	public IQValidationException(String message, IQWhitelistData rule)
	{
		super(message);
		extraInfo.put("reason", message);
		extraInfo.put("regexName", rule.getRegexName());
		extraInfo.put("isInput", String.valueOf(rule.isInput()));
	}

	public Object getExtraInfo(String key)
	{
		return extraInfo.get(key);
	}
}
