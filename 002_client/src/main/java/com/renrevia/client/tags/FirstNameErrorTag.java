/*
 * An ActionErrorTag whose id is preset to "firstname" by its constructor.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class FirstNameErrorTag extends ActionErrorTag {

    public static Logger logger = Logger.getLogger(FirstNameErrorTag.class);
    
    public FirstNameErrorTag(){
        setId("firstname");
    }
}
