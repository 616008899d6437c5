// Stand-in for the IM platform's model utilities (not in this project), written from its callers in 002_client.
package com.renrevia.model.utilities;

import com.webobjects.eocontrol.EOEditingContext;

/**
 * A change to the model that {@link OptimisticLockingExecutor} applies and saves, and applies again on fresh objects
 * when someone else saved the same rows first.
 */
public abstract class OptimisticLockingCommand
{
	private EOEditingContext ec;

	private boolean refetch;

	public void set(EOEditingContext ec)
	{
		this.ec = ec;
	}

	public EOEditingContext editingContext()
	{
		return ec;
	}

	/** @param refetch whether the objects the change touches are read again from the database first */
	public void reset(boolean refetch)
	{
		this.refetch = refetch;
	}

	public boolean refetch()
	{
		return refetch;
	}

	/** Makes the change in the editing context, without saving it. */
	public abstract void execute();
}
