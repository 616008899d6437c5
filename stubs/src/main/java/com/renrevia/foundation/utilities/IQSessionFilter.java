// Stand-in for the IM platform's session handling (not in this project), written from its callers in 002_client.
package com.renrevia.foundation.utilities;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Ends sessions on purpose (a logout), as opposed to a session timing out.
 */
public class IQSessionFilter
{
	private static final Logger logger = Logger.getLogger(IQSessionFilter.class);

	public static final String EXPLICITLY_INVALIDATED = "IQSessionFilter.explicitlyInvalidated";

	/**
	 * Marks the session as ended by the user and invalidates it.
	 *
	 * @throws IllegalStateException when the session was invalidated already
	 */
	public static void invalidateExplicitly(HttpSession session)
	{
		session.setAttribute(EXPLICITLY_INVALIDATED, Boolean.TRUE);
		String id = session.getId();
		session.invalidate();
		if (logger.isDebugEnabled())
		{
			logger.debug("Session " + id + " ended by the user");
		}
	}
}
