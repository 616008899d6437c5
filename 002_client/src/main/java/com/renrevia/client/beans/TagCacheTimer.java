package com.renrevia.client.beans;

import com.renrevia.model.utilities.cache.TagCache;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

import er.extensions.foundation.ERXSelectorUtilities;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;

/**
 * 
 * This class is responsible for the housekeeping of the Tag Cache.
 * 
 * Here is a listing of scheduled tasks:
 * 
 * loadNewCategories - loads new categories loadnewusergroups - loads new user
 * groups reloadAll - reloads all tags at a fixed frequency; a forced load of
 * all tags runs daily, by default at 23:30
 *  
 */
public class TagCacheTimer {
    public static Logger logger = Logger.getLogger(TagCacheTimer.class);

    // constant variables for handling frequency of cache refresh 
    private static final long oneHourInMillis = 60 * 60 * 1000;
    /**
     * Delay before a notification-triggered task runs; requests that arrive while the task waits
     * are folded into it.
     */
    protected static final long fiveSecsInMillis = 5000;
    private static final long oneDayInMillis = 24 * 60 * 60 * 1000;   

    protected java.util.Timer timer;
    /**
     * Volatile so a terminate() call on another thread is seen by the timer thread when a task
     * starts.
     */
    private volatile boolean cancelled = false; // used to stop running tasks before they start

    private static final int hourEleven = 23;
    private static final int minuteThirty = 30;
    private long frequencyReloadAll = oneHourInMillis;
    private int hourForceLoadAll = hourEleven;
    private int minuteForceLoadAll = minuteThirty;
    /**
     * Floor for the reload period: 15 minutes, or 900,000 ms.
     */
    private static final int minimumFrequencyInMillis = 15 * 60 * 1000;
    
    private AtomicReference<RunnableTimerTask> loadNewCategoriesTask = new AtomicReference<RunnableTimerTask>();
    private AtomicReference<RunnableTimerTask> loadNewUserGroupsTask = new AtomicReference<RunnableTimerTask>();
    private AtomicReference<RunnableTimerTask> reloadAllTask = new AtomicReference<RunnableTimerTask>();

    private enum MODE {
    	FORCE_LOAD_ALL,
    	RELOAD_ALL,
    	LOAD_NEW
    }

    public TagCacheTimer(String repositoryReferenceKey) {

        
        //  Get frequency to reload all tags.
        String frequencyString = ClientApplicationParameters.getParameter("TAG_CACHE_RELOAD_FREQUENCY");
        
        if( frequencyString != null && !frequencyString.isEmpty() ) {
        	
        	// Protect against invalid configuration for this parameter.
        	try {
        		
        		// Set configured frequency in milliseconds.  The time is specified in minutes.
        		this.frequencyReloadAll = Long.valueOf(frequencyString);
        		// The parameter is given in minutes, so "30" becomes 1,800,000 ms. Values below 15
        		// minutes are raised in initialize().
        		this.frequencyReloadAll = this.frequencyReloadAll * 60 * 1000;
        	}        	
        	catch( NumberFormatException e) {
        		
        		// Use the default frequency.
        		if(logger.isDebugEnabled()) {
        			logger.debug("Using default TAG_CACHE_RELOAD_FREQUENCY of one hour. Could not format " + frequencyString + " as a number.");
        		}
        	}
        }
        
        // Get scheduled start time to load all tags
        String timeString = ClientApplicationParameters.getParameter("TAG_CACHE_LOAD_ALL_SCHEDULE_START");
        
        // Expected form is "HH:MM", e.g. "23:30". Any other shape keeps the defaults.
        if( timeString != null && !timeString.isEmpty() && timeString.contains(":") ) {
        	
        	String [] time = timeString.split(":"); 

        	// Protect against invalid configuration for this parameter.
        	if( time.length == 2 ) {
        		
        		// Set configured hour
        		try {
        			// Hour and minute fall back separately: "7:xx" gives 07:30. An out-of-range
        			// number such as 25 is reset to the default in initialize().
        			this.hourForceLoadAll = Integer.valueOf(time[0]);
        		}        			
                catch( NumberFormatException e) {
                		
                	// Use default configuration.
                	if(logger.isDebugEnabled()) {
                		logger.debug("Using default TAG_CACHE_LOAD_ALL_SCHEDULE_START of the " + hourEleven + " hour. Could not format " + time[0] + " as a number.");
                	}
        		}        			

        		// Set configured minute
        		try {
        			this.minuteForceLoadAll = Integer.valueOf(time[1]);
        		}        			
                catch( NumberFormatException e) {
                		
                	// Use default configuration.
                	if(logger.isDebugEnabled()) {
                		logger.debug("Using default TAG_CACHE_LOAD_ALL_SCHEDULE_START of the " + minuteThirty + " minute. Could not format " + time[1] + " as a number.");
                	}
        		}
        	}
        }        

        // Initialize timers.
        initialize(repositoryReferenceKey, this.frequencyReloadAll, this.hourForceLoadAll, this.minuteForceLoadAll);
    }

    
    /**
     * 
     * Creates the timer with explicit parameters instead of application configuration.
     * 
     * @param repositoryReferenceKey initialize with the instance key
     * @param frequency how often to reload all (in milliseconds)
     * @param hour what hour to start forced load of all
     * @param minute what minute to start forced load of all
     */
    protected TagCacheTimer(String repositoryReferenceKey, long frequency, int hour, int minute) {

    	// Values passed here are checked and corrected in initialize(), just as configured ones
    	// are.
    	this.frequencyReloadAll = frequency;
    	this.hourForceLoadAll = hour;
    	this.minuteForceLoadAll = minute;
    	
        initialize(repositoryReferenceKey, this.frequencyReloadAll, this.hourForceLoadAll, this.minuteForceLoadAll);
    }
    
