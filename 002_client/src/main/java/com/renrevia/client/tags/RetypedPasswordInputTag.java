/*
 * Password input named by RETYPED_PASSWORD_KEY; RetypedPasswordErrorTag uses the same key as its
 * id to pair with this field.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class RetypedPasswordInputTag extends PasswordInputTag {
	public static Logger logger = Logger.getLogger(RetypedPasswordInputTag.class);
	
	public static final String RETYPED_PASSWORD_KEY = "retypedPassword";
    
    public RetypedPasswordInputTag()
    {
    	setName( RETYPED_PASSWORD_KEY );
    	setType( "password" );
    }    
}
