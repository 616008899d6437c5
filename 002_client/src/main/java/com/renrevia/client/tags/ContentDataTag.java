/*
 * Runs a JSP tag that builds a single SQL query over content records, from either the published or
 * the staging tables, and exposes the rows to the page. startTagHandler first checks
 * ClientCacheLoader under a key from generateKey. On a miss or a refresh request it calls
 * generateSql, which fills select, from, where and order buffers while SqlAndBindings records each
 * bound value in the order its placeholder appears. The rows become ContentObjects in a
 * LinkedHashMap keyed by content id, are optionally cached and merged with the user's visit dates,
 * then stored as GenericIteratorData under the dataset attribute. A FetchLimiter keeps the sort
 * value of the last row of a full page in application scope, and the next identical query uses it
 * to narrow the where clause. endTagHandler resets every attribute so the handler instance starts
 * from defaults the next time it is used.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientCacheLoader;
import com.renrevia.client.beans.ContentObject;
import com.renrevia.client.beans.ContentRecordsUserVisitedIteratorData;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.client.beans.Stopwatch;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.foundation.database.DataBaseTypes;
import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVDataFormatException;
import com.renrevia.foundation.utilities.AppDefaultValues;
import com.renrevia.foundation.utilities.DateTimeUtils;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.ContentUserVisit;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Tag;
import com.renrevia.model.delegate.QualifierDelegate;
import com.renrevia.model.utilities.CommonUtility;
import com.renrevia.model.utilities.cache.TagCache;
import com.renrevia.model.utilities.cache.TagVO;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableSet;
import com.webobjects.foundation.NSTimestamp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * The setters below fill the attribute fields. generateKey and generateSql read them during
 * startTagHandler, and endTagHandler puts them back to the defaults declared here.
 */
public class ContentDataTag extends BaseTag {

	//SQL Logger
    public static Logger sqlLogger = Logger.getLogger("com.renrevia.sql.execution.time");
	
    public static Logger logger = Logger.getLogger(ContentDataTag.class);
    
    // Constants
    private final String STARTDATEMODE = "startdates";
    private final String VALIDITYDATEMODE = "validitydates";
    
    // Constants
    private static final int STARTDATEMODE_INT = 1;
    private static final int VALIDITYDATEMODE_INT = 2;
    
    /**
     * With startdates mode, startdate and enddate both filter on DISPLAYSTARTDATE. With
     * validitydates mode they select records whose display window overlaps the range.
     */
    private int mode = STARTDATEMODE_INT; 	// default
    
    // Parameters
    private String usergroups = null;
    private String categories = null;
    private String channel = null;
    private String views = null;
    private String dataset = null;
    private String startdate;
    private String enddate;
    private String sortby = null;
    private String direction = null;
    /**
     * Caps the number of rows read; 100 unless set. A value of 0 means no limit, and it also
     * switches the fetch limiter off for this invocation.
     */
    private Integer maxrecords = new Integer(100);
    private String updatedsince = null;
    private String ownerid = null;
    private String casenumber = null;
    private String localecode = null;
    /**
     * When true, each category also matches its descendants through an object id prefix test, and
     * with matchallcategories the category list is first collapsed by reduceToLowestDescendants.
     */
    private boolean hierarchicalcategories = true;
    private boolean reverseHierarchy = false;
    private boolean ignoreDisplayDates = false;
    private boolean mostpopular = false;
    private boolean impressions = false;
    private boolean stagingonly = false;
    private boolean matchallcategories = false;
    
    
    // util 
    private final String DELIM = "+";
    /**
     * Full date-time pattern for startdate and enddate; it is tried before the date-only pattern.
     */
    private final String DATE_FORMAT = "%m/%d/%Y %H:%M:%S";
	/**
	 * This list is static, so it is built once and shared by every instance of the tag.
	 */
	private static NSMutableArray _dateFormatsToTry = null;

	/**
	 * When true, the query excludes content the current user has visited, and the viewedby join
	 * and the user-visit lookup are both turned off.
	 */
	private boolean newcontent = false;
	private String viewedby = null;
	
	// caching feature
	private boolean usecache = false;
	/**
	 * Passed as the lifetime argument when the fetched map is put into ClientCacheLoader.
	 */
	private int cachetime = 1;
	
	// fetch limiter
	private FetchLimiter fetchLimiterObject = null;
	/**
	 * Exposed as the adaptivequery attribute. The FetchLimiter constructor clears it when
	 * maxrecords is 0.
	 */
	private boolean useFetchLimiter = true;
	
	// priority default
	private boolean usePrioritySort = true;
	
	// add additional sort order
	private String attributeSort = null;
	
	// user visit 
	private boolean userviews = false;
	
	// default priority
    private static Boolean DEFAULT_PRIORITY_SORT = null;
    
    /**
     * Cache region holding per-user visit dates, keyed by the user guid and the locale code. It is
     * merged over the looked-up visits in startTagHandler.
     */
    protected static String ACTIVE_USER_CONTENTVISIT_CACHE = "ACTIVE_USER_CONTENTVISIT_CACHE";
    
    // iterator object
    protected static String VISITED_CONTENTRECORDS = "visitedContentRecords";

    
    /**
     * The binding type chooses the JDBC setter in handleBindings and how the value is quoted in
     * SqlAndBindings.toString.
     */
    public enum BindingType {
    	STRING,
    	INTEGER,
    	DATE
    }
    
	/**
	 * The priority default comes from the application setting, and a tag attribute can override it
	 * through setUsePrioritySort.
	 */
	public ContentDataTag() {
		usePrioritySort = defautlPriorityToUse();
	}

	/**
	 * Generate key
	 * @return
	 */
	private String generateKey() {
		// Joins, with no separator between fields, the mode, the user groups, every attribute that
		// shapes the query, and the locale code. Null fields add the text "null". Two invocations
		// share cached results only when this whole string is equal. FetchLimiter reuses it for
		// its application-scope key.
		StringBuffer sb = new StringBuffer();
		sb.append(mode);
		
		if (getUsergroups() != null && getUsergroups().trim().length() > 0) {
			sb.append(getUsergroups());
		} else {
			// With no explicit usergroups attribute the request's security tags stand in, as they
			// do in generateSql.
			NSArray ugs = super.getSecurityTags();
			if (ugs != null && ugs.count() > 0) {
				// Sorting by reference key makes the same set of groups give the same key in any
				// order, e.g. tags with keys B and A both produce "A+B".
				EOSortOrdering refKeyOrdering = EOSortOrdering.sortOrderingWithKey("referenceKey", EOSortOrdering.CompareAscending);
				ugs = EOSortOrdering.sortedArrayUsingKeyOrderArray(ugs, new NSArray(refKeyOrdering));
				
				Enumeration e = ugs.objectEnumerator();
				while (e.hasMoreElements()) {
					Tag ug = (Tag)e.nextElement();
					sb.append(ug.referenceKey());
					if (e.hasMoreElements()) {
						sb.append(DELIM);
					}
				}
			}
		}
		
		sb.append(this.categories);
		sb.append(this.channel);
		sb.append(this.views);
		sb.append(this.startdate);
		sb.append(this.enddate);
		sb.append(this.sortby);
		sb.append(this.direction);
		sb.append(this.maxrecords);
		sb.append(this.updatedsince);
		sb.append(this.ownerid);
		sb.append(this.casenumber);
		sb.append(this.hierarchicalcategories);
		sb.append(this.reverseHierarchy);
		sb.append(this.ignoreDisplayDates);
		sb.append(this.mostpopular);
		sb.append(this.impressions);
		sb.append(this.matchallcategories);
		sb.append(this.stagingonly);
		sb.append(this.attributeSort);
		sb.append(this.newcontent);
		sb.append(this.viewedby);
		sb.append(this.usePrioritySort);
		// An explicit locale code wins over the request locale, mirroring the locale chosen in
		// generateSql.
		if (getLocalecode() != null && !getLocalecode().isEmpty()) {
			sb.append(getLocalecode());
		} else {
			sb.append(super.getLocale().localeCode());
		}
		
		return sb.toString();
	}
    
	/**
	 * date formats
	 * @return
	 */
	private NSArray dateFormatsToTry() {
    	// The list is built lazily on first use and then reused for every later parse.
    	if (_dateFormatsToTry == null) {
    		_dateFormatsToTry = new NSMutableArray();
    		_dateFormatsToTry.addObject(DATE_FORMAT);
    		_dateFormatsToTry.addObject("%m/%d/%Y");
    	}
    	return _dateFormatsToTry;
    }

    /**
     * if we need to refresh the cache objects
     * @return
     */
	public boolean refreshCacheObjects() {
		// Reads the "cache" request parameter of the current page request.
		String param = pageContext.getRequest().getParameter("cache");
		return refreshCacheObjects(param);
	}

	/**
	 * Whether the given cache parameter asks for the cache to be turned off or refreshed.
	 * @param param
	 * @return
	 */
	public boolean refreshCacheObjects(String param) {
		// Matches are exact and case-sensitive: "off" and "refresh" return true, while null, "OFF"
		// or any other text return false.
		return (param != null && (param.equals("off") || param.equals("refresh")));

	}
	

	// instance parms
	private String cacheKey = null;
	/**
	 * cacheObjects is set at the start of startTagHandler, read by contentListUserVisitLookup, and
	 * cleared at the end of startTagHandler. cacheKey holds the key from the latest cached
	 * invocation.
	 */
	private boolean cacheObjects = false;
	
