// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.renrevia.foundation.database.IMConnectionPool;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;

/**
 * Hands out editing contexts over the IM database: one shared context for reading, and a new one for each action
 * that changes data.
 */
public class EOFactory
{
	private static EOFactory factory;

	private final EOEditingContext editingContext = new EOEditingContext();

	private EOFactory()
	{
		IMConnectionPool.initializePool();
	}

	public static synchronized EOFactory getFactory()
	{
		if (factory == null)
		{
			factory = new EOFactory();
		}
		return factory;
	}

	public static EOEditingContext editingContext()
	{
		return getFactory().editingContext;
	}

	public static EOEditingContext actionEditingContext()
	{
		getFactory();
		return new EOEditingContext();
	}

	public static void lock(EOEditingContext ec)
	{
		ec.lock();
	}

	public static void unlock(EOEditingContext ec)
	{
		ec.unlock();
	}

	/** @return the object of the entity whose primary key dictionary holds its guid under "recordID", in the shared context */
	public static AbstractEO objectForPrimaryKey(NSDictionary<String, ?> primaryKey, String entityName)
	{
		return AbstractEO.objectForID(editingContext(), entityName, (String) primaryKey.objectForKey(AbstractEO.guidKey()));
	}
}
