package com.renrevia.client.beans;

import com.renrevia.foundation.exceptions.EOOptimisticLockingException;
import com.renrevia.foundation.utilities.Application;
import com.renrevia.model.Content;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Tag;
import com.renrevia.model.utilities.OptimisticLockingExecutor;
import com.renrevia.services.content.ContentMetricsTO;
import com.renrevia.services.content.ContentService;
import com.renrevia.services.content.UpdateContentMetricsFromTOCommand;
import com.webobjects.eoaccess.EOGeneralAdaptorException;
import com.webobjects.eocontrol.EOEditingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

/**
 * Collects per-content metric updates in memory between timer runs and writes them in batches. An
 * entry that hits an optimistic locking failure is carried over to the next run at most once;
 * otherwise it is written to the ContentMetricsQueue table instead.
 */
public class ContentMetricsHandler {

	private final static Logger logger = Logger.getLogger(ContentMetricsHandler.class);
	
	// singleton, always instantiate the instance!
	private static final ContentMetricsHandler _instance = new ContentMetricsHandler();
	
	/**
	 * Application property used to define the max number of tries we should
	 * attempt to save the ContentMetrics object per iteration, IF a optimistic
	 * locking failure exception is caught. A value less than one means we don't
	 * retry at all. Default is 2.
	 */
	private static final String MAX_CONTENT_METRIC_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME =
		"metrics.content.optimistic_locking.maxtries_per_iteration";
	
	/**
	 * Default value for maxOLFSaveTriesPerIteration, if the property is not
	 * defined.
	 */
	private static final int DEFAULT_MAX_CONTENT_METRIC_OLF_SAVE_TRIES_PER_ITERATION = 2;
	
	/**
	 * Application property used to define if the updates to some/all
	 * ContentMetrics objects that failed to be saved in this iteration (because
	 * max tries per iteration was exceeded) should be retried in the NEXT
	 * iteration, if there is remaining max tries per iteration value? If false,
	 * the ContentMetrics update will be persisted via the database ejection
	 * queue mechanism. The default value is true.
	 */
	private static final String RETRY_OLF_IN_NEXT_ROUND_PROPERTY_NAME =
			"metrics.content.optimistic_locking.retry_in_next_round";
	/**
	 * Default value for retryOLFInNextRound, if the property is not defined.
	 */
	private static final boolean DEFAULT_RETRY_OLF_IN_NEXT_ROUND = true;
	/**
	 * Replaced from the application property on first use by initialize(), so this default holds
	 * only until then.
	 */
	private int maxOLFSaveTriesPerIteration = DEFAULT_MAX_CONTENT_METRIC_OLF_SAVE_TRIES_PER_ITERATION;
	/**
	 * True if the updates to some/all ContentMetrics objects that failed to be
	 * saved in this iteration (because max tries per iteration was exceeded)
	 * should be retried in the NEXT iteration, if there is remaining max tries
	 * per iteration value.
	 */
	private boolean retryOLFInNextRound = DEFAULT_RETRY_OLF_IN_NEXT_ROUND;

	/**
	 * Set once by initialize() under its own lock. Both settings are read only through
	 * maxOLFTriesPerIteration() and retryOLFInNextRound(), which initialize first.
	 */
	private boolean initialized = false;
	
	/**
	 * Only cancel() writes this and nothing in this class clears it. Once set, every later
	 * carry-over goes straight to the queue table.
	 */
	private boolean canceled = false;
	
	// format of map => contentID -> (metricTypeKey -> ContentMetricsTO)
	private Map<String, Map<String, ContentMetricsTO>> contentMetrics =
			new HashMap<String, Map<String, ContentMetricsTO>>();
	
	/**
	 * Map of ContentMetricsTO objects that failed to be saved in the current
	 * round, so we can carry them over to the next round.
	 */
	private Map<String, Map<String, ContentMetricsTO>> previousFailures = null;

	/**
	 * Internal class used to track OLF failures.
	 */
	private static class MyContentMetricsTO extends ContentMetricsTO {
		/**
		 * Set by addFailure when an entry is carried over to the next run. A second failure then
		 * sends the entry to the queue table instead of another round.
		 */
		private boolean previouslyFailed;

