/*
 * Sets the attribute path to TALKBACK/AUTHOR on each start, then leaves resolving it to
 * ChannelAttributeTag's start handling.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class TalkbackAuthorTag extends ChannelAttributeTag {
	public static Logger logger = Logger.getLogger(TalkbackAuthorTag.class);

	public int startTagHandler() throws JspException {
		super.setAttribute("TALKBACK/AUTHOR");
		return super.startTagHandler();
	}

}
