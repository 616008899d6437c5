// Stand-in for the IM platform's response serializer (not in this project), written from its callers in 001_client.
package com.renrevia.util.ito;

public class IQResponseSerializer
{
	@SuppressWarnings("unchecked")
	public static <T> IQResponseITO<T> fromXml(String xml)
	{
		return (IQResponseITO<T>) IQSerializeUtilities.xmlDeserializeObject(xml);
	}

	public static String toXml(IQResponseITO<?> response)
	{
		return IQSerializeUtilities.xmlSerializeObject(response);
	}
}