	@Override
	protected int startTagHandler() throws JspException {
		long start = System.currentTimeMillis();
		
		Connection conn = null;
		
		// Staging results are never cached, whatever usecache says.
		cacheObjects = usecache && !stagingonly;
		
		boolean performFetch = true;
		NSMutableArray<ContentObject> results = null;

		Map<String,ContentObject> tmpResults = null;
		Map<String, ContentObject> contentResults = new LinkedHashMap<String, ContentObject>();
		Map<String, Date> contentUserVisit = null;		
		Map<String, Date> liveChangesByLoggedUser = null;

		if (cacheObjects) {
			if (logger.isDebugEnabled()) logger.debug("cache is on");
			cacheKey = generateKey();
			// Entries live in a region named after this class, at index 0, under the generated
			// key. A missing or empty map counts as a miss, so the fetch runs.
			tmpResults = (Map)ClientCacheLoader.instance().get(ContentDataTag.class.getSimpleName(),0,cacheKey);
			if (tmpResults != null && tmpResults.size() > 0) {
				if (logger.isDebugEnabled())logger.debug("using cached objects");
				
				// if the cache was found lets see if we need to refresh the cache.
				String param = pageContext.getRequest().getParameter("cache"); 
				// On "refresh" or "off" the cached content list and this user's cached visit map
				// are removed and performFetch stays true. "refresh" then caches the new results
				// again, while "off" leaves them uncached.
				if (refreshCacheObjects(param)) {
					ClientCacheLoader.instance().remove(ContentDataTag.class.getSimpleName(),0,cacheKey);
					if(null!=super.getUser()){
						ClientCacheLoader.instance().remove(ContentUserVisit.class.getSimpleName(),0,cacheKey+"+"+super.getUser().guid());
					}
					// "off" turns caching off for the rest of this tag invocation
					if (param.equals("off")) {
						cacheObjects = false;
					}					
				} else {
					// A cache hit that is not being refreshed skips the database entirely; the map
					// is read back from the cache below.
					performFetch = false;
				}	
			}
		}
		
		if (performFetch)
		{
			if (logger.isDebugEnabled())logger.debug("performing fetch");
			PreparedStatement stmt = null;
			ResultSet rs = null;
			
			try {
				SqlAndBindings sql = null;
				// generateSql returns null when no content channel resolves. In that case no
				// connection is opened and the dataset attribute still receives an empty
				// GenericIteratorData.
				sql = generateSql();
				
				if (sql != null) {
					conn = IMConnectionPool.getConnection();
					
					if (conn != null) {
						int count = 0;
						
						String sqlToUse = sql.sql;
						
						// Limits rows in SQL where the database allows it. Oracle wraps the query
						// and binds the limit last, which lines up because that placeholder is the
						// last one in the text. SQL Server puts the number into the first SELECT
						// DISTINCT. Other databases rely on the counter in the read loop. For
						// example, maxrecords 20 on Oracle gives "SELECT * FROM ( ... ) WHERE
						// ROWNUM <= ?" bound to 20.
						if (maxrecords != null && maxrecords.intValue() != 0) {
							if (DataBaseTypes.isOracle()) {
								sqlToUse = "SELECT * FROM ( " + sqlToUse + " ) WHERE ROWNUM <= ?" ;
								sql.setBinding(maxrecords.intValue(), BindingType.INTEGER);
							} else if (DataBaseTypes.isMsSqlServer()) {
								// quoteReplacement stops replaceFirst from reading "$" or a
								// backslash in the replacement text as a group reference.
								sqlToUse = sqlToUse.replaceFirst(
										"SELECT DISTINCT", 
										Matcher.quoteReplacement("SELECT DISTINCT TOP " + maxrecords.intValue() +" "));
							}
						}
						
						if (sqlLogger.isDebugEnabled()) {
							sqlLogger.debug("[CONTENT DATA TAG SQL]: " + sqlToUse);
						} else if (logger.isDebugEnabled()) {
							logger.debug("[CONTENT DATA TAG SQL]: " + sqlToUse);
						}
						
						stmt = conn.prepareStatement(sqlToUse);
						// Binds every recorded value by its index; this must follow
						// prepareStatement and come before executeQuery.
						sql.handleBindings(stmt);
						
						// Timing is logged and recorded in tagStat inside finally, so it is
						// reported even when the query throws.
						Stopwatch watch = new Stopwatch();
						try {
							rs = stmt.executeQuery();
						} finally {
							watch.stop();
							if (sqlLogger.isDebugEnabled()) {
								sqlLogger.debug("SQL Query took " + watch.elapsedTime() + " ms");
							} else if (logger.isDebugEnabled()) {
								logger.debug("SQL Query took " + watch.elapsedTime() + " ms");
							}
							tagStat.addTagData("Time to execute SQL query (ms)", watch.elapsedTime());
						} 
						
						// The counter also caps rows on databases with no SQL-side limit. A
						// maxrecords of 0 reads every row.
						while(rs.next() && (maxrecords.intValue() == 0 || count < maxrecords.intValue())) {
							ContentObject record = new ContentObject();
							
							record.setRecordid(rs.getString("CONTENTID"));
							record.setDocid(rs.getString("DOCUMENTID"));
							record.setMasteridentifier(rs.getString("INDEXMASTERIDENTIFIERS"));
							record.setDisplayStartDate(rs.getTimestamp("DISPLAYSTARTDATE"));
							record.setDisplayEndDate(rs.getTimestamp("DISPLAYENDDATE"));
							record.setEventStartDate(rs.getTimestamp("EVENTSTARTDATE"));
							record.setEventEndDate(rs.getTimestamp("EVENTENDDATE"));
							record.setCreatedate(rs.getTimestamp("CREATEDATE"));
							record.setChannel(rs.getString("CHANNEL"));
							// The priority column holds a lookup record id; it is turned into a
							// display name for the row's locale.
							record.setPriority(LookupCode.name(rs.getString("PRIORITYID"), rs.getString("LOCALEID")));
							
							
							// The COUNT column is only selected when mostpopular or impressions is
							// set, so reading it at any other time would fail.
							if (mostpopular || impressions) {
								record.setViewcount(rs.getInt("COUNT"));
							}
							
							// The version, record and published columns are only read for staging
							// rows. A row counts as published only when the column equals
							// AbstractEO.yes().
							if (stagingonly) {
								record.setMajorVersion(rs.getString("MAJORVERSION"));
								record.setMinorVersion(rs.getString("MINORVERSION"));
								record.setContenttextid(rs.getString("RECORDID"));
								
								String isPublished = rs.getString("PUBLISHED");
								if (isPublished != null && isPublished.equals(AbstractEO.yes())) {
									record.setPublished(true);
								} else {
									record.setPublished(false);
								}
							} else {
								record.setPublished(true);
							}
							
							record.setDatemodified(rs.getTimestamp("DATEMODIFIED"));
							
							// VIEWEDDATE exists in the select list only when the viewedby join was
							// added.
							if (useViewedBy()) {
								record.setViewedDate(rs.getTimestamp("VIEWEDDATE"));
							}
							
							// Rows are keyed by content id, so a later row with the same id
							// replaces the earlier value but keeps the first position. For this
							// reason count can exceed the map size.
							contentResults.put(record.getRecordid(), record);
							count++;
						}
						
						tagStat.addTagData("Number of records retrieved", count);
						
						// An empty result is never cached, so the next invocation queries again.
						if (cacheObjects && contentResults != null && contentResults.size() > 0) {
							ClientCacheLoader.instance().put(ContentDataTag.class.getSimpleName(),0,cachetime,cacheKey,contentResults);
						}
						// A full page, e.g. 100 rows with maxrecords 100, stores the last row's
						// sort value for the next identical query. A short page, e.g. 40 rows,
						// removes it. With maxrecords 0 the limiter was disabled when it was
						// built, so storing does nothing.
						if (fetchLimiterObject != null) {
							if (contentResults != null && contentResults.size() > 0 && contentResults.size() >= maxrecords.intValue()) {
								fetchLimiterObject.setLastObject((ContentObject)new NSMutableArray(contentResults.values()).lastObject());
							} else {
								fetchLimiterObject.removeValueInCache();
							}
						}
					}
				}
			} catch (SQLException e) {
				logger.error("SQL Exception ",e);
			} catch (CVDataFormatException e) {
				logger.error("CV Data format",e);
			} catch (Exception e) {
				logger.error("Exception ",e);
			} finally {
				CommonUtility.closeJDBCResource(rs, stmt , conn);
			}
			
		}
	    
		// When caching is on, the map is always reread from the cache, so both a hit and a
		// just-stored fetch come from the same place. If nothing was stored, the result is null
		// and the dataset is empty.
		if (cacheObjects) {
			tmpResults = (Map)ClientCacheLoader.instance().get(ContentDataTag.class.getSimpleName(),0,cacheKey); 
		} else {
			tmpResults = contentResults;
		}
	    
        // Convert the fetched records to an array and attach the user's visit dates
        if (tmpResults != null && tmpResults.size() > 0) {

        	// Visit dates are attached only when userviews is set, newcontent is off, and the
        	// request has both a user and a locale.
        	if (useUserviews() && super.getUser() != null && super.getLocale() != null) { 
				
				try {
					// A failed lookup is logged and leaves contentUserVisit null, so only the live
					// changes (if any) are used.
					contentUserVisit = contentListUserVisitLookup(tmpResults);
				} catch (SQLException e) {
					logger.error("SQL Exception ",e);
				}
				
				if (cacheObjects) {
					// Visit changes kept in the per-user cache are only consulted while caching is
					// on.
					liveChangesByLoggedUser = (Map)ClientCacheLoader.instance().get(ACTIVE_USER_CONTENTVISIT_CACHE, 0, CommonUtility.generateUserVisitContentsCacheKey(super.getUser().guid(),super.getLocale().localeCode()));
				}
				
				ContentRecordsUserVisitedIteratorData visitedData = new ContentRecordsUserVisitedIteratorData();
				
				// Live changes are laid over the looked-up dates, so for the same content id the
				// cached change wins. If neither source exists, no visited attribute is set.
				if (contentUserVisit != null) {
					if (liveChangesByLoggedUser != null) {
						contentUserVisit.putAll(liveChangesByLoggedUser);
					}
					visitedData.setVisitedMap(contentUserVisit);
					
					pageContext.setAttribute(VISITED_CONTENTRECORDS, visitedData);
				} else if (liveChangesByLoggedUser != null) {
					visitedData.setVisitedMap(liveChangesByLoggedUser);
					pageContext.setAttribute(VISITED_CONTENTRECORDS, visitedData);
				}
					
			} 
            	
			// The array keeps the map's insertion order, which is the SQL ORDER BY order.
			results = new NSMutableArray(tmpResults.values());			
        } else {
			results = new NSMutableArray();
        }
		
		GenericIteratorData data = new GenericIteratorData();
		
		if (results != null && results.count() > 0) {
			if (logger.isDebugEnabled()) logger.debug("Records found: " + results.count());
			data.setData(results);
			data.count = results.count();
		} else {
			if (logger.isDebugEnabled()) logger.debug("NO RECORDS FOUND!");
		}
		
		// The attribute is set even when no rows were found, so the page always sees a
		// GenericIteratorData with count 0 or more.
		pageContext.setAttribute(dataset, data);

	    long end = System.currentTimeMillis();
	    if (logger.isDebugEnabled()) logger.debug("[CONTENT DATA TAG EXECUTION TIME]: " + (end - start));
	    
		// Cleared so the next invocation of this handler recomputes it from usecache and
		// stagingonly.
		cacheObjects = false;
	    
        // The tag body is never evaluated; the results are only reachable through the page
        // attributes.
        return SKIP_BODY;
	}

