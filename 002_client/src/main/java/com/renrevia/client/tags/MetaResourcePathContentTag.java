/*
 * Prints the metaresourcepath of the Item that the nearest enclosing ChannelItemTag keeps as a
 * page attribute under its id. Outside such a parent it only logs a warning, and a missing Item
 * prints nothing.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Item;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
* This tag represents metaresourcepath value of an item.
* Refer to the <code>com.renrevia.client.beans.Item</code> JavaDoc for more information.
*
* @see Item#metaresourcepath
**/
public class MetaResourcePathContentTag extends ResourcePathBase {
    public static Logger logger = Logger.getLogger(MetaResourcePathContentTag.class);
  
    protected int startTagHandler() throws JspException {
        int result = SKIP_BODY;
        ChannelItemTag parent = (ChannelItemTag)findAncestorWithClass(this,ChannelItemTag.class);
        if ( parent != null ) {
            String parentId = parent.getId();
            // The parent's id is the key its Item is stored under, so both tags must share the
            // page context.
            Item it = (Item) pageContext.getAttribute(parentId);
            
            if ( it != null ) {
                try {
                  pageContext.getOut().print(it.metaresourcepath);
                } catch (IOException e) {
                  throw new JspException(e);
                }
            }
        } else {
            logger.warn("Encounter a MetaResourcePathContentTag that it is not a child of ChannelItemTag");
        }
        return result;
    }
}
