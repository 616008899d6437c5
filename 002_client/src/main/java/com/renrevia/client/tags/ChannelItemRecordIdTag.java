/*
 * Prints the recordid of the Item bean that the enclosing ChannelItemTag keeps in page scope under
 * that tag's id. Nothing is written when the bean is absent, and a warning is logged when the tag
 * is not nested in a ChannelItemTag. The start handler always returns SKIP_BODY. doAfterBody
 * copies any buffered body content to the enclosing writer and stops.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Item;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

public class ChannelItemRecordIdTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(ChannelItemRecordIdTag.class);
	
	
	protected int startTagHandler() throws JspException
	{
		int result = SKIP_BODY;
		ChannelItemTag parent = (ChannelItemTag)ResourcePathContentTag.findAncestorWithClass(this,ChannelItemTag.class);
		if(parent != null){
			String parentId = parent.getId();
			Item it = (Item)pageContext.getAttribute(parentId);
			if(it != null){
				try{
				  pageContext.getOut().print(it.recordid);
				}catch(IOException e){
					throw new JspException(e);
				}
			}
		}else{
			logger.warn("Encounter a ChannelItemRecordIdTag that it is not a child of ChannelItemTag");
		}
		return result;
	}
	
	public int doAfterBody() throws JspException {
		super.doAfterBody();
		try{
			BodyContent bc = super.getBodyContent();
			if(bc != null){
				JspWriter out = bc.getEnclosingWriter();
				bc.writeOut(out);
			}	
			return SKIP_BODY;
		}catch(java.io.IOException e){
			throw new JspException(e);
		}

	}
	
	
	protected int endTagHandler() throws JspException
	{
		return EVAL_PAGE;
	}
}
