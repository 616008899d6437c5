// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A save that failed because another editing context changed the same row first.
 */
public class EOOptimisticLockingException extends CVDatabaseException
{
	private static final long serialVersionUID = 1L;

	public EOOptimisticLockingException()
	{
		super();
	}

	public EOOptimisticLockingException(String message)
	{
		super(message);
	}

	public EOOptimisticLockingException(Throwable cause)
	{
		super(cause);
	}

	public EOOptimisticLockingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
