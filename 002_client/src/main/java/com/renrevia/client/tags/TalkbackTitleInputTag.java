/*
 * Renders a text input named talkbacktitle whose pre-fill value is always the empty string.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class TalkbackTitleInputTag extends FormInputTag {
	public static Logger logger = Logger.getLogger(TalkbackTitleInputTag.class);

	public TalkbackTitleInputTag() {
		super();
		setName("talkbacktitle");
		setType("text");
	}

	protected String getPreFill() {
		return "";
	}

}
