// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Delivers a posted notification, in the posting thread, to every observer registered for its name (or for any name,
 * when registered with a null name) and for its object (or for any object).
 */
public class NSNotificationCenter
{
	private static final Logger logger = Logger.getLogger(NSNotificationCenter.class);

	private static final NSNotificationCenter defaultCenter = new NSNotificationCenter();

	private final List<Observation> observations = new CopyOnWriteArrayList<Observation>();

	private static class Observation
	{
		final Object observer;

		final NSSelector<?> selector;

		final String name;

		final Object object;

		Observation(Object observer, NSSelector<?> selector, String name, Object object)
		{
			this.observer = observer;
			this.selector = selector;
			this.name = name;
			this.object = object;
		}

		boolean matches(NSNotification notification)
		{
			return (name == null || name.equals(notification.name())) && (object == null || object.equals(notification.object()));
		}
	}

	public static NSNotificationCenter defaultCenter()
	{
		return defaultCenter;
	}

	public void addObserver(Object observer, NSSelector<?> selector, String name, Object object)
	{
		observations.add(new Observation(observer, selector, name, object));
	}

	public void postNotification(String name, Object object)
	{
		postNotification(new NSNotification(name, object));
	}

	public void postNotification(NSNotification notification)
	{
		for (Observation observation : observations)
		{
			if (observation.matches(notification))
			{
				try
				{
					observation.selector.invoke(observation.observer, notification);
				}
				catch (InvocationTargetException e)
				{
					throw new RuntimeException("Observer of " + notification.name() + " failed", e.getCause());
				}
				catch (IllegalAccessException | NoSuchMethodException e)
				{
					logger.error("Cannot deliver " + notification.name() + " to " + observation.observer, e);
				}
			}
		}
	}
}
