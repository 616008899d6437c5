// Stand-in for the IM platform's runtime exception (not in this project), written from its callers in 002_client.
package com.renrevia.im.exceptions;

/**
 * An unchecked failure inside the IM platform; the message may be a code the caller tells apart.
 */
public class IMRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public IMRuntimeException(String message)
	{
		super(message);
	}

	public IMRuntimeException(Throwable cause)
	{
		super(cause);
	}

	public IMRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