	/**
	 * Pass in to contentListUserVisitLookup which pulls results from the cache or runs a SQL to get data from contentUserVisit. 
	 * 
	 * Puts results in cache and returns
	 * @param contentTextPubResults
	 * @return map of content id to the date the content record was last viewed by the user.
	 * @throws SQLException 
	 */
	private Map<String, Date> contentListUserVisitLookup(Map<String, ContentObject> contentTextPubResults) throws SQLException {
		
		// The cache key is the content-list key plus "+" and the user guid, matching the key that
		// startTagHandler removes on refresh.
		Map<String, Date> visitedRecords = (Map<String, Date>) ClientCacheLoader.instance().get(ContentUserVisit.class.getSimpleName(),0,cacheKey+"+"+super.getUser().guid());

		if (visitedRecords == null) { 
				visitedRecords = new HashMap<String, Date>();
				
				Connection contentUserVistConn = null;
				PreparedStatement contentUserVistPS = null;
				ResultSet contentUserVistRS = null;
				try {
		 			// The content ids are written into the SQL text as an IN clause by
		 			// CommonUtility.generateInClause, while the locale and user are bound as
		 			// parameters.
		 			String inClause = CommonUtility.generateInClause(contentTextPubResults.keySet(), "CONTENTID");
					
					contentUserVistConn = IMConnectionPool.getConnection();
					
					String SQL_VISIT_FOR_CONTENTS_USER_AND_LOCAL = "SELECT CONTENTID, DATEMODIFIED AS VIEWEDDATE FROM CONTENTUSERVISIT WHERE {CONTENID_INCLAUSE} AND LOCALEID=? AND USERID=?" ;
					SQL_VISIT_FOR_CONTENTS_USER_AND_LOCAL =	SQL_VISIT_FOR_CONTENTS_USER_AND_LOCAL.replace("{CONTENID_INCLAUSE}", inClause);
									
					contentUserVistPS = contentUserVistConn.prepareStatement(SQL_VISIT_FOR_CONTENTS_USER_AND_LOCAL);
					
					// The locale guid is bound to the first placeholder and the user guid to the
					// second, matching the order of LOCALEID and USERID in the statement.
					contentUserVistPS.setString(1, super.getLocale().guid());
					contentUserVistPS.setString(2, super.getUser().guid());
					
			    	Stopwatch contentUserVisitwatch = new Stopwatch();
			    	try {
			    		contentUserVistRS = contentUserVistPS.executeQuery();
			    	} finally {
			    		contentUserVisitwatch.stop();
			    		if (sqlLogger.isDebugEnabled()) {
			    			sqlLogger.debug("contentuservisit lookup took: " + contentUserVisitwatch.elapsedTime() + " ms");
			    		} else if (logger.isDebugEnabled()) {
			    			logger.debug("contentuservisit lookup took: " + contentUserVisitwatch.elapsedTime() + " ms");
			    		}
			    		tagStat.addTagData("Time to execute contentuservisit lookup took: (ms)", contentUserVisitwatch.elapsedTime());
			    	}
					
			    	
			    	
					// Builds a map from content id to the visit's DATEMODIFIED. Content the user
					// never visited has no entry.
					while(contentUserVistRS != null && contentUserVistRS.next()){
			    		visitedRecords.put(contentUserVistRS.getString("CONTENTID"), contentUserVistRS.getTimestamp("VIEWEDDATE"));
					}
					
					// The map is cached for the configured wideCacheTimeToLive, only while caching
					// is on for this invocation.
					if (cacheObjects && visitedRecords != null) {
						ClientCacheLoader.instance().put(ContentUserVisit.class.getSimpleName(),0,Configuration.getIntForKey("wideCacheTimeToLive"),cacheKey+"+"+super.getUser().guid(), visitedRecords);
					}
		        	
				} catch (SQLException e) {
					// The exception is wrapped and rethrown after the finally block closes the
					// resources. startTagHandler catches and logs it.
					throw new SQLException(e);
				} finally {
					CommonUtility.closeJDBCResource(contentUserVistRS, contentUserVistPS, contentUserVistConn);
				}	
				
		}	
		
		// While caching is on, the method returns whatever the cache now holds under the key, not
		// the local map.
		if (cacheObjects) {
			return (Map<String, Date>) ClientCacheLoader.instance().get(ContentUserVisit.class.getSimpleName(),0,cacheKey+"+"+super.getUser().guid());
		}
		
		return visitedRecords;
	}
	
	@Override
	protected int endTagHandler() throws JspException
	{
		// Restores every attribute to its declared default so values from this use do not leak
		// into the next use of the same handler. usePrioritySort is recomputed from the
		// application default.
		usergroups = null;
		categories = null;
		views = null;
		dataset = null;
		startdate = null;
		enddate = null;
		sortby = null;
		direction = null;
	  	updatedsince = null;
		maxrecords = new Integer(100);
		channel = null;
		mostpopular = false;
		impressions = false;
		ignoreDisplayDates = false;
		hierarchicalcategories = true;
		reverseHierarchy = false;
		mode = STARTDATEMODE_INT;
		ownerid = null;
		casenumber = null;
		localecode = null;
		newcontent = false;
		stagingonly = false;
		matchallcategories = false;
		viewedby = null;
		usecache = false;
		cachetime = 1;
		fetchLimiterObject = null;
		useFetchLimiter = true;
		usePrioritySort = defautlPriorityToUse();
		attributeSort = null;
		userviews = false;
		
        // EVAL_PAGE lets the rest of the JSP page continue.
        return EVAL_PAGE;
	}
	
	private boolean sortByHasPriority() {
		// This is a case-sensitive substring test on the raw attribute: "TITLE+PRIORITY" gives
		// true, "priority" gives false.
		return getSortby() != null && getSortby().indexOf("PRIORITY") > -1;
	}
	
	/**
	 * Adds the priority lookup join and sorts by priority.
	 * 
	 * @param selectSection
	 * @param fromSection
	 * @param whereSection
	 * @param orderSection
	 */
	private void addDefaultPriority(StringBuffer selectSection, StringBuffer fromSection, StringBuffer whereSection, StringBuffer orderSection) {
		// always desc.
		String ascStr = "desc";
		
		// add to tables
		fromSection.append(", LOOKUPCODE h ");
		// add to select
		selectSection.append(", h.SYSTEMVALUE ");
		// add to where
		whereSection.append(" AND a.PRIORITYID = h.RECORDID ");
		// add to order by
		orderSection.append("h.SYSTEMVALUE ").append(ascStr).append(" ");

	}
	
	/**
	 * Adds a sort on the integer value of a content attribute.
	 * 
	 * @param xpath
	 * @param direction
	 * @param sqlAndBindings
	 * @param selectSection
	 * @param fromSection
	 * @param whereSection
	 * @param orderSection
	 */
	private void addAttributeSort(String xpath, String direction, SqlAndBindings sqlAndBindings, StringBuffer selectSection, StringBuffer fromSection, StringBuffer whereSection, StringBuffer orderSection) {
		// defaults to desc.
		direction = (null != direction && (direction.trim().equalsIgnoreCase("asc") || direction.trim().equalsIgnoreCase("ascending"))) ? "asc" : "desc";
		// Casting makes the attribute sort numeric, so "10" sorts after "9". Each value under the
		// sort xpath must therefore convert to an integer in the database.
		String strCastValue = "CAST(i.VALUE AS INT)";
		fromSection.append(", CONTENTVALUE i ");
		selectSection.append(", " + strCastValue + " ");
		// The xpath is bound here, in step with its placeholder in the where section.
		whereSection.append(" AND b.RECORDID = i.CONTENTID AND i.XPATH = ? ");
		sqlAndBindings.setBinding(xpath, BindingType.STRING);
		orderSection.append(strCastValue + " ").append(direction).append(" ");
	}
	
	
	/**
	 * Adds the attribute sort ("xpath[:direction]") if one is set.
	 * @return true if an attribute sort was added
	 */
	private boolean checkAttributeSort(SqlAndBindings sqlAndBindings, StringBuffer selectSection, StringBuffer fromSection, StringBuffer whereSection, StringBuffer orderSection, boolean isMore) {
		// The attribute is split on ":" into an xpath and a direction. For example "/doc/rank:asc"
		// sorts ascending and "/doc/rank" sorts descending. When isMore is set, a comma is written
		// first to separate it from the earlier order terms.
		boolean result = false;
		if (null != attributeSort) {
			String[] attrInfo = attributeSort.split(":");
			if (attrInfo.length > 0) {
				if (isMore) orderSection.append(",");
				addAttributeSort(attrInfo[0], (attrInfo.length > 1) ? attrInfo[1] : null, sqlAndBindings, selectSection, fromSection, whereSection, orderSection);
				result = true;
			}
		}
		
		return result;
	}

	
	/**
	 * @return - true if we need to join to the content user visit table
	 */
	public boolean useViewedBy() {
		// newcontent overrides viewedby. Otherwise any non-blank viewedby joins CONTENTUSERVISIT
		// for that user, which keeps only content that user has visited.
		return (!newcontent && (viewedby != null && viewedby.trim().length() > 0));
	}
	 
