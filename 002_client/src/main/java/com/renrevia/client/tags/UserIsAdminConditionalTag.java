/*
 * Includes its body only when a current user exists and isAdminUser reports true, then lets the
 * inherited negate setting invert that outcome.
 */
package com.renrevia.client.tags;

import com.renrevia.model.UserInformation;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class UserIsAdminConditionalTag extends ConditonalBaseTag {

    public static Logger logger = Logger.getLogger(UserIsAdminConditionalTag.class);

    public UserIsAdminConditionalTag() {
	super();
    }

    public int startTagHandler() throws JspException {

	int returnType = SKIP_BODY;
	try {
	    UserInformation user = super.getUser();
	    boolean result = false;
	    if (user != null) {
		result = this.isAdminUser();
	    }
	    if (result) {
	    	returnType = EVAL_BODY_INCLUDE;
	    }
	} catch (Throwable exception) {
	    // Any failure, including one from isAdminUser, becomes a JspException instead of a skipped
	    // body.
	    throw new JspException(exception);
	}
	returnType = super.reverseIfNegate(returnType);
	return returnType;

    }

    public int endTagHandler() throws JspException {
	return super.endTagHandler();
    }

}
