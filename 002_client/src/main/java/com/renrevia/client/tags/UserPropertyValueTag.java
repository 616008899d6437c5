package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 * User property tag that always processes its body.
 */
public class UserPropertyValueTag extends UserPropertyTag
{
	/**
	** Enables body processing before looking up the property.
	**/
	public int startTagHandler() throws JspException
	{
		// Forces buffering before the lookup, so the value is always exposed as an Attribute and
		// never written directly. This overrides any processbody attribute.
		super.setProcessbody(true) ;
		return super.startTagHandler() ;
    }
}
