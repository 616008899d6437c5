/*
 * Flushes pending content and topic metrics on a repeating schedule. Each run commits
 * ContentMetricsHandler first and TopicMetricsHandler second, then schedules a new one-shot task,
 * so the gap is measured from the end of one run to the start of the next. stopTimer cancels the
 * timer and marks both handlers canceled.
 */
package com.renrevia.client.beans;

import com.renrevia.foundation.utilities.IQSession;
import com.renrevia.foundation.utilities.RunnableProxy;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class ContentMetricsTimer {

	public static Logger logger = Logger.getLogger(ContentMetricsTimer.class);
	
	private long millis;
	private Timer timer;
	
	public ContentMetricsTimer(int minutes)
	{
		// Converts minutes to milliseconds, so 5 minutes gives 300000 ms before the first run.
		this.millis = minutes * 1000 * 60;
		
		this.timer = new Timer();
		Runnable runnable = new RunnableProxy( new UpdateCounts(), IQSession.Propgation.DO_NOT_USE_FG_IQ_SESSION_ID);
		this.timer.schedule( new RunnableTimerTask(runnable),this.millis);
	}

	public void stopTimer() 
	{
		if (this.timer != null) 
		{
			this.timer.cancel();
			ContentMetricsHandler.getInstance().cancel();
			TopicMetricsHandler.getInstance().cancel();
		}
	}
	
	public static class RunnableTimerTask extends TimerTask
	{
		private Runnable runnable = null;
		
		public RunnableTimerTask(Runnable task)
		{
			runnable = task;
		}
		public void run() 
		{
			this.runnable.run();
		}
	}
	
	class UpdateCounts implements Runnable
	{
		public void run()
		{
			if(logger.isDebugEnabled())
				logger.debug("Updating content metrics...");
			
			try
			{
				ContentMetricsHandler.getInstance().commitPendingMetrics();
				TopicMetricsHandler.getInstance().commitPendingMetrics();
			}
			catch (RuntimeException e)
			{
				logger.error("Error committing pending metrics", e);
			}
			
			// A fresh UpdateCounts and task are built on each run because a TimerTask cannot be
			// scheduled twice.
			Runnable runnable = new RunnableProxy( new UpdateCounts(), IQSession.Propgation.DO_NOT_USE_FG_IQ_SESSION_ID);		
      timer.schedule( new RunnableTimerTask(runnable),millis);
		}
	}
	
}
