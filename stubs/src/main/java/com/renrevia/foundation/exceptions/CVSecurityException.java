// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A refused or failed security operation: authorisation, encryption.
 */
public class CVSecurityException extends CVException
{
	private static final long serialVersionUID = 1L;

	public CVSecurityException()
	{
		super();
	}

	public CVSecurityException(String message)
	{
		super(message);
	}

	public CVSecurityException(Throwable cause)
	{
		super(cause);
	}

	public CVSecurityException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
