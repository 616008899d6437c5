// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * Input that failed a validation rule; the validation code tells which rule.
 */
public class CVValidationException extends CVException
{
	private static final long serialVersionUID = 1L;

	private String validationCode;

	public CVValidationException()
	{
		super();
	}

	public CVValidationException(String message)
	{
		super(message);
	}

	public String getValidationCode()
	{
		return validationCode;
	}

	public void setValidationCode(String validationCode)
	{
		this.validationCode = validationCode;
	}
}
