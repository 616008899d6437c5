/*
 * Exposes the page-scope IMERRORCODE attribute to the tag body as a DisplayErrorCodeData bean,
 * stored under the tag id. The body is evaluated only when that attribute is present.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.DisplayErrorCodeData;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class DisplayErrorCodeTag extends BaseTag {

    public static final String DEFAULT_ID = "displayerrorcode";
    
    public DisplayErrorCodeTag (){
        this.id = DEFAULT_ID;
    }
	
	/**
	 * @see com.renrevia.client.tags.BaseTag#startTagHandler()
	 */
	protected int startTagHandler() throws JspException {
		int returnType = SKIP_BODY; 
		String errorCode = (String)pageContext.getAttribute("IMERRORCODE", PageContext.PAGE_SCOPE);
		if(errorCode != null){
			doScripting(errorCode);
			returnType  =EVAL_BODY_INCLUDE; 
		}else{
            if(logger.isDebugEnabled()){
                logger.debug("NO ERROR FOUND"); 
            }
		}
		return returnType; 
	}
	
	
	
	public void  doScripting(String errorCode){
		DisplayErrorCodeData data = new DisplayErrorCodeData();
		data.errorCodeString = errorCode;
		try{
			// A non-numeric code such as "E42" makes parseInt throw. The throw is swallowed, so
			// errorCode is left unset and only errorCodeString carries the code.
			data.errorCode = Integer.parseInt(errorCode);
		}catch(Throwable t){
			// non-numeric codes keep only the string form
		}
		// Stored in the default page scope under the id, the same name the TEI declares as the
		// scripting variable.
		pageContext.setAttribute(this.id, data); 
	}	

	/**
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	protected int endTagHandler() throws JspException {
		return EVAL_PAGE;
	}
}
