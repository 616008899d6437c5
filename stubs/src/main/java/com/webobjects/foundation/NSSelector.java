// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method named by its name and parameter types, invoked by reflection on any target that has it.
 */
public class NSSelector<T> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;

	private final Class<?>[] parameterTypes;

	public NSSelector(String name)
	{
		this(name, new Class<?>[0]);
	}

	public NSSelector(String name, Class<?>[] parameterTypes)
	{
		this.name = name;
		this.parameterTypes = parameterTypes == null ? new Class<?>[0] : parameterTypes;
	}

	public String name()
	{
		return name;
	}

	public Method methodOnObject(Object target) throws NoSuchMethodException
	{
		return target.getClass().getMethod(name, parameterTypes);
	}

	@SuppressWarnings("unchecked")
	public T invoke(Object target, Object... arguments) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
		return (T) methodOnObject(target).invoke(target, arguments);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof NSSelector && ((NSSelector<?>) other).name.equals(name) && java.util.Arrays.equals(((NSSelector<?>) other).parameterTypes, parameterTypes);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public String toString()
	{
		return "<NSSelector " + name + ">";
	}
}
