/*
 * Saves workflows and workflow steps straight into IMStore and reads them through a client
 * connection opened without a user. One test lists a workflow by its repository key and fetches it
 * again by record id. The other resolves one of two steps that share a reference key by the key of
 * its workflow.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;

import com.renrevia.connector.service.IMStore;
import com.renrevia.im.ito.WorkflowITO;
import com.renrevia.im.ito.WorkflowStepITO;

import java.util.UUID;

import org.junit.Test;

public class WorkflowRequestTest
{
	@Test
	public void workflowIsListedForItsRepositoryAndReadBackByKey() throws Exception
	{
		String id = UUID.randomUUID().toString();
		WorkflowITO workflow = new WorkflowITO();
		workflow.setReferenceKey("PUBLISH_" + id);
		workflow.setName("Publish");
		workflow.setRepositoryReferenceKey("REPO_" + id);
		IMStore.save(WorkflowITO.class, workflow);
		IQServiceClient client = LocalServer.connect();

		// The test set only reference keys, so the record id comes from the key listing. Reading
		// the name by that id checks that the listing and the lookup point at the same stored
		// workflow.
		String recordId = client.getWorkflowRequest().getWorkflowKeyListForRepository("REPO_" + id, 0).get(0).getRecordId();
		assertEquals("Publish", client.getWorkflowRequest().getWorkflowDataForID(recordId).getName());
	}

	@Test
	public void stepIsFoundByItsReferenceKeyWithinItsWorkflow() throws Exception
	{
		String id = UUID.randomUUID().toString();
		// Both steps get the same reference key and differ only in their workflow key. Each step's
		// name holds its workflow prefix, so the name read back shows which step was found.
		for (String workflow : new String[] { "PUBLISH_", "ARCHIVE_" })
		{
			WorkflowStepITO step = new WorkflowStepITO();
			step.setReferenceKey("REVIEW_" + id);
			step.setName(workflow);
			step.setWorkflowReferenceKey(workflow + id);
			IMStore.save(WorkflowStepITO.class, step);
		}
		IQServiceClient client = LocalServer.connect();

		WorkflowStepITO step = client.getWorkflowStepRequest().getWorkflowStepByReferenceKeyForWorkflow("REVIEW_" + id, "ARCHIVE_" + id);
		// Expecting ARCHIVE_ rather than PUBLISH_ proves the lookup filtered by workflow and did
		// not just return the first step saved under the key.
		assertEquals("ARCHIVE_", client.getWorkflowStepRequest().getWorkflowStepForWorkflowStepKey(step).getName());
	}
}
