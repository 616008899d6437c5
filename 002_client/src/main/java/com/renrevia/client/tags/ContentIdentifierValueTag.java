package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/** 
* Content identifier tag that always exposes the master identifiers to its body.
*/
public class ContentIdentifierValueTag extends ContentIdentifierTag {
	
	/**
	 * Forces processbody so the identifier is always exposed to the body rather than written.
	 */
	public int startTagHandler() throws JspException {
		this.setProcessbody(true);
		return super.startTagHandler();
	}

}
