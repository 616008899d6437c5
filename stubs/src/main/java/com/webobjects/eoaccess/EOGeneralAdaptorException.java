// Stand-in for WebObjects' EOAccess (not in this project), written from its callers in 002_client.
package com.webobjects.eoaccess;

/**
 * A failure of the database under an editing context: an SQL error, or an optimistic locking failure when a saved
 * row no longer holds the values the object was fetched with.
 */
public class EOGeneralAdaptorException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public EOGeneralAdaptorException(String message)
	{
		super(message);
	}

	public EOGeneralAdaptorException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
