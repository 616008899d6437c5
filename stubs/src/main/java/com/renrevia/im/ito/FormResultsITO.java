// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class FormResultsITO extends BaseITO
{
	private static final long serialVersionUID = 1L;

	private String documentId;

	private String userLogin;

	private String localeId;

	private int value;

	public String getDocumentId()
	{
		return documentId;
	}

	public void setDocumentId(String documentId)
	{
		this.documentId = documentId;
	}

	public String getUserLogin()
	{
		return userLogin;
	}

	public void setUserLogin(String userLogin)
	{
		this.userLogin = userLogin;
	}

	public String getLocaleId()
	{
		return localeId;
	}

	public void setLocaleId(String localeId)
	{
		this.localeId = localeId;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
