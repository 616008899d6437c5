package com.renrevia.client.beans;

import com.renrevia.foundation.exceptions.EOOptimisticLockingException;
import com.renrevia.foundation.utilities.Application;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DBViewCountQueue;
import com.renrevia.model.EOFactory;
import com.renrevia.model.utilities.OptimisticLockingExecutor;
import com.renrevia.services.discussion.UpdateTopicViewCountCommand;
import com.webobjects.eoaccess.EOGeneralAdaptorException;
import com.webobjects.eocontrol.EOEditingContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class used to track metrics on Topics (i.e. number of times viewed).
 * This allows metrics to be queued up and then at regular intervals written out to the DB in one go.
 * This class is threadsafe.
 */
public class TopicMetricsHandler
{

    static final Logger logger = Logger.getLogger(TopicMetricsHandler.class);
    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares the
     * same queued counts.
     */
    private static final TopicMetricsHandler _instance = new TopicMetricsHandler();

    private static final Integer ZERO = new Integer(0);
    /**
     * Shared boxed value for a topic's first view; Integer is immutable, so many map entries can
     * hold the same instance.
     */
    private static final Integer ONE = new Integer(1);

    /**
     * Parameter to control the number of times that a topic metric
     * update should be performed when an OptimisticLocking exception
     * is encountered (per iteration).
     */
    private static final String MAX_TOPIC_METRIC_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME = "metrics.topic.optimistic_locking.maxtries_per_iteration";
    /**
     * Try budget handed to OptimisticLockingExecutor for each topic update. A setting of 0 or less
     * skips direct topic updates and sends the current snapshot straight to DBViewCountQueue.
     */
    private static final int DEFAULT_MAX_TOPIC_METRIC_OLF_SAVE_TRIES_PER_ITERATION = 2;

    private static final String RETRY_OLF_IN_NEXT_ROUND_PROPERTY_NAME = "metrics.topic.optimistic_locking.retry_in_next_round";
    private static final boolean DEFAULT_RETRY_OLF_IN_NEXT_ROUND = true;

    /**
     * These hold the defaults only until initialize() loads the application properties on first
     * use.
     */
    private int maxOLFSaveTriesPerIteration = DEFAULT_MAX_TOPIC_METRIC_OLF_SAVE_TRIES_PER_ITERATION;
    private boolean retryOLFInNextRound = DEFAULT_RETRY_OLF_IN_NEXT_ROUND;
    private boolean initialized = false;
    /**
     * Guarded by this; this class only ever sets it to true.
     */
    private boolean canceled = false;

    /**
     * Guarded by this. At commit the map is swapped out rather than cleared, so the committing
     * thread owns the old map exclusively.
     */
    private Map<String,Integer> topicMetrics = new HashMap<String,Integer>();
    /**
     * Guarded by this. Holds counts whose direct update hit an optimistic locking failure last
     * round, and is null when there are none.
     */
    private Map<String,Integer> previousFailures = null;


    // Private constructor prevents instantiation except by _instance.
    private TopicMetricsHandler()
    {
    }

    /**
     * @return The single shared instance of this class.
     */
    public static TopicMetricsHandler getInstance()
    {
        return _instance;
    }

    /**
     * Increments the metric value for the specified topic (assumed to be viewed by user).
     * @param theTopic The topic whose value is to be incremented.
     */
    public void incrementMetricForTopic(DBTopic theTopic)
    {
        if (theTopic == null) {
            throw new IllegalArgumentException("theTopic must not be null!");
        }

        if (logger.isDebugEnabled()) {
            logger.debug("incrementViewCountForTopic(" + theTopic.guid() + ") called...");
        }
        synchronized(this) {
            // The read-modify-write must not interleave with other increments or with the swap in
            // commitPendingMetrics. Example: three views of one topic between commits leave a
            // count of 3, which is applied as a single +3 update.
            Integer theMetric = topicMetrics.get(theTopic.guid());
            if (theMetric == null) {
                // This is the first time the topic is queued for a metric increment, set metric to 1
                theMetric = TopicMetricsHandler.ONE;
            }else {
                // Increment current topic metric
                theMetric = new Integer(theMetric.intValue() + 1);
            }
            // Place the metric in the map
            topicMetrics.put(theTopic.guid(), theMetric);
        }
    }