	/**
	 * Returns the full query with bindings, or null when no channel resolves. Every placeholder
	 * sits in the where section, so bindings are added exactly as the where text is written; any
	 * new filter must append its text and its bindings together.
	 */
	private SqlAndBindings generateSql() throws CVDataFormatException {
		SqlAndBindings sqlAndBindings = new SqlAndBindings();
	
		StringBuffer sb = new StringBuffer();
		boolean useViewedBy = useViewedBy();
		
		StringBuffer selectSection = new StringBuffer();
		StringBuffer fromSection = new StringBuffer();
		StringBuffer whereSection = new StringBuffer();
		StringBuffer orderSection = new StringBuffer();
		
		// Table name definitions if using staging (contenttext) or publication (contenttextpub)
		String contentTableName = (stagingonly) ? "CONTENTTEXT" : "CONTENTTEXTPUB";
		String relationToViewTableName = (stagingonly) ? "CONTENTTEXTVIEW" : "PUBSITE";
		String relationToUserGroupTableName = (stagingonly) ? "CONTENTTEXTUSERGROUP" : "PUBSECURITYTAG";
		String relationToCategoryTableName = (stagingonly) ? "CONTENTTEXTCATEGORY" : "PUBTAG";
		String relationContentColumnName = (stagingonly) ? "CONTENTTEXTID" : "PUBID";
		
		/* Select Section
		   
		   Format - SELECT DISTINCT d.COUNT, VIEWEDDATE, a.*, c.REFERENCEKEY as CHANNEL 
		   
		*/
		
		selectSection.append("SELECT DISTINCT ");
		
		if (mostpopular || impressions) {
			selectSection.append("d.COUNT, ");
		}
		
		if (useViewedBy) {
			selectSection.append("e.DATEMODIFIED as VIEWEDDATE, ");
		}
		
		// a.* supplies the content columns read by name in startTagHandler, and CHANNEL is aliased
		// from the channel reference key.
		selectSection.append(" a.*, c.REFERENCEKEY as CHANNEL ");
		
		/* From Section
		   
		   If using staging - FROM CONTENTTEXT a, CONTENT b, CONTENTCHANNEL c, CONTENTMETRICS d, CONTENTUSERVISIT e
		   If using publishing - FROM CONTENTTEXTPUB a, CONTENT b, CONTENTCHANNEL c, CONTENTMETRICS d, CONTENTUSERVISIT e
		   
		 */		
		fromSection.append(" FROM " + contentTableName + " a, CONTENT b, CONTENTCHANNEL c");
		
		if (mostpopular || impressions) {
			fromSection.append(", CONTENTMETRICS d  ");
		}
		
		if (useViewedBy) {
			fromSection.append(", CONTENTUSERVISIT e  ");
		}
		
		/* Where Section
		   
		   Format - WHERE a.CONTENTID = b.RECORDID AND b.CONTENTCHANNELID=c.RECORDID 
		 */
		whereSection.append(" WHERE a.CONTENTID = b.RECORDID AND b.CONTENTCHANNELID=c.RECORDID AND ");
		
		
		// The channel filter is mandatory. Its IN list gets one placeholder per resolved channel
		// record id.
		whereSection.append("b.CONTENTCHANNELID IN (");
		
		Vector <String> channels = getContentChannelIds();
		
		// getContentChannelIds never returns null, so a missing channel attribute or an unknown
		// channel ends up here.
		if (channels.size() == 0) {
			// if there are no channels return nothing.
			return null;
		}
		
		Iterator<String> channelIterator = channels.iterator();
				
		while (channelIterator.hasNext()) {
			String channelID = channelIterator.next();
			whereSection.append("?");
			sqlAndBindings.setBinding(channelID, BindingType.STRING);
			if (channelIterator.hasNext()) {
				whereSection.append(",");
			}
		}
		
		whereSection.append(") ");
		
		/*	Where Section
		   
		   Format - AND e.CONTENTID=a.CONTENTID AND e.USERID=<USERID>
		 */	
		if (useViewedBy) {
			// The viewedby value is bound as the user id for the CONTENTUSERVISIT join added
			// above.
			whereSection.append(" AND e.CONTENTID=a.CONTENTID AND e.USERID= ? ");
			sqlAndBindings.setBinding(viewedby, BindingType.STRING);
		}
		
		/*	Where Section
		   
		   Format - AND a.CONTENTID NOT IN (SELECT CONTENTID FROM CONTENTUSERVISIT WHERE USERID = ? )
		 */		
		if (newcontent && super.getUser()!=null && newcontent) {
			// Uses the request user, not viewedby, and is skipped when there is no user.
			whereSection.append(" AND a.CONTENTID NOT IN (SELECT CONTENTID FROM CONTENTUSERVISIT WHERE USERID = ? )");
			sqlAndBindings.setBinding(super.getUser().guid(), BindingType.STRING);
		}
		
		/*	Where Section
		   
		   Format - AND b.RECORDID=d.CONTENTID AND (d.ISDEFAULT='Y' )
		 */
		if (mostpopular || impressions) {
			// Only the metrics row flagged ISDEFAULT='Y' is joined, so each content row matches at
			// most that metrics entry.
			whereSection.append(" AND b.RECORDID=d.CONTENTID AND (d.ISDEFAULT='Y' ) ");
		}
		
		/*	Where Section
		   
		   Format - AND a.LATESTVERSION='Y' AND b.ALIASID is NULL (if using staging)
		   Format - AND b.ALIASID is NULL	(if using publishing)
		 */
		whereSection.append("AND " + ((stagingonly) ? "a.LATESTVERSION='Y' AND " : "") + "b.ALIASID is NULL ");

		/*	Where Section
		   
		   Format - AND a.LOCALEID = '<LOCALEID>'
		 */
		if (localecode != null) {
			// The locale code is resolved to the locale's guid. If the lookup throws or finds
			// nothing, the raw code is bound instead.
			whereSection.append("AND a.LOCALEID = ? ");
			Locale requestedLocale = null;
			try {
				requestedLocale = Locale.localeForLocaleCode(EOFactory.editingContext(), localecode);
			} catch (Exception e) {
				logger.error(e, e);
			}
			sqlAndBindings.setBinding(requestedLocale != null ? requestedLocale.guid() : localecode, BindingType.STRING);
		} else {
			whereSection.append("AND a.LOCALEID = ? " );
			sqlAndBindings.setBinding(super.getLocale().guid(), BindingType.STRING);
		}
		
		/*	Where Section
		   
		   Format - AND a.OWNERID IN (SELECT RECORDID FROM USERINFORMATION WHERE LOGIN LIKE <OWNERID> AND (OWNERSITEID = <SITEID>))
		 */
		if (ownerid!= null) {
			// ownerid and casenumber are bound into LIKE, so callers can pass SQL wildcards. Both
			// filters are limited to the current site.
			whereSection.append("AND a.OWNERID IN (SELECT RECORDID FROM USERINFORMATION WHERE LOGIN LIKE ? AND (OWNERSITEID = ?)) ");
			sqlAndBindings.setBinding(ownerid, BindingType.STRING);
			sqlAndBindings.setBinding(super.getSite().guid(), BindingType.STRING);
		}
		
		/*	Where Section
		   
		   Format - AND b.RECORDID IN (SELECT CONTENTID FROM CASELINKCONTENT WHERE CONTENTID = b.RECORDID AND CASELINKID IN (SELECT RECORDID FROM CASELINK WHERE CASEVALUE LIKE <CASENUMBER> AND SITEID=<SITEID> ))
		 */
		if (casenumber != null) {
			whereSection.append("AND b.RECORDID IN (SELECT CONTENTID FROM CASELINKCONTENT WHERE CONTENTID = b.RECORDID AND CASELINKID IN (SELECT RECORDID FROM CASELINK WHERE CASEVALUE LIKE ? AND SITEID=? ))");
			sqlAndBindings.setBinding(casenumber, BindingType.STRING);
			sqlAndBindings.setBinding(super.getSite().guid(), BindingType.STRING);
		}
		
		/*	Where Section
		   
		   Format - AND (a.DISPLAYSTARTDATE <= ? AND a.DISPLAYENDDATE >= ?)
		 */
		if (!ignoreDisplayDates) {
			// The same current timestamp is bound twice, keeping only records whose display window
			// contains now.
			whereSection.append(" AND (a.DISPLAYSTARTDATE <= ? AND a.DISPLAYENDDATE >= ?) ");
			NSTimestamp now = new NSTimestamp();
			sqlAndBindings.setBinding(now, BindingType.DATE);
			sqlAndBindings.setBinding(now, BindingType.DATE);
		}
		
		// Put in start and end date parms.  
		// The mode determines the which date field to use.
		
		String startDateExp = null;
		String endDateExp = null;
		
		if (logger.isDebugEnabled()) logger.debug("MODE = " + getMode());
		
		// With S as startdate and E as enddate: in startdates mode with both set, the filter is
		// DISPLAYSTARTDATE >= S AND DISPLAYSTARTDATE <= E. In validitydates mode with both set, it
		// is DISPLAYSTARTDATE <= E AND DISPLAYENDDATE >= S, which keeps windows overlapping S to
		// E.
		if (getStartdate() != null && getStartdate().trim().length() > 0 &&
			getEnddate() != null && getEnddate().trim().length() > 0) {
			
			if (mode == VALIDITYDATEMODE_INT) {
				// display start date must be on or before the passed end date.
				startDateExp = "a.DISPLAYSTARTDATE <= ?";
				sqlAndBindings.setBinding(DateTimeUtils.formatDate(getEnddate(), dateFormatsToTry()), BindingType.DATE);
			} else {
				startDateExp = "a.DISPLAYSTARTDATE >= ?" ;
				sqlAndBindings.setBinding(DateTimeUtils.formatDate(getStartdate(), dateFormatsToTry()), BindingType.DATE);
			}
		}
		
		// A single date still filters: in validitydates mode a lone S gives DISPLAYENDDATE >= S,
		// and in startdates mode a lone E gives DISPLAYSTARTDATE <= E. A lone E in validitydates
		// mode or a lone S in startdates mode adds nothing.
		if (mode == VALIDITYDATEMODE_INT) {
			if (getStartdate() != null && getStartdate().trim().length() > 0) {
				endDateExp = "a.DISPLAYENDDATE >= ?";
				sqlAndBindings.setBinding(DateTimeUtils.formatDate(getStartdate(), dateFormatsToTry()), BindingType.DATE);
			}
		} else {
			if (getEnddate() != null && getEnddate().trim().length() > 0) {
				endDateExp = "a.DISPLAYSTARTDATE <= ?";
				sqlAndBindings.setBinding(DateTimeUtils.formatDate(getEnddate(), dateFormatsToTry()), BindingType.DATE);
			}
		}
		
		// The expressions are written in the same order their dates were bound above, which keeps
		// placeholders and bindings aligned.
		if (startDateExp != null || endDateExp != null) {

			whereSection.append(" AND ");
			whereSection.append("(");
			
			if (startDateExp != null) {
				whereSection.append(startDateExp);
				
				if (endDateExp != null) { 
					whereSection.append(" AND ");
				}
			}
			
			if (endDateExp != null) {
				whereSection.append(endDateExp);
			}
			 
			whereSection.append(") ");
		}
		
		
		/*	Where Section
		   
		   Views - AND a.RECORDID = ps.<CONTENTCOLUMN> and ps.SITEID = i.RECORDID AND (i.OBJECTID=? OR i.OBJECTID LIKE ? ...)
		 */	
		Vector <String> viewsArray = parseString(getViews());
		
		if (viewsArray != null && viewsArray.size() > 0) {
			
			Vector<String> objectIds = getViewsObjectIDs(viewsArray);
			
			if (objectIds != null && objectIds.size() > 0) {
			
				fromSection.append(", " + relationToViewTableName + " ps, SITE si");
				whereSection.append(" AND a.RECORDID = ps." + relationContentColumnName + " and ps.SITEID = si.RECORDID AND (");
				
				Iterator<String> it = objectIds.iterator();
				while (it.hasNext()) {
					// Each object id matches itself or anything under it: "A.B" matches "A.B" and
					// "A.B.C" but not "A.BC". Two bindings are added per id.
					whereSection.append(" si.OBJECTID=? OR si.OBJECTID LIKE ? ");
					String objectID = it.next();
					sqlAndBindings.setBinding(objectID, BindingType.STRING);
					sqlAndBindings.setBinding(objectID + ".%", BindingType.STRING);
					
					if (it.hasNext()) {
						whereSection.append(" OR ");
					}
				}
				
				whereSection.append(") ");
			}
		}
		
		
		/*	Where Section
		   
		   User groups - AND f.<CONTENTCOLUMN> = a.RECORDID AND (f.TAGID IN (?, ...))
		 */
			
		NSMutableArray <String> ugRefKeys = nsParseString(getUsergroups());
		
		NSArray <String> ugRecordIDs = null;
		
		if (ugRefKeys != null && ugRefKeys.count() != 0){
			// Default user groups from tag.
			List<TagVO> userGroupBeans = TagCache.getUserGroupInstance().findByReferenceKeys(ugRefKeys);

			// Collect the record IDs
			NSMutableArray<String> mutableUGRecordIDs = new NSMutableArray<String>(); 
			
			for (TagVO bean : userGroupBeans) {
				mutableUGRecordIDs.add(bean.getRecordID());
			}
			ugRecordIDs = mutableUGRecordIDs;
		} else {
			NSArray securityTags = super.getSecurityTags();
			
			if (securityTags != null && securityTags.count() > 0) {
				ugRecordIDs = AbstractEO.recordIDsForAbstractEOs(securityTags);
			}
		}
		
		// The group relation is always joined, so only content with at least one matching group
		// row is returned.
		fromSection.append(", " + relationToUserGroupTableName + " f");
		whereSection.append(" AND f." + relationContentColumnName + " = a.RECORDID");
		
		if (ugRecordIDs != null && ugRecordIDs.count() > 0) {
			// The list always ends with one extra "-5" value. For groups g1 and g2 it becomes
			// "f.TAGID IN (?,?,?)" bound to g1, g2 and "-5". With no groups, only "-5" is tested.
			whereSection.append(" AND (f.TAGID IN (");
			Enumeration <String> e = ugRecordIDs.objectEnumerator();
			while(e.hasMoreElements()) {
				String recordid = (String)e.nextElement();
				whereSection.append("?,");
	
				sqlAndBindings.setBinding(recordid, BindingType.STRING);
			}
	
			whereSection.append('?');
			sqlAndBindings.setBinding("-5",BindingType.STRING);
			
			whereSection.append(")) ");
		} else {
			whereSection.append(" AND f.TAGID=?");
			sqlAndBindings.setBinding("-5",BindingType.STRING);
		}


		
		// Category reference keys are uppercased before the TagCache lookup. If no categories
		// resolve, the whole category block is skipped.
		Vector array = parseString(getCategories());
		
		/*	Where Section
		   
		   Categories
		 */
			
		List<TagVO> categoryBeans = TagCache.getCategoryInstance().findByReferenceKeys(array);
		
		if (categoryBeans != null && categoryBeans.size() > 0) {
			// " AND (" opens a group that the final ")" of this block closes. The reverse branch
			// writes that opening itself and switches the next clause to " OR ", giving "AND
			// (EXISTS ancestor-match OR category-match)".
			String andOrOrKey = " AND (";
			
			if (reverseHierarchy) {
				Vector objectIds = getReverseObjectIds(categoryBeans);
			
				if (objectIds != null && objectIds.size() > 0) { 
					// A reverse hierarchical query.
					andOrOrKey = " OR ";
					whereSection.append(" AND (EXISTS ( SELECT 1 FROM " + relationToCategoryTableName + " x WHERE EXISTS ( SELECT 1 FROM TAG y WHERE y.OBJECTID IN (");
					
					Iterator it = objectIds.iterator();
					
					while (it.hasNext()) {
						whereSection.append("?,");
						sqlAndBindings.setBinding(it.next(), BindingType.STRING);
					}
					
					// Turns the trailing comma of "?," into the closing parenthesis of the IN
					// list.
					whereSection.setCharAt(whereSection.length() -1, ')');
					
					whereSection.append(" AND y.RECORDID = x.TAGID) AND a.RECORDID = x." + relationContentColumnName + " )");
				}
			}
			
			if (!matchallcategories) {
				// If no match all categories is set, then perform an 'OR' clause match.
				if (hierarchicalcategories) {

					// For an any-of match, the object id list is replaced by
					// QualifierDelegate.hierarchicalObjectIds, and each id then matches exactly or
					// as a "." prefix.
					Vector<String> objectIds = getCategoryObjectIDs(categoryBeans);
					
					if (objectIds != null && objectIds.size() > 0) {
						objectIds = QualifierDelegate.hierarchicalObjectIds(new NSMutableArray<String>(objectIds)).vector();
						
						whereSection.append(andOrOrKey).append(" a.RECORDID IN (SELECT " + relationContentColumnName + " FROM " + relationToCategoryTableName + "  WHERE TAGID IN (SELECT RECORDID FROM TAG WHERE ");
						
						Iterator<String> it = objectIds.iterator();
						while (it.hasNext()) {
							whereSection.append(" OBJECTID = ? OR OBJECTID LIKE ?");
							
							String objectID = it.next();
							
							sqlAndBindings.setBinding(objectID, BindingType.STRING);
							sqlAndBindings.setBinding(objectID + ".%", BindingType.STRING);
							
							if (it.hasNext()) {
								whereSection.append(" OR ");
							}
						}
						
						whereSection.append(")) ");
					}	
				} else {
					// Without hierarchy, category record ids are matched directly, and the tags
					// must belong to the current site (OWNERSITEID bound last).
					whereSection.append(andOrOrKey).append (" (EXISTS (SELECT 1 FROM " + relationToCategoryTableName + " x WHERE EXISTS ( SELECT 1 FROM TAG y where y.RECORDID IN (");
					for (TagVO category : categoryBeans) {
						whereSection.append("?,");
						sqlAndBindings.setBinding(category.getRecordID(), BindingType.STRING);
					}
					// Removes the trailing comma left by the loop.
					whereSection.setLength(whereSection.length() - 1);
					whereSection.append(") AND y.RECORDID = x.TAGID AND y.OWNERSITEID = ?) AND a.RECORDID = x." + relationContentColumnName + "))");
					sqlAndBindings.setBinding(super.getSite().guid(), BindingType.STRING);
				}
			} else {
				// Performs an 'AND' match
				
				if (hierarchicalcategories){
					// Collapses the list of categoryBeans due to there being a hierarchy.
					categoryBeans = reduceToLowestDescendants(categoryBeans);
					// All-of match with hierarchy: one EXISTS subquery over the category relation
					// joined to TAG. Whether one or several categories remain, the text and the
					// bindings are added together.
					whereSection.append(andOrOrKey).append(" EXISTS (SELECT 1 FROM " + relationToCategoryTableName + " ct JOIN TAG t ON ct.TAGID=t.RECORDID WHERE (");
					
					if (categoryBeans.size() == 1){
						whereSection.append("t.OBJECTID=? OR t.OBJECTID LIKE ?");
						sqlAndBindings.setBinding(categoryBeans.get(0).getObjectID(), BindingType.STRING);
						sqlAndBindings.setBinding(categoryBeans.get(0).getObjectID() + ".%", BindingType.STRING);
						whereSection.append(") AND a.RECORDID=ct." + relationContentColumnName);		
					}else if (categoryBeans.size() > 1){
						for (int i = 0; i < categoryBeans.size(); i++){
							TagVO tag = categoryBeans.get(i);
							whereSection.append(" t.OBJECTID=? OR t.OBJECTID LIKE ?");
							sqlAndBindings.setBinding(tag.getObjectID(), BindingType.STRING);
							sqlAndBindings.setBinding(tag.getObjectID() + ".%", BindingType.STRING);
							if (i < categoryBeans.size() - 1){
								whereSection.append(" OR");
							}
						}
						// Grouping per content and counting the distinct categories hit requires
						// every category. For example, with categories A and B, content tagged A.X
						// and B gives CASE values A and B, so the count is 2 and it passes;
						// content tagged A and A.X gives a count of 1 and fails.
						whereSection.append(") AND a.RECORDID=ct." + relationContentColumnName + " GROUP BY ct." + relationContentColumnName + " HAVING COUNT(DISTINCT (CASE");
						
						for (int i = 0; i < categoryBeans.size(); i++){
							TagVO tag = categoryBeans.get(i);
							// Each WHEN binds three values: the exact id, the prefix pattern, and
							// the id returned as the value being counted.
							whereSection.append(" WHEN t.OBJECTID=? OR t.OBJECTID LIKE ? THEN ? ");
							sqlAndBindings.setBinding(tag.getObjectID(), BindingType.STRING);
							sqlAndBindings.setBinding(tag.getObjectID() + ".%", BindingType.STRING);
							sqlAndBindings.setBinding(tag.getObjectID(), BindingType.STRING);
						}
						whereSection.append("ELSE null END )) = ?");
						sqlAndBindings.setBinding(categoryBeans.size(), BindingType.INTEGER);
					}
					// Closes the EXISTS opened by this branch.
					whereSection.append(')');
				}else {
					// All-of match without hierarchy: one category needs TAGID = ?. Several
					// categories need an IN list whose grouped distinct TAGID count equals the
					// number of categories, so the content carries every one of them.
					whereSection.append(andOrOrKey).append(" a.RECORDID IN (SELECT " + relationContentColumnName + " FROM " + relationToCategoryTableName + " WHERE TAGID ");
					if (categoryBeans.size() == 1){
						whereSection.append("= ?");
						sqlAndBindings.setBinding(categoryBeans.get(0).getRecordID(), BindingType.STRING);
					}else {
						// for each category bean append it.
						whereSection.append("IN (");
						
						for (TagVO categoryBean : categoryBeans) {
							whereSection.append("?,");
							sqlAndBindings.setBinding(categoryBean.getRecordID(), BindingType.STRING);
						}
			
						whereSection.setLength(whereSection.length() - 1);
						whereSection.append(") GROUP BY " + relationContentColumnName + " HAVING COUNT (DISTINCT TAGID) = ?");
						sqlAndBindings.setBinding(categoryBeans.size(), BindingType.INTEGER);
					}
					// Closes the IN subquery opened by this branch.
					whereSection.append(')');
				}	
			}
			
			whereSection.append(')');
		}
		
		
		String sortBy = getSortby();
		
		if (sortBy != null) {
			
			sortBy = sortBy.trim();
		}
		
		// Sort columns are the uppercased sortby tokens that look like plain identifiers, since
		// they are written into the SQL unbound.
		Vector<String> sortColumns = parseSortColumns(sortBy);
		
		String ascendingStr = ""; 
		
		// " desc" for a direction of "desc" or "descending" in any case, and also for mostpopular
		// with no direction. Otherwise the text is empty, which leaves the database default
		// ascending. FetchLimiter computes its ascending flag the same way.
		if (getDirection() != null && (getDirection().trim().equalsIgnoreCase("desc") || getDirection().trim().equalsIgnoreCase("descending"))) {
			ascendingStr = " desc";
		} else if (mostpopular && (getDirection() == null || getDirection().trim().length() == 0)) {
			ascendingStr = " desc";
		}
		
		// Most popular orders by view count, then optionally by priority, then by the attribute
		// sort. Its limiter adds a count bound with one binding.
		if (mostpopular) {
			fetchLimiterObject = new FetchLimiter("d.COUNT");
			/* Where section addendum
			   
			   AND d.COUNT >= <numericalLimitingFactor> (<= when ascending)
			   
			 */
			whereSection.append(fetchLimiterObject.fetchLimitByMostPopular(sqlAndBindings));
			/* Order section 
			   
			   Format - ORDER BY d.COUNT <asc/desc> 
			 */
			orderSection.append(" ORDER BY d.COUNT ").append(ascendingStr);
			if (getUsePrioritySort() || sortByHasPriority()) { 
				orderSection.append(", ");
				addDefaultPriority(selectSection, fromSection, whereSection, orderSection);
			}
			
			checkAttributeSort(sqlAndBindings, selectSection, fromSection, whereSection, orderSection, true);
		} else if (sortColumns.size() > 0) {
			
			array = sortColumns;

			boolean hasPriorityOrder = sortByHasPriority();

			if (array != null && array.size() == 1) {
				String limiterField = (String)array.get(0);
				
				limiterField = limiterField.trim();
				if (!limiterField.equalsIgnoreCase("VIEWEDDATE")) {
					// INDEXMASTERIDENTIFIERS is compared with UPPER outside SQL Server, in both
					// the limiter and the ORDER BY, so both use the same expression.
					if (limiterField.equalsIgnoreCase("INDEXMASTERIDENTIFIERS") && !DataBaseTypes.isMsSqlServer()) {
						limiterField = "UPPER(a." + limiterField + ")";
					} else {
						limiterField = "a." + limiterField;
					}
				}
				
				if (!limiterField.equalsIgnoreCase("PRIORITY")) {
					fetchLimiterObject = new FetchLimiter(limiterField);
					/* Where section addendum
					   
					   AND (a.?? <<asc/desc>> ? OR a.?? IS NULL)
					   
					 */
					whereSection.append(fetchLimiterObject.fetchLimitBySort(sqlAndBindings));
				}
			}
			
			Iterator it = array.iterator();
			
			/* Order section - Two Possiblities with order section
			   
			 	First Possibility:

			 	ORDER BY a.?? <asc/desc>
			 	
			 	Second Possibility:
			 	ORDER BY a.?? <asc/desc>, a.?? <asc/desc>, ....
			 	(if there are multiple elements to order by)
			 	
			 */
			orderSection.append(" ORDER BY ");
			
			while (it.hasNext()) {
				String next = (String)it.next();

				next = next.trim();
				// VIEWEDDATE sorts on the visit table's DATEMODIFIED. The e alias exists only when
				// useViewedBy() is true.
				if (next.equals("VIEWEDDATE")) {
					orderSection.append("e.DATEMODIFIED ").append(ascendingStr);
				} else if (next.equalsIgnoreCase("PRIORITY")) {
					addDefaultPriority(selectSection, fromSection, whereSection, orderSection);
				} else {
					if (next.equalsIgnoreCase("INDEXMASTERIDENTIFIERS") && !DataBaseTypes.isMsSqlServer()) {
						orderSection.append("UPPER(a.").append(next).append(")").append(ascendingStr);	
					} else {
						orderSection.append("a.").append(next).append(ascendingStr);
					}
				}
				
				if (it.hasNext()) {
					orderSection.append(", ");
				}
			}

			// Default priority is added as a final tiebreaker, unless sortby already names
			// PRIORITY.
			if (!hasPriorityOrder) {
				if (getUsePrioritySort()) {
					orderSection.append(", ");
					addDefaultPriority(selectSection, fromSection, whereSection, orderSection);
				}
			}
			
			checkAttributeSort(sqlAndBindings, selectSection, fromSection, whereSection, orderSection, true);
		} else if (getUsePrioritySort()) {
			fetchLimiterObject = new FetchLimiter("PRIORITY");
			whereSection.append(fetchLimiterObject.fetchLimitBySort(sqlAndBindings));

			orderSection.append("ORDER BY ");
			
			addDefaultPriority(selectSection, fromSection, whereSection, orderSection);
			checkAttributeSort(sqlAndBindings, selectSection, fromSection, whereSection, orderSection, true);
			orderSection.append(", a.DISPLAYSTARTDATE ").append(ascendingStr);
			
		} else {
			// The fallback orders by display start date, after any attribute sort. Once a value
			// has been stored, its limiter bounds that date.
			fetchLimiterObject = new FetchLimiter("a.DISPLAYSTARTDATE");
			whereSection.append(fetchLimiterObject.fetchLimitBySort(sqlAndBindings));

			orderSection.append("ORDER BY ");
			
			if (checkAttributeSort(sqlAndBindings, selectSection, fromSection, whereSection, orderSection, false)) {
				orderSection.append(", ");
			}
			
			orderSection.append("a.DISPLAYSTARTDATE ").append(ascendingStr);
		}
		
		if (logger.isDebugEnabled()) logger.debug ("fetchLimiter before order = " + fetchLimiterObject);

		if (logger.isDebugEnabled())logger.debug("Done fetchLimiter before sql");
		// Generate full query
		sb.append(selectSection).append(fromSection).append(whereSection).append(orderSection);
		sqlAndBindings.sql = sb.toString();

		return sqlAndBindings;
	}
	