		public MyContentMetricsTO(String contentID, String metricTypeTagID) {
			super(contentID, metricTypeTagID);
		}
		
		public boolean isPreviouslyFailed() {
			return previouslyFailed;
		}
		
		public void setPreviouslyFailed(boolean previouslyFailed) {
			this.previouslyFailed = previouslyFailed;
		}
		
		/**
		 * Assumes other is also a MyContentMetricsTO, which holds for every entry created by
		 * updateMetrics. The flag is taken from other, so merging a carried-over entry into a
		 * fresh one marks the result as previously failed.
		 */
		@Override
		public void merge(ContentMetricsTO other) {
			if (other != null) {
				super.merge(other);
				previouslyFailed = ((MyContentMetricsTO) other).isPreviouslyFailed();
			}
		}
		
	}
	
	
	/**
	 * Private so the eagerly created _instance is the only one; all pending state lives on it.
	 */
	private ContentMetricsHandler()
	{
		
	}

	public static ContentMetricsHandler getInstance()
	{
		return _instance;
	}


	/**
	 * Update the default content metric for the specified content - thread safe
	 * 
	 * @param theContent
	 *            Content instance.
	 */
	public void updateDefaultMetric(Content theContent) {
		if (theContent == null) {
			throw new IllegalArgumentException("theContent must not be null!");
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("updateDefaultMetric(" + theContent.guid() + ") called...");
		}
		
		// Default metrics share the fixed key "DEFAULT", while custom ones are keyed by the tag
		// guid.
		updateMetrics(theContent.guid(), "DEFAULT");
	}
	
	/**
	 * Update the custom content metric for the specified content - thread safe
	 * 
	 * @param theContent
	 *            Content instance.
	 * @param metricType
	 *            Tag object representing the metric type to update.
	 */
	public void updateCustomMetric(Content theContent, Tag metricType) {
		if (theContent == null) {
			throw new IllegalArgumentException("theContent must not be null!");
		}
		if (metricType == null) {
			throw new IllegalArgumentException("metricType must not be null!");
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("updateCustomMetric(" + theContent.guid() + ", \""
					+ metricType.referenceKey() + "\") called...");
		}
		updateMetrics(theContent.guid(), metricType.guid());
	}
	
	// queues a new ContentMetricsTO for contentID/metricTypeKey, or updates the pending one - thread safe
	private void updateMetrics(String contentID, String metricTypeKey) {
		// Only the map access is synchronized. The debug log reads the TO after the lock is
		// released, so its values may already include later updates.
		ContentMetricsTO theMetric;
		synchronized (this) {
			Map<String, ContentMetricsTO> theMetrics = contentMetrics.get(contentID);
			if (theMetrics == null) {
				theMetrics = new HashMap<String, ContentMetricsTO>();
				contentMetrics.put(contentID, theMetrics);
			}
			theMetric = theMetrics.get(metricTypeKey);
			if (theMetric != null) {
				// A repeat hit for the same content and key updates the pending TO rather than
				// adding another, so each pair appears at most once per map.
				theMetric.updateMetrics();
			} else {
				theMetric = new MyContentMetricsTO(contentID, metricTypeKey);
				theMetrics.put(metricTypeKey, theMetric);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Update metrics count: "
					+ theMetric.getCount() + ", lastAccessed: "
					+ theMetric.getLastAccessed());
		}
	}
	
