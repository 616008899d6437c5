// Stand-in for the IM platform's XML serializer (not in this project), written from its callers in 001_client.
// The XML is XStream's.
package com.renrevia.util.ito;

import com.thoughtworks.xstream.XStream;

public class IQSerializeUtilities
{
	private static final XStream XSTREAM = new XStream();

	static
	{
		XSTREAM.allowTypesByWildcard(new String[] { "com.renrevia.**", "java.lang.**", "java.util.**" });
	}

	public static String xmlSerializeObject(Object o)
	{
		return XSTREAM.toXML(o);
	}

	public static Object xmlDeserializeObject(String xml)
	{
		return XSTREAM.fromXML(xml);
	}
}
