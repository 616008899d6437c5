// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A value that does not have the expected format (a date, a number).
 */
public class CVDataFormatException extends CVException
{
	private static final long serialVersionUID = 1L;

	public CVDataFormatException()
	{
		super();
	}

	public CVDataFormatException(String message)
	{
		super(message);
	}

	public CVDataFormatException(Throwable cause)
	{
		super(cause);
	}

	public CVDataFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
