// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A failure of a data provider answering a query.
 */
public class CVProviderException extends CVException
{
	private static final long serialVersionUID = 1L;

	public CVProviderException()
	{
		super();
	}

	public CVProviderException(String message)
	{
		super(message);
	}

	public CVProviderException(Throwable cause)
	{
		super(cause);
	}

	public CVProviderException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
