// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * A record that would duplicate one that exists; the duplicate type names which value is taken
 * (e.g. "login.user.duplicate", "login.email.duplicate").
 */
public class CVDuplicateDataException extends CVDatabaseException
{
	private static final long serialVersionUID = 1L;

	private final String duplicateType;

	public CVDuplicateDataException(String message, String duplicateType)
	{
		super(message);
		this.duplicateType = duplicateType;
	}

	public String getDuplicateType()
	{
		return duplicateType;
	}
}