	/**
	 * Called by the timer. Swaps out the pending and carried-over maps under the lock, then saves
	 * without holding it, so concurrent updateMetrics calls wait only for the swap and not for
	 * database work.
	 */
	public void commitPendingMetrics()
	{
		// 1. save the local references and clear instance variables
		Map<String, Map<String, ContentMetricsTO>> localContentMetrics = null;
		Map<String, Map<String, ContentMetricsTO>> localPreviousFailures = null;
		synchronized (this) {
			// A fresh map replaces the old one only when something is pending, so an idle run
			// allocates nothing.
			if (contentMetrics.size() > 0) {
				//...clear out the instance variables
				localContentMetrics = contentMetrics;
				contentMetrics = new HashMap<String, Map<String, ContentMetricsTO>>();
			}
			// Taking previousFailures here leaves it null until carryOverNewFailures sets it at
			// the end of this run.
			if (previousFailures != null) {
				localPreviousFailures = previousFailures;
				previousFailures = null;
			}
		}
		
		if ((localContentMetrics != null && !localContentMetrics.isEmpty()) ||
			(localPreviousFailures != null && !localPreviousFailures.isEmpty()))
		{
			// The first call loads both settings from the application properties.
			final int maxOLFTriesPerIteration = maxOLFTriesPerIteration();
			final boolean retryOLFInNextRound = retryOLFInNextRound();
			/**
			 * this variable will hold a list of ContentMetricsTO objects that
			 * failed to be save due to an OLF and we need to remember to carry
			 * over to the next iteration, if any tries are left.
			 */
			Map<String, Map<String, ContentMetricsTO>> newFailures = new HashMap<String, Map<String, ContentMetricsTO>>();
			/**
			 * a queue of ContentMetricsTO objects that either failed to save
			 * into the ContentMetrics table AND cannot be retried in the next
			 * round (i.e. previouslyFailed is true, or retryInNextRound is
			 * false) OR OLF retries are disabled.
			 */
			List<ContentMetricsTO> queueToPersist = new ArrayList<ContentMetricsTO>();
			// new ec
			EOEditingContext ec = EOFactory.actionEditingContext();
			// With a value of zero or less, no save is tried at all and the current entries go to
			// the queue table.
			if (maxOLFTriesPerIteration > 0) {
				// Carried-over entries are merged into the current ones by content ID and metric
				// key, so each pair is saved once with the combined values.
				localContentMetrics = mergePreviousFailuresIntoCurrent(localContentMetrics, localPreviousFailures);
				
				if (localContentMetrics != null) {
					// 2. persist these to the table.
					
					String contentID = null;
					Map<String, ContentMetricsTO> theMetrics;
					MyContentMetricsTO contentMetricsTO;
					int total = 0;
					for (Iterator<String> it = localContentMetrics.keySet().iterator(); it.hasNext();) {
						// total counts content IDs, not metric entries. With 250 content IDs, the
						// context is replaced at the 100th and 200th ID, once for each metric of
						// that ID.
						total++;
						contentID = it.next();
						theMetrics = localContentMetrics.get(contentID);
						String metricTypeTagID;
						for (Iterator<String> it2 = theMetrics.keySet().iterator(); it2.hasNext();) {
							metricTypeTagID = it2.next();
							
							contentMetricsTO = (MyContentMetricsTO) theMetrics.get(metricTypeTagID);
							
							boolean previouslyFailed = contentMetricsTO.isPreviouslyFailed();
							// switch to a fresh ec every 100 iterations
							if ((total % 100) == 0) {
								ec = EOFactory.actionEditingContext();
							}
							// persist the action
							OptimisticLockingExecutor olExecutor = new OptimisticLockingExecutor(ec, maxOLFTriesPerIteration);
							try {
								// The lock is held across the whole save and is released in
								// finally, including after a revert.
								ec.lock();  
								UpdateContentMetricsFromTOCommand command = new UpdateContentMetricsFromTOCommand(contentMetricsTO);
								command.set(ec);
								command.reset(previouslyFailed);
								olExecutor.execute(command);
		            } catch (EOOptimisticLockingException e) {
		            	// An entry is carried over only once: addFailure marks it
		            	// previouslyFailed. A second failure, or retries being disabled, puts it
		            	// on the queue list instead.
		            	if (retryOLFInNextRound && !previouslyFailed) {
		            		// add to newFailures, so we can carry over to the next round
		            		// we do NOT add to the queueToPersist since that is part of the newFailures collection
		            		addFailure(newFailures, contentMetricsTO);
		            	} else {
		            		// add to queueToPersist so we can save to the ejection queue
		            		queueToPersist.add(contentMetricsTO);
		            	}
		            	// revert the ec
		            	ec.revert();
		            } catch (Exception e) {
		            	// Any other failure is never carried over; the entry goes to the queue
		            	// table. The revert discards partial changes so later entries sharing this
		            	// context don't save them.
		            	logger.error("Unable to save metric changes for content with guid=" +
		            			"\"" + contentID + "\": " + e, e);
		            	// we will add to queueToPersist a try to save to the ejection queue.
		            	queueToPersist.add(contentMetricsTO);
		            	// we must revert the ec and start again.
		            	ec.revert();
		            }
		            finally {
	  						ec.unlock();
    					}
						}
					}
				}
			} else {
				// we have disabled OLF retries, so just add to queueToPersist
				addToQueue(queueToPersist, localContentMetrics);
			}
				
			// 3. insert any items in queueToPersist to the ContentMetricsQueue table
			//    NOTE: we MUST use ejection queue here!
			persistQueue(ec, queueToPersist);
				
			// 4. carry over to the next round, any ContentMetricsTO objects
			//    that did not get saved due to an OLF and there are
			//    retries remaining? If there are no retries left, they must
			//    be added to the ContentMetricsQueue above.
			carryOverNewFailures(ec, newFailures);
		}	
	}

