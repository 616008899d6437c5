/*
 * Renders a password form input named 'password'. Its prefill is the empty string on every path,
 * whether or not an enclosing profile editor has a user to show.
 */
package com.renrevia.client.tags;

import com.renrevia.model.UserInformation;

import org.apache.log4j.Logger;

/**
 * Handles inputs of type password for a form
 *
 */
public class PasswordInputTag extends FormInputTag
{
    public static Logger logger = Logger.getLogger(PasswordInputTag.class);
    public static final String PASSWORD_KEY = "password";
    

    public PasswordInputTag()
    {
        super();
        super.setName("password");
        super.setType("password");
    }

 
    /**
     *
     * @return prefill
     */
    protected String getPreFill()
    {
        String result="";
        // With no EditProfileTag ancestor, or when that tag is creating a new user, the initial
        // empty result is returned.
        EditProfileTag parent =(EditProfileTag)findAncestorWithClass(this,EditProfileTag.class);
        
        if(parent != null) 
        	{
         	if(!parent.getCreatenew())
        		{
            	UserInformation user = parent.getUserToUse();
            	if (user != null)
            	    {
            	    // the stored password is never written into the page
            	    result ="";
            	    }
        		}
        	} 	
        return result;
    }

}
