// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.List;

public class RatingITO extends BaseITO
{
	private static final long serialVersionUID = 1L;

	private String localeCode;

	// the content documents rated with this definition
	private List<String> documentIds;

	public String getLocaleCode()
	{
		return localeCode;
	}

	public void setLocaleCode(String localeCode)
	{
		this.localeCode = localeCode;
	}

	public List<String> getDocumentIds()
	{
		return documentIds;
	}

	public void setDocumentIds(List<String> documentIds)
	{
		this.documentIds = documentIds;
	}
}
