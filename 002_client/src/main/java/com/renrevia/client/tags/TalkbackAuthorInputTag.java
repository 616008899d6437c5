/*
 * Renders a text input named talkbackauthor whose pre-fill value is always the empty string.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class TalkbackAuthorInputTag extends FormInputTag {
	public static Logger logger = Logger.getLogger(TalkbackAuthorInputTag.class);

	public TalkbackAuthorInputTag() {
		super();
		setName("talkbackauthor");
		setType("text");
	}

	@Override
	protected String getPreFill() {
		return "";
	}

}
