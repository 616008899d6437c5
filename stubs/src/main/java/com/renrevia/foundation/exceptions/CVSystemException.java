// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A failure of the system: configuration, resources, misplaced parts.
 */
public class CVSystemException extends CVException
{
	private static final long serialVersionUID = 1L;

	public CVSystemException()
	{
		super();
	}

	public CVSystemException(String message)
	{
		super(message);
	}

	public CVSystemException(Throwable cause)
	{
		super(cause);
	}

	public CVSystemException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
