/*
 * Runs ReputationModelHandler's batch commit again and again on a java.util.Timer. The constructor
 * schedules one run after the given number of minutes. Each run commits, then schedules the next,
 * wrapped in RunnableProxy and ContentMetricsTimer.RunnableTimerTask. stopTimer cancels the timer
 * and switches the handler to enqueueing.
 */
package com.renrevia.client.beans;

import com.renrevia.foundation.utilities.IQSession;
import com.renrevia.foundation.utilities.RunnableProxy;

import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * This class puts a recurring timer in place to update points
 */
public class ReputationModelTimer {
    public static Logger logger = Logger.getLogger(ReputationModelTimer.class);

    private long millis;
    private Timer timer;
	
	public ReputationModelTimer(int minutes) {
		// Example: 5 minutes gives 5 * 1000 * 60 = 300000 ms, used for the first delay and every
		// later one.
		millis = minutes * 1000 * 60;
	    timer = new Timer();
	    Runnable runnable = 
			new RunnableProxy( new UpdateCounts(), IQSession.Propgation.DO_NOT_USE_FG_IQ_SESSION_ID );
	    timer.schedule( new ContentMetricsTimer.RunnableTimerTask(runnable), millis);
	}


	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			ReputationModelHandler.getInstance().cancel();
		}
	}
	
	/**
	 * This class will trigger the process of batch updating the reputation points
	 *
	 */
	class UpdateCounts implements Runnable {
		public void run() {
			if(logger.isDebugEnabled())	logger.debug("Updating user rewards...");
			try
			{
				ReputationModelHandler.getInstance().commitUpdatesForAllUsers();
			}
			catch (RuntimeException e)
			{
				// Runtime failures are only logged, so the next run below is still scheduled.
				logger.error("Error committing reputation updates", e);
			}
			Runnable runnable = 
				new RunnableProxy( new UpdateCounts(), IQSession.Propgation.DO_NOT_USE_FG_IQ_SESSION_ID );
			// Each task runs only once: the next run starts millis after this one ends, so runs
			// never overlap.
			timer.schedule( new ContentMetricsTimer.RunnableTimerTask(runnable), millis);
		}
		
	}
	
	
}
