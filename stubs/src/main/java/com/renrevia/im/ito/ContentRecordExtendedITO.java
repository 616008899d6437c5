// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.HashMap;
import java.util.Map;

public class ContentRecordExtendedITO extends ContentRecordITO
{
	private static final long serialVersionUID = 1L;

	private Map<String, String> replacementTokens = new HashMap<String, String>();

	public Map<String, String> getReplacementTokens()
	{
		return replacementTokens;
	}

	public void setReplacementTokens(Map<String, String> replacementTokens)
	{
		this.replacementTokens = replacementTokens;
	}
}
