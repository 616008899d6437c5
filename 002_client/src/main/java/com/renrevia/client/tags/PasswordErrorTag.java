package com.renrevia.client.tags;

import org.apache.log4j.Logger;

/**
 *
 * Handles the display of password input error
 *
 */
public class PasswordErrorTag extends ActionErrorTag
{
    public static Logger logger = Logger.getLogger(PasswordErrorTag.class);

    public PasswordErrorTag()
    {
    	super();
    	// Uses the fixed id "password", the same name PasswordInputTag gives its field.
    	setId("password");
    }

}
