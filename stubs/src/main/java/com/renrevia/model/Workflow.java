// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSArray;

/**
 * A workflow of a channel: the steps (see {@link WorkflowStep}) a new version goes through before it is published.
 */
public class Workflow extends AbstractEO
{
	static
	{
		EOEntity.define("Workflow", Workflow.class)
			.attribute("name", String.class)
			.toOne("site", "Site")
			.toMany("workflowSteps", "WorkflowStep", "workflow");
	}

	public static String eoEntityName()
	{
		return "Workflow";
	}

	public String name()
	{
		return (String) storedValueForKey("name");
	}

	public void setName(String value)
	{
		takeStoredValueForKey(value, "name");
	}

	@SuppressWarnings("unchecked")
	public NSArray<WorkflowStep> workflowSteps()
	{
		return (NSArray<WorkflowStep>) storedValueForKey("workflowSteps");
	}
}
