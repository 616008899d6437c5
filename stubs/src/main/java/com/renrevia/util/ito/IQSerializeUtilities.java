// Stand-in for the IM platform's XML serializer (not in this project), written from its callers in 001_client.
// The XML is XStream's.
package com.renrevia.util.ito;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.converters.collections.MapConverter;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IQSerializeUtilities
{
	private static final XStream XSTREAM = new XStream();

	static
	{
		XSTREAM.allowTypesByWildcard(new String[] { "com.renrevia.**", "java.lang.**", "java.util.**" });
		// the JDK's hidden lists and maps (Arrays.asList, List.of, Map.of, ...), which XStream cannot open, go as their items
		// and come back as an ArrayList or a HashMap
		XSTREAM.registerConverter(new CollectionConverter(XSTREAM.getMapper())
		{
			@Override
			public boolean canConvert(@SuppressWarnings("rawtypes") Class type)
			{
				return hidden(type, List.class);
			}

			@Override
			protected Object createCollection(@SuppressWarnings("rawtypes") Class type)
			{
				return new ArrayList<Object>();
			}
		}, XStream.PRIORITY_LOW);
		XSTREAM.registerConverter(new MapConverter(XSTREAM.getMapper())
		{
			@Override
			public boolean canConvert(@SuppressWarnings("rawtypes") Class type)
			{
				return hidden(type, Map.class);
			}

			@Override
			protected Object createCollection(@SuppressWarnings("rawtypes") Class type)
			{
				return new HashMap<Object, Object>();
			}
		}, XStream.PRIORITY_LOW);
	}

	private static boolean hidden(Class<?> type, Class<?> kind)
	{
		return type != null && kind.isAssignableFrom(type) && type.getName().startsWith("java.util.") && !Modifier.isPublic(type.getModifiers());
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
