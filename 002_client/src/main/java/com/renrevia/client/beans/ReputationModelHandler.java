/*
 * Collects reward counts in memory, keyed by user guid and reward type, and writes them out in a
 * batch when commitUpdatesForAllUsers runs. Callers add counts through the single shared instance.
 * The commit swaps the pending map for an empty one under the instance lock. Then, for each user,
 * it either saves the points through ReputationServices with a retry limit or enqueues them. The
 * retry limit is read from an application property on the first commit that has work to do, and
 * after cancel the commit enqueues instead of saving.
 */
package com.renrevia.client.beans;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.Application;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.ReputationReward;
import com.renrevia.model.UserInformation;
import com.renrevia.services.reputation.ReputationServices;
import com.webobjects.eocontrol.EOEditingContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Collects reputation rewards per user and type and commits them in batches.
 */
public class ReputationModelHandler {
	  private static final Logger logger = Logger.getLogger(ReputationModelHandler.class); 
	  /**
	   * Eager singleton. With a private constructor, getInstance is the only way to reach the
	   * shared pending map.
	   */
	  private static final ReputationModelHandler _instance = new ReputationModelHandler(); 
	  
	  private static final String MAX_REPUTATION_POINTS_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME = "reputation.model.optimistic_locking.maxtries_per_iteration";
	  private static final int DEFAULT_MAX_REPUTATION_POINTS_OLF_SAVE_TRIES_PER_ITERATION = 2;
	  
	  /**
	   * Holds the default 2 until initialize stores the property value. Zero or a negative value
	   * makes every commit enqueue instead of saving.
	   */
	  private int maxOLFSaveTriesPerIteration = DEFAULT_MAX_REPUTATION_POINTS_OLF_SAVE_TRIES_PER_ITERATION;
	  /**
	   * Checked and set only inside the lock in initialize, so the property is read once.
	   */
	  private boolean initialized = false; 

	  /**
	   * Volatile so that a cancel from another thread is seen by a commit that is already looping
	   * over users.
	   */
	  private volatile boolean canceled = false; 
	  
	  /**
	   * Pending counts: user guid, then reward type, then times rewarded. commitUpdatesForAllUsers
	   * replaces the whole map, so it is read and written only inside synchronized(this).
	   */
	  private Map<String, Map<Integer,Integer>> userRewards = new HashMap<String, Map<Integer,Integer>>(); 
	  
	  private ReputationModelHandler(){}
	  
	  public static ReputationModelHandler getInstance(){
		  return _instance; 
	  }
	  
	  /**
	   * Increment the rewards map with a user guid and type.  Will increment the count.
	   * 
	   * @param user
	   * @param type
	   */
	  public void incrementRewardsForUserAndType(UserInformation user, Integer type)
	  {
		  // Both arguments are checked before the lock. A null user or type throws
		  // IllegalArgumentException and records nothing.
		  if (user == null) {
			  throw new IllegalArgumentException("user must not be null!"); 
		  }
		  if (type == null) {
			  throw new IllegalArgumentException("type must not be null!"); 
		  } 
		  if (logger.isDebugEnabled()) {
			  logger.debug("About to update Reputation Points for user: " + user.fullName() + " of type: " + type);
		  }
		  String userId = user.guid(); 
		  int count = 1;
		  
		  // Example: two calls for the same user with type 3 first create {3=1}, then read 1 and
		  // store 2. count ends as the new total, which is what the debug log shows.
		  synchronized(this) {
			  Map<Integer, Integer> userRewardsForType = userRewards.get(userId);
			  if(userRewardsForType == null) {
				  userRewardsForType = new HashMap<Integer, Integer>();
				  userRewardsForType.put(type, new Integer(count));
				  userRewards.put(userId, userRewardsForType);
			  } else {
				  Integer current = userRewardsForType.get(type);
				  if (current != null) {
					  count = current.intValue(); 
					  count++;
				  }
				  userRewardsForType.put(type, new Integer(count));
			  }
		  }
		  
		  if (logger.isDebugEnabled()) {
			  logger.debug("count set to = " + count); 
		  }
		  
	  }
	  
	  public void commitUpdatesForAllUsers() {
		  Map<String, Map<Integer, Integer>> localUserRewards = null;
		  //swap out the queue  
		  synchronized(this) {
			  // Takes the map only when it has entries and leaves a fresh empty one in its place.
			  // Increments that arrive during the slow database work then land in the next batch,
			  // not this one.
			  if (userRewards.size() > 0) {
				  localUserRewards = userRewards; 
				  userRewards = new HashMap<String, Map<Integer,Integer>>(); 
			  }
		  }
		  
		  // With nothing swapped out, it returns before reading the property or creating an
		  // editing context.
		  if(localUserRewards == null || localUserRewards.isEmpty()) return;
		  
		  // Get maxtries from properties
		  int maxOLFTriesPerIteration = maxOLFTriesPerIteration();

		  // Enqueue if maxtries <= 0 or canceled
		  boolean queueAll = maxOLFTriesPerIteration <= 0 || canceled;

		  // Get editing context
		  EOEditingContext ec = EOFactory.actionEditingContext();    	

		  // Update points for each user
		  int count = 0; 
		  // Each user is handled while holding the editing context's lock, which the finally
		  // releases even when an update throws.
		  for (String userId : localUserRewards.keySet())
		  {
			  // lock the shared ec
			  try {
				  ec.lock();
				  // Create a new ec every 100 iterations
				  if ((++count % 100) == 0) {
					  // On the 100th, 200th and later users, the locked context is released and a
					  // fresh one from EOFactory is locked in its place. The finally then unlocks
					  // that new one, so each lock stays paired with one unlock.
					  ec.unlock();
					  ec = EOFactory.actionEditingContext();
					  ec.lock();

				  }
				  Map<Integer, Integer> userRewardsForType = localUserRewards.get(userId);

				  // Update or queue the reward;
				  if (queueAll || canceled) {
					  // queueAll is fixed before the loop, but canceled is read again for each
					  // user. A cancel in mid-batch therefore sends the remaining users to the
					  // queue.
					  persistQueue( ec, userId, userRewardsForType);
				  } else {
					  updateReputationPoints( ec, userId, userRewardsForType, maxOLFTriesPerIteration);
				  }
			  } finally {
				  // unlock the shared ec
				  ec.unlock();
			  }

		  }

		  
	  }
	  
