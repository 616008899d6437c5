// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import java.util.UUID;

/**
 * The IQ session id of the work the current thread does: set for a request or a task, made on first use otherwise.
 */
public class IQSession
{
	/**
	 * Whether a task handed to another thread goes on under the IQ session id of the thread that made it.
	 */
	public enum Propgation
	{
		USE_FG_IQ_SESSION_ID,
		DO_NOT_USE_FG_IQ_SESSION_ID
	}

	private static final ThreadLocal<String> current = new ThreadLocal<String>();

	public static String getIQSessionID()
	{
		String id = current.get();
		if (id == null)
		{
			id = newIQSessionID();
			current.set(id);
		}
		return id;
	}

	static String currentIQSessionID()
	{
		return current.get();
	}

	static void setIQSessionID(String id)
	{
		if (id == null)
		{
			current.remove();
		}
		else
		{
			current.set(id);
		}
	}

	static String newIQSessionID()
	{
		return UUID.randomUUID().toString();
	}
}
