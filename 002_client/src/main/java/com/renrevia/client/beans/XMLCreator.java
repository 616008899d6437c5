package com.renrevia.client.beans;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.XMLSchema;
import com.renrevia.model.XMLSchemaAttribute;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the xml of a content record or of a user's extended attributes from its schema
 * and from the values entered for its xpaths.
 * <p>
 * The document holds an element for every attribute of the schema. The values come in a dictionary
 * keyed by xpath (<code>ARTICLE/TITLE</code>, <code>//ARTICLE/STEP[2]/TEXT</code>,
 * <code>//ARTICLE/FILE/@SIZE</code>); a value is a String or an NSArray of Strings, whose values go to
 * the repeated elements one after the other. Keys that are not xpaths of the schema are left out, so
 * one dictionary can feed the documents of several schemas.
 */
public class XMLCreator
{
	public static Logger logger = Logger.getLogger(XMLCreator.class);

	/**
	 * Creates the document of the schema holding the given values.
	 */
	public Document createDocumentFromDict(XMLSchema schema, NSDictionary values) throws CVXMLException
	{
		SchemaPaths paths = new SchemaPaths(schema);
		Document doc = DOMHelper.createDocumentWithRoot(paths.rootName, false);
		paths.addElements(doc);
		setValues(doc, paths, values);
		return doc;
	}

	/**
	 * Same as {@link #createDocumentFromDict(XMLSchema, NSDictionary)}.
	 */
	public Document createDocument(XMLSchema schema, NSDictionary values) throws CVXMLException
	{
		return createDocumentFromDict(schema, values);
	}

	/**
	 * Parses the xml and adds to it the elements of the schema it lacks; an empty xml gives
	 * the empty document of the schema.
	 */
	public Document createDocument(XMLSchema schema, String xml) throws CVXMLException
	{
		if (xml == null || xml.trim().length() == 0)
		{
			return createDocumentFromDict(schema, null);
		}
		SchemaPaths paths = new SchemaPaths(schema);
		Document doc = DOMHelper.stringToDocument(xml, false);
		paths.addElements(doc);
		return doc;
	}

	/**
	 * Parses the current xml of a record and sets the given values in it.
	 */
	public Document editDocument(String xml, XMLSchema schema, NSDictionary values) throws CVXMLException
	{
		Document doc = createDocument(schema, xml);
		setValues(doc, new SchemaPaths(schema), values);
		return doc;
	}

	private void setValues(Document doc, SchemaPaths paths, NSDictionary values)
	{
		if (values == null)
		{
			return;
		}
		for (Enumeration keys = values.keyEnumerator(); keys.hasMoreElements();)
		{
			String key = (String)keys.nextElement();
			List<String> steps = paths.schemaSteps(key);
			if (steps == null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("xpath " + key + " is not part of the schema of " + paths.rootName);
				}
				continue;
			}
			Object value = values.objectForKey(key);
			if (value instanceof NSArray)
			{
				NSArray array = (NSArray)value;
				for (int i = 0; i < array.count(); i++)
				{
					setValue(doc, steps, (String)array.objectAtIndex(i), i);
				}
			}
			else if (value != null)
			{
				setValue(doc, steps, value.toString(), 0);
			}
		}
	}

	/**
	 * Sets the value at the steps (root first), creating the elements on the way;
	 * repeat moves the last element step that many occurrences further.
	 */
	private void setValue(Document doc, List<String> steps, String value, int repeat)
	{
		Element element = doc.getDocumentElement();
		int last = steps.size() - 1;
		int lastElementStep = steps.get(last).startsWith("@") ? last - 1 : last;
		for (int i = 1; i <= lastElementStep; i++)
		{
			String step = steps.get(i);
			int occurrence = occurrence(step) + (i == lastElementStep ? repeat : 0);
			element = childElement(element, name(step), occurrence);
		}
		if (lastElementStep < last)
		{
			element.setAttribute(steps.get(last).substring(1), value == null ? "" : value);
		}
		else
		{
			DOMHelper.setTextForElement(element, value);
		}
	}

	/**
	 * @return the occurrence-th (1-based) child element of that name; missing ones are created
	 *         after the last element of that name, or at the end
	 */
	private static Element childElement(Element parent, String name, int occurrence)
	{
		int found = 0;
		Element lastFound = null;
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
			{
				found++;
				lastFound = (Element)child;
				if (found == occurrence)
				{
					return lastFound;
				}
			}
		}
		for (; found < occurrence; found++)
		{
			Element element = parent.getOwnerDocument().createElement(name);
			parent.insertBefore(element, (lastFound == null) ? null : lastFound.getNextSibling());
			lastFound = element;
		}
		return lastFound;
	}

	private static int occurrence(String step)
	{
		int open = step.indexOf('[');
		if (open < 0)
		{
			return 1;
		}
		try
		{
			return Math.max(1, Integer.parseInt(step.substring(open + 1, step.indexOf(']', open)).trim()));
		}
		catch (RuntimeException e)
		{
			return 1;
		}
	}

	private static String name(String step)
	{
		int open = step.indexOf('[');
		return (open < 0) ? step : step.substring(0, open);
	}

	/**
	 * @return the steps of an xpath, without the leading slashes
	 */
	private static List<String> steps(String xpath)
	{
		List<String> steps = new ArrayList<String>();
		for (String step : xpath.trim().split("/"))
		{
			if (step.trim().length() > 0)
			{
				steps.add(step.trim());
			}
		}
		return steps;
	}

	private static String pathKey(List<String> steps)
	{
		StringBuilder sb = new StringBuilder();
		for (String step : steps)
		{
			sb.append('/').append(name(step).toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * The element paths of a schema, by their upper case path without occurrences.
	 */
	private static class SchemaPaths
	{
		private String rootName = null;
		private final List<List<String>> elementPaths = new ArrayList<List<String>>();
		private final Map<String, List<String>> byKey = new HashMap<String, List<String>>();

		SchemaPaths(XMLSchema schema) throws CVXMLException
		{
			if (schema == null)
			{
				throw new CVXMLException("No schema to build the xml from");
			}
			NSArray<XMLSchemaAttribute> attributes = schema.schemaAttributes();
			for (XMLSchemaAttribute attribute : attributes)
			{
				if (attribute.xpath() == null)
				{
					continue;
				}
				List<String> path = steps(attribute.xpath());
				if (path.isEmpty())
				{
					continue;
				}
				if (attribute.parent() == null || rootName == null)
				{
					rootName = name(path.get(0));
				}
				byKey.put(pathKey(path), path);
				if (!path.get(path.size() - 1).startsWith("@"))
				{
					elementPaths.add(path);
				}
			}
			if (rootName == null)
			{
				throw new CVXMLException("The schema has no attributes: " + schema);
			}
		}

		/**
		 * Adds to the document each element of the schema it does not hold yet.
		 */
		void addElements(Document doc)
		{
			for (List<String> path : elementPaths)
			{
				Element element = doc.getDocumentElement();
				for (int i = 1; i < path.size(); i++)
				{
					element = childElement(element, name(path.get(i)), 1);
				}
			}
		}

		/**
		 * @return the steps of the key as named in the schema, with the key's occurrences, root first;
		 *         null when the key is no xpath of the schema
		 */
		List<String> schemaSteps(String key)
		{
			List<String> keySteps = steps(key);
			if (keySteps.isEmpty())
			{
				return null;
			}
			if (!name(keySteps.get(0)).equalsIgnoreCase(rootName))
			{
				keySteps.add(0, rootName);
			}
			List<String> known = byKey.get(pathKey(keySteps));
			boolean attribute = keySteps.get(keySteps.size() - 1).startsWith("@");
			if (known == null && attribute)
			{
				known = byKey.get(pathKey(keySteps.subList(0, keySteps.size() - 1)));
			}
			if (known == null)
			{
				return null;
			}
			List<String> result = new ArrayList<String>(keySteps.size());
			for (int i = 0; i < keySteps.size(); i++)
			{
				String step = keySteps.get(i);
				String schemaName = (i < known.size()) ? name(known.get(i)) : step;
				int open = step.indexOf('[');
				result.add((open < 0) ? schemaName : schemaName + step.substring(open));
			}
			return result;
		}
	}
}
