// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

/**
 * Where and how to reach a file server: host, user, password, the folder files go under, and the transfer type
 * (FTP, SFTP, or a local/mounted folder).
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

	public String getHostname()
	{
		return hostname;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public String getMountPoint()
	{
		return mountPoint;
	}

	public String getFileTransferType()
	{
		return fileTransferType;
	}
}
