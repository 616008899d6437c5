/*
 * Test that a forum privilege restricted by reputation level follows the points stored for a user.
 * It builds a reputation config with three levels and a 4-point reward, a forum whose
 * topic-posting privilege starts at level 2, and a user with 5 points. It then checks the level
 * and checkSecurity, awards points through ReputationServices, and rereads the user in a fresh
 * context. canPostTopic wraps the security check and level inserts one level row.
 */
package com.renrevia.client.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.renrevia.model.DBForum;
import com.renrevia.model.DBPrivilege;
import com.renrevia.model.DBPrivilegeValue;
import com.renrevia.model.EOFactory;
import com.renrevia.model.ReputationConfig;
import com.renrevia.model.ReputationLevel;
import com.renrevia.model.ReputationReward;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.reputation.ReputationServices;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

public class IMDiscussionSecurityDataTest
{
	/**
	 * Privilege type given both to the forum's stored privilege and to checkSecurity in
	 * canPostTopic; the test's other check passes type 1 instead.
	 */
	private static final int POST_TOPIC = 3;

	/**
	 * Audience value put on the privilege value together with restrictionOn and a user level of 2.
	 */
	private static final int LEVEL_AUDIENCE = 2;

	/**
	 * A forum that lets only users of reputation level 2 post topics refuses a user below it, and lets the user post
	 * once rewards have brought the stored points to the level's minimum; reading stays open to everyone.
	 */
	@Test
	public void postingATopicWaitsForTheReputationLevel()
	{
		EOEditingContext ec = EOFactory.actionEditingContext();
		Site repository = new Site();
		ec.insertObject(repository);
		repository.setReferenceKey("REPUTATIONREPO");
		ReputationConfig config = new ReputationConfig();
		ec.insertObject(config);
		config.setSite(repository);
		// Levels start at 0, 10 and 50 points, so a user with 5 points is at level 1 and one with
		// 13 is at level 2.
		level(ec, config, 1, 0, "Newcomer");
		level(ec, config, 2, 10, "Regular");
		level(ec, config, 3, 50, "Expert");
		// The reward is type 1, worth 4 points, with the NORMAL multiplier.
		ReputationReward reward = new ReputationReward();
		ec.insertObject(reward);
		reward.setReputationConfig(config);
		reward.setRewardType(Integer.valueOf(1));
		reward.setPoints(Integer.valueOf(4));
		reward.setMultiplierType(ReputationReward.ReputationRewardMultiplierType.NORMAL.name());
		DBForum forum = new DBForum();
		ec.insertObject(forum);
		forum.setReferenceKey("ASK");
		DBPrivilege postTopic = new DBPrivilege();
		ec.insertObject(postTopic);
		postTopic.setForum(forum);
		postTopic.setPrivilegeType(Integer.valueOf(POST_TOPIC));
		DBPrivilegeValue fromLevelTwo = new DBPrivilegeValue();
		ec.insertObject(fromLevelTwo);
		fromLevelTwo.setPrivilege(postTopic);
		fromLevelTwo.setAudience(Integer.valueOf(LEVEL_AUDIENCE));
		// With the restriction on and user level 2, the javadoc expects users below level 2 to be
		// refused.
		fromLevelTwo.setRestrictionOn(true);
		fromLevelTwo.setUserLevel(Integer.valueOf(2));
		UserInformation user = new UserInformation();
		ec.insertObject(user);
		user.setLogin("poster");
		// 5 points is below level 2's minimum of 10.
		user.setReputationPoints(Integer.valueOf(5));
		ec.saveChanges();

		assertEquals(1, ReputationServices.levelForUser(config, user).reputationLevel().intValue());
		assertFalse(canPostTopic(config, forum, user));
		// The same call for type 1, which has no privilege stored on this forum, lets the level-1
		// user through.
		assertTrue(IMDiscussionSecurityData.checkSecurity(null, forum, user, null, ReputationServices.levelForUser(config, user), new NSArray<Object>(), 1, true));

		// The test expects the stored points to go from 5 to 13, eight more, which is twice the
		// reward's 4 points.
		ReputationServices.updateNormalRewardsForUserAndType(user, repository, 1, 2, true, false, 2);

		// A fresh context reads the points as saved instead of ec's cached copy.
		EOEditingContext other = EOFactory.actionEditingContext();
		UserInformation reread = EOUtilities.localInstanceOfObject(other, user);
		assertEquals(13, reread.reputationPoints().intValue());
		// 13 is at least 10 and below 50, so the level is the one named Regular.
		assertEquals("Regular", ReputationServices.levelForUser(config, reread).name(null));
		assertTrue(canPostTopic(config, forum, reread));
	}

	/**
	 * The level is worked out from the user's points at each call, so the same user gets a new
	 * answer once the points change.
	 */
	private static boolean canPostTopic(ReputationConfig config, DBForum forum, UserInformation user)
	{
		return IMDiscussionSecurityData.checkSecurity(null, forum, user, null, ReputationServices.levelForUser(config, user), new NSArray<Object>(), POST_TOPIC, true);
	}

	/**
	 * Only inserts the level into ec; the caller's saveChanges stores it.
	 */
	private static void level(EOEditingContext ec, ReputationConfig config, int number, int minimumPoints, String name)
	{
		ReputationLevel level = new ReputationLevel();
		ec.insertObject(level);
		level.setReputationConfig(config);
		level.setReputationLevel(Integer.valueOf(number));
		level.setMinimumPoints(Integer.valueOf(minimumPoints));
		level.setName(name);
	}
}
