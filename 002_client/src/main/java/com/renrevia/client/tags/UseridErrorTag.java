package com.renrevia.client.tags;

import org.apache.log4j.Logger;

/**
 * Error tag for the userid field.
 */
public class UseridErrorTag extends ActionErrorTag
{
    public static Logger logger = Logger.getLogger (UseridErrorTag.class) ;
    
    /**
     * Standard constructor
     */
    public UseridErrorTag()
    {
    	// Uses the same "userid" key that UseridInputTag gives its field name.
    	setId("userid");
    }
}
