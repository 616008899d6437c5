/*
 * Shared base for resource-path tags. After the body is evaluated once, doAfterBody copies the
 * buffered body to the enclosing writer and returns SKIP_BODY so it is not repeated; notEmpty
 * treats null or whitespace-only strings as empty.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public abstract class ResourcePathBase extends BaseTag {
	
    public int doAfterBody() throws JspException {

		super.doAfterBody();
     
		try {
			BodyContent bc = super.getBodyContent();
			if(bc != null) {
				JspWriter out = bc.getEnclosingWriter();
				bc.writeOut(out);
			}
			return SKIP_BODY;
		} catch (java.io.IOException e) {
			throw new JspException(e);
		}
   }
    
    protected boolean notEmpty(String value) {
    	return value != null && !value.trim().equals("");
    }
    
	protected int endTagHandler() throws JspException {
		return EVAL_PAGE;
	}	

}
