// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.List;

public class RepositoryDataITO extends RepositoryKeyITO
{
	private static final long serialVersionUID = 1L;

	private String defaultLocaleCode;

	// the locales available in the repository
	private List<String> localeCodes;

	public String getDefaultLocaleCode()
	{
		return defaultLocaleCode;
	}

	public void setDefaultLocaleCode(String defaultLocaleCode)
	{
		this.defaultLocaleCode = defaultLocaleCode;
	}

	public List<String> getLocaleCodes()
	{
		return localeCodes;
	}

	public void setLocaleCodes(List<String> localeCodes)
	{
		this.localeCodes = localeCodes;
	}
}