    /**
     * Commits all the pending topic metrics to the underlying data store.
     */
    public void commitPendingMetrics()
    {
        // localPreviousFailures are those metric records we attempted to update in the previous iteration
        // but which threw an optimistic lock exception.
        Map<String,Integer> localTopicMetrics = null;
        Map<String,Integer> localPreviousFailures = null;

        // Only the hand-over of the collected data is synchronized, so that the slow update work
        // below does not block callers of incrementMetricForTopic.
        // - Save local copy of original topicMetrics map (take a snapshot of it).
        // - Save local copy of any previous EO save failures.
        // - Clear global topicMetrics in case we have data to process.
        synchronized(this) {
            // Get current metrics
            if (topicMetrics.size() > 0){
                // The map is handed over and a fresh one installed, so views arriving during the
                // slow update work land in the new map and not in the one being iterated.
                localTopicMetrics = topicMetrics;
                topicMetrics = new HashMap<String,Integer>();
            }
            // Also grab any previous failures left by the previous iteration.
            if (previousFailures != null) {
                localPreviousFailures = previousFailures;
                // Cleared here so that exactly one commit processes each failure set.
                previousFailures = null;
            }
        }

        // We exit now if we have nothing to do.
        if ((localTopicMetrics == null || localTopicMetrics.isEmpty())
            && (localPreviousFailures == null || localPreviousFailures.isEmpty()))
        {
            return;
        }

        // We lock the editing context around each save operation.
        // Once we hit an OLF, we revert the ec.
        EOEditingContext ec = EOFactory.actionEditingContext();

        // The first commit to read these settings triggers the lazy property load.
        final int maxOLFTriesPerIteration = maxOLFTriesPerIteration();
        final boolean retryOLFInNextRound = retryOLFInNextRound();

        // A map of the topic metric updates for which we had OLF save failures in this
        // iteration and which are to be retried in the next round.
        Map<String,Integer> newFailures = new HashMap<String,Integer>();

        // Obtain queueToPersist (i.e. any failures remaining at the end of this round) :
        // - run metric updates including retry of previous failures
        // - handle new OLF failures updates
        // - store any failures that need to be persisted.
        Map<String,Integer> queueToPersist = null;
        // When positive, each topic is updated directly. When 0 or less, no topic row is touched
        // this round.
        if (maxOLFTriesPerIteration > 0) {
            queueToPersist = new HashMap<String,Integer>();

            // Merge the previous failures into the current metrics map, adding up the
            // hits recorded for the same topicID.
            final Map<String,Integer> mergedMap = mergePreviousFailuresIntoCurrent(localTopicMetrics, localPreviousFailures);
            if (mergedMap != null) {
                int total = 0;
                for (String topicID : mergedMap.keySet()) {
                    // The context is replaced on every 100th record, so none is used for more than
                    // 100 records. Example: 250 records use contexts for 1-99, 100-199 and
                    // 200-250.
                    int EO_RENEW_THRESHOLD = 100;
                    total++;
                    // Retrieve the metric associated with the topic.
                    final Integer topicMetric = mergedMap.get(topicID);
                    // Records that already failed in the previous round are refreshed on retry
                    // and are not carried over to yet another round.
                    final boolean previouslyFailed = (localPreviousFailures != null)
                                                        ? (null != localPreviousFailures.get(topicID))
                                                        : false;
                    // Use a new editing context every so many records processed.
                    if ((total % EO_RENEW_THRESHOLD) == 0) {
                        ec = EOFactory.actionEditingContext();
                    }

                    // Handle any optimistic locking errors in a potential retry.
                    OptimisticLockingExecutor olExecutor = new OptimisticLockingExecutor(ec, maxOLFTriesPerIteration);
                    try {
                        // Lock the ec before handling the update, unlock it afterwards in finally.
                        ec.lock();
                        // Set up command to perform the update.
                        UpdateTopicViewCountCommand command = new UpdateTopicViewCountCommand(topicID, topicMetric);
                        command.set(ec);
                        // previouslyFailed is true only for topics taken from last round's
                        // failures, including topics that also gained new views since then.
                        command.reset(/*refreshRefetched*/previouslyFailed);
                        // Try to perform the metric update and handle OLF errors: this
                        // will throw an EOOptimisticLockingException in case of failure.
                        olExecutor.execute(command);
                    } catch (EOOptimisticLockingException e) {
                        // A topic gets at most one extra round. Its first failure is carried over
                        // if retries are enabled. A second failure, or any failure with retries
                        // disabled, goes to DBViewCountQueue. The queued count includes any newly
                        // merged views, so no hits are dropped.
                        if (retryOLFInNextRound && !previouslyFailed) {
                            // Store the topicID in newFailures so that we can try again next round.
                            newFailures.put(topicID, topicMetric);
                        } else {
                            // Do not retry for an additional round; queue it for persistence instead.
                            queueToPersist.put(topicID, topicMetric);
                        }
                        // Revert this ec as we have handled any pending save within it.
                        ec.revert();
                    } catch (Exception e) {
                        // For any other Exception, we simply log the issue, and schedule it for persistence.
                        logger.error("Unable to update view counts for dbtopic with id=\"" + topicID + "\": " + e, e);
                        // Errors other than optimistic locking are never carried over, whatever
                        // retryOLFInNextRound says.
                        queueToPersist.put(topicID, topicMetric);
                        // Revert this ec as we have handled any pending save within it.
                        ec.revert();
                    } finally {
                        // Always unlock the ec once we are done...
                        ec.unlock();
                    }
                }
            }
        }else {
            // If maxOLFTriesPerIteration is zero(0), the current metrics are stored
            // directly in DBViewCountQueue for this tick.
            queueToPersist = localTopicMetrics;
        }

        // Persist any metrics update that threw an OLF or otherwise failed.
        persistQueue(ec, queueToPersist);

        // Next deal with new failures.
        carryOverNewFailures(ec, newFailures);
   }

