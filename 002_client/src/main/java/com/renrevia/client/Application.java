/*
 * Sets up the client web application when it starts and shuts it down cleanly when it ends. The
 * constructor reads repository and application properties and turns on concurrent request
 * handling. It then loads caches and localized resources, opens the database connection pool, and
 * creates the metrics, reputation-model and tag-cache timers. It also initializes the user-visit
 * handler and the tag-library thread pool. terminate undoes this in order: it stops each timer
 * before committing that handler's pending data, then calls the superclass. The servlet context is
 * stored on the instance through setContext and read statically through getServletContext.
 */
package com.renrevia.client;

import com.renrevia.client.beans.ClientCacheLoader;
import com.renrevia.client.beans.ContentMetricsHandler;
import com.renrevia.client.beans.ContentMetricsTimer;
import com.renrevia.client.beans.ReputationModelHandler;
import com.renrevia.client.beans.ReputationModelTimer;
import com.renrevia.client.beans.TagCacheTimer;
import com.renrevia.client.beans.TopicMetricsHandler;
import com.renrevia.client.utils.TagLibThreadPool;
import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.model.EOFactory;
import com.renrevia.services.application.CVApplication;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.discussion.DBUserVisitHandler;
import com.webobjects.foundation.NSLog;

import er.extensions.appserver.ERXApplication;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

 public class Application  extends CVApplication
 {
    // Contants
	private static final String RESOURCES_APPLICATION_RELATIVE_BASE_PATH = "resources/application/";
	/**
	 * Paths are relative to the web root, so "resources/application/components/" is resolved
	 * against the current request location.
	 */
	public static final String RESOURCES_APPLICATION_COMPONENTS_RELATIVE_PATH = RESOURCES_APPLICATION_RELATIVE_BASE_PATH + "components/";
	public static final String RESOURCES_APPLICATION_IMAGES_RELATIVE_PATH = RESOURCES_APPLICATION_RELATIVE_BASE_PATH + "images/";

	/**
	 * The leading slash makes these root-relative, for example "/resources/application/images/".
	 */
	public static final String RESOURCES_APPLICATION_COMPONENTS_RELATIVE_PATH_WITH_ROOT_SLASH = "/"+RESOURCES_APPLICATION_COMPONENTS_RELATIVE_PATH;
	public static final String RESOURCES_APPLICATION_IMAGES_RELATIVE_PATH_WITH_ROOT_SLASH = "/"+RESOURCES_APPLICATION_IMAGES_RELATIVE_PATH;
	
    // Define a logger.
    public static Logger logger = Logger.getLogger(Application.class);
	
	/**
	 * The timers stay null until the constructor creates them, and terminate checks for null
	 * before stopping each one.
	 */
	private ContentMetricsTimer metricTimer = null;
	private ReputationModelTimer modelTimer = null;
	private TagCacheTimer tagCacheTimer = null;
	
	/**
	 * Stays null until setContext is called, so getServletContext returns null before then.
	 */
	private ServletContext context = null;
    public String sitemapSearchOrder = null;
 	
	/**
	 * Constructor
	 */
	public Application()
	{
	    // A missing or blank value becomes "*". It is also written back into the repository
	    // properties, so later readers of the property see the same default.
	    sitemapSearchOrder = repositoryPropertiesData.getString("sitemap.search.order"); 
	    if ((sitemapSearchOrder == null) || (sitemapSearchOrder.trim().length() == 0)) 
	    {
	    	sitemapSearchOrder = "*"; 
	        repositoryPropertiesData.setProperty("sitemap.search.order", sitemapSearchOrder);	    	
	    }
	    
		// This is set before the settings are logged, so the logged
		// allowsConcurrentRequestHandling value already reflects it.
		setAllowsConcurrentRequestHandling(true);

		// log some information regarding this application
		NSLog.out.appendln("Welcome to " + name() + " !");
		NSLog.out.appendln("Adaptor="              + adaptor());
		NSLog.out.appendln("Adaptors="             + adaptors());
		NSLog.out.appendln("allowsConcurrentRequestHandling=" + allowsConcurrentRequestHandling());
		NSLog.out.appendln("isCachingEnabled="                + isCachingEnabled());
		NSLog.out.appendln("isConcurrentRequestHandlingEnabled=" + isConcurrentRequestHandlingEnabled());
		NSLog.out.appendln("licensingAllowsMultipleInstances="   + licensingAllowsMultipleInstances());
		NSLog.out.appendln("licensingAllowsMultipleThreads="     + licensingAllowsMultipleThreads());
		NSLog.out.appendln("workerThreadCountMax="         + workerThreadCountMax());
		NSLog.out.appendln("workerThreadCountMin="         + workerThreadCountMin());
		
		// initialize caches
		ClientCacheLoader.loadCaches();

		// trigger load of class cache
		EOFactory.getFactory();
		
		NSLog.out.appendln("JDBCDriver="         + getProperty("JDBCDriver"));

		try
		{
			// If loading fails, the error is logged and construction continues without localized
			// client resources.
			super.setLocalizedResources(CVLocalizedResourceManager.createInstance(2));
		}
		catch (CVSystemException propError)
		{
			Application.logger.error(propError,propError);
			NSLog.out.appendln("Can't load localized client resources");
		}
		
		System.out.println("Initializing DB Connection Pool");
		// The pool is opened before the timers and handlers below are created.
		IMConnectionPool.initializePool();
		
		// Defaults to 5 minutes. A missing or blank property keeps 5, a non-numeric value such as
		// "ten" falls back to 5, and "10" gives 10.
		int updateMetricInterval=5;
		String definedUpdateMetricInterval = CVApplication.getProperty("update.metrics.interval");
		if ((definedUpdateMetricInterval != null) && (definedUpdateMetricInterval.trim().length() > 0))
		{
			try
			{
				updateMetricInterval = Integer.parseInt(definedUpdateMetricInterval);
			}
			catch (NumberFormatException e)
			{
				updateMetricInterval = 5;
				NSLog.out.appendln("Incorrect format for property update.metrics.interval. Using Default value.");
			}
		}
		
		// Chooses "Minute" or "Minutes" only for the log text.
		if (updateMetricInterval==1)
		{
			NSLog.out.appendln("Using Update Metrics Interval of: " + updateMetricInterval + " Minute");
		}
		else
		{
			NSLog.out.appendln("Using Update Metrics Interval of: " + updateMetricInterval + " Minutes");			
		}
					
		// Follows the same parsing and fallback rules as the metrics interval, with its own
		// property key.
		int updateReputationModelInterval=5;
		String definedReputationModelInterval = CVApplication.getProperty("reputation.model.interval");
		if ((definedReputationModelInterval != null) && (definedReputationModelInterval.trim().length() > 0))
		{
			try
			{
				updateReputationModelInterval = Integer.parseInt(definedReputationModelInterval);
			}
			catch (NumberFormatException e)
			{
				updateReputationModelInterval = 5;
				NSLog.out.appendln("Incorrect format for property reputation.model.interval. Using Default value.");
			}
		}
		
		if (updateReputationModelInterval==1)
		{
			NSLog.out.appendln("Using Update Reputation Model Interval of: " + updateReputationModelInterval + " Minute");
		}
		else
		{
			NSLog.out.appendln("Using Update Reputation Model Interval of: " + updateReputationModelInterval + " Minutes");			
		}
			
		// Both timers receive their interval in minutes, as read above.
		metricTimer = new ContentMetricsTimer(updateMetricInterval);	
		modelTimer = new ReputationModelTimer(updateReputationModelInterval);
		
		// domainName is inherited from the superclass.
		tagCacheTimer = new TagCacheTimer(domainName);
		
		DBUserVisitHandler.instance().initialize();
		
		TagLibThreadPool.instance().initialize();

		super.setTagLibraryApplication(true);		
	}

	/**
	 * Does nothing; the argument is ignored.
	 */
	public void logApplicationInfo(String logInformation)
	{
	}
	
	
	/**
	 * Casts the running application instance to this class, so the call only works inside this
	 * application.
	 */
	public static ServletContext getServletContext()
	{
		return ((Application)Application.appInstance()).getContext();
	}
	
	
	public ServletContext getContext()
	{
		return context;
	}
	
	public void setContext(ServletContext context)
	{
		this.context = context;
	}


	/**
	 * Starts the application by handing this class to ERXApplication.main.
	 */
	public static void main(String argv[]) {
		ERXApplication.main(argv, Application.class);
	}
	
	
	/**
	 * The finally block makes sure super.terminate runs even if a step throws. A throwing step
	 * still skips every step after it.
	 */
	public void terminate()
	{
		try
		{
			if (metricTimer!=null)
			{
				metricTimer.stopTimer();
			}
			ContentMetricsHandler.getInstance().commitPendingMetrics();
			TopicMetricsHandler.getInstance().commitPendingMetrics();
			if (modelTimer!=null)
			{
				modelTimer.stopTimer();
			}
			ReputationModelHandler.getInstance().commitUpdatesForAllUsers();
			// Visit tracking is cancelled before the pending visits are committed.
			DBUserVisitHandler.instance().cancel();
			DBUserVisitHandler.instance().commitPendingVisits();
			TagLibThreadPool.instance().terminate();
			
			if(tagCacheTimer != null)
			{
				tagCacheTimer.terminate();
			}
		}
		finally
		{
			super.terminate();
		}
	}


}
