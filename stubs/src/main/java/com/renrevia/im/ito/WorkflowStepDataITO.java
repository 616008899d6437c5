// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class WorkflowStepDataITO extends WorkflowStepKeyITO
{
	private static final long serialVersionUID = 1L;

	private String workflowReferenceKey;

	public String getWorkflowReferenceKey()
	{
		return workflowReferenceKey;
	}

	public void setWorkflowReferenceKey(String workflowReferenceKey)
	{
		this.workflowReferenceKey = workflowReferenceKey;
	}
}
