// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * A category a user chose to follow.
 */
public class UserCategory extends AbstractEO
{
	static
	{
		EOEntity.define("UserCategory", UserCategory.class)
			.toOne("user", "UserInformation")
			.toOne("category", "Tag");
	}

	public static String eoEntityName()
	{
		return "UserCategory";
	}

	public UserInformation user()
	{
		return (UserInformation) storedValueForKey("user");
	}

	public void setUser(UserInformation value)
	{
		takeStoredValueForKey(value, "user");
	}

	public Tag category()
	{
		return (Tag) storedValueForKey("category");
	}

	public void setCategory(Tag value)
	{
		takeStoredValueForKey(value, "category");
	}
}
