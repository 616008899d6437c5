// Stand-in for the IM platform's foundation utilities (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * The platform's pool for work done after a request is answered (mails, indexing): a few daemon threads, each task
 * run under a new IQ session id.
 */
public class ThreadPool
{
	private static final Logger logger = Logger.getLogger(ThreadPool.class);

	private static final int THREADS = 4;

	private static final AtomicInteger count = new AtomicInteger();

	private static final ExecutorService executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory()
	{
		public Thread newThread(Runnable task)
		{
			Thread thread = new Thread(task, "IMThreadPool-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(final Runnable task)
	{
		executor.execute(new RunnableProxy(new Runnable()
		{
			public void run()
			{
				try
				{
					task.run();
				}
				catch (RuntimeException e)
				{
					logger.error("Task " + task + " failed", e);
				}
			}
		}, IQSession.Propgation.DO_NOT_USE_FG_IQ_SESSION_ID));
	}
}
