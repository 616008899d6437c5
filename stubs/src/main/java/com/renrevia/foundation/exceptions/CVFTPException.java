// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A failure moving a file to or from a file server.
 */
public class CVFTPException extends CVException
{
	private static final long serialVersionUID = 1L;

	public CVFTPException()
	{
		super();
	}

	public CVFTPException(String message)
	{
		super(message);
	}

	public CVFTPException(Throwable cause)
	{
		super(cause);
	}

	public CVFTPException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