	/**
	 * Limits the fetch by the sort value of the last record of the previous fetch,
	 * which is kept in application scope.
	 */
	private class FetchLimiter {
		public String key = null;
		public boolean ascending = true;
		/**
		 * Field initializers run before the constructor body, so the key reflects the tag's
		 * attributes at the moment generateSql creates the limiter.
		 */
		public String limiterCacheKey = fetchLimiterKey();
		public ContentObject lastObject = null;
		
		protected FetchLimiter(String key) {
			if (logger.isDebugEnabled()) logger.debug("fetch limiter object created for key = " + key);
			if (logger.isDebugEnabled())logger.debug("limiterCacheKey = " + limiterCacheKey);
			this.key = key;
			
			// Turning the flag off here changes the tag's own field, which stays off until
			// endTagHandler resets it.
			if (maxrecords != null && maxrecords.intValue() == 0) {
				useFetchLimiter = false;
			} 
			
			// A refresh or off request clears the stored value before fetchLimitBy* reads it, so
			// that query runs unbounded.
			if (useFetchLimiter && refreshCacheObjects()) {
				// if refresh cache objects was called the key value will be bypassed.
				removeValueInCache();
			} 
				
		    // Mirrors the direction rules generateSql uses for ascendingStr, so the comparison
		    // sign matches the sort order.
		    if (getDirection() != null && (getDirection().trim().equalsIgnoreCase("desc") || getDirection().trim().equalsIgnoreCase("descending"))) {
		    	ascending = false;
		    } else if (mostpopular && (getDirection() == null || getDirection().trim().length() == 0)) {
		    	ascending = false;
		    }
		    if (logger.isDebugEnabled()) logger.debug("sort ascending: " + ascending);
		}
		
