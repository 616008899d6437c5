/*
 * Keeps one cached thread pool in static state for the whole process. getExecutor returns null
 * until initialize has run, and terminate calls shutdownNow, which interrupts running tasks.
 */
package com.renrevia.client.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TagLibThreadPool {
	private static TagLibThreadPool instance = new TagLibThreadPool();    
	private static ExecutorService executor = null;
	
	public static ExecutorService getExecutor() {
		return executor;
	}
	
    private TagLibThreadPool() {}//prevent construction

    public static TagLibThreadPool instance() {
        return instance;
    }
    public void initialize() {
    	if (executor == null) {
        	executor = Executors.newCachedThreadPool();
        }
    }
    
    public void terminate() {
    	if (executor != null) {
    		executor.shutdownNow();
    	}
	}

}
