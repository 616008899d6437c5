package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class LostPasswordTag extends FormTag {

	public static Logger logger = Logger.getLogger(LostPasswordTag.class);

    /**
     * Constructor for the LostPasswordTag object
     */
    public LostPasswordTag() {
        // Every lost-password form posts to LostPasswordAction.
        super();
		//setup the action to handle a lost password
        setAction("LostPasswordAction");
    }
}
