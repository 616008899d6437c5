// Stand-in for the IM server's WorkflowService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.WorkflowDataITO;
import com.renrevia.im.ito.WorkflowITO;
import com.renrevia.im.ito.WorkflowKeyITO;

import java.util.ArrayList;
import java.util.List;

public class WorkflowService
{
	public WorkflowITO getWorkflowForWorkflowKey(WorkflowKeyITO workflowKey)
	{
		return found(IMStore.find(WorkflowITO.class, workflowKey));
	}

	public WorkflowDataITO getWorkflowDataForWorkflowKey(WorkflowKeyITO workflowKey)
	{
		return getWorkflowForWorkflowKey(workflowKey);
	}

	public WorkflowITO getWorkflowForID(String workflowID)
	{
		return found(IMStore.byId(WorkflowITO.class, workflowID));
	}

	public WorkflowDataITO getWorkflowDataForID(String workflowID)
	{
		return getWorkflowForID(workflowID);
	}

	public WorkflowKeyITO getWorkflowKeyForID(String workflowID)
	{
		return getWorkflowForID(workflowID);
	}

	public WorkflowITO getWorkflowByReferenceKey(String referenceKey)
	{
		return found(IMStore.byReferenceKey(WorkflowITO.class, referenceKey));
	}

	public WorkflowDataITO getWorkflowDataByReferenceKey(String referenceKey)
	{
		return getWorkflowByReferenceKey(referenceKey);
	}

	public WorkflowKeyITO getWorkflowKeyByReferenceKey(String referenceKey)
	{
		return getWorkflowByReferenceKey(referenceKey);
	}

	public List<WorkflowITO> getWorkflowListForRepository(String repositoryReferenceKey, int limit)
	{
		List<WorkflowITO> rv = new ArrayList<WorkflowITO>();
		for (WorkflowITO workflow : IMStore.list(WorkflowITO.class))
		{
			if (repositoryReferenceKey.equals(workflow.getRepositoryReferenceKey()))
			{
				rv.add(workflow);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<WorkflowDataITO> getWorkflowDataListForRepository(String repositoryReferenceKey, int limit)
	{
		return new ArrayList<WorkflowDataITO>(getWorkflowListForRepository(repositoryReferenceKey, limit));
	}

	public List<WorkflowKeyITO> getWorkflowKeyListForRepository(String repositoryReferenceKey, int limit)
	{
		return new ArrayList<WorkflowKeyITO>(getWorkflowListForRepository(repositoryReferenceKey, limit));
	}

	private static WorkflowITO found(WorkflowITO workflow)
	{
		if (workflow == null)
		{
			throw new IllegalArgumentException("workflow.not.found");
		}
		return workflow;
	}
}
