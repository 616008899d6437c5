package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 * Tag extends {@link ChannelAttributeTag} in order to
 * set the processbody attribute to true.
 * 
 * @see ChannelAttributeTag#setProcessbody(boolean)
 * 
 * @jsp.tag name="channel-attribute-value" 
 *  body-content="JSP" 
 *  description="" 
 *  display-name="channel-attribute" 
 *  example="&lt;cm:channel-attribute attribute=&quot;%REF_NAME%&quot; /&gt;" 
 *  small-icon="/resources/cm_logo_jsptag.gif" 
 *  large-icon="/resources/cm_logo_jsptag_large.gif"
 */
public class ChannelAttributeValueTag extends ChannelAttributeTag {
	
	public ChannelAttributeValueTag() {
		super();
	}
	
	@Override
	public int startTagHandler() throws JspException {
		// Set on every start because endTagHandler resets processbody to false.
		super.setProcessbody(true);
		return super.startTagHandler();
	}	
}
