/*
 * Adds a negate attribute to conditional tags. Subclasses compute SKIP_BODY or EVAL_BODY_INCLUDE,
 * then pass it through reverseIfNegate, which flips it when negate is "true".
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 * Base class for all conditional tags
 * 
 */
public abstract class ConditonalBaseTag extends BaseTag {
	
	private String negate = "false";
	
	public void setNegate(String value) {
		this.negate = value;
	}
	
	public String negate() {
		return this.negate;
	}
	
	protected boolean shouldNegate() {
		boolean result = false;
		if(negate() != null && negate().trim().equalsIgnoreCase("true")) {
			result = true;
		} 
		return result;
	}
	
	protected int reverseIfNegate(int value) {
		int returnType = value;
		if(shouldNegate()) {
			// While negating, any value other than SKIP_BODY becomes SKIP_BODY.
			if(value == SKIP_BODY) {
				returnType = EVAL_BODY_INCLUDE;
			} else {
				returnType = SKIP_BODY;
			}
		}	
		return returnType;
	}
	
	@Override
	public int endTagHandler() throws JspException {
		// With negate at null, shouldNegate returns false until setNegate is called again.
		this.negate = null;
		return EVAL_PAGE;
	}
}
