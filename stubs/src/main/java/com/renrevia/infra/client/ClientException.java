// Stand-in for the IM platform's client-side infrastructure (not in this project), written from its callers in 002_client.
package com.renrevia.infra.client;

/**
 * A request the client made to the search engine could not be carried out.
 */
public class ClientException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ClientException(String message)
	{
		super(message);
	}

	public ClientException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
