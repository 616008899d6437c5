// Stand-in for the IM server's WorkflowStepService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.WorkflowStepDataITO;
import com.renrevia.im.ito.WorkflowStepITO;
import com.renrevia.im.ito.WorkflowStepKeyITO;

public class WorkflowStepService
{
	public WorkflowStepITO getWorkflowStepForWorkflowStepKey(WorkflowStepKeyITO workflowstepKey)
	{
		return found(IMStore.find(WorkflowStepITO.class, workflowstepKey));
	}

	public WorkflowStepDataITO getWorkflowStepDataForWorkflowStepKey(WorkflowStepKeyITO workflowstepKey)
	{
		return getWorkflowStepForWorkflowStepKey(workflowstepKey);
	}

	public WorkflowStepITO getWorkflowStepForID(String workflowstepID)
	{
		return found(IMStore.byId(WorkflowStepITO.class, workflowstepID));
	}

	public WorkflowStepDataITO getWorkflowStepDataForID(String workflowstepID)
	{
		return getWorkflowStepForID(workflowstepID);
	}

	public WorkflowStepKeyITO getWorkflowStepKeyForID(String workflowstepID)
	{
		return getWorkflowStepForID(workflowstepID);
	}

	public WorkflowStepITO getWorkflowStepByReferenceKeyForWorkflow(String referenceKey, String workflowReferenceKey)
	{
		for (WorkflowStepITO step : IMStore.list(WorkflowStepITO.class))
		{
			if (referenceKey.equals(step.getReferenceKey()) && workflowReferenceKey.equals(step.getWorkflowReferenceKey()))
			{
				return step;
			}
		}
		throw new IllegalArgumentException("workflowstep.not.found");
	}

	public WorkflowStepDataITO getWorkflowStepDataByReferenceKeyForWorkflow(String referenceKey, String workflowReferenceKey)
	{
		return getWorkflowStepByReferenceKeyForWorkflow(referenceKey, workflowReferenceKey);
	}

	public WorkflowStepKeyITO getWorkflowStepKeyByReferenceKeyForWorkflow(String referenceKey, String workflowReferenceKey)
	{
		return getWorkflowStepByReferenceKeyForWorkflow(referenceKey, workflowReferenceKey);
	}

	private static WorkflowStepITO found(WorkflowStepITO step)
	{
		if (step == null)
		{
			throw new IllegalArgumentException("workflowstep.not.found");
		}
		return step;
	}
}
