// Stand-in for the IM platform's foundation interfaces (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.interfaces;

import com.webobjects.foundation.NSArray;

import java.io.File;
import java.io.InputStream;

/**
 * A folder on a file server, with a current directory that can move below it.
 */
public interface IFileManager
{
	public void putFile(String fileName, InputStream data);

	public void putFile(File file);

	public File getFile(String fileName);

	public void deleteFile(String fileName);

	public NSArray<String> fileList();

	public void changeToRootDirectory();

	public void cd(String path, boolean create);

	public void cdPath(String path);

	public void disconnect();
}
