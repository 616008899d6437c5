/*
 * Looks up one value in a search-result XML document kept in page scope. It either prints the
 * value HTML-escaped or, when processbody is set, hands it to the tag body as an Attribute bean
 * stored under the tag's id. startTagHandler calls getSearchProperty, which reads the document for
 * the current session and passes it to determineProperty and resolveProperty to evaluate the
 * attribute XPath. The result travels through nodeValue and nodesFound to doInitBody, which
 * publishes the bean, and doAfterBody copies the buffered body out. endTagHandler removes the bean
 * and clears the per-use state.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The body of the tag is optional.  You can use this to access an xpath found in the result search resultspec.
 *  An variable id can also be passed in to further reference the property in another location on the jsp.
 *  
 *  <code>
 *  <cv:SearchPropertyTag id="title" attribute = "\SearchResults\MetaData\SearchResultFields\Field\@Value" />
 *  </code>
 *
 */

public class SearchPropertyTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(SearchPropertyTag.class);

	public static String DEFAULT_ID = "searchattribute";

	/**
	 * XPath taken from the attribute setter, already trimmed; when it is null, determineProperty
	 * writes an error instead of doing a lookup.
	 */
	protected String propertypath;

    protected boolean nodesFound;

	/**
	 * Starts as an empty string, so when no document is in page scope it stays "" and
	 * startTagHandler treats it as found with an empty value.
	 */
	protected String nodeValue = "";

	/**
	 * When true, the value is handed to the body instead of being printed.
	 */
	private boolean processbody = false;
    
    public SearchPropertyTag()
    {
    	id=DEFAULT_ID;
    }
    
	public void setProcessbody(boolean val)
	{
		processbody = val;
	}

	public boolean getProcessbody()
	{
		return processbody;
	}

	public String getAttribute()
	{
		return propertypath;
	}

	public void setAttribute(String val)
	{
		propertypath = val.trim();
	}

    @Override
	public int startTagHandler() throws JspException
	{
    	int result = SKIP_BODY;
    	
        if (logger.isDebugEnabled())
            logger.debug("getting search property");

        getSearchProperty();

        if (nodeValue != null)
        {
            if (logger.isDebugEnabled())
                logger.debug("found node with value : " + nodeValue);

            // found our property
            nodesFound = true;
        }
        else
        {
            if (logger.isDebugEnabled())
                logger.debug("Node not found!");

            nodesFound = false;
            // A null from resolveProperty is turned into "", so the write below and doInitBody
            // never see null.
            nodeValue = "";
        }

		// EVAL_BODY_BUFFERED makes the container call doInitBody and buffer the body; SKIP_BODY in
		// the other branch skips the body entirely.
		if (processbody)
		{
			// We want to access the variable within the tag ( controls/loops etc )
			result = EVAL_BODY_BUFFERED;
		}
		else
		{
			//Writing out the attribute, it will disappear after this
			try
			{
	            // escapeHtml turns a value such as a<b into a&lt;b before it reaches the page.
	            pageContext.getOut().write(StringEscapeUtils.escapeHtml(nodeValue));
			} catch (IOException e)
			{
				throw new JspException(e.toString());
			}
		}

		return result;
	}

    @Override
	public void doInitBody() throws JspException
	{
		//	create or overwrite attribute

		Attribute attr = new Attribute();
		if (nodesFound)
		{
			// A blank value such as "  " leaves the bean with its default fields, the same as a
			// missing node.
			if (nodeValue != null && !nodeValue.trim().equals(""))
			{
    			attr.value =  nodeValue;
    			attr.exists = true;
			}
		}

		if (logger.isDebugEnabled())
			logger.debug("setting attribute : " + id + " " + attr);

		// Page scope makes the bean visible to the body under id; endTagHandler removes it again.
		pageContext.setAttribute(id, attr);

	}

    @Override
	public int doAfterBody() throws JspException
	{
    	super.doAfterBody();
        try
        {
            BodyContent bc = super.getBodyContent();
            if (bc != null)
            {
                JspWriter out = bc.getEnclosingWriter();
                // Writes the buffered body once to the outer writer; returning SKIP_BODY stops any
                // further evaluation.
                bc.writeOut(out);
            }
            return SKIP_BODY;
        } catch (IOException e)
        {
            throw new JspException(e);
        }
	}

    
    @Override
    public int endTagHandler() throws JspException 
    {
    	// Removing the bean stops it from being visible after the end tag; id itself is not reset
    	// here.
    	pageContext.removeAttribute(id);


    	// reset state for the next use of the tag
    	propertypath = null;
        this.nodesFound = false;
    	this.nodeValue = "";
    	this.processbody = false;
    	return EVAL_PAGE;
    }
    

	private void getSearchProperty()
	{
		// load up the document
		Document doc = null;

		// The key joins a fixed prefix with the session id, so session abc gives SEARCHATTDOC_abc.
		doc = (Document) pageContext.getAttribute("SEARCHATTDOC_" + (getSession()).getId(), PageContext.PAGE_SCOPE);
		if (doc==null)
		{	
			if (logger.isDebugEnabled())
				logger.debug("There is no document to use. Search result might be null");
		}
		else
		{
			determineProperty(doc);
		}
	}
    
	private String resolveProperty(Document doc, String xpath)
	{
		String result = null;

		if (doc != null && xpath != null)
		{
			try
			{
				xpath = xpath.trim();

				if (logger.isDebugEnabled())
					logger.debug("Attempt to find value for xpath: " + xpath +"Using doc " + doc);

				Node attrib = XPathHelper.findNodeUsingExpression(xpath, doc);

				if (logger.isDebugEnabled())
					logger.debug("attrib = " + attrib);

				if (attrib != null)
				{
					// Elements yield their text and attributes their value; any other node type
					// leaves result null.
					if (attrib instanceof Element )
					{
						result = DOMHelper.textForElement((Element)attrib);
					}
					else if (attrib instanceof Attr)
					{
						result = ((Attr)attrib).getValue();
					}

				} // else result is null
			} catch (CVXMLException e)
			{
				// Errors are logged and null is returned, which startTagHandler treats as not
				// found.
				logger.error("can't resolve value for xpath: " + xpath + " \n" + "Exception: " + e.loggedInfo());
			} catch (Throwable e)
			{
				logger.error("can't resolve value for xpath: " + xpath + " \n" + "Exception: " + e.getMessage());
			}
		}
		return result;
	}

    private void determineProperty(Document doc)
    {
        if (propertypath != null) 
        {
            nodeValue = resolveProperty(doc, propertypath);
        }

        else
        {
        	// Without a path, nodeValue is left unchanged and an error message is written to the
        	// page.
        	super.writeErrorMessageToJsp(
                "Propertypath must be set");
        }
    }
        
	public String toString()
	{
		StringBuffer sb = new StringBuffer("SearchPropertyTag:");

		if (propertypath != null)
		{
			sb.append("propertypath=" + propertypath);
		}
		else
		{
			sb.append("No attributes set");
		}

		return sb.toString();
	}
    
}
