package com.renrevia.client;

import com.renrevia.model.SiteProperty;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.util.Enumeration;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * Reacts to change notifications. When SiteProperty rows change, it drops the servlet-context
 * attributes that cache extended site properties.
 */
public class ClientSubscriberDelegate
{
	public static Logger logger = Logger.getLogger(ClientSubscriberDelegate.class);
	
	private ServletContext context = null;
	
	public ClientSubscriberDelegate() 
	{
		// The context is read once, at construction. If the application has no context yet, it
		// stays null and processUpdates never flushes anything.
		context = ((Application)Application.appInstance()).getContext();
	}

	// Acts on reciept of updates
	public void processUpdates(NSDictionary updates)
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("processiong updates in client delegate");
		}

		//flush these caches yourself i.e. this is a good place for it
		NSArray entityNames = updates.allKeys();
		boolean resetUserExtendedPropertiesCache = false;
		boolean resetSiteExtendedPropertiesCache = false;
		// Only the entity names, which are the dictionary keys, are inspected. The updated objects
		// themselves are ignored.
		if(entityNames != null && entityNames.count() > 0)
		{
			for(int i=0; i < entityNames.count(); i++)
			{
				String entityName = (String)entityNames.objectAtIndex(i); 
				
				if(logger.isDebugEnabled())
				{
					logger.debug("Checking entity: " + entityName);
				}
				
				if(entityName != null && entityName.equals(SiteProperty.eoEntityName()))
				{
					resetSiteExtendedPropertiesCache = true;
				}
			}
		}
		
		// Removes every context attribute whose name starts with EXTENDED_SITE_PROPERTIES,
		// whatever suffix follows.
		if(resetSiteExtendedPropertiesCache && context != null)
		{
			//We are going after all entries whose key starts with the extended site properties prefix
			Enumeration e = context.getAttributeNames();
			
			while(e.hasMoreElements())
			{
				String param = (String)e.nextElement();
				
				if(logger.isDebugEnabled())
				{
					logger.debug("Checking attribute: " + param);
				}
				
				if(param != null && param.startsWith("EXTENDED_SITE_PROPERTIES"))
				{
					if(logger.isDebugEnabled())
					{
						logger.debug("Removing attribute: " + param);
					}
					
					context.removeAttribute(param);
				}
			}
		}
	}

	// acts on reciept of recent insersions
	public void processInsertions(NSDictionary insertions)
	{
	}

	// acts on reciept of recent deletions
	public void processDeletions(NSDictionary deletions)
	{
	}
}