    /**
     * 
     * This method initializes the timers and notification handlers.
     * 
     * @param repositoryReferenceKey
     * @param frequency
     * @param hour
     * @param minute
     */
    private void initialize(String repositoryReferenceKey, long frequency, int hour, int minute) {
    	
        // Validate frequency
        if( this.frequencyReloadAll < minimumFrequencyInMillis ) {
        	// Frequency should be greater than or equal to 15 minutes.
        	this.frequencyReloadAll = minimumFrequencyInMillis;
        }
        
        // Hour is invalid
        if( this.hourForceLoadAll < 0 || this.hourForceLoadAll > 23 ) {
        	this.hourForceLoadAll = hourEleven;
        }
        
        // Minute is invalid
        if( this.minuteForceLoadAll < 0 || this.minuteForceLoadAll > 59 ) {
        	this.minuteForceLoadAll = minuteThirty;
        }

        // The site ID returned here goes to the two periodic tasks. Those tasks touch only caches
        // owned by that site.
        String ownerSiteID = TagCache.initializeInstances(repositoryReferenceKey.trim().toUpperCase());

        timer = new java.util.Timer();
        // First full reload runs one period after start, then every period. At a fixed rate, late
        // runs are caught up in quick succession.
        timer.scheduleAtFixedRate(new RunnableTimerTask(ownerSiteID, MODE.RELOAD_ALL, null), this.frequencyReloadAll, this.frequencyReloadAll);
        // Repeats every 24 hours in milliseconds, so across a daylight-saving change the
        // wall-clock time moves by an hour.
        timer.scheduleAtFixedRate(new RunnableTimerTask(ownerSiteID, MODE.FORCE_LOAD_ALL, null), getFirstRunTime(this.hourForceLoadAll, this.minuteForceLoadAll), TagCacheTimer.oneDayInMillis);

        // get notified when new categories are added.
        NSSelector loadNewCategoriesSelector = ERXSelectorUtilities.notificationSelector("loadNewCategories");
        // The selector is found by name, so the public method names must stay in step with these
        // strings.
        NSNotificationCenter.defaultCenter().addObserver(this, loadNewCategoriesSelector, "TAG_CACHE_CATEGORY_CHANGED_NOTIFICATION", null);

        // get notified when new user groups are added.
        NSSelector loadNewUserGroupsSelector = ERXSelectorUtilities.notificationSelector("loadNewUserGroups");
        NSNotificationCenter.defaultCenter().addObserver(this, loadNewUserGroupsSelector, "TAG_CACHE_USERGROUP_CHANGED_NOTIFICATION", null);

        // get notified when tags are deleted.
        NSSelector reloadAllCategoriesSelector = ERXSelectorUtilities.notificationSelector("reloadAll");
        NSNotificationCenter.defaultCenter().addObserver(this, reloadAllCategoriesSelector, "TAG_CACHE_TAG_DELETED_NOTIFICATION", null);
        }
    