	/**
	 * The maximum number of attempts that should be made to persist a single
	 * ContentMetrics or TopicMetrics object that results in an optimistic
	 * locking failure during a single iteration. Values less than one means we
	 * don't retry at all. Default is 2.
	 * 
	 * @return the maximum number of attempts that should be made to persist a
	 *         single ContentMetrics or TopicMetricsTO object that results in an
	 *         optimistic locking failure during a single iteration
	 * @see #setMaxOLFSaveTriesPerIteration(int)
	 */
	private int maxOLFTriesPerIteration() {
		// Loads the properties on the first call; later calls return the stored value.
		initialize();
		return maxOLFSaveTriesPerIteration;
	}
	
	/**
	 * True if the updates to some/all ContentMetrics or TopicMetrics objects
	 * that failed to be saved in this iteration (because maximum number of
	 * attempts exceeded) should be retried in the NEXT iteration, if there are
	 * remaining attempts left; False if they should be persisted via the
	 * database ejection queue mechanism. Default is true.
	 * 
	 * @return True if OLF ContentMetrics or TopicMetrics updates should be
	 *         retried in the next iteration. False if any ContentMetrics or
	 *         TopicMetrics updates that could not be saved as originally
	 *         attempted (i.e. exceeded max attempts) should be persisted via
	 *         the database ejection queue mechanism. Default is true.
	 * @see #setRetryOLFInNextRound(boolean)
	 */
	private boolean retryOLFInNextRound() {
		initialize();
		return retryOLFInNextRound;
	}
	
	/**
	 * The maximum number of attempts that should be made to persist a single
	 * ContentMetrics or TopicMetrics object that results in an optimistic
	 * locking failure during a single iteration. Values less than one means we
	 * don't retry at all. Default is 2.
	 * 
	 * @param maxOLFSaveTriesPerIteration
	 *            the maximum number of attempts that should be made to persist
	 *            a single ContentMetrics or TopicMetricsTO object that results
	 *            in an optimistic locking failure during a single iteration
	 * @see #maxOLFTriesPerIteration()
	 */
	private void setMaxOLFSaveTriesPerIteration(int maxOLFSaveTriesPerIteration) {
		this.maxOLFSaveTriesPerIteration = maxOLFSaveTriesPerIteration;
	}

	/**
	 * True if the updates to some/all ContentMetrics or TopicMetrics objects
	 * that failed to be saved in this iteration (because maximum number of
	 * attempts exceeded) should be retried in the NEXT iteration, if there are
	 * remaining attempts left; False if they should be persisted via the
	 * database ejection queue mechanism. Default is true.
	 * 
	 * @param retryOLFInNextRound
	 *            True if the updates to some/all ContentMetrics or
	 *            TopicMetrics objects that failed to be saved in this iteration
	 *            (because maximum number of attempts exceeded) should be
	 *            retried in the NEXT iteration, if there are remaining attempts
	 *            left; False if they should be persisted via the database
	 *            ejection queue mechanism.
	 * @see #retryOLFInNextRound()
	 */
	private void setRetryOLFInNextRound(boolean retryOLFInNextRound) {
		this.retryOLFInNextRound = retryOLFInNextRound;
	}
	
