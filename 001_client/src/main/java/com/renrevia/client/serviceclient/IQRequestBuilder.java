package com.renrevia.client.serviceclient;

import com.renrevia.search.RequestInfo;
import com.renrevia.search.impl.RequestInfoImpl;
import com.renrevia.util.ito.IQSerializeUtilities;

import java.util.List;

public class IQRequestBuilder
{

	/**
	 * Can be used to build the requestXML for the service call.
	 * @param methodClass
	 * @param requestMethod
	 * @param responseType
	 * @param paramters
	 * @return
	 */
	public static String buildRequest(String methodClass, String requestMethod, String responseType, List<IQRequestParameter> paramters)
	{

		// Example: buildRequest("UserService", "getUser", "xml", [one String param]) gives
		// <request><methodClass>UserService</methodClass><requestMethod>getUser</requestMethod><responseType>xml</responseType><methodParams><param
		// format="xml" paramClass="String" isNull="false">...</param></methodParams></request>.
		StringBuilder sb = new StringBuilder();
		sb.append("<request>");
		sb.append(buildSimpleNode("methodClass", methodClass));
		sb.append(buildSimpleNode("requestMethod", requestMethod));
		sb.append(buildSimpleNode("responseType", responseType));
		sb.append(buildParametersNode(paramters));
		sb.append("</request>");

		return sb.toString();
	}

	/**
	 * Creates the request object to be passed into the service
	 * @param serviceName
	 * @param sc
	 * @return
	 */
	public static RequestInfo buildRequestInfoObject(String serviceName, BaseServiceClient sc)
	{
		RequestInfo info = new RequestInfoImpl();
		info.setSessionId(sc.getSessionId());
		info.setTransactionId(sc.getTransactionId());
		info.setClientInfo(sc.getClientInfo());
		info.setUserInfo(sc.getUserInfo());

		// SearchService gets search and CCA info but no token. Every other service gets the
		// authentication token instead.
		if (serviceName.compareTo("SearchService") == 0)
		{
			info.setSearchInfo(sc.getSearchInfo());
			info.setCCAInfo(sc.getCCAInfo());
		}
		else
		{
			info.setToken(sc.getAuthenticationToken());
		}
		return info;
	}

	/**
	 * Builds the XML representation of the Infos object for the client call.
	 * @param serviceName
	 * @param sc
	 * @return
	 */
	public static String buildInfos(String serviceName, BaseServiceClient sc)
	{
		RequestInfo info = buildRequestInfoObject(serviceName, sc);
		return info.toXml();
	}

	/**
	 * Simply creates a node with a node name and value. The calling class should make sure there is a null check.
	 * @param nodeName
	 * @param value
	 * @return
	 */
	private static String buildSimpleNode(String nodeName, Object value)
	{
		// A null value is written as the text "null", so callers check first.
		return "<" + nodeName + ">" + value + "</" + nodeName + ">";
	}

	private static String buildParametersNode(List<IQRequestParameter> parameters)
	{
		String result = "";
		// A null list gives "<methodParams/>", while an empty list gives
		// "<methodParams></methodParams>".
		if (parameters != null)
		{
			for (IQRequestParameter parameter : parameters)
			{
				result = result + buildServiceParameter(parameter);
			}
			result = buildSimpleNode("methodParams", result);
		}
		else
		{
			result = "<methodParams/>";
		}

		return result;
	}

	private static String buildServiceParameter(IQRequestParameter serviceParam)
	{
		String xml = "<param";
		xml = xml + " " + buildServiceParamType(serviceParam);
		xml = xml + " " + buildServiceParamClass(serviceParam);
		xml = xml + " " + buildNULLParam(serviceParam);
		xml = xml + ">" + serializedParameter(serviceParam) + "</param>";

		return xml;
	}

	private static String serializedParameter(IQRequestParameter serviceParam)
	{
		String result = "";
		Object o = serviceParam.getParamValue();
		// A null value is sent as empty content, marked by isNull="true".
		if (o != null)
		{
			// Only the "xml" format is serialized; any other format throws
			// IllegalArgumentException. A null format throws NullPointerException, but only when
			// the value is non-null.
			if (serviceParam.getParamFormat().equals("xml"))
			{
				result = IQSerializeUtilities.xmlSerializeObject(o);
			}
			else
			{
				throw new IllegalArgumentException("Serialization in JSON not implemented");
			}
		}
		return result;
	}

	private static String buildServiceParamType(IQRequestParameter parameter)
	{
		// A null format becomes an empty attribute, format="".
		return "format=\"" + (parameter.getParamFormat() != null ? parameter.getParamFormat() : "") + "\"";
	}

	private static String buildServiceParamClass(IQRequestParameter parameter)
	{
		return "paramClass=\"" + (parameter.getParamClass() != null ? parameter.getParamClass() : "") + "\"";
	}

	private static String buildNULLParam(IQRequestParameter parameter)
	{
		if (parameter.getParamValue() != null)
		{
			return "isNull=\"false\"";
		}
		else
		{
			return "isNull=\"true\"";
		}

	}

}
