// Stand-in for the IM platform's model utilities (not in this project), written from its callers in 002_client.
package com.renrevia.model.utilities;

import org.apache.log4j.Logger;

import com.renrevia.foundation.exceptions.EOOptimisticLockingException;
import com.webobjects.eoaccess.EOGeneralAdaptorException;
import com.webobjects.eocontrol.EOEditingContext;

/**
 * Applies a command and saves the editing context; when the save fails because a row changed since it was fetched,
 * reverts, refetches and tries again, up to maxTries times in all, then throws {@link EOOptimisticLockingException}.
 */
public class OptimisticLockingExecutor
{
	private static final Logger logger = Logger.getLogger(OptimisticLockingExecutor.class);

	private final EOEditingContext ec;

	private final int maxTries;

	public OptimisticLockingExecutor(EOEditingContext ec, int maxTries)
	{
		this.ec = ec;
		this.maxTries = Math.max(1, maxTries);
	}

	public void execute(OptimisticLockingCommand command)
	{
		command.set(ec);
		for (int tries = 1;; tries++)
		{
			command.execute();
			try
			{
				ec.saveChanges();
				return;
			}
			catch (EOGeneralAdaptorException e)
			{
				if (!isOptimisticLockingFailure(e))
				{
					throw e;
				}
				ec.revert();
				if (tries >= maxTries)
				{
					throw new EOOptimisticLockingException("Gave up after " + tries + " tries: " + e.getMessage(), e);
				}
				if (logger.isDebugEnabled())
				{
					logger.debug("Optimistic locking failure, try " + tries + " of " + maxTries + ": " + e.getMessage());
				}
				command.reset(true);
			}
		}
	}

	public static boolean isOptimisticLockingFailure(EOGeneralAdaptorException e)
	{
		return e.getMessage() != null && e.getMessage().startsWith("Optimistic locking failure");
	}
}
