package com.renrevia.client.configuration;

import com.renrevia.client.beans.ClientCacheLoader;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.km.javax.cache.impl.SimpleCacheManager;

/**
 * This class shuts down the client cache manager when the context is destroyed,
 * and sets up the configuration and WOROOT when the context is initialized.
 */
public class ContextListener implements ServletContextListener {
	private ServletContext context = null;
	
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		//Clear cache
		ClientCacheLoader.shutdown();
		// The client loader is stopped before the shared cache manager is shut down.
		SimpleCacheManager.getCacheManager().shutdown();

		context = null;
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		context = event.getServletContext();
		// Configuration must have the context before any key is read, because loading resolves
		// file paths through it.
		Configuration.setServletContext(context);

		String path = event.getServletContext().getRealPath("WEB-INF");
		if(path == null || path.isEmpty()){
			path = event.getServletContext().getRealPath("/WEB-INF");
		}
		if(path == null || path.isEmpty()){
			path = event.getServletContext().getRealPath("\\WEB-INF");
		}
		
		// WOROOT is set only if one of the three spellings resolves; otherwise it is left as it
		// was.
		if(path != null){
			System.setProperty("WOROOT", path);
		}
				
	}

}
