/*
 * Counts the nodes that an upper-cased XPath expression selects under the enclosing channel item's
 * node. The count is published as a NodeCount bean in page scope, under the tag id or the default
 * id when the id is null or blank. The count stays zero when there is no enclosing channel item or
 * the item has no node, and the body is evaluated in every case.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.NodeCount;
import com.renrevia.foundation.xml.XPathHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class NodeCounterTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(NodeCounterTag.class);
	
    private String xpath;
    
    /**
     * The default value for the id attribute
     */
    public static final String DEFAULT_ID="node";
    
    public NodeCounterTag()
   {
	   super();
   }
	   
    public void setAttribute(String attr)
    {
        // The expression is upper-cased, so 'item/link' is evaluated as 'ITEM/LINK', and element
        // names in the item XML must match that case.
        this.xpath = attr.toUpperCase();
    }

    public String getAttribute()
    {
        return this.xpath;
    }        
   
        
    public int startTagHandler() throws JspException
    {
        int result = EVAL_BODY_INCLUDE;
		
		String id = getId();
		if(id == null || id.trim().equals(""))
			id = NodeCounterTag.DEFAULT_ID;
		int nodeCount = 0;
        ChannelItemTag parent = (ChannelItemTag)findAncestorWithClass(this,ChannelItemTag.class);
        if (parent != null)
            {
			Node curNode = parent.getNode();
			if(curNode != null)
				{
				try
					{
					// Any failure while evaluating, including a malformed expression, reaches the
					// page as a JspException.
					nodeCount = XPathHelper.findNodesUsingExpression(this.xpath, curNode).getLength();
					}
				catch (Throwable e)
					{
					throw new JspException(e);
					}
				}
			else 
				logger.warn("node counter tag received a null node");
            }
        else
            {
            messages.add("node counter tag only allowed as child of channel-item");
            }
		NodeCount nc = new NodeCount();
		nc.count = nodeCount;
        pageContext.setAttribute(id, nc, PageContext.PAGE_SCOPE);						

        return result;
    }


    public int endTagHandler()
    	throws JspException
    {
        this.xpath = null;

        return EVAL_PAGE;
    }   

}
