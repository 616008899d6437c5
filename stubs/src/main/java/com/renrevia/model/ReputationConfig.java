// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSArray;

/**
 * The reputation model of a repository: the levels users reach by their points and the points each kind of action
 * earns.
 */
public class ReputationConfig extends AbstractEO
{
	static
	{
		EOEntity.define("ReputationConfig", ReputationConfig.class)
			.attribute("referenceKey", String.class)
			.toOne("site", "Site")
			.toMany("levels", "ReputationLevel", "reputationConfig")
			.toMany("rewards", "ReputationReward", "reputationConfig");
	}

	public static String eoEntityName()
	{
		return "ReputationConfig";
	}

	@SuppressWarnings("unchecked")
	public NSArray<ReputationLevel> levels()
	{
		return (NSArray<ReputationLevel>) storedValueForKey("levels");
	}

	@SuppressWarnings("unchecked")
	public NSArray<ReputationReward> rewards()
	{
		return (NSArray<ReputationReward>) storedValueForKey("rewards");
	}

	public String referenceKey()
	{
		return (String) storedValueForKey("referenceKey");
	}

	public void setReferenceKey(String value)
	{
		takeStoredValueForKey(value, "referenceKey");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}
}
