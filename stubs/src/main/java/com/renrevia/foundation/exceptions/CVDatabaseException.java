// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A failure reading or writing the database.
 */
public class CVDatabaseException extends CVException
{
	private static final long serialVersionUID = 1L;

	public CVDatabaseException()
	{
		super();
	}

	public CVDatabaseException(String message)
	{
		super(message);
	}

	public CVDatabaseException(Throwable cause)
	{
		super(cause);
	}

	public CVDatabaseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
