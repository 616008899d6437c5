package com.renrevia.client.tags;

import org.apache.log4j.Logger;

/**
 * Handles Displaying a global error message for the UserInformation's lastName field if there
 * is one associated with the page id.
 * 
 */
public class LastNameErrorTag extends ActionErrorTag
{

	// ---------------------------------------
	// Constants
	// ---------------------------------------
	public static Logger logger	= Logger.getLogger(LastNameErrorTag.class);

	// ---------------------------------------
	// Constructor Method
	// ---------------------------------------
	public LastNameErrorTag()
	{
		// The id is fixed to "lastname", the same name LastNameInputTag gives its field.
		setId("lastname");
	}

}
