// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A failure parsing, querying or writing XML.
 */
public class CVXMLException extends CVException
{
	private static final long serialVersionUID = 1L;

	public CVXMLException()
	{
		super();
	}

	public CVXMLException(String message)
	{
		super(message);
	}

	public CVXMLException(Throwable cause)
	{
		super(cause);
	}

	public CVXMLException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
