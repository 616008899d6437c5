// Stand-in for the IM platform's upload handling (not in this project), written from its callers in 002_client.
package com.renrevia.services.uploads;

import java.io.File;
import java.io.InputStream;

/**
 * A file that came with a multipart request.
 */
public interface IFileItem
{
	public String getFieldName();

	public String getFileName();

	public long getFileSize();

	public InputStream getInputStream();

	public void write(File file);

	public void delete();
}
