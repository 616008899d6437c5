package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

public class LocalizedObjectNameValueTag extends LocalizedObjectNameTag {
	/**
	 * The flag must be set before the parent's start runs, because endTagHandler resets it to
	 * false after each use.
	 */
	public int startTagHandler() throws JspException {
		// this was done this way so to inform parent  that body needs to be processed
		super.setProcessbody(true);
		return super.startTagHandler();
	}
}
