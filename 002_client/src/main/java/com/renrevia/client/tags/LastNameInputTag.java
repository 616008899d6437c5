package com.renrevia.client.tags;

import com.renrevia.model.UserInformation;

import org.apache.log4j.Logger;

/**
 * Builds an InputText tag with the appropriate values to represent the UserInformation last name field.
 * 
 */
public class LastNameInputTag extends FormInputTag
{

	// ---------------------------------------
	// Constants
	// ---------------------------------------
	public static Logger logger	= Logger.getLogger(LastNameInputTag.class);

	// ---------------------------------------
	// Constructor Method
	// ---------------------------------------
	public LastNameInputTag()
	{
		setName("lastname");
		setType("text");
	}

	// ---------------------------------------
	// Utility Methods
	// ---------------------------------------
	protected String getPreFill()
	{
		// Stays empty when there is no EditProfileTag ancestor, when it is creating a new profile,
		// or when it has no user to use.
		String result = "";

		EditProfileTag parent = (EditProfileTag) findAncestorWithClass(this, EditProfileTag.class);
		if (parent != null && !parent.getCreatenew())
		{
			UserInformation user = parent.getUserToUse();
			if (user != null)
			{
				result = user.lastName();
			}
		}

		return result;
	}
}