	private void initialize() {
		// Locks on the property-name constant, so it does not contend with the instance lock used
		// by updateMetrics. initialized is checked only inside this lock.
		synchronized (MAX_CONTENT_METRIC_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME) {
			if (!initialized) {
				
				String maxTriesStr = Application.getProperty(MAX_CONTENT_METRIC_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME);
				int maxOLFSaveTriesPerIteration = ClientApplicationParameters.parseInt(maxTriesStr, DEFAULT_MAX_CONTENT_METRIC_OLF_SAVE_TRIES_PER_ITERATION);
				setMaxOLFSaveTriesPerIteration(maxOLFSaveTriesPerIteration);

				String retryInNextRoundStr = Application.getProperty(RETRY_OLF_IN_NEXT_ROUND_PROPERTY_NAME);
				boolean retryOLFInNextRound = ClientApplicationParameters.parseBoolean(retryInNextRoundStr, DEFAULT_RETRY_OLF_IN_NEXT_ROUND);
				setRetryOLFInNextRound(retryOLFInNextRound);
				
				if (logger.isDebugEnabled()) {
					logger.debug(TopicMetricsHandler.class.getSimpleName() + ": maxTopicMetricOLFSaveTriesPerIteration=" + maxOLFSaveTriesPerIteration
							+ ", property '" + MAX_CONTENT_METRIC_OLF_SAVE_TRIES_PER_ITERATION_PROPERTY_NAME
							+ "' set to [" + maxTriesStr + "]");
					logger.debug(TopicMetricsHandler.class.getSimpleName() + ": retryOLFInNextRound=" + retryOLFInNextRound
							+ ", property '" + RETRY_OLF_IN_NEXT_ROUND_PROPERTY_NAME
							+ "' set to [" + retryInNextRoundStr + "]");
				}
				
				// Set last, so an exception while reading the properties leaves it false and the
				// next call tries again.
				initialized = true;
			}
		}
	}
	
	/**
	 * Only affects carry-over. A run already in progress still finishes its saves.
	 */
	public synchronized void cancel() {
		canceled = true;
	}
	
	/**
	 * Hands this run's failures to the next run. After cancel(), it instead writes them and any
	 * leftover carry-overs to the queue table, since no later run will pick them up.
	 */
	private void carryOverNewFailures(EOEditingContext ec, Map<String, Map<String, ContentMetricsTO>> newFailures) {
		Map<String, Map<String, ContentMetricsTO>> localPreviousFailures = null;
		Map<String, Map<String, ContentMetricsTO>> localNewFailures = null;
		
		synchronized (this) {
			if (!canceled) {
				// ok, only assign previousFailures if they are not null/empty
				if (newFailures != null && !newFailures.isEmpty()) {
					// previousFailures was nulled at the start of commitPendingMetrics, so it is
					// normally null here. If it is not, the older map is written to the queue
					// table rather than dropped.
					if (previousFailures == null) {
						previousFailures = newFailures;
					} else {
						logger.error("assert failed: previousFailures is not null!");
						localPreviousFailures = previousFailures;
						previousFailures = newFailures;
					}		
				}
			} else {
				if (previousFailures != null) {
					localPreviousFailures = previousFailures;
					previousFailures = null;
				}
				
				// newFailures reaches the queue here only when canceled; otherwise it waits in
				// previousFailures for the next run.
				localNewFailures = newFailures;
			}
		}
		
		
		// do we need to persist these directly to the ejection queue?
		if ((localPreviousFailures != null && !localPreviousFailures.isEmpty()) ||
			(localNewFailures != null && !localNewFailures.isEmpty())) {
			// yes. so create a list of ContentMetricsTO objects
			List<ContentMetricsTO> queueToPersist = new ArrayList<ContentMetricsTO>();
			addToQueue(queueToPersist, localPreviousFailures);
			addToQueue(queueToPersist, localNewFailures);
			// save it!
			persistQueue(ec, queueToPersist);
		}
	}
	