		/**
		 * startTagHandler calls this only after a full page; storing depends on useFetchLimiter
		 * and on the key.
		 */
		public void setLastObject(ContentObject rec) {
			lastObject = rec;
			setValueInCache();
		}
		
		public boolean isAscending() {
			return ascending;
		}
		
		/**
		 * The key is compared case-insensitively with the exact expression strings generateSql
		 * passes in, including the "a." prefix for column keys.
		 */
		public boolean isPriority() {
			return (key != null && key.equalsIgnoreCase("PRIORITY"));
		}
		
		public boolean isMostPopular() {
			return (key != null && key.equalsIgnoreCase("d.COUNT"));
		}
		
		public boolean isDisplayStartDate() {
			return (key != null && key.equalsIgnoreCase("a.DISPLAYSTARTDATE"));
		}

		public boolean isDisplayEndDate() {
			return (key != null && key.equalsIgnoreCase("a.DISPLAYENDDATE"));
		}
		
		public boolean isCreateDate() {
			return (key != null && key.equalsIgnoreCase("a.CREATEDATE"));
		}
		
		public boolean isEventStartDate() {
			return (key != null && key.equalsIgnoreCase("a.EVENTSTARTDATE"));
		}
		
		public boolean isEventEndDate() {
			return (key != null && key.equalsIgnoreCase("a.EVENTENDDATE"));
		}
		
		public boolean isViewedDate() {
			return (key != null && key.equalsIgnoreCase("VIEWEDDATE"));
		}
		
