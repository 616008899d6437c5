// Stand-in for the IM platform's upload handling (not in this project), written from its callers in 002_client.
package com.renrevia.services.uploads;

import com.renrevia.foundation.exceptions.CVSystemException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.FileItem;

/**
 * An uploaded file over commons-fileupload's item (kept in memory or in a temporary file).
 */
public class SCFileItem implements IFileItem
{
	private final FileItem item;

	public SCFileItem(FileItem item)
	{
		this.item = item;
	}

	public String getFieldName()
	{
		return item.getFieldName();
	}

	public String getFileName()
	{
		return item.getName();
	}

	public long getFileSize()
	{
		return item.getSize();
	}

	public InputStream getInputStream()
	{
		try
		{
			return item.getInputStream();
		}
		catch (IOException e)
		{
			throw new CVSystemException("Cannot read the uploaded file " + getFileName(), e);
		}
	}

	public void write(File file)
	{
		try
		{
			item.write(file);
		}
		catch (Exception e)
		{
			throw new CVSystemException("Cannot write the uploaded file " + getFileName() + " to " + file, e);
		}
	}

	public void delete()
	{
		item.delete();
	}
}
