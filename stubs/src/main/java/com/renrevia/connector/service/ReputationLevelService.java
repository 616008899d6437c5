// Stand-in for the IM server's ReputationLevelService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.ReputationLevelDataITO;
import com.renrevia.im.ito.ReputationLevelITO;
import com.renrevia.im.ito.ReputationLevelKeyITO;

import java.util.ArrayList;
import java.util.List;

public class ReputationLevelService
{
	public ReputationLevelITO getReputationLevelForID(String reputationlevelID)
	{
		return found(IMStore.byId(ReputationLevelITO.class, reputationlevelID));
	}

	public ReputationLevelDataITO getReputationLevelDataForID(String reputationlevelID)
	{
		return getReputationLevelForID(reputationlevelID);
	}

	public ReputationLevelKeyITO getReputationLevelKeyForID(String reputationlevelID)
	{
		return getReputationLevelForID(reputationlevelID);
	}

	public List<ReputationLevelITO> getAllReputationLevelITOObjects()
	{
		return IMStore.list(ReputationLevelITO.class);
	}

	public List<ReputationLevelDataITO> getAllReputationLevelDataITOObjects()
	{
		return new ArrayList<ReputationLevelDataITO>(getAllReputationLevelITOObjects());
	}

	public List<ReputationLevelKeyITO> getAllReputationLevelKeyITOObjects()
	{
		return new ArrayList<ReputationLevelKeyITO>(getAllReputationLevelITOObjects());
	}

	public ReputationLevelITO getReputationLevelForReferenceKey(String referenceKey)
	{
		return found(IMStore.byReferenceKey(ReputationLevelITO.class, referenceKey));
	}

	public ReputationLevelDataITO getReputationLevelDataForReferenceKey(String referenceKey)
	{
		return getReputationLevelForReferenceKey(referenceKey);
	}

	public ReputationLevelKeyITO getReputationLevelKeyForReferenceKey(String referenceKey)
	{
		return getReputationLevelForReferenceKey(referenceKey);
	}

	private static ReputationLevelITO found(ReputationLevelITO level)
	{
		if (level == null)
		{
			throw new IllegalArgumentException("reputationlevel.not.found");
		}
		return level;
	}
}
