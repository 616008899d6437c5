// Stand-in for the IM platform's XML helpers (not in this project), written from their callers in 002_client.
package com.renrevia.foundation.xml;

import com.renrevia.foundation.exceptions.CVXMLException;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath 1.0 queries on a DOM node, through xalan's XPathAPI.
 */
public class XPathHelper
{
	/**
	 * @return the first node the expression selects from the context node, or null when it selects none
	 */
	public static Node findNodeUsingExpression(String xpath, Node context) throws CVXMLException
	{
		try
		{
			return XPathAPI.selectSingleNode(context, xpath);
		}
		catch (TransformerException e)
		{
			throw failure(xpath, e);
		}
	}

	/**
	 * @return the nodes the expression selects from the context node, in document order (never null)
	 */
	public static NodeList findNodesUsingExpression(String xpath, Node context) throws CVXMLException
	{
		try
		{
			return XPathAPI.selectNodeList(context, xpath);
		}
		catch (TransformerException e)
		{
			throw failure(xpath, e);
		}
	}

	private static CVXMLException failure(String xpath, TransformerException e)
	{
		CVXMLException exception = new CVXMLException(e);
		exception.appendLogInfo("Unable to evaluate xpath: " + xpath);
		return exception;
	}
}
