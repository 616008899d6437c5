// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * A level of a reputation model: users whose points reach minimumPoints hold it.
 */
public class ReputationLevel extends AbstractEO
{
	static
	{
		EOEntity.define("ReputationLevel", ReputationLevel.class)
			.attribute("reputationLevel", Integer.class)
			.attribute("minimumPoints", Integer.class)
			.attribute("name", String.class)
			.attribute("description", String.class)
			.toOne("reputationConfig", "ReputationConfig");
	}

	public static String eoEntityName()
	{
		return "ReputationLevel";
	}

	public String name(Locale locale)
	{
		return name();
	}

	public String description(Locale locale)
	{
		return description();
	}

	public Integer reputationLevel()
	{
		return (Integer) storedValueForKey("reputationLevel");
	}

	public void setReputationLevel(Integer value)
	{
		takeStoredValueForKey(value, "reputationLevel");
	}

	public Integer minimumPoints()
	{
		return (Integer) storedValueForKey("minimumPoints");
	}

	public void setMinimumPoints(Integer value)
	{
		takeStoredValueForKey(value, "minimumPoints");
	}

	public String name()
	{
		return (String) storedValueForKey("name");
	}

	public void setName(String value)
	{
		takeStoredValueForKey(value, "name");
	}

	public String description()
	{
		return (String) storedValueForKey("description");
	}

	public void setDescription(String value)
	{
		takeStoredValueForKey(value, "description");
	}

	public ReputationConfig reputationConfig()
	{
		return (ReputationConfig) storedValueForKey("reputationConfig");
	}

	public void setReputationConfig(ReputationConfig value)
	{
		takeStoredValueForKey(value, "reputationConfig");
	}
}
