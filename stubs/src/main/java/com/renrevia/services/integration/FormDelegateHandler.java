// Stand-in for the IM platform's form integration (not in this project), written from its callers in 002_client.
package com.renrevia.services.integration;

import com.renrevia.foundation.exceptions.CVSystemException;

import java.util.Map;

/**
 * Runs the form delegate a repository configures for an action: a class implementing {@link FormDelegate}, made
 * once per handler, that checks the posted fields before the action and hears before and after it saves.
 */
public class FormDelegateHandler
{
	/**
	 * A site's own handling of a form's fields (name to value, or to values for repeated fields).
	 */
	public interface FormDelegate
	{
		public boolean validate(Map<String, Object> fields);

		public void preSave(Map<String, Object> fields);

		public void postSave(Map<String, Object> fields);
	}

	private final FormDelegate delegate;

	public FormDelegateHandler(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		Class<?> type = Class.forName(className.trim());
		if (!FormDelegate.class.isAssignableFrom(type))
		{
			throw new CVSystemException("The form delegate " + className + " does not implement " + FormDelegate.class.getName());
		}
		try
		{
			delegate = (FormDelegate) type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new InstantiationException("Cannot make the form delegate " + className + ": " + e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean handleValidate(Map fields)
	{
		return delegate.validate(fields);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void handlePreSave(Map fields)
	{
		delegate.preSave(fields);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void handlePostSave(Map fields)
	{
		delegate.postSave(fields);
	}
}
