// Stand-in for the IM server's service dispatcher (not in this project), written from its callers in 001_client.
// Each service family is a class com.renrevia.connector.service.<ServiceName> whose public methods carry the server
// method names; it is created on its first call.
package com.renrevia.connector;

import com.renrevia.search.RequestInfo;
import com.renrevia.util.ewr.ErrorTypeEnum;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;
import com.renrevia.util.ito.IQSerializeUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IQServiceProcessor
{
	private static final Map<String, Object> SERVICES = new HashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public static <T> IQResponseITO<T> processService(String serviceName, String methodName, List<Object> params, RequestInfo requestInfo)
	{
		IQResponseITOImpl<T> response = new IQResponseITOImpl<T>();
		Object service = findService(serviceName);
		Method method = service == null ? null : findMethod(service, methodName, params);
		if (method == null)
		{
			response.getEWR().addError(ErrorTypeEnum.APPLICATION_ERROR, serviceName, "service.method.not.found", 404);
			return response;
		}
		try
		{
			// the server works on copies, as over SOAP: what it keeps and what the caller holds stay apart
			response.setObjectResult((T) copy(method.invoke(service, ((List<Object>) copy(params)).toArray())));
		}
		catch (InvocationTargetException e)
		{
			response.getEWR().addError(ErrorTypeEnum.APPLICATION_VALIDATION, serviceName, String.valueOf(e.getCause().getMessage()), 400);
		}
		catch (IllegalAccessException e)
		{
			response.getEWR().addError(ErrorTypeEnum.APPLICATION_ERROR, serviceName, "unexpected.error", 101);
		}
		return response;
	}

	private static Object copy(Object o)
	{
		return IQSerializeUtilities.xmlDeserializeObject(IQSerializeUtilities.xmlSerializeObject(o));
	}

	private static synchronized Object findService(String serviceName)
	{
		if (!SERVICES.containsKey(serviceName))
		{
			Object service = null;
			try
			{
				service = Class.forName(IQServiceProcessor.class.getPackage().getName() + ".service." + serviceName).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				// no such service family
			}
			SERVICES.put(serviceName, service);
		}
		return SERVICES.get(serviceName);
	}

	private static Method findMethod(Object service, String methodName, List<Object> params)
	{
		for (Method method : service.getClass().getMethods())
		{
			if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), params))
			{
				return method;
			}
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, List<Object> params)
	{
		if (types.length != params.size())
		{
			return false;
		}
		for (int i = 0; i < types.length; i++)
		{
			Object value = params.get(i);
			if (value != null && !wrap(types[i]).isInstance(value))
			{
				return false;
			}
			if (value == null && types[i].isPrimitive())
			{
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type)
	{
		if (type == int.class)
		{
			return Integer.class;
		}
		if (type == boolean.class)
		{
			return Boolean.class;
		}
		return type;
	}
}
