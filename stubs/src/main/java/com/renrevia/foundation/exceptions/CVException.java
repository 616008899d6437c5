// Stand-in for the IM platform's foundation exceptions (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.exceptions;

/**
 * Base of the platform's exceptions. Code that catches one may append what it was doing with
 * {@link #appendLogInfo(String)}; {@link #loggedInfo()} gives it all back for the log.
 * Unchecked here, so that the stand-in's signatures need not repeat the platform's throws clauses.
 */
public class CVException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private final StringBuilder logInfo = new StringBuilder();

	public CVException()
	{
		super();
	}

	public CVException(String message)
	{
		super(message);
	}

	public CVException(Throwable cause)
	{
		super(cause);
	}

	public CVException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public synchronized void appendLogInfo(String info)
	{
		if (logInfo.length() > 0)
		{
			logInfo.append('\n');
		}
		logInfo.append(info);
	}

	@Override
	public synchronized String getMessage()
	{
		String message = super.getMessage();
		if (logInfo.length() == 0)
		{
			return message;
		}
		return message == null || message.isEmpty() ? logInfo.toString() : message + "\n" + logInfo;
	}

	/**
	 * @return the exception, its message and appended information, and its cause
	 */
	public String loggedInfo()
	{
		StringBuilder sb = new StringBuilder(getClass().getName());
		String message = getMessage();
		if (message != null)
		{
			sb.append(": ").append(message);
		}
		if (getCause() != null && getCause() != this)
		{
			sb.append("\nCaused by: ").append(getCause());
		}
		return sb.toString();
	}

	/**
	 * @return what caused this exception, or null
	 */
	public Throwable originalThrownCondition()
	{
		return getCause() == this ? null : getCause();
	}
}
