/*
 * Repeats over the DOM nodes that an XPath selects from a document. setNode stores the expression,
 * and setDocument runs it and sets the count. setNode must therefore be called before setDocument,
 * and both after startTagHandler, because the count is written into the Iterator bean that
 * startTagHandler creates. getCurrentObject returns the node at the current repetition index.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.XPathHelper;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class IteratorNodeBaseTag extends IteratorBaseTag
{
	// ---------------------------------------
	// Constants
	// ---------------------------------------
	public static Logger logger = Logger.getLogger(IteratorNodeBaseTag.class);

	// ---------------------------------------
	// Class and instance variables
	// ---------------------------------------
	protected String node;
	/**
	 * Matches from the last successful setDocument; null when the XPath failed.
	 */
	private NodeList nodeList = null;
	private Document doc = null;

	// ---------------------------------------
	// Default Handler Implementation
	// ---------------------------------------
	public Document document() { return doc; }
	public void setDocument(Document val)
	{
		doc = val;
		if (doc != null)
			setNodeList(findNodeList());
	}

	public String getNode()
	{ return node; }

	public void setNode(String value)
	{ 
		// The "//" prefix makes the expression match the named element anywhere in the document; a
		// null value keeps the previous expression.
		if (value != null)
			node = "//" + value;
	}

	public Object getCurrentObject()
	{
		Object result = null;

		// DOM's NodeList.item returns null for an index outside the list, so an out-of-range index
		// gives null rather than an exception.
		if (nodeList != null && nodeList.getLength() > 0)		
			result = nodeList.item(repetitionIndex);

		return result;
	}

	public Element getCurrentElement()
	{
		// Throws ClassCastException if the selected node is not an Element, for example when the
		// expression matches attributes.
		return (Element)getCurrentObject();
	}

	public NodeList getNodeList() { return nodeList; }

	private NodeList findNodeList()
	{
		NodeList list = null;

		try
		{
			list = XPathHelper.findNodesUsingExpression(node,
					document());
		}
		catch (CVXMLException e)
		{
			// The error is only logged, and null is returned, so the count keeps its earlier
			// value.
			logger.error("can't find node list using xpath: " + node + " \nException: " + e.loggedInfo());
		}

		return list;
	}

	private void setNodeList(NodeList nodeList)
	{
		// Restarts the repetition index at the first node for the new list.
		repetitionIndex = 0;

		this.nodeList = nodeList;

		if (this.nodeList != null)
			super.setCount(this.nodeList.getLength());
	}
	// ---------------------------------------
	// Tag Handlers
	// ---------------------------------------
    protected int endTagHandler() throws JspException
    {
    	// Cleared here because setNode ignores null and would otherwise keep the old expression.
    	node = null;
        int result = super.endTagHandler();

		return result;
    }
}
