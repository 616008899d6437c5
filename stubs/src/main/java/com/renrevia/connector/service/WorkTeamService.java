// Stand-in for the IM server's WorkTeamService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.WorkTeamDataITO;
import com.renrevia.im.ito.WorkTeamITO;
import com.renrevia.im.ito.WorkTeamKeyITO;

import java.util.ArrayList;
import java.util.List;

public class WorkTeamService
{
	public List<WorkTeamITO> workTeamListForRepository(String repositoryReferenceKey, int limit)
	{
		List<WorkTeamITO> rv = new ArrayList<WorkTeamITO>();
		for (WorkTeamITO workTeam : IMStore.list(WorkTeamITO.class))
		{
			if (repositoryReferenceKey.equals(workTeam.getRepositoryReferenceKey()))
			{
				rv.add(workTeam);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<WorkTeamDataITO> workTeamListDataForRepository(String repositoryReferenceKey, int limit)
	{
		return new ArrayList<WorkTeamDataITO>(workTeamListForRepository(repositoryReferenceKey, limit));
	}

	public List<WorkTeamKeyITO> workTeamListKeyForRepository(String repositoryReferenceKey, int limit)
	{
		return new ArrayList<WorkTeamKeyITO>(workTeamListForRepository(repositoryReferenceKey, limit));
	}
}