	  /**
	   * 
	   * @param ec
	   * @param userId the UserInformation guid
	   * @param userRewardsForType the reward counts keyed by reward type
	   * @param maxOLFTriesPerIteration
	   */
	  private void updateReputationPoints(EOEditingContext ec, String userId, Map<Integer, Integer> userRewardsForType, int maxOLFTriesPerIteration){
		  final boolean UPDATE_IN_NEW_EC = true;
		  try {
		    // Fetches the user by guid in ec. If that throws CVDatabaseException, the outer catch
		    // logs it, reverts ec and skips all of this user's types.
		    UserInformation user = (UserInformation)AbstractEO.objectForID(ec, UserInformation.eoEntityName(), userId);
		    for(Integer type : userRewardsForType.keySet()) {
		      Integer timesRewarded = userRewardsForType.get(type);
		      try {
		        // The retry limit and the two constant flags are passed straight to
		        // ReputationServices, once per reward type with its count.
		        ReputationServices.updateNormalRewardsForUserAndType(user, user.ownerSite(), type.intValue(), timesRewarded.intValue(), UPDATE_IN_NEW_EC, false,maxOLFTriesPerIteration);
		      } catch(CVDatabaseException cvdbe){
		        logger.error("updateNormalRewardsForUserAndType(user=\"" + user.guid() + "\", type=\"" + type + "\", timesRewarded=" + timesRewarded + ") failed: " + cvdbe, cvdbe);
		        // A failed type is logged and ec is reverted, then the loop goes on with the
		        // user's remaining types.
		        ec.revert(); 
		      }
		    }
		  } catch(CVDatabaseException cvdbe){
		    logger.error("Unable to get user with id=\"" + userId + "\": " + cvdbe, cvdbe);
		    ec.revert(); 
		  }
		}
	  
	  /**
	   * 
	   * @return the max number of tries this handler will get the EC and save the points before queuing them
	   */
	  private int maxOLFTriesPerIteration() {
			
		  initialize();
		  return maxOLFSaveTriesPerIteration;
		}
	  
	  private void setMaxOLFSaveTriesPerIteration(int maxOLFSaveTriesPerIteration)
	  {
		this.maxOLFSaveTriesPerIteration = maxOLFSaveTriesPerIteration;
	  }  
	  
	  private void initialize() { 
		  // Locks on the property-name constant, so the check of initialized and the single
		  // property read happen one caller at a time.
		  synchronized(MAX_REPUTATION_POINTS_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME) {
			  if(!initialized) {
				  String maxTriesStr = Application.getProperty(MAX_REPUTATION_POINTS_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME);
				  // The value comes from the property, with 2 passed in as the default.
				  int maxOLFSaveTriesPerIteration = ClientApplicationParameters.parseInt(maxTriesStr, DEFAULT_MAX_REPUTATION_POINTS_OLF_SAVE_TRIES_PER_ITERATION);
				  setMaxOLFSaveTriesPerIteration(maxOLFSaveTriesPerIteration);
				  if (logger.isDebugEnabled()) {
					  logger.debug( "ReputationModelHandler: maxOLFSaveTriesPerIteration=" + maxOLFSaveTriesPerIteration
						  + ", property '" + MAX_REPUTATION_POINTS_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME + "'"
						  + " set to [" +  maxTriesStr + "]" ); 
				  }
				  // Set only after the value is stored, so later calls skip the property read.
				  initialized = true;
			  }
		  }

	  }

	  public void cancel() {
		  // Only raises the flag; the pending map is kept. The next commit, or one already
		  // running, then enqueues instead of saving.
		  canceled = true;
	  }
	  
	  /**
	   * Add the entry to the queue,  the assumption is that we always have the GUID at this point
	   * 
	   * @param ec
	   * @param userId
	   * @param userRewardsForType
	   */
	  private void persistQueue(EOEditingContext ec, String userId, Map<Integer, Integer> userRewardsForType){
		  // Each type is enqueued as timesRewarded rewards of one point each with the NORMAL
		  // multiplier. For example, {3=2} enqueues two rewards of type 3.
		  final int pointsPerReward = 1;
		  final boolean add = true;

		  for (Integer type : userRewardsForType.keySet()) {
			  Integer timesRewarded = userRewardsForType.get(type);
			  ReputationServices.enqueueReputationPoints( ec, userId, ReputationReward.ReputationRewardMultiplierType.NORMAL, type, timesRewarded, pointsPerReward, add);
		  }
	}
	
	  
	
}
