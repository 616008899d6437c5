// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

import com.webobjects.foundation.NSMutableDictionary;

import java.util.UUID;

/**
 * A user's session: an identifier and the objects kept in it by key.
 */
public class WOSession
{
	private final String sessionID = UUID.randomUUID().toString();

	private final NSMutableDictionary<String, Object> objects = new NSMutableDictionary<String, Object>();

	public String sessionID()
	{
		return sessionID;
	}

	public Object objectForKey(String key)
	{
		synchronized (objects)
		{
			return objects.objectForKey(key);
		}
	}

	public void setObjectForKey(Object object, String key)
	{
		synchronized (objects)
		{
			objects.setObjectForKey(object, key);
		}
	}
}