    /**
     * Stop any running timers.
     */
    private void stopTimer() {
        if (timer != null) {
            // A task already running is not interrupted; it finishes its current load.
            timer.cancel();
        }
    }
    
    /**
     * Use this method to terminate this timer.
     */
  public void terminate() {
        
        // After the timer is cancelled, a later schedule() call throws IllegalStateException.
        stopTimer();
        
        // Call off any scheduled tasks.
        cancelled = true;
	}

    public void reloadAll( NSNotification notification ) {        

        // The notification object must be the site ID as a String, or the cast fails.
        String siteID = (String)notification.object();
        reloadAll(siteID);
    }
    
    /**
     * Schedule a task to reload all cache elements.
     */
    protected void reloadAll(String siteID) {
    	
    	RunnableTimerTask orig = (RunnableTimerTask) reloadAllTask.get();
    	RunnableTimerTask temp = null;
    	
    	// A new task is made only when none is pending. While one waits, further requests,
    	// including those for other sites, are dropped.
    	if(orig == null || orig.hasStarted()) {
    		temp = new RunnableTimerTask(siteID, MODE.RELOAD_ALL, null);
    		
    		// Only one of several concurrent callers wins the swap and schedules, so at most one
    		// task waits at a time.
    		boolean matchedAndSet = reloadAllTask.compareAndSet(orig, temp);
    		
    		if(matchedAndSet) {
    			timer.schedule(temp, TagCacheTimer.fiveSecsInMillis);	
    		}
    	}
    }

    /**
     * This method is called from the TagCache, using notifications, when there is a need to load categories.
     * @param notification
     */
    public void loadNewCategories( NSNotification notification ) {
        
        String siteID = (String)notification.object();
        loadNewCategories(siteID);
    }

    /**
     * Schedule a task to load new categories.
     */
    protected void loadNewCategories(String siteID) {
    	
    	RunnableTimerTask orig = (RunnableTimerTask) loadNewCategoriesTask.get();
    	RunnableTimerTask temp = null;
    	
    	if(orig == null || orig.hasStarted()) {
    		// "subjecttag" must match the case-sensitive check in run().
    		temp = new RunnableTimerTask(siteID, MODE.LOAD_NEW, "subjecttag");
    		
    		boolean matchedAndSet = loadNewCategoriesTask.compareAndSet(orig, temp);
    		
    		if(matchedAndSet) {
    			timer.schedule(temp, TagCacheTimer.fiveSecsInMillis);	
    		}
    	}   	    

    }

    /**
     * This method is called from the TagCache, using notifications, when there is a need to load user groups.
     * @param notification
     */
    public void loadNewUserGroups( NSNotification notification ) {
        
        String siteID = (String)notification.object();
        loadNewUserGroups(siteID);
    }

    /**
     * Schedule a task to load user groups.
     */
    protected void loadNewUserGroups(String siteID) {
    	
    	RunnableTimerTask orig = (RunnableTimerTask) loadNewUserGroupsTask.get();
    	RunnableTimerTask temp = null;
    	
    	if(orig == null || orig.hasStarted()) {
    		// "SECURITYTAG" must match the case-sensitive check in run().
    		temp = new RunnableTimerTask(siteID, MODE.LOAD_NEW, "SECURITYTAG");
    		
    		boolean matchedAndSet = loadNewUserGroupsTask.compareAndSet(orig, temp);
    		
    		if(matchedAndSet) {
    			timer.schedule(temp, TagCacheTimer.fiveSecsInMillis);	
    		}
    	}    	
    }
    
    /**
     * This method sets the time when the initial force load all will occur.
     * @param int hour
     * @param int minute
     * @return Date
     */
    private Date getFirstRunTime(int hour, int minute) {
        
        Calendar now = new GregorianCalendar();
        int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);
        
