/*
 * Error tag whose id is the retyped password input's field name, linking the two.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class RetypedPasswordErrorTag extends ActionErrorTag {
	public static Logger logger = Logger.getLogger(PasswordErrorTag.class);
	
    public RetypedPasswordErrorTag()
    {
    	setId( RetypedPasswordInputTag.RETYPED_PASSWORD_KEY );
    }
}
