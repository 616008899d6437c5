package com.renrevia.client.actions;

import javax.servlet.jsp.JspException;

/**
 * Action with no behaviour of its own; performAction always returns true.
 */
public class GenericFormAction extends ActionBase {

	public boolean performAction() throws JspException {
		// do nothing
		return true;
	}

	public void release() {
		// do nothing
	}

	public void init() {
		// do nothing
	}
}
