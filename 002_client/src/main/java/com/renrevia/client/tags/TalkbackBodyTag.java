/*
 * Sets the attribute path to TALKBACK/BODY on each start, then leaves resolving it to
 * ChannelAttributeTag's start handling.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class TalkbackBodyTag extends ChannelAttributeTag {
	public static Logger logger = Logger.getLogger(TalkbackBodyTag.class);

	public int startTagHandler() throws JspException {
		super.setAttribute("TALKBACK/BODY");
		return super.startTagHandler();
	}

}
