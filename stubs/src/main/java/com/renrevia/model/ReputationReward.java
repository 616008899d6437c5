// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * The points a kind of action (rewardType) earns in a reputation model: NORMAL rewards count each time, FLOAT
 * rewards scale by a value such as a rating.
 */
public class ReputationReward extends AbstractEO
{
	static
	{
		EOEntity.define("ReputationReward", ReputationReward.class)
			.attribute("rewardType", Integer.class)
			.attribute("points", Integer.class)
			.attribute("multiplierType", String.class)
			.toOne("reputationConfig", "ReputationConfig");
	}

	public static String eoEntityName()
	{
		return "ReputationReward";
	}

	public enum ReputationRewardMultiplierType
	{
		NORMAL, FLOAT
	}

	public Integer rewardType()
	{
		return (Integer) storedValueForKey("rewardType");
	}

	public void setRewardType(Integer value)
	{
		takeStoredValueForKey(value, "rewardType");
	}

	public Integer points()
	{
		return (Integer) storedValueForKey("points");
	}

	public void setPoints(Integer value)
	{
		takeStoredValueForKey(value, "points");
	}

	public String multiplierType()
	{
		return (String) storedValueForKey("multiplierType");
	}

	public void setMultiplierType(String value)
	{
		takeStoredValueForKey(value, "multiplierType");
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
