// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import com.renrevia.foundation.exceptions.CVFTPException;
import com.renrevia.foundation.interfaces.IFileManager;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * A file manager over a folder of this machine: the root folder stands for the server's mount point, the current
 * directory starts at the resource path given when it was made. Paths never leave the root.
 */
public abstract class CVAbstractFileManager implements IFileManager
{
	private final File root;

	private File current;

	private boolean connected = true;

	protected CVAbstractFileManager(File root, String startPath)
	{
		this.root = root.getAbsoluteFile();
		this.current = this.root;
		cd(startPath, true);
	}

	/**
	 * The last part of a path that a browser may have sent with the file name (either kind of separator).
	 */
	public static String fileNameFromPathAndFileName(String pathAndFileName)
	{
		if (pathAndFileName == null)
		{
			return null;
		}
		int slash = Math.max(pathAndFileName.lastIndexOf('/'), pathAndFileName.lastIndexOf('\\'));
		return pathAndFileName.substring(slash + 1).trim();
	}

	public void changeToRootDirectory()
	{
		checkConnected();
		current = root;
	}

	public void cd(String path, boolean create)
	{
		checkConnected();
		if (path == null || path.trim().length() == 0)
		{
			return;
		}
		File target = path.startsWith("/") ? new File(root, path) : new File(current, path);
		target = target.toPath().normalize().toFile();
		if (!target.toPath().startsWith(root.toPath()))
		{
			throw new CVFTPException("The path " + path + " leaves the server's root");
		}
		if (!target.isDirectory() && !(create && target.mkdirs()))
		{
			throw new CVFTPException("No directory " + path + " on the server");
		}
		current = target;
	}

	public void cdPath(String path)
	{
		cd(path, true);
	}

	public void putFile(String fileName, InputStream data)
	{
		try
		{
			Files.copy(data, fileIn(fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new CVFTPException("Cannot store " + fileName + ": " + e.getMessage());
		}
		finally
		{
			try
			{
				data.close();
			}
			catch (IOException e)
			{
				// already stored or failed above
			}
		}
	}

	public void putFile(File file)
	{
		try
		{
			putFile(file.getName(), new FileInputStream(file));
		}
		catch (IOException e)
		{
			throw new CVFTPException("Cannot read " + file + ": " + e.getMessage());
		}
	}

	public File getFile(String fileName)
	{
		File file = fileIn(fileName);
		return file.isFile() ? file : null;
	}

	public void deleteFile(String fileName)
	{
		File file = fileIn(fileName);
		if (file.exists() && !file.delete())
		{
			throw new CVFTPException("Cannot delete " + fileName);
		}
	}

	public NSArray<String> fileList()
	{
		checkConnected();
		NSMutableArray<String> names = new NSMutableArray<String>();
		String[] list = current.list();
		if (list != null)
		{
			Arrays.sort(list);
			for (String name : list)
			{
				if (new File(current, name).isFile())
				{
					names.addObject(name);
				}
			}
		}
		return names;
	}

	public void disconnect()
	{
		connected = false;
	}

	private void checkConnected()
	{
		if (!connected)
		{
			throw new CVFTPException("The file manager of " + root + " is disconnected");
		}
	}

	private File fileIn(String fileName)
	{
		checkConnected();
		String name = fileNameFromPathAndFileName(fileName);
		if (name == null || name.length() == 0)
		{
			throw new CVFTPException("No file name given");
		}
		return new File(current, name);
	}
}
