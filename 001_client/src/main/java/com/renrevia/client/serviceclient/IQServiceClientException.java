/*
 * Checked exception for client-side call failures, such as a transport type that
 * executeServiceCall has no case for.
 */
package com.renrevia.client.serviceclient;

public class IQServiceClientException extends Exception
{
	private static final long serialVersionUID = 80101L;

	public IQServiceClientException()
	{
		super();
	}

	public IQServiceClientException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public IQServiceClientException(String message)
	{
		super(message);
	}

	public IQServiceClientException(Throwable cause)
	{
		super(cause);
	}

}
