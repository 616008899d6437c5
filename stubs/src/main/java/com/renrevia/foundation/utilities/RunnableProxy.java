// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

/**
 * Runs a task under an IQ session id: the one of the thread that made the proxy, or a new one, as the propagation
 * says; the running thread's own id is put back afterwards.
 */
public class RunnableProxy implements Runnable
{
	private final Runnable task;

	private final String iqSessionID;

	public RunnableProxy(Runnable task, IQSession.Propgation propagation)
	{
		this.task = task;
		this.iqSessionID = propagation == IQSession.Propgation.USE_FG_IQ_SESSION_ID ? IQSession.getIQSessionID() : null;
	}

	public void run()
	{
		String previous = IQSession.currentIQSessionID();
		IQSession.setIQSessionID(iqSessionID != null ? iqSessionID : IQSession.newIQSessionID());
		try
		{
			task.run();
		}
		finally
		{
			IQSession.setIQSessionID(previous);
		}
	}
}
