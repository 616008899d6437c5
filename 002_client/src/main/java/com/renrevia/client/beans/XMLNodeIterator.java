package com.renrevia.client.beans;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.XPathHelper;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Enumerates the nodes an xpath selects from a context node, keeping track of
 * the current node and of how many nodes were handed out.
 */
public class XMLNodeIterator implements Enumeration
{
	public static Logger logger = Logger.getLogger(XMLNodeIterator.class);

	private NodeList nodes = null;
	private int position = 0;
	private Node current = null;

	/**
	 * @param context node the xpath is evaluated from (a document or an element); a relative xpath is evaluated
	 *            from a document's root element, so that "CONTENT" selects the records of a RESULTS dataset and
	 *            "QUESTION" the questions of a SURVEY
	 * @param xpath the xpath selecting the nodes to iterate over
	 * @param cachedXpath the cached xpath api of the dataset, or null
	 */
	public XMLNodeIterator(Node context, String xpath, CachedXPathAPI cachedXpath)
	{
		if (context == null || xpath == null)
		{
			return;
		}
		if (context instanceof Document && ((Document) context).getDocumentElement() != null && !xpath.startsWith("/"))
		{
			context = ((Document) context).getDocumentElement();
		}
		try
		{
			if (cachedXpath != null)
			{
				this.nodes = cachedXpath.selectNodeList(context, xpath);
			}
			else
			{
				this.nodes = XPathHelper.findNodesUsingExpression(xpath, context);
			}
		}
		catch (TransformerException e)
		{
			logger.error("can't find node list using xpath: " + xpath, e);
		}
		catch (CVXMLException e)
		{
			logger.error("can't find node list using xpath: " + xpath + " \nException: " + e.loggedInfo());
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("xpath " + xpath + " selected " + count() + " nodes");
		}
	}

	/**
	 * @return the number of nodes selected
	 */
	public int count()
	{
		return (this.nodes == null) ? 0 : this.nodes.getLength();
	}

	public boolean hasMoreElements()
	{
		return this.position < count();
	}

	public Object nextElement()
	{
		if (!hasMoreElements())
		{
			throw new NoSuchElementException("no more nodes: " + this.position + " of " + count());
		}
		this.current = this.nodes.item(this.position);
		this.position++;
		return this.current;
	}

	/**
	 * @return the node last returned by nextElement(), or null before the first
	 */
	public Object currentElement()
	{
		return this.current;
	}

	/**
	 * @return how many nodes were returned so far, that is the 1-based position of the current node
	 */
	public int currentElementCount()
	{
		return this.position;
	}

	public String toString()
	{
		return "XMLNodeIterator[count = " + count() + ", position = " + this.position + "]";
	}
}
