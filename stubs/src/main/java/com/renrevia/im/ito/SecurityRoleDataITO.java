// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class SecurityRoleDataITO extends SecurityRoleKeyITO
{
	private static final long serialVersionUID = 1L;

	private String repositoryReferenceKey;

	private boolean console;

	public String getRepositoryReferenceKey()
	{
		return repositoryReferenceKey;
	}

	public void setRepositoryReferenceKey(String repositoryReferenceKey)
	{
		this.repositoryReferenceKey = repositoryReferenceKey;
	}

	public boolean isConsole()
	{
		return console;
	}

	public void setConsole(boolean console)
	{
		this.console = console;
	}
}
