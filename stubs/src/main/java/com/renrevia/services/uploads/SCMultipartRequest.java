// Stand-in for the IM platform's upload handling (not in this project), written from its callers in 002_client.
package com.renrevia.services.uploads;

import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.foundation.utilities.Application;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * A multipart/form-data request read with commons-fileupload: its fields (as UTF-8) and its files; a file field is a
 * parameter too, its value the name of the file sent (callers match the two by field name and file name). A file larger
 * than the upload limit is kept out and recorded as the upload exception. The limit in bytes is the application
 * property <code>&lt;appType&gt;.upload.max.size</code>, else <code>upload.max.size</code>, else 10 MB.
 */
public class SCMultipartRequest
{
	private static final long DEFAULT_MAX_SIZE = 10L * 1024 * 1024;

	private final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();

	private final List<SCFileItem> files = new ArrayList<SCFileItem>();

	private String appType;

	private Exception uploadException;

	/**
	 * @throws IOException when the request's body cannot be read
	 */
	public SCMultipartRequest(HttpServletRequest request) throws IOException
	{
		DiskFileItemFactory factory = new DiskFileItemFactory();
		factory.setRepository(new File(Application.getProperty("temp.dir")));
		ServletFileUpload upload = new ServletFileUpload(factory);
		try
		{
			for (FileItem item : upload.parseRequest(request))
			{
				List<String> values = parameters.get(item.getFieldName());
				if (values == null)
				{
					values = new ArrayList<String>();
					parameters.put(item.getFieldName(), values);
				}
				if (item.isFormField())
				{
					values.add(item.getString("UTF-8"));
				}
				else
				{
					values.add(item.getName() == null ? "" : item.getName());
					if (item.getName() != null && item.getName().length() > 0)
					{
						files.add(new SCFileItem(item));
					}
				}
			}
		}
		catch (FileUploadException e)
		{
			if (e.getCause() instanceof IOException)
			{
				throw (IOException) e.getCause();
			}
			throw new CVSystemException("Cannot read the multipart request", e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new CVSystemException(e);
		}
		applySizeLimit();
	}

	public static boolean isMultiPart(HttpServletRequest request)
	{
		return "POST".equalsIgnoreCase(request.getMethod()) && ServletFileUpload.isMultipartContent(request);
	}

	/**
	 * The application type whose upload limit applies; files over it are dropped.
	 */
	public void setAppType(String appType)
	{
		this.appType = appType;
		applySizeLimit();
	}

	public String getParameter(String name)
	{
		List<String> values = parameters.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	public String[] getParameterValues(String name)
	{
		List<String> values = parameters.get(name);
		return values == null ? null : values.toArray(new String[values.size()]);
	}

	public Enumeration<String> getParameterNames()
	{
		return Collections.enumeration(parameters.keySet());
	}

	/**
	 * @return the files sent, or null when the request carries none (a form's file input left empty sends no file)
	 */
	@SuppressWarnings("unchecked")
	public <T extends IFileItem> NSArray<T> getUploadedFiles()
	{
		return files.isEmpty() ? null : new NSMutableArray<T>((List<T>) (List<?>) files);
	}

	public IFileItem getFileForField(String fieldName)
	{
		for (SCFileItem file : files)
		{
			if (file.getFieldName().equals(fieldName))
			{
				return file;
			}
		}
		return null;
	}

	public Exception getUploadException()
	{
		return uploadException;
	}

	private void applySizeLimit()
	{
		long maxSize = maxSize();
		for (int i = files.size() - 1; i >= 0; i--)
		{
			SCFileItem file = files.get(i);
			if (file.getFileSize() > maxSize)
			{
				uploadException = new FileUploadException("The file " + file.getFileName() + " is larger than " + maxSize + " bytes");
				file.delete();
				files.remove(i);
			}
		}
	}

	private long maxSize()
	{
		String configured = appType != null ? Application.getProperty(appType + ".upload.max.size") : null;
		if (configured == null)
		{
			configured = Application.getProperty("upload.max.size");
		}
		try
		{
			return configured != null ? Long.parseLong(configured.trim()) : DEFAULT_MAX_SIZE;
		}
		catch (NumberFormatException e)
		{
			return DEFAULT_MAX_SIZE;
		}
	}
}
