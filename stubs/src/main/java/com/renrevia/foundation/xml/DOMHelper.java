// Stand-in for the IM platform's XML helpers (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.xml;

import com.renrevia.foundation.exceptions.CVXMLException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parsing, building, reading and printing of DOM documents. Element text is written as CDATA and read
 * from the element's own text and CDATA children.
 */
public class DOMHelper
{
	public static Document stringToDocument(String xml) throws CVXMLException
	{
		return stringToDocument(xml, false);
	}

	public static Document stringToDocument(String xml, boolean namespaceAware) throws CVXMLException
	{
		if (xml == null)
		{
			throw new CVXMLException("No xml to parse");
		}
		try
		{
			return builder(namespaceAware).parse(new InputSource(new StringReader(xml)));
		}
		catch (SAXException e)
		{
			throw failure("Unable to parse xml: " + xml, e);
		}
		catch (java.io.IOException e)
		{
			throw failure("Unable to read xml", e);
		}
	}

	public static Document createDocumentWithRoot(String rootName, boolean namespaceAware) throws CVXMLException
	{
		Document doc = builder(namespaceAware).newDocument();
		doc.appendChild(doc.createElement(rootName));
		return doc;
	}

	/**
	 * Appends a new element to the parent; a document's new element goes under its root (or becomes the root).
	 */
	public static Element addElement(Node parent, String name)
	{
		Document doc = parent.getNodeType() == Node.DOCUMENT_NODE ? (Document)parent : parent.getOwnerDocument();
		Element element = doc.createElement(name);
		Node target = parent;
		if (parent == doc && doc.getDocumentElement() != null)
		{
			target = doc.getDocumentElement();
		}
		target.appendChild(element);
		return element;
	}

	public static Element addElement(Node parent, String name, String text)
	{
		Element element = addElement(parent, name);
		if (text != null)
		{
			element.appendChild(element.getOwnerDocument().createTextNode(text));
		}
		return element;
	}

	/**
	 * Appends a new element holding an empty CDATA section, to be filled by {@link #setTextForElement}.
	 */
	public static Element addCDataElement(Element parent, String name)
	{
		Element element = addElement(parent, name);
		element.appendChild(element.getOwnerDocument().createCDATASection(""));
		return element;
	}

	/**
	 * Replaces the element's own text (text and CDATA children) by the value, written as CDATA.
	 */
	public static void setTextForElement(Element element, String value)
	{
		Node child = element.getFirstChild();
		while (child != null)
		{
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				element.removeChild(child);
			}
			child = next;
		}
		element.appendChild(element.getOwnerDocument().createCDATASection(value == null ? "" : value));
	}

	/**
	 * @return the element's own text and CDATA children joined, or null for no element
	 */
	public static String textForElement(Element element)
	{
		if (element == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				sb.append(((CharacterData)child).getData());
			}
		}
		return sb.toString();
	}

	/**
	 * @return the text of the first node the xpath selects from the node (an element's text, an attribute's
	 *         value), or null when it selects none
	 */
	public static String textForElement(String xpath, Node node) throws CVXMLException
	{
		return textOf(XPathHelper.findNodeUsingExpression(xpath, node));
	}

	public static String textForElement(String xpath, Node node, CachedXPathAPI cachedXpath) throws CVXMLException
	{
		if (cachedXpath == null)
		{
			return textForElement(xpath, node);
		}
		try
		{
			return textOf(cachedXpath.selectSingleNode(node, xpath));
		}
		catch (TransformerException e)
		{
			throw failure("Unable to evaluate xpath: " + xpath, e);
		}
	}

	/**
	 * @return the attribute's value, or null when the element has no such attribute
	 */
	public static String textForAttribute(Element element, String name)
	{
		if (element == null)
		{
			return null;
		}
		Attr attr = element.getAttributeNode(name);
		return attr == null ? null : attr.getValue();
	}

	/**
	 * Prints a node as XML; a document with its XML declaration, any other node without.
	 */
	public static String print(Node node) throws CVXMLException
	{
		return write(node, node.getNodeType() != Node.DOCUMENT_NODE);
	}

	public static String printOmitXMLDeclaration(Node node) throws CVXMLException
	{
		return write(node, true);
	}

	private static String textOf(Node node)
	{
		if (node == null)
		{
			return null;
		}
		switch (node.getNodeType())
		{
			case Node.ELEMENT_NODE:
				return textForElement((Element)node);
			case Node.DOCUMENT_NODE:
				return textForElement(((Document)node).getDocumentElement());
			default:
				return node.getNodeValue();
		}
	}

	private static String write(Node node, boolean omitDeclaration) throws CVXMLException
	{
		try
		{
			Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		}
		catch (TransformerException e)
		{
			throw failure("Unable to print xml", e);
		}
	}

	private static DocumentBuilder builder(boolean namespaceAware) throws CVXMLException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(namespaceAware);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()
			{
				@Override
				public void fatalError(SAXParseException e) throws SAXException
				{
					throw e;
				}
			});
			return builder;
		}
		catch (ParserConfigurationException e)
		{
			throw failure("Unable to create an xml parser", e);
		}
	}

	private static CVXMLException failure(String info, Exception cause)
	{
		CVXMLException exception = new CVXMLException(cause);
		exception.appendLogInfo(info);
		return exception;
	}
}
