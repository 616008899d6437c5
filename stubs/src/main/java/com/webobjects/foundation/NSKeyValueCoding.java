// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public interface NSKeyValueCoding
{
	public static final Null NullValue = new Null();

	Object valueForKey(String key);

	void takeValueForKey(Object value, String key);

	public static final class Null implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		private Null()
		{
		}

		@Override
		public String toString()
		{
			return "<null>";
		}
	}

	public static class UnknownKeyException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		public UnknownKeyException(String message)
		{
			super(message);
		}
	}

	public static class Utility
	{
		public static Object valueForKey(Object object, String key)
		{
			if (object == null)
			{
				return null;
			}
			if (object instanceof NSKeyValueCoding)
			{
				return ((NSKeyValueCoding) object).valueForKey(key);
			}
			if (object instanceof Map)
			{
				return ((Map<?, ?>) object).get(key);
			}
			return DefaultImplementation.valueForKey(object, key);
		}

		/**
		 * WebObjects puts key-path lookup in NSKeyValueCodingAdditions.Utility, not in this class.
		 */
		public static Object valueForKeyPath(Object object, String keyPath)
		{
			Object value = object;
			for (String key : keyPath.split("\\."))
			{
				if (value instanceof NSArray)
				{
					value = ((NSArray<?>) value).valueForKey(key);
				}
				else
				{
					value = valueForKey(value, key);
				}
				if (value == null)
				{
					return null;
				}
			}
			return value;
		}

		public static void takeValueForKey(Object object, Object value, String key)
		{
			if (object instanceof NSKeyValueCoding)
			{
				((NSKeyValueCoding) object).takeValueForKey(value, key);
			}
			else
			{
				DefaultImplementation.takeValueForKey(object, value, key);
			}
		}
	}

	public static class DefaultImplementation
	{
		/**
		 * Looks up methods key, getKey, isKey, _key and then fields key, _key; EOF tries getKey
		 * before key, also _getKey and _isKey, and fields in the order _key, _isKey, key, isKey,
		 * so a class with several candidates may answer differently here.
		 */
		public static Object valueForKey(Object object, String key)
		{
			String cap = Character.toUpperCase(key.charAt(0)) + key.substring(1);
			for (String name : new String[] { key, "get" + cap, "is" + cap, "_" + key })
			{
				Method method = findMethod(object.getClass(), name, 0);
				if (method != null)
				{
					try
					{
						method.setAccessible(true);
						return method.invoke(object);
					}
					catch (Exception e)
					{
						throw new IllegalStateException("valueForKey " + key + " failed on " + object.getClass().getName(), e);
					}
				}
			}
			for (String name : new String[] { key, "_" + key })
			{
				Field field = findField(object.getClass(), name);
				if (field != null)
				{
					try
					{
						field.setAccessible(true);
						return field.get(object);
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}
			throw new UnknownKeyException("valueForKey: " + object.getClass().getName() + " has no key " + key);
		}

		public static void takeValueForKey(Object object, Object value, String key)
		{
			String cap = Character.toUpperCase(key.charAt(0)) + key.substring(1);
			for (String name : new String[] { "set" + cap, "_set" + cap })
			{
				Method method = findMethod(object.getClass(), name, 1);
				if (method != null)
				{
					try
					{
						method.setAccessible(true);
						method.invoke(object, value);
						return;
					}
					catch (Exception e)
					{
						throw new IllegalStateException("takeValueForKey " + key + " failed on " + object.getClass().getName(), e);
					}
				}
			}
			// Fields are tried as key before _key; EOF tries _key, _isKey, key, isKey in that
			// order.
			for (String name : new String[] { key, "_" + key })
			{
				Field field = findField(object.getClass(), name);
				if (field != null)
				{
					try
					{
						field.setAccessible(true);
						field.set(object, value);
						return;
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}
			throw new UnknownKeyException("takeValueForKey: " + object.getClass().getName() + " has no key " + key);
		}

		private static Method findMethod(Class<?> type, String name, int arity)
		{
			for (Class<?> c = type; c != null; c = c.getSuperclass())
			{
				for (Method method : c.getDeclaredMethods())
				{
					if (method.getName().equals(name) && method.getParameterCount() == arity)
					{
						return method;
					}
				}
			}
			return null;
		}

		private static Field findField(Class<?> type, String name)
		{
			for (Class<?> c = type; c != null; c = c.getSuperclass())
			{
				try
				{
					return c.getDeclaredField(name);
				}
				catch (NoSuchFieldException e)
				{
					// look in the superclass
				}
			}
			return null;
		}
	}
}
