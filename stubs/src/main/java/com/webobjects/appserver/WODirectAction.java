// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

import java.lang.reflect.InvocationTargetException;

/**
 * The actions named in a direct action URL: the method <code>nameAction()</code> of a subclass answers the
 * action <code>name</code>.
 */
public abstract class WODirectAction
{
	private final WOContext context;

	public WODirectAction(WORequest request)
	{
		this.context = new WOContext(request);
	}

	public WORequest request()
	{
		return context.request();
	}

	public WOContext context()
	{
		return context;
	}

	public WOComponent pageWithName(String name)
	{
		return WOApplication.application().pageWithName(name, context);
	}

	public WOActionResults defaultAction()
	{
		return pageWithName("Main");
	}

	public WOActionResults performActionNamed(String actionName)
	{
		try
		{
			return (WOActionResults) getClass().getMethod(actionName + "Action").invoke(this);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException(getClass().getName() + " has no action named " + actionName, e);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		}
	}
}