   /** 
    * Gets the current maximum number of OLF retries to attempt per iteration.
    * @return The current maximum number of OLF retries to attempt per iteration.
    */
   private int maxOLFTriesPerIteration() {
      this.initialize();
      return this.maxOLFSaveTriesPerIteration;
   }

   /**
    * Gets the current setting of retryOLFInNextRound (whether metric updates
    * that get an OLF on this tick should be attempted again later on).
    * @return True if we are to retry OLF failures on the next tick.
    */
   private boolean retryOLFInNextRound() {
      this.initialize();
      return this.retryOLFInNextRound;
   }

   /**
    * Sets the current maximum number of OLF retries to attempt per iteration.
    * @param newValue The new value to set.
    */
   private void setMaxOLFSaveTriesPerIteration(int newValue) {
      this.maxOLFSaveTriesPerIteration = newValue;
   }

   /**
    * Sets the current setting of retryOLFInNextRound (whether metric updates
    * that get an OLF on this tick should be attempted again later on).
    * @param newValue The new value to set.
    */
   private void setRetryOLFInNextRound(boolean newValue) {
      this.retryOLFInNextRound = newValue;
   }

   /**
    * Initializes the class's state with parameter values from the application
    * properties. This is done lazily, on first use.
    */
   private void initialize() {
      // The monitor is the interned property-name String. Checking initialized inside it makes the
      // load run once even when two threads commit at the same time.
      synchronized(TopicMetricsHandler.MAX_TOPIC_METRIC_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME) {
         if (!this.initialized) {
            // Obtain max OLF save retries per iteration setting.
            String maxTrysStr = Application.getProperty(MAX_TOPIC_METRIC_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME);
            final int maxOLFSaveTrysPerIteration = ClientApplicationParameters.parseInt(maxTrysStr, DEFAULT_MAX_TOPIC_METRIC_OLF_SAVE_TRIES_PER_ITERATION);
            this.setMaxOLFSaveTriesPerIteration(maxOLFSaveTrysPerIteration);
            // Obtain retry in next round setting.
            String retryInNextRoundStr = Application.getProperty(RETRY_OLF_IN_NEXT_ROUND_PROPERTY_NAME);
            final boolean retryOLFInNextRound = ClientApplicationParameters.parseBoolean(retryInNextRoundStr, DEFAULT_RETRY_OLF_IN_NEXT_ROUND);
            this.setRetryOLFInNextRound(retryOLFInNextRound);
            if (logger.isDebugEnabled()) {
               logger.debug("TopicMetricsHandler: maxTopicMetricOLFSaveTrysPerIteration=" + maxOLFSaveTrysPerIteration
                            + ", property '" + MAX_TOPIC_METRIC_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME
                            + "' set to [" + maxTrysStr + "]");
               logger.debug("TopicMetricsHandler: retryOLFInNextRound=" + retryOLFInNextRound
                            + ", property '" + RETRY_OLF_IN_NEXT_ROUND_PROPERTY_NAME
                            + "' set to [" + retryInNextRoundStr + "]");
            }
            // This is set last, so if reading the properties throws, the flag stays false and the
            // next call tries again.
            initialized = true;
         }
      }
   }

   
   /**
    * Cancels further TopicMetricsHandler processing. After a cancel has been called,
    * failures are no longer carried over to a next round but persisted right away.
    */
   synchronized
   public void cancel() {
      // The flag is read under the same lock in carryOverNewFailures. Updates already under way
      // still run; only their failures are persisted instead of held.
      this.canceled = true;
   }


