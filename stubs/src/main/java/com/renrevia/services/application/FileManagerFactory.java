// Stand-in for the IM platform's file transfer (not in this project): FTP servers are folders of this machine.
package com.renrevia.services.application;

import com.renrevia.foundation.utilities.Application;
import com.renrevia.foundation.utilities.CVAbstractFileManager;
import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.foundation.interfaces.IFileManager;

import java.io.File;

/**
 * Makes the file manager for a server and a resource path. The stand-in keeps each server's files in the folder
 * <code>&lt;ftp.root&gt;/&lt;host name&gt;/&lt;mount point&gt;</code> of this machine (application property ftp.root, by
 * default the folder ftp of temp.dir); without connection information the host is "local".
 */
public class FileManagerFactory
{
	public static IFileManager getInstance(CVServerConnectionInfo connectionInfo, String resourcePath)
	{
		return new LocalFileManager(serverRoot(connectionInfo), resourcePath);
	}

	public static File serverRoot(CVServerConnectionInfo connectionInfo)
	{
		String configured = Application.getProperty("ftp.root");
		File base = configured != null ? new File(configured) : new File(Application.getProperty("temp.dir"), "ftp");
		String host = connectionInfo != null && connectionInfo.hostname() != null ? connectionInfo.hostname().trim() : "local";
		File root = new File(base, host.length() > 0 ? host.replaceAll("[^A-Za-z0-9._-]", "_") : "local");
		if (connectionInfo != null && connectionInfo.mountPoint() != null)
		{
			root = new File(root, connectionInfo.mountPoint());
		}
		root.mkdirs();
		return root;
	}

	private static class LocalFileManager extends CVAbstractFileManager
	{
		LocalFileManager(File root, String resourcePath)
		{
			super(root, resourcePath);
		}
	}
}
