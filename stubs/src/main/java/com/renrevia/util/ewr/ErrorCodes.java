// Stand-in for the IM platform's error codes (not in this project), written from its callers in 001_client.
package com.renrevia.util.ewr;

public class ErrorCodes
{
	public static final int CLIENT_TIMEOUT_ERROR = 5002;
}