   /**
    * Properly version the two newFailures and previousFailures collections: make sure that previousFailures
    * is not replaced with new values before it has been properly persisted.
    * @param ec The EOEditingContext to use to persist the metric updates, if any.
    * @param newFailures The new failures that must be retried on the next record flush iteration.
    */
   private void carryOverNewFailures(EOEditingContext ec, Map<String,Integer> newFailures)
   {
      // localPreviousFailures are failures still held globally that need to be persisted now.
      // localNewFailures are the failures of this iteration that need to be persisted now (when canceled).
      Map<String,Integer> localPreviousFailures = null;
      Map<String,Integer> localNewFailures = null;

      // newFailures from this tick become previousFailures for the next tick.
      synchronized(this) {
         if (!this.canceled) {
            if (newFailures != null && !newFailures.isEmpty()) {
               if (previousFailures == null) {
                  // newFailures is now owned by the handler, and the next commitPendingMetrics
                  // takes it back.
                  previousFailures = newFailures;
               }else {
                  // previousFailures was taken over at the start of this iteration and
                  // is not expected to be set again here.
                  logger.error("assert failed: previousFailures is not null!");
                  // If another commit has left failures here in the meantime, the older set is
                  // persisted now rather than being overwritten and lost.
                  localPreviousFailures = previousFailures;
                  previousFailures = newFailures;
               }
            }
         }else {
            // Handling case where instance is canceled: simply persist new failures and
            // previous failures.
            if (previousFailures != null) {
               localPreviousFailures = previousFailures;
               previousFailures = null;
            }
            // After cancel, both sets go straight to DBViewCountQueue so that nothing waits for a
            // round that may never run.
            localNewFailures = newFailures;
         }
      }
      // Persistence happens outside the lock, so slow inserts do not block
      // incrementMetricForTopic.
      if (localPreviousFailures != null && !localPreviousFailures.isEmpty()) {
         persistQueue(ec, localPreviousFailures);
      }
      if (localNewFailures != null && !localNewFailures.isEmpty()) {
         persistQueue(ec, localNewFailures);
      }
   }

