// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * Reputation points earned by a user whose record could not be updated (optimistic locking), queued with what
 * earned them.
 */
public class ReputationPointsQueue extends AbstractEO
{
	static
	{
		EOEntity.define("ReputationPointsQueue", ReputationPointsQueue.class)
			.attribute("userID", String.class)
			.attribute("multiplierType", String.class)
			.attribute("rewardType", Integer.class)
			.attribute("timesRewarded", Integer.class)
			.attribute("pointsPerReward", Integer.class)
			.attribute("addPoints", String.class);
	}

	public static String eoEntityName()
	{
		return "ReputationPointsQueue";
	}

	public String userID()
	{
		return (String) storedValueForKey("userID");
	}

	public void setUserID(String value)
	{
		takeStoredValueForKey(value, "userID");
	}

	public String multiplierType()
	{
		return (String) storedValueForKey("multiplierType");
	}

	public void setMultiplierType(String value)
	{
		takeStoredValueForKey(value, "multiplierType");
	}

	public Integer rewardType()
	{
		return (Integer) storedValueForKey("rewardType");
	}

	public void setRewardType(Integer value)
	{
		takeStoredValueForKey(value, "rewardType");
	}

	public Integer timesRewarded()
	{
		return (Integer) storedValueForKey("timesRewarded");
	}

	public void setTimesRewarded(Integer value)
	{
		takeStoredValueForKey(value, "timesRewarded");
	}

	public Integer pointsPerReward()
	{
		return (Integer) storedValueForKey("pointsPerReward");
	}

	public void setPointsPerReward(Integer value)
	{
		takeStoredValueForKey(value, "pointsPerReward");
	}

	public String addPoints()
	{
		return (String) storedValueForKey("addPoints");
	}

	public void setAddPoints(String value)
	{
		takeStoredValueForKey(value, "addPoints");
	}
}