	/**
	 * Add the specified ContentMetricsTO to the specified Map and mark it as
	 * previously failed.
	 * 
	 * @param newFailures
	 *            the Map to update/add to.
	 * @param contentMetricsTO
	 *            the ContentMetricsTO to add to the newFailures Map.
	 */
	private void addFailure(Map<String, Map<String, ContentMetricsTO>> newFailures, MyContentMetricsTO contentMetricsTO)
	{
		// Each content/metric pair may appear only once per run; a duplicate throws
		// IllegalStateException.
		Map<String, ContentMetricsTO> allMetrics = newFailures.get(contentMetricsTO.getContentID());
		if (allMetrics == null) {
			allMetrics = new HashMap<String, ContentMetricsTO>();
			newFailures.put(contentMetricsTO.getContentID(), allMetrics);
		}
		ContentMetricsTO old = (ContentMetricsTO) allMetrics.put(contentMetricsTO.getMetricTypeTagID(), contentMetricsTO);
		if (old != null) {
			throw new IllegalStateException("ERROR: Found duplicate entry in newFailures - old:"
					+ old + ", new:" + contentMetricsTO);
		}
		// indicate that it has previously failed
		contentMetricsTO.setPreviouslyFailed(true);
	}
	
	/**
	 * Merge the previousFailures map into the currentMetrics map, if any. Merge
	 * - via the ContentMetricsTO.merge(ContentMetricsTO) call - duplicate
	 * ContentMetricsTO objects per the contentID->metricTypeTagID key.
	 * 
	 * @param currentMetrics
	 *            the current Map of ContentMetricsTO objects we need to
	 *            persist.
	 * @param previousFailures
	 *            the previous Map of ContentMetricsTO objects that could not be
	 *            persisted due to an OLF and must be retried along with
	 *            currentMetrics.
	 * @return the updated currentMetrics, plus (saved) references from
	 *         previousFailures. May be null if there is nothing to persist.
	 */
	private Map<String, Map<String, ContentMetricsTO>>
			mergePreviousFailuresIntoCurrent(Map<String, Map<String, ContentMetricsTO>> currentMetrics,
							 Map<String, Map<String, ContentMetricsTO>> previousFailures) {
		// Mutates both maps: failed entries are moved or merged into currentMetrics and then
		// removed from previousFailures.
		if (previousFailures == null || previousFailures.isEmpty()) {
			// nothing to do!
			return currentMetrics;
		}
		// Returns previousFailures itself. Its entries keep previouslyFailed set, so a failure in
		// this run sends them to the queue table.
		if (currentMetrics == null || currentMetrics.isEmpty()) {
			// no current metrics to merge with. so we just assign the
			// previousFailures directly
			return previousFailures;
		}
		
		ContentMetricsTO currentTO, failedTO;
		Map<String, ContentMetricsTO> allCurrentMetrics;
		// for each entry in previousFailures map...
		for (Iterator<Entry<String, Map<String, ContentMetricsTO>>> it = previousFailures.entrySet().iterator();
				it.hasNext();) {
			Entry<String, Map<String, ContentMetricsTO>> entry = it.next();
			String contentID = entry.getKey();				// guid = (contentID)
			Map<String, ContentMetricsTO> allFailedMetrics =
					(Map<String, ContentMetricsTO>) entry.getValue();
			// Null or empty inner maps are still removed from previousFailures by it.remove()
			// below.
			if (allFailedMetrics != null && !allFailedMetrics.isEmpty()) {
				// 1. see if currentMetrics contains contentID
				allCurrentMetrics = (Map<String, ContentMetricsTO>) currentMetrics.get(contentID);
				// 2. if allCurrentMetrics is not null/empty, search for a matching metricTypeKey
				if (allCurrentMetrics != null && !allCurrentMetrics.isEmpty()) {
					String metricTypeKey;
					for (Iterator<String> it2 = allFailedMetrics.keySet().iterator(); it2.hasNext();) {
						metricTypeKey = it2.next();
						failedTO = allFailedMetrics.get(metricTypeKey);
						if (failedTO == null) {
							continue;
						}
						// Example: the failed map has content C with keys "DEFAULT" and T, and the
						// current map has C with "DEFAULT" only. "DEFAULT" is merged into the
						// current TO, and T is added as is.
						currentTO = allCurrentMetrics.get(metricTypeKey);
						// if currentTO is NULL, just add failedTO to allCurrentMetrics
						if (currentTO == null) {
							allCurrentMetrics.put(metricTypeKey, failedTO);
						} else {
							// merge the failedTO into currentTO
							currentTO.merge(failedTO);
						}
					}
					// clear the items in allFailedMetrics so we can remove the
					// guid from the previousFailed map
					// NOTE: it is NOT null or empty here, we verified earlier
					allFailedMetrics.clear();
				} else {
					// there are no matching metrics types, so just add the previousFailures
					// MAP for this contentID to currentMetrics (no need to merge!)
					currentMetrics.put(contentID, allFailedMetrics);
				}
			}
			// remove it, we are finished with it
			it.remove();
		}
		// ok, we should hopefully be done!
		assert previousFailures.isEmpty();
		
		return currentMetrics;
	}
		