		/**
		 * Stores the last row's value for the key: the view count as an Integer, or an NSTimestamp
		 * copy of the matching date. A null date stores nothing, so any earlier value stays. Keys
		 * outside these cases store nothing.
		 */
		public void setValueInCache() {
			if (useFetchLimiter && lastObject != null) {		
				if (isMostPopular()) {
					pageContext.setAttribute(limiterCacheKey, new Integer((lastObject.viewcount)), PageContext.APPLICATION_SCOPE);
				} else if (isDisplayStartDate()) {
					if (lastObject.displayStartDate != null) {
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.displayStartDate), PageContext.APPLICATION_SCOPE);
					}
				} else if (isDisplayEndDate()) {
					if (lastObject.displayEndDate != null) {
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.displayEndDate), PageContext.APPLICATION_SCOPE);
					}
				} else if (isCreateDate()) {
					if (lastObject.createdate != null) {
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.createdate), PageContext.APPLICATION_SCOPE);
					}
				} else if (isEventStartDate()) {
					if (lastObject.eventStartDate != null) {
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.eventStartDate), PageContext.APPLICATION_SCOPE);
					}
				} else if (isEventEndDate()) {
					if (lastObject.eventEndDate != null) {
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.eventEndDate), PageContext.APPLICATION_SCOPE);
					}
				} else if (isViewedDate()) {
					if (lastObject.viewedDate != null) {
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.viewedDate), PageContext.APPLICATION_SCOPE);
					}
				}
			}
		}
		
		/**
		 * Removes the stored value so the next identical query runs without a bound.
		 */
		public void removeValueInCache() {
			pageContext.removeAttribute(limiterCacheKey, PageContext.APPLICATION_SCOPE);
		}

		public String fetchLimiterKey() {
			return "CONTENTDATATAG_LIMIT_FACTOR_" + generateKey();
		}
		
		/*
		  AND d.COUNT >= ? (<= ? when ascending)
		 */
		
		public String fetchLimitByMostPopular(SqlAndBindings sqlAndBindings) {
			StringBuffer result = new StringBuffer();

			if (useFetchLimiter) {
			    String key = limiterCacheKey;
			    Integer limitingFactor = (Integer)pageContext.getAttribute(key, PageContext.APPLICATION_SCOPE);

			    if (logger.isDebugEnabled()) logger.debug("found limiter factor = " + limitingFactor);

				if (mostpopular) {
				    result.append(" AND d.COUNT ").append(ascending ? "<=" : ">=").append(" ? ");
				    if (limitingFactor != null) {
				    	sqlAndBindings.setBinding(limitingFactor, BindingType.INTEGER);
				    } else {
				    	sqlAndBindings.setBinding(new Integer(ascending ? Integer.MAX_VALUE : 0), BindingType.INTEGER);
				    }
				}
				
				if (logger.isDebugEnabled()) logger.debug( "fetchLimitBySort = " + result);
			} else {
				if (logger.isDebugEnabled()) logger.debug("fetchLimit disabled");
			}
		    
		    return result.toString();
		}
		
		
		/**
		 * Adds a condition only when a value is stored. Display and event dates also allow NULL,
		 * create date and viewed date compare strictly, and other keys add nothing. The stored
		 * value is bound as DATE, which handleBindings casts to NSTimestamp.
		 */
		public String fetchLimitBySort(SqlAndBindings sqlAndBindings) {
			StringBuffer result = new StringBuffer();

			if (useFetchLimiter) {
			    String key = limiterCacheKey;
			    Object limitingFactor = pageContext.getAttribute(key, PageContext.APPLICATION_SCOPE);

			    if (logger.isDebugEnabled()) logger.debug("found limiter factor = " + limitingFactor);
			    
				if (limitingFactor != null) {
					if (isDisplayStartDate() || isDisplayEndDate() ||  
						isEventStartDate() || isEventEndDate()) {
						// we need to do an or clause check because date transitions
						// may not have values. 
					    result.append(" AND (").append(this.key);
					    if (ascending) {
					        result.append(" <= ");
					    } else {
					        result.append(" >= ");
					    }
					    result.append(" ? ");
					    sqlAndBindings.setBinding(limitingFactor, BindingType.DATE);
					    result.append(" OR ").append(this.key).append(" IS NULL )");
					} else if (isCreateDate()) {
					    result.append(" AND ").append(this.key);
					    if (ascending) {
					        result.append(" <= ");
					    } else {
					        result.append(" >= ");
					    }
					    result.append(" ? ");
					    sqlAndBindings.setBinding(limitingFactor, BindingType.DATE);
					} else if (isViewedDate()) {
					    // The viewed date lives on the visit table, so the condition uses
					    // e.DATEMODIFIED, not the key.
					    result.append(" AND ").append("e.DATEMODIFIED "); 
					    if (ascending) {
						    result.append(" <= ");
					    } else {
						    result.append(" >= ");
					    }
					    result.append(" ? ");
					    sqlAndBindings.setBinding(limitingFactor, BindingType.DATE);
					}
				}
				
				if (logger.isDebugEnabled()) logger.debug( "fetchLimitBySort = " + result);
			} else {
				if (logger.isDebugEnabled()) logger.debug("fetchLimit disabled");
			}
		    
		    return result.toString();
		}
	}	
	
	/**
	 * Resolves view reference keys to SITE object ids, limited to ids that start with the current
	 * site's object id. Returns null when nothing matches or the query fails; generateSql then
	 * adds no view filter.
	 */
	private Vector <String> getViewsObjectIDs(Vector<String> array) {
		
		Vector <String>result = null;
		
		Connection conn = null;
		if (array != null && array.size() > 0) {
		
			PreparedStatement stmt = null;
			ResultSet rs = null;
			
			try {
				SqlAndBindings sqlAndBindings = new SqlAndBindings();
				
				conn = IMConnectionPool.getConnection();
				
				if (conn != null) {
					
					StringBuffer sql = new StringBuffer();
					sql.append("SELECT OBJECTID FROM SITE WHERE REFERENCEKEY IN  (");
					
					Iterator<String> it = array.iterator();
					while (it.hasNext()) {
						sql.append("?");
						sqlAndBindings.setBinding((String)it.next(), BindingType.STRING);
						
						if (it.hasNext()) {
							sql.append(", ");
						}
					}
					
					sql.append(" ) AND OBJECTID LIKE ?");
					// The LIKE pattern is the current site's object id followed by "%", so only
					// sites under the current one qualify.
					sqlAndBindings.setBinding(super.getSite().objectID() + "%", BindingType.STRING);

					stmt = conn.prepareStatement(sql.toString());
					
					if (sqlLogger.isDebugEnabled()) {
						sqlLogger.debug("[Content Data Tag. getViewsObjectsIDs sql] = " + sql);
					} else if (logger.isDebugEnabled()) {
						logger.debug("[Content Data Tag. getViewsObjectsIDs sql] = " + sql);
					}
					
					sqlAndBindings.handleBindings(stmt);
					
					long start = System.currentTimeMillis();
					
					rs = stmt.executeQuery();
			    				    
					long end = System.currentTimeMillis();
					
					if (sqlLogger.isDebugEnabled()) {
						sqlLogger.debug("SQL Query took " + (end - start) + " ms");
					} else if (logger.isDebugEnabled()) {
						logger.debug("SQL Query took " + (end - start) + " ms");
					}
					
					while(rs.next()) {
						if (result == null) {
							result = new Vector <String> ();
						}
						
						String val = rs.getString("OBJECTID");
						result.add(val);
					}
				}
			} catch (SQLException e) {
				logger.error(e,e);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
				    	logger.error(e,e);
					}
				}
				
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
				    	logger.error(e,e);
					}
				}
				
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
				    	logger.error(e,e);
					}
				}
			}
		}	
		
		return result;
	}
	
	/**
	 * 
	 * @param categoryBeans
	 * @return objectIds (String).
	 */
	private Vector getReverseObjectIds(List<TagVO> categoryBeans) {
		
		Vector result = null;
		
		Vector objectIdVector = getCategoryObjectIDs(categoryBeans);

		if (objectIdVector != null && objectIdVector.size() > 0) {
			NSMutableSet objectIDSet = new NSMutableSet();
			
			Enumeration e = objectIdVector.elements();
			while (e.hasMoreElements()) {
				String objectId = (String)e.nextElement();
				
			    NSArray disection = QualifierDelegate.disectObjectId(objectId, null);
			    
			    if (disection != null && disection.count() > 0) {
			    	NSMutableArray tmp = new NSMutableArray(disection);
			    	
			    	// do not include the current objectID.
			    	if (tmp.count() > 1) {
			    		tmp.removeLastObject();
			    	}
			    	objectIDSet.addObjectsFromArray(tmp);
			    }
			}
			
			if (objectIDSet != null && objectIDSet.count() > 0) {
				result = objectIDSet.allObjects().vector();
			}
		}
		
		return result;
	}
	/**
	 * 
	 * @param categoryBeans
	 * @return Vector of objectID strings.
	 */
	private Vector<String> getCategoryObjectIDs(List<TagVO> categoryBeans) {
		Vector<String> objectIDs = new Vector<String>(categoryBeans.size());
		
		Iterator<TagVO> references = categoryBeans.iterator();
		
		while (references.hasNext()) {
			TagVO category = (TagVO)references.next();
			objectIDs.add(category.getObjectID());
		}

		return objectIDs;
	}
	
	/**
	 * Resolves the channel reference keys to CONTENTCHANNEL record ids in the current site. An
	 * unset channel, no match, or a SQL failure all give an empty vector, never null.
	 */
	private Vector <String> getContentChannelIds() {
		Vector <String>result = null;
		Connection conn = null;
		
		Vector <String>array = parseString(this.channel);
		// setChannel has already trimmed and uppercased the value, and parseString uppercases each
		// token again.
		if (array != null && array.size() > 0) {
		
			PreparedStatement stmt = null;
			ResultSet rs = null;
			
			try {
				conn = IMConnectionPool.getConnection();
				
				SqlAndBindings sqlAndBindings = new SqlAndBindings();
				
				if (conn != null) {
					
					StringBuffer sql = new StringBuffer();
					sql.append("SELECT RECORDID FROM CONTENTCHANNEL WHERE REFERENCEKEY IN  (");
					
					Iterator<String> it = array.iterator();
					while (it.hasNext()) {
						sql.append("?");
						sqlAndBindings.setBinding((String)it.next(), BindingType.STRING);
						
						if (it.hasNext()) {
							sql.append(", ");
						}
					}
					
					sql.append(" ) AND SITEID = ? ");
					sqlAndBindings.setBinding(super.getSite().guid(), BindingType.STRING);

					stmt = conn.prepareStatement(sql.toString());
					
					if (sqlLogger.isDebugEnabled()) {
						sqlLogger.debug("[Content Data Tag. getContentChannelIds sql] = " + sql);
					} else if (logger.isDebugEnabled()) {
						logger.debug("[Content Data Tag. getContentChannelIds sql] = " + sql);
					}
					
					sqlAndBindings.handleBindings(stmt);
					
					long start = System.currentTimeMillis();

					rs = stmt.executeQuery();
							    				    
					long end = System.currentTimeMillis();
					
					if (sqlLogger.isDebugEnabled()) {
						sqlLogger.debug("SQL Query took " + (end - start) + " ms");
					} else if (logger.isDebugEnabled()) {
						logger.debug("SQL Query took " + (end - start) + " ms");
					}
					
					while(rs.next()) {
						if (result == null) {
							result = new Vector <String> ();
						}
						
						String val = rs.getString("RECORDID");
						result.add(val);
					}
				}
			} catch (SQLException e) {
				logger.error(e,e);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
				    	logger.error(e,e);
					}
				}
				
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
				    	logger.error(e,e);
					}
				}
				
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
				    	logger.error(e,e);
					}
				}
			}
		}		
		
		if (result == null || result.size()==0) {
			// never return null; an empty result means no channels matched.
			result = new Vector<String>(0);
		}
		return result;
	}
	
	/**
	 * Splits on "+" and uppercases each token without trimming. StringTokenizer skips empty
	 * tokens, so "news++Events" gives [NEWS, EVENTS]. Returns null, not an empty vector, for null
	 * or blank input.
	 */
	private Vector <String> parseString(String val) {
		Vector <String> result = null;
		
		if (val != null && val.trim().length() > 0) {
			
	        StringTokenizer st = new StringTokenizer(val, DELIM);
			
			while (st.hasMoreTokens()){
				if (result == null) {
					result = new Vector <String> ();
				}
				
				String sorByString = (String)st.nextToken().toUpperCase();
				result.add(sorByString);
			} 
		}		
		
		if (logger.isDebugEnabled()) logger.debug("Parse delimited string result is " + result);
		
		return result;
	}
	
	/**
	 * Never returns null. Tokens that are not plain identifiers are logged and dropped, e.g.
	 * "TITLE+CREATEDATE DESC" keeps only TITLE because of the space.
	 */
	private Vector<String> parseSortColumns(String val) {
		Vector<String> result = new Vector<String>();
		Vector<String> tokens = parseString(val);
		if (tokens != null) {
			for (String token : tokens) {
				String column = token.trim();
				if (column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
					result.add(column);
				} else {
					logger.warn("Ignoring invalid sort column: " + column);
				}
			}
		}
		return result;
	}
	
	/**
	 * Same splitting and uppercasing as parseString, but returns an NSMutableArray for the
	 * TagCache lookup. Null for null or blank input.
	 */
	private NSMutableArray <String> nsParseString(String val) {
		NSMutableArray <String> result = null;
		
		if (val != null && val.trim().length() > 0) {
			
	        StringTokenizer st = new StringTokenizer(val, DELIM);
			
			while (st.hasMoreTokens()){
				if (result == null) {
					result = new NSMutableArray <String> ();
				}
				
				result.addObject((String)st.nextToken().toUpperCase());
			} 
		}		
		
		return result;
	}
	
	/**
	 * Holds the SQL text and its values in placeholder order. Every setBinding call must happen in
	 * the same order as its "?" appears in the final SQL, or values land on the wrong parameters.
	 */
	private class SqlAndBindings {
		private String sql = null;

		private int bindIndex = 0;

	    private List<BindingItem> items = new ArrayList<BindingItem>();

		/**
		 * Order does matter here. 
		 * 
		 * @param val
		 * @param type
		 */
		private void setBinding(Object val, BindingType type) {
			// Pre-increment numbers the bindings from 1, matching JDBC's 1-based parameter
			// indexes.
			BindingItem item = new BindingItem(type, val, ++bindIndex);
			items.add(item);
		}
		

		/**
		 * handle bindings
		 * @param stmt
		 * @throws SQLException
		 */
		private void handleBindings(PreparedStatement stmt) throws SQLException {
		    if (items != null) {
		        Iterator it = items.iterator();
		        while (it.hasNext()) {
		            BindingItem binding = (BindingItem)it.next();
		            int index = binding.index;
		            
		            // Each value is cast to the class its type implies: NSTimestamp for DATE,
		            // String for STRING and Integer for INTEGER. A value of another class fails
		            // with a ClassCastException here.
		            if (binding.type == ContentDataTag.BindingType.DATE) {
		                NSTimestamp val = (NSTimestamp)binding.val;
		                stmt.setTimestamp(index, val);
		            } else if (binding.type == ContentDataTag.BindingType.STRING) {
		                String val = (String)binding.val;
		                stmt.setString(index,val);
		            } else if (binding.type == ContentDataTag.BindingType.INTEGER){
		                Integer val = (Integer)binding.val;
		                stmt.setInt(index,val.intValue());
		            }
		            
		            if (sqlLogger.isDebugEnabled()) {
		            	sqlLogger.debug(binding);
		            } else if (logger.isDebugEnabled()) {
		            	logger.debug(binding);
		            }
		        }
		    } else {
		        if (sqlLogger.isDebugEnabled()) {
		        	sqlLogger.debug("No bindings found for sql");
		        } else if (logger.isDebugEnabled()) {
		        	logger.debug("No bindings found for sql");
		        }
		    }
		}
		

	    @Override
		public String toString() {
	    	
	        // Builds a readable SQL by putting each binding into the next "?" in order. STRING and
	        // DATE values are quoted and INTEGER values are not, so "a = ? AND b = ?" with "x" and
	        // 5 becomes "a = 'x' AND b = 5". The result is only a string and is never executed.
	        StringBuilder resolvedSQL = new StringBuilder(sql);
	        int paramIndex = resolvedSQL.indexOf("?");
	        int bindingIndex = 0;
	        
	        while (paramIndex > -1 && bindingIndex < items.size()) {
	            BindingItem item = (BindingItem)items.get(bindingIndex++);
	            StringBuilder value = new StringBuilder();

	            switch (item.type) {
	            case DATE:
	            case STRING :
	                value.append('\'').append(item.val.toString()).append('\'');
	                break;
	                
	            case INTEGER:
	                value.append(item.val.toString());
	                break;
	                
	            default :
	                break;
	            }

	            resolvedSQL.replace(paramIndex, paramIndex + 1, value.toString());
	            paramIndex = resolvedSQL.indexOf("?", paramIndex);
	        }

	        return resolvedSQL.toString();
	    }

	}
        
	/**
	 * Holds one bound value: its type, the value and its 1-based parameter index.
	 */
	private class BindingItem {
	    private BindingType type = null;    
	    private Object val = null;
	    private int index = -1;
	    
	    public BindingItem(BindingType type, Object val, int index) {
	        this.type = type;
	        this.val = val;
	        this.index = index;
	    }
	    

        @Override
		public String toString() {
	        StringBuffer sb = new StringBuffer();
	        sb.append("BindingItem[ ");
	        sb.append("index = ").append(index).append(" ");
	        sb.append("type = ").append(type).append(" ");
	        sb.append("val = ").append(val).append(" ");
	        sb.append(" ]");
	        return sb.toString();
	    }
	}
	
	

	/**
	 * @return Returns the maxrecords.
	 */
	public Integer getMaxrecords() {
		return maxrecords;
	}
	/**
	 * @param maxRecords The maxrecords to set.
	 */
	public void setMaxrecords(Integer maxRecords) {
		this.maxrecords = maxRecords;
	}
	/**
	 * @return Returns the categories.
	 */
	public String getCategories() {
		return categories;
	}
	/**
	 * @param categories The categories to set.
	 */
	public void setCategories(String categories) {
		this.categories = categories;
	}
	/**
	 * @return Returns the dataset.
	 */
	public String getDataset() {
		return dataset;
	}
	/**
	 * @param dataset The dataset to set.
	 */
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}
	/**
	 * @return Returns the enddate.
	 */
	public String getEnddate() {
		return enddate;
	}
	/**
	 * @param enddate The enddate to set.
	 */
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	/**
	 * @return Returns the sortby.
	 */
	public String getSortby() {
		return sortby;
	}
	/**
	 * @param sortby The sortby to set.
	 */
	public void setSortby(String sortby) {
		this.sortby = sortby;
	}
	/**
	 * @return Returns the startdate.
	 */
	public String getStartdate() {
		return startdate;
	}
	/**
	 * @param startdate The startdate to set.
	 */
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	/**
	 * @return Returns the updatedsince.
	 */
	public String getUpdatedsince() {
		return updatedsince;
	}
	/**
	 * @param updatedsince The updatedsince to set.
	 */
	public void setUpdatedsince(String updatedsince) {
		this.updatedsince = updatedsince;
	}
	/**
	 * @return Returns the usergroups.
	 */
	public String getUsergroups() {
		return usergroups;
	}
	/**
	 * @param usergroups The usergroups to set.
	 */
	public void setUsergroups(String usergroups) {
		this.usergroups = usergroups;
	}
	/**
	 * @return Returns the views.
	 */
	public String getViews() {
		return views;
	}
	/**
	 * @param views The views to set.
	 */
	public void setViews(String views) {
		this.views = views;
	}
	/**
	 * @return Returns the channel.
	 */
	public String getChannel() {
		return channel;
	}
	/**
	 * @param channel The channel to set.
	 */
	public void setChannel(String channel) {
		if (channel != null){
			// A null channel is ignored and the previous value stays. Other values are trimmed and
			// uppercased.
			this.channel = channel.trim().toUpperCase();
		}
	}

	
	/**
	 * @return Returns the localecode.
	 */
	public String getLocalecode() {
		return localecode;
	}
	/**
	 * @param localecode The localecode to set.
	 */
	public void setLocalecode(String localecode) {
		this.localecode = localecode;
	}
	
	
	
	/**
	 * @return Returns the direction.
	 */
	public String getDirection() {
		return direction;
	}
	/**
	 * @param direction The direction to set.
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}
	/**
	 * @return Returns the hierarchicalcategories.
	 */
	public boolean getHierarchicalcategories() {
		return hierarchicalcategories;
	}
	/**
	 * @param hierarchicalcategories The hierarchicalcategories to set.
	 */
	public void setHierarchicalcategories(boolean hierarchicalcategories) {
		this.hierarchicalcategories = hierarchicalcategories;
	}
	/**
	 * @return Returns the ignoreDisplayDates.
	 */
	public boolean getIgnoredisplaydates() {
		return ignoreDisplayDates;
	}
	/**
	 * @param ignoreDisplayDates The ignoreDisplayDates to set.
	 */
	public void setIgnoredisplaydates(boolean ignoreDisplayDates) {
		this.ignoreDisplayDates = ignoreDisplayDates;
	}
	/**
	 * @return Returns the mostpopular.
	 */
	public boolean getMostpopular() {
		return mostpopular;
	}
	/**
	 * @param mostpopular The mostpopular to set.
	 */
	public void setMostpopular(boolean mostpopular) {
		this.mostpopular = mostpopular;
	}
	/**
	 * @return Returns the ownerid.
	 */
	public String getOwnerid() {
		return ownerid;
	}
	/**
	 * @param ownerid The ownerid to set.
	 */
	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}
	/**
	 * @return Returns the mode.
	 */
	public String getMode() {
		String result = null;
		
		// mode only ever holds one of the two constants, and each maps back to its attribute text.
		switch (mode) {
			case STARTDATEMODE_INT:
				result = STARTDATEMODE;
				break;
			case VALIDITYDATEMODE_INT:
				result = VALIDITYDATEMODE;
				break;
		}
		
		return result;
	}
	/**
	 * @param val The mode to set.
	 */
	public void setMode(String val) {
		// Matches case-insensitively. Empty or unrecognised values leave the current mode
		// unchanged.
		if (val != null && !val.equals("")) {
			if (val.equalsIgnoreCase(STARTDATEMODE)) {
				mode = STARTDATEMODE_INT;	
			} else if (val.equalsIgnoreCase(VALIDITYDATEMODE)) {
				mode = VALIDITYDATEMODE_INT;
			}
		}
	}
	/**
	 * @return Returns the casenumber.
	 */
	public String getCasenumber() {
		return casenumber;
	}
	/**
	 * @param casenumber The casenumber to set.
	 */
	public void setCasenumber(String casenumber) {
		this.casenumber = casenumber;
	}
	/**
	 * @return Returns the impressions.
	 */
	public boolean getImpressions() {
		return impressions;
	}
	/**
	 * @param impressions The impressions to set.
	 */
	public void setImpressions(boolean impressions) {
		this.impressions = impressions;
	}
	/**
	 * @return Returns the newcontent.
	 */
	public boolean getNewcontent() {
		return newcontent;
	}
	/**
	 * @param newcontent The newcontent to set.
	 */
	public void setNewcontent(boolean newcontent) {
		this.newcontent = newcontent;
	}
	
	
	
	/**
	 * @return Returns the matchallcategories.
	 */
	public boolean setMatchallcategories() {
		return matchallcategories;
	}
	/**
	 * @param matchallcategories The matchallcategories to set.
	 */
	public void setMatchallcategories(boolean matchallcategories) {
		this.matchallcategories = matchallcategories;
	}
	/**
	 * @return Returns the stagingonly.
	 */
	public boolean getStagingonly() {
		return stagingonly;
	}
	/**
	 * @param val The stagingonly to set.
	 */
	public void setStagingonly(boolean val) {
		this.stagingonly = val;
	}
	/**
	 * @return Returns the viewedby.
	 */
	public String getViewedby() {
		return viewedby;
	}
	/**
	 * @param userid The viewedby to set.
	 */
	public void setViewedby(String userid) {
		this.viewedby = userid;
	}
	
	
	/**
	 * @return Returns the reverseHierarchy.
	 */
	public boolean getReverseHierarchy() {
		return reverseHierarchy;
	}
	/**
	 * @param reverseHierarchy The reverseHierarchy to set.
	 */
	public void setReverseHierarchy(boolean reverseHierarchy) {
		this.reverseHierarchy = reverseHierarchy;
	}
	
	/**
	 * @return Returns the usecache.
	 */
	public boolean getUsecache() {
		return usecache;
	}
	/**
	 * @param usecache The usecache to set.
	 */
	public void setUsecache(boolean usecache) {
		this.usecache = usecache;
	}
	/**
	 * @return Returns the cachetime.
	 */
	public int getCachetime() {
		return cachetime;
	}
	/**
	 * @param cachetime The cachetime to set.
	 */
	public void setCachetime(int cachetime) {
		this.cachetime = cachetime;
	}
	/**
	 * @return Returns the adaptivequery.
	 */
	public boolean getAdaptivequery() {
		// The adaptivequery attribute is the fetch limiter switch.
		return useFetchLimiter;
	}
	/**
	 * @param fetchlimiter The adaptivequery to set.
	 */
	public void setAdaptivequery(boolean fetchlimiter) {
		this.useFetchLimiter = fetchlimiter;
	}
	
	@Override
	public String toString() {
		// Summarises only a subset of the attributes, for logging.
		StringBuffer sb = new StringBuffer();
	   	sb.append("ContentDataTag - get.content.data");	   	
	   	sb.append("channel=" + channel);
	   	sb.append(";");
	   	sb.append("localecode=" + localecode);
	   	sb.append(";");
    	sb.append("dataset=" + dataset);
    	sb.append(";");
	   	sb.append("categories=" + categories);
    	sb.append(";");
	   	sb.append("maxrecords=" + maxrecords);
	   	sb.append(";");
    	sb.append("usecache=" + usecache);
    	sb.append(";");
    	sb.append("cachetime=" + cachetime);
    	sb.append(";");
    	sb.append("fetchlimiter=" + useFetchLimiter);
    	sb.append(";");
    	sb.append("usePrioritySort=" + usePrioritySort);
    	sb.append(";");
	   	return sb.toString();
	}
	
	/**
     * Reads the default priority sort setting once and caches it.
     * @return
     */
    private boolean defautlPriorityToUse() {
		// Read once into a static field shared by every instance. Only "true", ignoring case and
		// surrounding spaces, turns priority sorting on; a missing value or any other text gives
		// false.
		if (DEFAULT_PRIORITY_SORT == null) {
			String defaultPrioritySortStr = AppDefaultValues.getValue("default.content.tag.priority.sort");
			if (defaultPrioritySortStr != null && defaultPrioritySortStr.trim().equalsIgnoreCase("true")) {
				DEFAULT_PRIORITY_SORT = new Boolean(true);
			} else {
				DEFAULT_PRIORITY_SORT = new Boolean(false);
			}
		}
		return DEFAULT_PRIORITY_SORT.booleanValue();
	}
	public boolean getUsePrioritySort() {
		return usePrioritySort;
	}
	public void setUsePrioritySort(boolean usePrioritySort) {
		this.usePrioritySort = usePrioritySort;
	}
	public String getAttributeSort() {
		return attributeSort;
	}
	public void setAttributeSort(String attributeSort) {
		this.attributeSort = attributeSort;
	}
	
	public boolean useUserviews(){
		// newcontent switches the visit lookup off even when userviews is set.
		return !newcontent && this.getUserviews();
	}
	public boolean getUserviews() {
		return userviews;
	}
	public void setUserviews(boolean userviews) {
		this.userviews = userviews;
	}
	
	/**
	 * Pass in a list of category beans and the return annotates if a category is a child or descendant of another and then adds it to proper list and returns it.
	 * It is the calling method's responsibility to determine what to do with the list.
	 * @param tagBeans
	 * @return List<TagVO>
	 */
	public static List<TagVO> reduceToLowestDescendants(List<TagVO> tagBeans){
		// For each tag: if its object id equals an entry's, or tag.isParent(entry) holds, it is
		// not added. If entry.isParent(tag) holds, the entry is removed and the tag added.
		// Otherwise the tag is appended. For example, with P and C where P.isParent(C): P then C
		// gives [C], and C then P also gives [C]. An empty input returns null, but generateSql
		// only calls this with at least one bean.
		List<TagVO> descendants = null;
		for(TagVO tag : tagBeans){
			if(descendants == null)
				descendants = new ArrayList<TagVO>();
			boolean found = false;
			if(descendants.size() > 0){
				// The scan runs from the end of the list, so removing the entry at i-1 does not
				// shift the entries still to be checked.
				for(int i = descendants.size(); i > 0; i--){
					TagVO candidate =  descendants.get(i-1);
					if(candidate.getObjectID().equals(tag.getObjectID()) || tag.isParent(candidate)){
						found = true;	//It's a child already in list;
					}else if(candidate.isParent(tag)){
						descendants.remove(candidate);// It's a parent to a child already in the list! Remove it and add the child
						if(!descendants.contains(tag))
							descendants.add(tag);
						found = true;
					}
				}
				if(!found && !descendants.contains(tag))//Hasn't been located yet
					descendants.add(tag);
			}else{//There are no tags in the list a good place to start
				descendants.add(tag);
			}
		}
		
		return descendants;
	}
}
