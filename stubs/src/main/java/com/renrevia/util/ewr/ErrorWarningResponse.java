// Stand-in for the IM platform's error/warning response (not in this project), written from its callers in 001_client.
package com.renrevia.util.ewr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorWarningResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<ErrorRecord> errors = new ArrayList<ErrorRecord>();

	private List<ErrorRecord> warnings = new ArrayList<ErrorRecord>();

	public void addError(ErrorTypeEnum type, String source, String messageKey, int code)
	{
		errors.add(new ErrorRecord(type, source, messageKey, code));
	}

	public void addErrors(List<ErrorRecord> errors)
	{
		if (errors != null)
		{
			this.errors.addAll(errors);
		}
	}

	public void addWarnings(List<ErrorRecord> warnings)
	{
		if (warnings != null)
		{
			this.warnings.addAll(warnings);
		}
	}

	public List<ErrorRecord> getErrors()
	{
		return errors;
	}

	public List<ErrorRecord> getWarnings()
	{
		return warnings;
	}

	public boolean hasErrors()
	{
		return !errors.isEmpty();
	}
}
