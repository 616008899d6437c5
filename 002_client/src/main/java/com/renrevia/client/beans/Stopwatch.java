/*
 * Measures elapsed milliseconds from construction to the stop() call; stop() must run first, since
 * stopTime stays zero until then.
 */
package com.renrevia.client.beans;

public class Stopwatch
{
   private long startTime = System.currentTimeMillis();
  
   private long stopTime;

	public void stop()
		{
			stopTime = System.currentTimeMillis();
		}
	
	public long elapsedTime()
		{		
			return( this.stopTime - this.startTime ) ;		
		}
		
	public String elapsedTimeString()
		{		
			return ( new Long(this.stopTime - this.startTime).toString() ) ;		
		}

}
