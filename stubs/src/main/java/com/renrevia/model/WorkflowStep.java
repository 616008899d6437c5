// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

/**
 * A step of a workflow, in its stepOrder; the users of its security roles perform it.
 */
public class WorkflowStep extends AbstractEO
{
	static
	{
		EOEntity.define("WorkflowStep", WorkflowStep.class)
			.attribute("name", String.class)
			.attribute("stepOrder", Integer.class)
			.toOne("workflow", "Workflow")
			.toMany("securityRoles", "SecurityRole", "WORKFLOWSTEPSECURITYROLE", "WORKFLOWSTEPID", "SECURITYROLEID");
	}

	public static String eoEntityName()
	{
		return "WorkflowStep";
	}

	/** @return the step of the workflow with the lowest stepOrder; null for no workflow or one without steps */
	public static WorkflowStep firstWorkflowStepForWorkflow(Workflow workflow)
	{
		if (workflow == null)
		{
			return null;
		}
		NSArray<WorkflowStep> steps = EOSortOrdering.sortedArrayUsingKeyOrderArray(workflow.workflowSteps(), simpleOrderings("stepOrder", true));
		return steps.count() == 0 ? null : steps.objectAtIndex(0);
	}

	public boolean isFirstWorkflowStep()
	{
		WorkflowStep first = firstWorkflowStepForWorkflow(workflow());
		return first != null && first.guid().equals(guid());
	}

	public String name()
	{
		return (String) storedValueForKey("name");
	}

	public void setName(String value)
	{
		takeStoredValueForKey(value, "name");
	}

	public Integer stepOrder()
	{
		return (Integer) storedValueForKey("stepOrder");
	}

	public Workflow workflow()
	{
		return (Workflow) storedValueForKey("workflow");
	}

	public void setWorkflow(Workflow value)
	{
		takeStoredValueForKey(value, "workflow");
	}

	@SuppressWarnings("unchecked")
	public NSArray<SecurityRole> securityRoles()
	{
		return (NSArray<SecurityRole>) storedValueForKey("securityRoles");
	}
}
