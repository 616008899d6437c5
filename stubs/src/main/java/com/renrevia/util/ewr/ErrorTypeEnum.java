// Stand-in for the IM platform's error types (not in this project), written from its callers in 001_client.
package com.renrevia.util.ewr;

public enum ErrorTypeEnum
{
	APPLICATION_VALIDATION,
	APPLICATION_ERROR
}