   /**
    * Persists the hit counts specified in queueToPersist in DBViewCountQueue table. A new row is inserted
    * in the table for each entry in queueToPersist. This allows changes of topic view counts to be queued
    * if the caller did not succeed in updating the topic record directly.
    * @param ec The base EOEditingContext to use to persist the ViewCountQueue, if any.
    * @param queueToPersist The map of topic to metric that is to be persisted in DBViewCountQueue table.
    */
   private void persistQueue(EOEditingContext ec, Map<String,Integer> queueToPersist)
   {
      // Insertion failures are logged and counted; the remaining entries are still attempted.
      if (queueToPersist != null && !queueToPersist.isEmpty())
      {
         // Counted so that one summary line reports how many entries failed to insert.
         int numInsertionFailures = 0;
         int EO_RENEW_THRESHOLD = 100;
         EOEditingContext tempEC = ec;
         int total = 0;
         for (String topicID : queueToPersist.keySet()) {
            total++;
            // Use a new editing context every so many records processed.
            if (total % EO_RENEW_THRESHOLD == 0) {
                tempEC = EOFactory.actionEditingContext();
            }
            final Integer hitCount = queueToPersist.get(topicID);
            tempEC.lock();
            try {
               // One row per topic carries the summed count. Example: a topic with 7 queued views
               // gives one row with count 7, not seven rows.
               DBViewCountQueue hit = new DBViewCountQueue();
               tempEC.insertObject(hit);
               hit.setTopicID(topicID);
               hit.setCount(hitCount);
               tempEC.saveChanges();
            } catch (EOGeneralAdaptorException e) {
               logger.error("ERROR: While inserting DBViewCountQueue for topicID:" + topicID + ", hitCount:" + hitCount + ": " + e, e);
               numInsertionFailures++;
               // The saveChanges() failed therefore we can safely revert this editing context
               tempEC.revert();
            } finally {
               tempEC.unlock();
            }
         }
         // Report metrics of failed insertion into the queue table.
         if (numInsertionFailures > 0) {
            logger.error("ERROR: Failed to insert " + numInsertionFailures
                         + " out of " + queueToPersist.size() + " topic view counts in to DBViewCountQueue ");
         }
      }
   }


   /**
    * Merges previousFailures extracted from the latest iteration into the provided current metric ticks.
    * @param currentMetrics The current tick hit counts recently incremented by live user.
    * @param previousFailures The previous tick hit counts that were not yet persisted (e.g. because they
    *                         had a database update OLF).
    * @return A merged version of current metrics and previous failures. During the merge, the hit counts
    *         of duplicate topic records are added up.
    */
   private Map<String,Integer> mergePreviousFailuresIntoCurrent(Map<String,Integer> currentMetrics, 
                                                                Map<String,Integer> previousFailures) {
      Map<String,Integer> mergedMap = null;
      // The result is always one of the inputs, never a copy, and is null only when no input has
      // entries.
      if (previousFailures == null || previousFailures.isEmpty()) {
         // Simply return currentMetrics or null if it too is null.
         mergedMap = currentMetrics;
      } else if (currentMetrics == null || currentMetrics.isEmpty()) {
         // Simply return previousFailures rather than creating a copy.
         mergedMap = previousFailures;
      } else {
         // currentMetrics is changed in place; it is the caller's snapshot and is no longer shared
         // with incrementMetricForTopic.
         for (Map.Entry<String,Integer> e: previousFailures.entrySet()) {
            final String topicID = e.getKey();
            final Integer increment = e.getValue();
            // Entries with a null count are skipped.
            if (increment != null) {
               Integer newValue = increment;
               Integer currentValue = currentMetrics.get(topicID);
               if (currentValue != null) {
                  // Example: 3 current views plus 2 failed views of the same topic give 5.
                  newValue = new Integer(increment.intValue() + currentValue.intValue());
               }
               currentMetrics.put(topicID, newValue);
            }
         }
         mergedMap = currentMetrics;
      }
      return mergedMap;
   }

}