	/**
	 * Add the specified contentMetricsMap objects to the specified list of
	 * queueToPersist objects, if any. If contentMetricsMap is null or empty, no
	 * action is performed.
	 * 
	 * @param queueToPersist
	 *            the List of ContentMetricsTO objects to add to - not null!
	 * @param contentMetricsMap
	 *            the Map of ContentMetricsTO objects to add to queueToPersist.
	 *            formatted where guid (contentID) maps to another Map where the
	 *            metricTypeTagID maps to a specific ContentMetricsTO object -
	 *            MAY be null or empty!
	 */
	private void addToQueue(List<ContentMetricsTO> queueToPersist,
							 Map<String, Map<String, ContentMetricsTO>> contentMetricsMap) {
		// queueToPersist must not be null.
		if (contentMetricsMap == null || contentMetricsMap.isEmpty()) {
			// nothing to do!
			return;
		}
		
		String contentID;
		Map<String, ContentMetricsTO> theMetrics;
		for (Iterator<String> it = contentMetricsMap.keySet().iterator(); it.hasNext();) {
			contentID = it.next();
			theMetrics = contentMetricsMap.get(contentID);
			
			if (theMetrics != null && !theMetrics.isEmpty()) {
				// add ALL values to queueToPersist
				queueToPersist.addAll(theMetrics.values());
			}
		}
	}
	
	/**
	 * Each entry gets its own saveChanges, so one failed insert is reverted and counted without
	 * undoing the others. Only EOGeneralAdaptorException is caught; any other exception propagates
	 * after the unlock.
	 */
	private void persistQueue(EOEditingContext ec, List<ContentMetricsTO> queueToPersist) {
		if (queueToPersist != null && !queueToPersist.isEmpty()) {
			int total = 0;
			int numInsertionFailures = 0;
			
			EOEditingContext tempEC = ec;
			for (Iterator<ContentMetricsTO> it = queueToPersist.iterator(); it.hasNext();) {
				total++;
				// switch to a fresh ec every 100 iterations
				if ((total % 100) == 0) {
					tempEC = EOFactory.actionEditingContext();
				}
				
				ContentMetricsTO contentMetricsTO = (ContentMetricsTO) it.next();
				// then persist the object to the ContentMetricsQueue table
				tempEC.lock();  
	      try {
	      	ContentService.createContentMetricsQueue(tempEC, contentMetricsTO);
	      	tempEC.saveChanges();
	      }
	      catch(EOGeneralAdaptorException e) {
	      	logger.error("ERROR: While inserting ContentMetricsQueue for contentMetricsTO:" +
	      			contentMetricsTO + ": " + e, e);
		    	numInsertionFailures++;
		    	tempEC.revert();
	      }
	      finally {
		    	tempEC.unlock(); 
		    }
			}
			
			if (numInsertionFailures > 0) {
				logger.error("ERROR: Failed to insert " + numInsertionFailures + " out of " + 
					queueToPersist.size() + " ContentMetrics view counts in to ContentMetricsQueue ");
			}
		}
	}
	
}
