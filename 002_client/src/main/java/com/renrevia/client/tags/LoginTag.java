package com.renrevia.client.tags;

import org.apache.log4j.Logger;

/**
 * This tag will be the login tag used by the login JSP.
 */
public class LoginTag extends FormTag {

	public static Logger logger = Logger.getLogger(LoginTag.class);

    /**
     * Constructor for the LoginTag object
     *
     */
    public LoginTag() 
    {
        // Every login form posts to LoginAction, so pages do not need to give an action.
        super();
        
		//setup the action to log the user in
        setAction("LoginAction");
    }
}
