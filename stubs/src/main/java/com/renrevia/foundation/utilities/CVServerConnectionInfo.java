// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

/**
 * Where a file server is and how to sign in to it, from the repository's FTP parameters.
 */
public class CVServerConnectionInfo
{
	private final String hostname;

	private final String username;

	private final String password;

	private final String mountPoint;

	private final String fileTransferType;

	public CVServerConnectionInfo(String hostname, String username, String password, String mountPoint, String fileTransferType)
	{
		this.hostname = hostname;
		this.username = username;
		this.password = password;
		this.mountPoint = mountPoint;
		this.fileTransferType = fileTransferType;
	}

	public String hostname()
	{
		return hostname;
	}

	public String username()
	{
		return username;
	}

	public String password()
	{
		return password;
	}

	public String mountPoint()
	{
		return mountPoint;
	}

	public String fileTransferType()
	{
		return fileTransferType;
	}
}
