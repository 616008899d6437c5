// Stand-in for the IM platform's reputation services (not in this project), written from its callers in 002_client.
package com.renrevia.services.reputation;

import org.apache.log4j.Logger;

import com.renrevia.foundation.exceptions.EOOptimisticLockingException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.ReputationConfig;
import com.renrevia.model.ReputationLevel;
import com.renrevia.model.ReputationPointsQueue;
import com.renrevia.model.ReputationReward;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.OptimisticLockingCommand;
import com.renrevia.model.utilities.OptimisticLockingExecutor;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A user's reputation: the points stored on the user, earned by the rewards of the repository's reputation model,
 * and the highest level of the model whose minimum the points reach.
 */
public class ReputationServices
{
	private static final Logger logger = Logger.getLogger(ReputationServices.class);

	private static final int DEFAULT_MAX_TRIES = 3;

	public static ReputationConfig reputationForRepository(Site repository)
	{
		if (repository == null)
		{
			return null;
		}
		NSArray<?> configs = AbstractEO.fetchWithQualifier(repository.editingContext(), ReputationConfig.eoEntityName(), AbstractEO.equalsQualifier("site", repository));
		return configs.count() == 0 ? null : (ReputationConfig) configs.objectAtIndex(0);
	}

	/** @return the highest level of the model that the user's points reach, or null */
	public static ReputationLevel levelForUser(ReputationConfig config, UserInformation user)
	{
		if (config == null || user == null)
		{
			return null;
		}
		int points = user.reputationPoints() == null ? 0 : user.reputationPoints().intValue();
		ReputationLevel reached = null;
		for (ReputationLevel level : config.levels())
		{
			int minimum = level.minimumPoints() == null ? 0 : level.minimumPoints().intValue();
			if (minimum <= points && (reached == null || minimum > reached.minimumPoints().intValue()))
			{
				reached = level;
			}
		}
		return reached;
	}

	public static ReputationLevel levelForUser(UserInformation user, Site repository)
	{
		return levelForUser(reputationForRepository(repository), user);
	}

	/** @return the points one NORMAL reward of that type earns in the repository's model (0 when it earns none) */
	public static int pointsForReward(Site repository, int rewardType)
	{
		ReputationConfig config = reputationForRepository(repository);
		if (config != null)
		{
			for (ReputationReward reward : config.rewards())
			{
				if (reward.rewardType() != null && reward.rewardType().intValue() == rewardType
						&& (reward.multiplierType() == null || ReputationReward.ReputationRewardMultiplierType.NORMAL.name().equals(reward.multiplierType())))
				{
					return reward.points() == null ? 0 : reward.points().intValue();
				}
			}
		}
		return 0;
	}

	public static void updateNormalRewardsForUserAndType(UserInformation user, Site repository, int rewardType)
	{
		updateNormalRewardsForUserAndType(user, repository, rewardType, 1, true, true, DEFAULT_MAX_TRIES);
	}

	/**
	 * Adds to the user the points of the reward times timesRewarded, and saves the user (in a new editing context when
	 * inNewEditingContext), trying again up to maxTries times when the user was saved by someone else meanwhile.
	 * When it still fails, the points go to the ReputationPointsQueue if enqueueOnFailure, or else the
	 * EOOptimisticLockingException is thrown.
	 */
	public static void updateNormalRewardsForUserAndType(UserInformation user, Site repository, int rewardType, int timesRewarded, boolean inNewEditingContext,
			boolean enqueueOnFailure, int maxTries)
	{
		final int points = pointsForReward(repository, rewardType) * timesRewarded;
		if (user == null || points == 0)
		{
			return;
		}
		EOEditingContext ec = inNewEditingContext ? EOFactory.actionEditingContext() : user.editingContext();
		final String userID = user.guid();
		OptimisticLockingCommand addPoints = new OptimisticLockingCommand()
		{
			@Override
			public void execute()
			{
				UserInformation local = refetch() ? (UserInformation) AbstractEO.fetchWithQualifier(editingContext(), UserInformation.eoEntityName(),
						AbstractEO.equalsQualifier(AbstractEO.guidKey(), userID)).objectAtIndex(0) : (UserInformation) AbstractEO.objectForID(editingContext(), UserInformation.eoEntityName(), userID);
				int current = local.reputationPoints() == null ? 0 : local.reputationPoints().intValue();
				local.setReputationPoints(Integer.valueOf(current + points));
			}
		};
		try
		{
			new OptimisticLockingExecutor(ec, maxTries).execute(addPoints);
		}
		catch (EOOptimisticLockingException e)
		{
			if (!enqueueOnFailure)
			{
				throw e;
			}
			logger.warn("Queueing " + points + " reputation points of user " + userID + ": " + e.getMessage());
			enqueueReputationPoints(ec, userID, ReputationReward.ReputationRewardMultiplierType.NORMAL, Integer.valueOf(rewardType), Integer.valueOf(timesRewarded),
					pointsForReward(repository, rewardType), true);
		}
	}

	/** Saves in the ReputationPointsQueue the points a user earned (add) or lost. */
	public static void enqueueReputationPoints(EOEditingContext ec, String userID, ReputationReward.ReputationRewardMultiplierType multiplierType, Integer rewardType,
			Integer timesRewarded, int pointsPerReward, boolean add)
	{
		ReputationPointsQueue queued = new ReputationPointsQueue();
		ec.insertObject(queued);
		queued.setUserID(userID);
		queued.setMultiplierType(multiplierType.name());
		queued.setRewardType(rewardType);
		queued.setTimesRewarded(timesRewarded);
		queued.setPointsPerReward(Integer.valueOf(pointsPerReward));
		queued.setAddPoints(add ? AbstractEO.yes() : AbstractEO.no());
		ec.saveChanges();
	}

	/**
	 * Adds to the user the points of a reward that scales by a value (a rating, the incidents a record solved): the
	 * reward's points times the value.
	 */
	public static void updateFloatRewardsForUserAndType(UserInformation user, Site repository, int value, int rewardType)
	{
		updateNormalRewardsForUserAndType(user, repository, rewardType, value, true, true, DEFAULT_MAX_TRIES);
	}
}
