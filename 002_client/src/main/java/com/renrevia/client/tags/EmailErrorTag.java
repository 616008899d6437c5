/*
 * An ActionErrorTag whose id is preset to "email" by its constructor.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class EmailErrorTag extends ActionErrorTag {

    public static Logger logger = Logger.getLogger(EmailErrorTag.class);
    
    public EmailErrorTag(){
        setId("email");
    }
}
