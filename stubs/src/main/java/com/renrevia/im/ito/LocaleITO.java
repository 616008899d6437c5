// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class LocaleITO extends LocaleKeyITO
{
	private static final long serialVersionUID = 1L;

	private boolean systemDefault;

	public boolean isSystemDefault()
	{
		return systemDefault;
	}

	public void setSystemDefault(boolean systemDefault)
	{
		this.systemDefault = systemDefault;
	}
}
