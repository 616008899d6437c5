// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

public class NSLog
{
	/**
	 * Logs through log4j here, unlike WebObjects, which prints to standard streams.
	 */
	public static final Logger out = new Logger("NSLog.out", org.apache.log4j.Level.INFO);

	public static final Logger err = new Logger("NSLog.err", org.apache.log4j.Level.ERROR);

	public static final Logger debug = new Logger("NSLog.debug", org.apache.log4j.Level.DEBUG);

	public static class Logger
	{
		private final org.apache.log4j.Logger logger;

		private final org.apache.log4j.Level level;

		Logger(String name, org.apache.log4j.Level level)
		{
			this.logger = org.apache.log4j.Logger.getLogger(name);
			this.level = level;
		}

		public void appendln(Object message)
		{
			logger.log(level, message);
		}
	}
}