        // Uses the default time zone with seconds at zero. At 23:45 with a 23:30 setting, the
        // first run is tomorrow at 23:30.
        Calendar firstRunTime = new GregorianCalendar(year, month, dayOfMonth, hour, minute);
        
        if (firstRunTime.before(now)) {
            firstRunTime.add(Calendar.DATE, 1);
        }
        
        return firstRunTime.getTime();
    }


    /**
     * RunnableTimerTask
     *
     */
    public class RunnableTimerTask extends TimerTask {
        
        String ownerSiteID;
        MODE mode;
        String tagType;
        
		/**
		 * Volatile because it is written on the timer thread and read by threads scheduling new
		 * requests.
		 */
		private volatile boolean started;

        public RunnableTimerTask(String ownersiteID, MODE mode, String tagType) {
            this.ownerSiteID = ownersiteID;
            this.mode = mode;
            this.tagType = tagType;
        }
        
        public boolean hasStarted()
        {
        	return started;
        }

        public void run() {

        	// Set before the cancelled check, so a pending slot is freed even when the task does
        	// no work.
        	this.started = true;
        	
            if ( !cancelled ) {
            	
            	try {
            		
                    switch(mode) {
                    
                        case FORCE_LOAD_ALL:

                            if(logger.isDebugEnabled()) {
                                logger.debug("Force load of all tags...");
                            }

                            // only when no site is given or the category cache belongs to this site.
                            if( this.ownerSiteID == null || 
                                    this.ownerSiteID.equals(TagCache.getCategoryInstance().getOwnerSiteID()) ) {
                                TagCache.getCategoryInstance().loadAll();
                            }
                            
                            // only when no site is given or the user group cache belongs to this site.
                            if( this.ownerSiteID == null || 
                            		this.ownerSiteID.equals(TagCache.getUserGroupInstance().getOwnerSiteID()) ) {
                            	TagCache.getUserGroupInstance().loadAll();
                            }
                            
                            break;
                            
                        case RELOAD_ALL:
                            
                            if(logger.isDebugEnabled()) {
                                logger.debug("Reloading all tags...");
                            }
                            
                            // only when no site is given or the category cache belongs to this site.
                            if( this.ownerSiteID == null || 
                                    this.ownerSiteID.equals(TagCache.getCategoryInstance().getOwnerSiteID()) ) {
                                TagCache.getCategoryInstance().reloadAll();
                            }
                            
                            // only when no site is given or the user group cache belongs to this site.
                            if( this.ownerSiteID == null || 
                            		this.ownerSiteID.equals(TagCache.getUserGroupInstance().getOwnerSiteID()) ) {
                            	TagCache.getUserGroupInstance().reloadAll();
                            }
                            
                            break;
                        
                        case LOAD_NEW:
                        	
                        	// ensure that we are loading Categories and that the category cache belongs to this site.
                        	if( this.tagType.equals("subjecttag") &&
                        			(this.ownerSiteID == null || 
                                        this.ownerSiteID.equals(TagCache.getCategoryInstance().getOwnerSiteID()) ) ) {
                                
                                if(logger.isDebugEnabled()) {
                                    logger.debug("Loading new Categories...");
                                }
                                
                                TagCache.getCategoryInstance().loadDeltas();
                                
                            }

                        	// ensure that we are loading User Groups and that the user group cache belongs to this site.
                        	if( this.tagType.equals("SECURITYTAG") && 
                        			(this.ownerSiteID == null || 
                            			this.ownerSiteID.equals(TagCache.getUserGroupInstance().getOwnerSiteID()) ) ) {
                        		
                        		if(logger.isDebugEnabled()) {
                        			logger.debug("Loading new User Groups...");
                        		}                           
                                
                                TagCache.getUserGroupInstance().loadDeltas();
                                
                            }
                            
                        	break;
                            
                        	default:
                    }
            	}
            	catch( RuntimeException e ) {
            		// Catching here keeps the Timer thread alive. An exception escaping run()
            		// would end the thread and every task scheduled on it.
            		logger.error(e, e);
            	}
            }
        }
    }

        
}
