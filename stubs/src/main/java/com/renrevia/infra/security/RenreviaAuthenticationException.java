// Stand-in for the IM platform's security infrastructure (not in this project), written from its callers in 002_client.
package com.renrevia.infra.security;

/**
 * Signing a user in failed: unknown user, wrong password, locked or inactive account. The client keeps it in the
 * HTTP session so that a page can tell the user why.
 */
public class RenreviaAuthenticationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RenreviaAuthenticationException(String message)
	{
		super(message);
	}

	public RenreviaAuthenticationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
