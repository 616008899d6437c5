/*
 * A JSP tag handler that builds parameterized SQL to fetch content records filtered by channel,
 * locale, display window, date range, views, owner, case number, user groups and categories, and
 * publishes them to the page. startTagHandler first checks the shared or per-session caches, then
 * submits the category query to a thread pool and runs the content query on the request thread, so
 * the two overlap. It then waits on the category future and turns the category tree into an
 * allowed-category list, a breadcrumb and a parent category. generateSql keeps the SQL text and
 * its positional bindings in step through SqlAndBindings. FetchLimiter carries the last row's sort
 * value across executions in application scope. endTagHandler restores every attribute to its
 * default.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.CategoryData;
import com.renrevia.client.beans.ClientCacheLoader;
import com.renrevia.client.beans.ContentObject;
import com.renrevia.client.beans.ContentRecordsUserVisitedIteratorData;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.client.beans.Stopwatch;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.client.utils.CategoriesFetchCallable;
import com.renrevia.client.utils.TagLibThreadPool;
import com.renrevia.foundation.database.DataBaseTypes;
import com.renrevia.foundation.database.IMConnectionPool;
import com.renrevia.foundation.exceptions.CVDataFormatException;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.AppDefaultValues;
import com.renrevia.foundation.utilities.DateTimeUtils;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentUserVisit;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Tag;
import com.renrevia.model.delegate.QualifierDelegate;
import com.renrevia.model.utilities.CommonUtility;
import com.renrevia.model.utilities.cache.ParentChildTagVO;
import com.renrevia.model.utilities.cache.TagCache;
import com.renrevia.model.utilities.cache.TagVO;
import com.webobjects.eocontrol.EOEditingContext;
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.regex.Matcher;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * Attribute fields are filled by the container's setters before startTagHandler runs and restored
 * in endTagHandler; fetchLimiterObject, cacheKey and cacheObjects are working state for a single
 * execution.
 */
public class ContentCategoryDataTag extends BaseTag
{
	/**
	 * SQL text, bindings and query timings go to this category when its debug level is on;
	 * otherwise they go to the class logger at debug, never to both.
	 */
	public static Logger sqlLogger = Logger.getLogger("com.renrevia.sql.execution.time");
	public static Logger logger = Logger.getLogger(ContentCategoryDataTag.class);

	/**
	 * Tells SqlAndBindings.handleBindings which JDBC setter to call, so a DATE value must be an
	 * NSTimestamp, a STRING a String and an INTEGER an Integer, or the cast there fails.
	 */
	public enum BindingType
	{
		STRING, INTEGER, DATE;
	};

	/**
	 * Mode strings that setMode accepts case-insensitively and getMode returns; the int constants
	 * below are the form stored in mode.
	 */
	private final String STARTDATEMODE = "startdates";
	private final String VALIDITYDATEMODE = "validitydates";

	private final static int STARTDATEMODE_INT = 1;
	private final static int VALIDITYDATEMODE_INT = 2;

	/**
	 * Decides how startdate and enddate become predicates in generateSql; it starts in start-dates
	 * mode and endTagHandler puts it back there.
	 */
	private int mode = STARTDATEMODE_INT;

	/**
	 * List attributes are plus-separated reference keys; parseString splits them on DELIM and
	 * upper-cases each token.
	 */
	private String usergroups = null;
	private String categories = null;
	private String channel = null;
	private String views = null;
	private String dataset = null;

	/**
	 * Page attribute names under which startTagHandler publishes the allowed categories, the
	 * breadcrumb list and the parent category.
	 */
	public static final String contentcategorydataset = "contentcategorydataset";

	public static final String UPONECATEGORY = "upOneCategory";
	public static final String CATEGORYBREADCRUMB = "categoryBreadCrumb";

	private String startdate;
	private String enddate;
	private String sortby = null;
	private String direction = null;
	/**
	 * Row cap for the content query. A value of 0 means no cap: no ROWNUM or TOP rewrite, the read
	 * loop takes every row, and the FetchLimiter constructor switches the limiter off.
	 */
	private Integer maxrecords = new Integer(100);

	private String updatedsince = null;
	private String ownerid = null;
	private String casenumber = null;
	private String localecode = null;
	/**
	 * Category matching flags: hierarchical matching includes descendant tags by object-id prefix,
	 * reverseHierarchy also admits content tagged with parent ids, and matchallcategories requires
	 * every listed category instead of any of them.
	 */
	private boolean hierarchicalcategories = true;
	private boolean reverseHierarchy = false;
	private boolean ignoreDisplayDates = false;
	private boolean mostpopular = false;
	private boolean impressions = false;
	/**
	 * When set, the staging tables are queried instead of the published ones, and caching is
	 * switched off for that execution.
	 */
	private boolean stagingonly = false;
	private boolean matchallcategories = false;

	/**
	 * DELIM separates every list attribute and also joins security-tag keys inside the cache keys;
	 * DATE_FORMAT is the first pattern tried on startdate and enddate.
	 */
	private final String DELIM = "+";
	private final String DATE_FORMAT = "%m/%d/%Y %H:%M:%S";

	/**
	 * Static and filled lazily by dateFormatsToTry, so every instance shares the same list.
	 */
	private static NSMutableArray _dateFormatsToTry = null;
	private boolean newcontent = false;
	private String viewedby = null;
	private boolean usecache = false;
	private int cachetime = 1;
	/**
	 * Created by generateSql for the content query; after the fetch, startTagHandler either stores
	 * the last row's sort value through it or clears the stored value.
	 */
	private FetchLimiter fetchLimiterObject = null;
	/**
	 * Exposed as the adaptivequery attribute; FetchLimiter reads it before adding predicates or
	 * storing values, and clears it when maxrecords is 0.
	 */
	private boolean useFetchLimiter = true;
	private boolean usePrioritySort = true;
	/**
	 * Expected as "xpath" or "xpath:direction"; checkAttributeSort splits it on the colon.
	 */
	private String attributeSort = null;
	private boolean userviews = false;

	/**
	 * Read once from the application defaults by defautlPriorityToUse and then reused by every
	 * instance.
	 */
	private static Boolean DEFAULT_PRIORITY_SORT = null;

	/**
	 * Cache region for each user's live visit changes, and the page attribute that holds the
	 * visited-records map.
	 */
	protected static String ACTIVE_USER_CONTENTVISIT_CACHE = "ACTIVE_USER_CONTENTVISIT_CACHE";
	protected static String VISITED_CONTENTRECORDS = "visitedContentRecords";

	/**
	 * Instances start with the configured priority-sort default; endTagHandler restores the same
	 * value so a reused instance does not keep a per-tag override.
	 */
	public ContentCategoryDataTag()
	{
		super();
		usePrioritySort = defautlPriorityToUse();
	}

	/**
	 * Builds the content cache key by concatenating mode, the user groups (the attribute, or else
	 * the session's security-tag reference keys sorted and joined with "+"), every filter
	 * attribute and the locale code. Values are appended with no separator and nulls print as
	 * "null". For example, mode 1 with usergroups "A" and categories null begins "1Anull".
	 * FetchLimiter also builds its application-scope key from this string.
	 */
	private String generateKey()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(mode);
		if(getUsergroups() != null && getUsergroups().trim().length() > 0)
			sb.append(getUsergroups());
		else
		{
			NSArray ugs = super.getSecurityTags();
			if(ugs != null && ugs.count() > 0)
			{
				// make sure it is sorted...
				EOSortOrdering refKeyOrdering = EOSortOrdering.sortOrderingWithKey("referenceKey", EOSortOrdering.CompareAscending);
				// Sorting by reference key makes the key independent of the order in which
				// getSecurityTags returns the tags.
				ugs = EOSortOrdering.sortedArrayUsingKeyOrderArray(ugs, new NSArray(refKeyOrdering));
				Enumeration e = ugs.objectEnumerator();
				while(e.hasMoreElements())
				{
					Tag ug = (Tag)e.nextElement();
					sb.append(ug.referenceKey());
					if(e.hasMoreElements())
						sb.append(DELIM);
				}
			}
		}
		sb.append(categories);
		sb.append(channel);
		sb.append(views);
		sb.append(startdate);
		sb.append(enddate);
		sb.append(sortby);
		sb.append(direction);
		sb.append(maxrecords);
		sb.append(updatedsince);
		sb.append(ownerid);
		sb.append(casenumber);
		sb.append(hierarchicalcategories);
		sb.append(reverseHierarchy);
		sb.append(ignoreDisplayDates);
		sb.append(mostpopular);
		sb.append(impressions);
		sb.append(matchallcategories);
		sb.append(stagingonly);
		sb.append(attributeSort);
		sb.append(newcontent);
		sb.append(viewedby);
		sb.append(usePrioritySort);

		// An explicit localecode takes precedence over the session locale, so requests that differ
		// only in locale get different keys.
		if(getLocalecode() != null && !getLocalecode().isEmpty())
		{
			sb.append(getLocalecode());
		}
		else
		{
			sb.append(super.getLocale().localeCode());
		}

		return sb.toString();
	}

	/**
	 * Returns the shared pattern list, full date-time first and date-only second, which
	 * DateTimeUtils.formatDate tries when it parses startdate and enddate.
	 */
	private NSArray dateFormatsToTry()
	{
		if(_dateFormatsToTry == null)
		{
			_dateFormatsToTry = new NSMutableArray();
			_dateFormatsToTry.addObject(DATE_FORMAT);
			_dateFormatsToTry.addObject("%m/%d/%Y");
		}

		return _dateFormatsToTry;
	}

	/**
	 * Reads the "cache" request parameter of the current page.
	 */
	public boolean refreshCacheObjects()
	{
		String param = pageContext.getRequest().getParameter("cache");
		return refreshCacheObjects(param);
	}

	/**
	 * Only the exact values "off" and "refresh" count; null or any other value leaves cached
	 * results in use.
	 */
	public boolean refreshCacheObjects(String param)
	{
		return (param != null && (param.equals("off") || param.equals("refresh")));
	}

	/**
	 * Set by startTagHandler only when caching is on; contentListUserVisitLookup builds its own
	 * cache key from it together with the user guid.
	 */
	private String cacheKey = null;

	/**
	 * Set at the start of startTagHandler and cleared before it returns;
	 * contentListUserVisitLookup reads it to decide whether to store and re-read visit maps.
	 */
	private boolean cacheObjects = false;

	/**
	 * Runs the whole fetch. It resolves the caches, starts the category query asynchronously, runs
	 * the content query synchronously, publishes the dataset, then joins the category result and
	 * derives the allowed categories and breadcrumb. Errors are logged rather than thrown, and it
	 * always returns SKIP_BODY.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected int startTagHandler() throws JspException
	{
		long start = System.currentTimeMillis();
		// Staging content is never cached, whatever usecache says.
		cacheObjects = usecache && !stagingonly;
		NSMutableArray<ContentObject> results = null;
		// default
		Map<String, ContentObject> contentResult = new LinkedHashMap<String, ContentObject>();
		List<ParentChildTagVO> categoriesResult = new ArrayList<ParentChildTagVO>();
		// The category key is computed even when caching is off because it also indexes the
		// per-session category map.
		String categriescacheKey = generateCategoryFilterKey();
		// When shared caching is off, the session id keys a per-session map of category lists.
		String activeLoginSessionId = super.getSession().getId();
		boolean performFetch = true;
		boolean lookForCategories = true;
		// This local shadows the field of the same name, so later assignments in this method
		// change only the local copy.
		boolean cacheObjects = usecache && !stagingonly;

		Map<String, Date> contentUserVisit = null;
		Map<String, Date> liveChangesByLoggedUser = null;

		if(cacheObjects)
		{
			if(logger.isDebugEnabled())
				logger.debug("cache is on");

			cacheKey = generateKey();
			// calling in for caching
			String param = pageContext.getRequest().getParameter("cache");
			// With cache=refresh or cache=off, the content entry, the category entry and this
			// user's visit map are evicted so the fetches below run fresh; with "off", this
			// request's results are not stored either.
			if(refreshCacheObjects(param))
			{
				ClientCacheLoader.instance().remove(ContentCategoryDataTag.class.getSimpleName(), 0, cacheKey);
				ClientCacheLoader.instance().remove(ContentCategoryDataTag.class.getSimpleName(), 0, categriescacheKey);

				if(super.getUser() != null)
				{
					ClientCacheLoader.instance().remove(ContentUserVisit.class.getSimpleName(), 0, cacheKey + "+" + super.getUser().guid());
				}

				// param is non-null here because refreshCacheObjects returned true.
				if(param.equals("off"))
					cacheObjects = false;
			}
			else
			{
				// Cached content counts as a hit only when the map is non-empty, while any
				// non-null cached category list counts, even an empty one.
				contentResult = (Map<String, ContentObject>)ClientCacheLoader.instance().get(ContentCategoryDataTag.class.getSimpleName(), 0, cacheKey);
				List<ParentChildTagVO> cachedCategories = (List<ParentChildTagVO>)ClientCacheLoader.instance().get(ContentCategoryDataTag.class.getSimpleName(), 0,
						categriescacheKey);

				if(contentResult != null && contentResult.size() > 0)
				{
					if(logger.isDebugEnabled())
						logger.debug("using cached content objects");
					performFetch = false;
				}
				if(cachedCategories != null)
				{
					if(logger.isDebugEnabled())
						logger.debug("using cached category objects");
					categoriesResult = cachedCategories;
					lookForCategories = false;
				}
			}
		}
		else
		{
			// Without the shared cache only categories are reused, from the session's map; the
			// content query always runs.
			Map<String, Object> loginUserCategriesCache = (HashMap<String, Object>)ClientCacheLoader.instance().get(ContentCategoryDataTag.class.getSimpleName(),
					0, activeLoginSessionId);
			if(loginUserCategriesCache != null)
			{
				List<ParentChildTagVO> cachedCategories = (List<ParentChildTagVO>)loginUserCategriesCache.get(categriescacheKey);
				if(cachedCategories != null)
				{
					categoriesResult = cachedCategories;
					lookForCategories = false;
				}
			}
		}

		Future<List<ParentChildTagVO>> categoryFuture = null;
		Stopwatch categoryFetchWatch = null;

		Connection categoriesConn = null;
		PreparedStatement categoriesStmt = null;
		// The category query is submitted here but awaited only after the content query, so the
		// two run concurrently. Its statement and connection stay open because the callable uses
		// them on a pool thread; they are closed after the future completes or in the branch that
		// finds no future.
		if(lookForCategories)
		{
			if(logger.isDebugEnabled())
				logger.debug("performing categories fetch for the available content");

			try
			{
				SqlAndBindings sql = null;
				// generateSql returns null when no channel matches; no connection is opened then
				// and categoryFuture stays null.
				sql = generateSql(true);

				if(sql != null)
				{
					categoriesConn = IMConnectionPool.getConnection();
					if(categoriesConn != null)
					{
						String sqlToUse = sql.sql;

						if(sqlLogger.isDebugEnabled())
							sqlLogger.debug("[CONTENT CATEGORY DATA TAG SQL]: " + sqlToUse);
						else if(logger.isDebugEnabled())
							logger.debug("[CONTENT CATEGORY DATA TAG SQL]: " + sqlToUse);

						categoriesStmt = categoriesConn.prepareStatement(sqlToUse);

						sql.handleBindings(categoriesStmt);

						// The stopwatch starts before submission and stops after get, so the
						// logged category time also covers the content fetch running meanwhile.
						categoryFetchWatch = new Stopwatch();
						
						TagLibThreadPool.instance();
						ExecutorService executorService = TagLibThreadPool.getExecutor();
						
						
						CategoriesFetchCallable thread = new CategoriesFetchCallable();
						
						// Bindings are already applied to the statement before it is handed to the
						// callable.
						thread.setStmt(categoriesStmt);
						categoryFuture = executorService.submit(thread);
						
					}
				}
			}
			catch(SQLException e)
			{
				logger.error("SQL Exception ",e);
			}
			catch(CVDataFormatException e)
			{
				logger.error("CV Data format",e);
			}
			catch(Exception e)
			{
				logger.error("Exception ",e);
			}
		}

		if(performFetch)
		{
			if(logger.isDebugEnabled())
				logger.debug("performing content records fetch");
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			// A cache miss can return null, which is replaced with a fresh ordered map.
			if(contentResult == null)
				contentResult = new LinkedHashMap<String, ContentObject>();

			try
			{
				SqlAndBindings sql = null;
				sql = generateSql(false);
				if(sql != null)
				{
					conn = IMConnectionPool.getConnection();
					if(conn != null)
					{
						int count = 0;
						String sqlToUse = sql.sql;

						// Oracle wraps the query in a ROWNUM subquery whose new placeholder is
						// last in the text, so its binding is appended last. SQL Server rewrites
						// the first "SELECT DISTINCT" into, for 100, "SELECT DISTINCT TOP 100 ",
						// and quoteReplacement stops replaceFirst from treating $ or backslash
						// specially. Other databases rely on the loop below.
						if(maxrecords != null && maxrecords.intValue() != 0)
						{
							if(DataBaseTypes.isOracle())
							{
								sqlToUse = "SELECT * FROM ( " + sqlToUse + " ) WHERE ROWNUM <= ?";
								sql.setBinding(maxrecords.intValue(), BindingType.INTEGER);
							}
							else if(DataBaseTypes.isMsSqlServer())
							{
								sqlToUse = sqlToUse.replaceFirst("SELECT DISTINCT", Matcher.quoteReplacement("SELECT DISTINCT TOP " + maxrecords.intValue() + " "));
							}
						}

						if(sqlLogger.isDebugEnabled())
							sqlLogger.debug("[CONTENT CATEGORY DATA TAG SQL]: " + sqlToUse);
						else if(logger.isDebugEnabled())
							logger.debug("[CONTENT CATEGORY DATA TAG SQL]: " + sqlToUse);

						stmt = conn.prepareStatement(sqlToUse);

						sql.handleBindings(stmt);
						Stopwatch watch = new Stopwatch();
						rs = stmt.executeQuery();
						// The loop enforces maxrecords as well, and 0 reads every row. Rows are
						// keyed by CONTENTID, so a repeated id replaces the earlier object but
						// keeps its original position in the LinkedHashMap, while count still
						// rises.
						while(rs.next() && (maxrecords.intValue() == 0 || count < maxrecords.intValue()))
						{
							ContentObject record = rsToContentObject(rs);
							contentResult.put(record.getRecordid(), record);
							count++;

						}
						watch.stop();

						if(sqlLogger.isDebugEnabled())
							sqlLogger.debug("Content Fetch SQL Query took " + watch.elapsedTime() + " ms");
						else if(logger.isDebugEnabled())
							logger.debug("Content Fetch SQL Query took " + watch.elapsedTime() + " ms");

						tagStat.addTagData("Time to execute content fetch SQL query (ms)", watch.elapsedTime());
						tagStat.addTagData("Number of content records retrieved", count);

						// Only a non-empty result is stored, for cachetime, under the content key.
						if(cacheObjects && contentResult != null && contentResult.size() > 0 && performFetch)
						{
							ClientCacheLoader.instance().put(ContentCategoryDataTag.class.getSimpleName(), 0, cachetime, cacheKey, contentResult);
						}

						// A full page (size at least maxrecords) stores the last row's sort value
						// for the next run; a shorter page clears it. With maxrecords 100, 100
						// rows store and 37 rows clear. With maxrecords 0 the size test always
						// passes, but useFetchLimiter is false, so nothing is stored.
						if(fetchLimiterObject != null)
						{
							if(contentResult != null && contentResult.size() > 0 && contentResult.size() >= maxrecords.intValue())
							{
								fetchLimiterObject.setLastObject((ContentObject)new NSMutableArray(contentResult.values()).lastObject());
							}
							else
							{
								fetchLimiterObject.removeValueInCache();
							}
						}
					}
				}
			}
			catch(SQLException e)
			{
				logger.error("SQL Exception ",e);
			}
			catch(CVDataFormatException e)
			{
				logger.error("CV Data format",e);
			}
			catch(Exception e)
			{
				logger.error("Exception ",e);
			}
			finally
			{
				// Runs on every path, including when generateSql returned null and nothing was
				// opened.
				closeSQLResources(rs, stmt, conn);
			}
		}

		if(contentResult != null && contentResult.size() > 0)
		{
			// Visit dates are looked up only when userviews is on, newcontent is off, and both a
			// user and a locale are present.
			if(useUserviews() && super.getUser() != null && super.getLocale() != null)
			{
				try
				{
					contentUserVisit = contentListUserVisitLookup(contentResult);
				}
				catch(SQLException e)
				{
					logger.error("SQL Exception ",e);
				}

			
				
				// Live per-user visit changes come from a separate cache region keyed by user guid
				// and locale code; putAll lets them override database dates for the same content
				// id.
				if(cacheObjects)
				{
					liveChangesByLoggedUser = (Map<String, Date>)ClientCacheLoader.instance().get(
							ACTIVE_USER_CONTENTVISIT_CACHE,
							0,
							CommonUtility.generateUserVisitContentsCacheKey(super.getUser().guid(), super.getLocale().localeCode()));
				}

				ContentRecordsUserVisitedIteratorData visitedData = new ContentRecordsUserVisitedIteratorData();
				if(contentUserVisit != null)
				{
					if(liveChangesByLoggedUser != null)
						contentUserVisit.putAll(liveChangesByLoggedUser);
					visitedData.setVisitedMap(contentUserVisit);
					pageContext.setAttribute(ContentCategoryDataTag.VISITED_CONTENTRECORDS, visitedData);

				}
				else if(liveChangesByLoggedUser != null)
				{
					visitedData.setVisitedMap(liveChangesByLoggedUser);
					pageContext.setAttribute(ContentCategoryDataTag.VISITED_CONTENTRECORDS, visitedData);
				}
			}
			// values() of the LinkedHashMap keeps the query's ORDER BY sequence.
			results = new NSMutableArray(contentResult.values());
		}
		else
			results = new NSMutableArray();

		GenericIteratorData contentData = new GenericIteratorData();
		if(results != null && results.size() > 0)
		{
			if(logger.isDebugEnabled())
				logger.debug("Records found: " + results.size());
			contentData.setData(results);
			contentData.count = results.count();
		}
		else
		{
			if(logger.isDebugEnabled())
				logger.debug("NO RECORDS FOUND!");
		}
		// The wrapper is published under the dataset name even when empty, in which case its data
		// and count are left unset.
		pageContext.setAttribute(dataset, contentData);

		// A missing future means the category query was never started or failed to start; the
		// possibly null statement and connection are still released.
		if(lookForCategories && categoryFuture == null)
		{
			closeSQLResources(null, categoriesStmt, categoriesConn);
		}
		else if(lookForCategories)
		{
			try
			{
				// Blocks until the category query on the pool thread finishes.
				categoriesResult = categoryFuture.get();
				 
				categoryFetchWatch.stop();
				
				if(sqlLogger.isDebugEnabled())
					sqlLogger.debug("Cateories Fetch SQL Query took " + categoryFetchWatch.elapsedTime() + " ms");
				else if(logger.isDebugEnabled())
					logger.debug("Cateories Fetch SQL Query took " + categoryFetchWatch.elapsedTime() + " ms");

				tagStat.addTagData("Time to execute cateories fetch SQL query (ms)", categoryFetchWatch.elapsedTime());

				// With shared caching the list is stored for cachetime. Otherwise the session's
				// map is read back, extended with this key and stored again under
				// limitedCacheTimeToLive, so the session's other category entries are kept.
				if(cacheObjects)
				{
					ClientCacheLoader.instance().put(ContentCategoryDataTag.class.getSimpleName(), 0, this.cachetime, categriescacheKey, categoriesResult);
				}
				else
				{
					int timeToLive = Configuration.getIntForKey("limitedCacheTimeToLive");

					Map<String, Object> loginUserCategriesCache = (HashMap<String, Object>)ClientCacheLoader.instance().get(ContentCategoryDataTag.class.getSimpleName(),
							0, activeLoginSessionId);

					if(loginUserCategriesCache == null)
					{
						loginUserCategriesCache = new HashMap<String, Object>();
					}

					loginUserCategriesCache.put(categriescacheKey, categoriesResult);

					ClientCacheLoader.instance().put(ContentCategoryDataTag.class.getSimpleName(), 0, timeToLive, activeLoginSessionId, loginUserCategriesCache);

				}

			}
			catch(InterruptedException e)
			{
				logger.error("Exception ",e);
			}
			catch(ExecutionException e)
			{
				logger.error("Exception ",e);
			}
			finally
			{
				// Closes the statement and connection only after the callable has finished or
				// failed.
				closeSQLResources(null, categoriesStmt, categoriesConn);
			}
		}

		try
		{
			List<ParentChildTagVO> allowedTags = null;
			List<TagVO> passedCategories = null;

			// Null when categories is blank; otherwise upper-cased reference keys.
			Vector<String> array = parseString(getCategories());
			if(hierarchicalcategories)
			{
				passedCategories = TagCache.getCategoryInstance().findByReferenceKeys(array);
				// getAllowedTags removes matched entries from passedCategories, so the list is
				// looked up again before the breadcrumb is built. Outside hierarchical mode
				// allowedTags stays null and null is published.
				allowedTags = getAllowedTags(categoriesResult, passedCategories, reverseHierarchy);
			}
			pageContext.setAttribute(contentcategorydataset, allowedTags);

			if(logger.isDebugEnabled())
				logger.debug("partentCategories found: " + allowedTags.size());
			
			// What is the current category
			passedCategories = TagCache.getCategoryInstance().findByReferenceKeys(array);

			List<CategoryData> breadCrumb = new ArrayList<CategoryData>();
			CategoryData upOneCategory = null;

			// The breadcrumb is built only for the first requested category.
			if(categoriesResult != null && categoriesResult.size() > 0 && passedCategories != null && passedCategories.size() > 0)
			{
				EOEditingContext ec = EOFactory.editingContext();
				Locale locale = super.getLocale(); // default
															// session
															// locale.

				if(getLocalecode() != null)
				{
					// An explicit localecode is resolved through the editing context, and the
					// breadcrumb's names and descriptions use it.
					locale = Locale.localeForLocaleCode(ec, getLocalecode());
				}
				// Entries run from root to the requested category, so the second-last entry is its
				// parent; for [News, Sports, Football] that is Sports, and a single entry leaves
				// upOneCategory null.
				breadCrumb = getBreadCurmb(categoriesResult, new ParentChildTagVO(passedCategories.get(0)), ec, locale, breadCrumb);
				if(breadCrumb.size() > 1)
					upOneCategory = (CategoryData)breadCrumb.get(breadCrumb.size() - 2);
			}
			pageContext.setAttribute(CATEGORYBREADCRUMB, breadCrumb);
			pageContext.setAttribute(UPONECATEGORY, upOneCategory);

		}
		catch(NullPointerException e)
		{
			logger.error("Exception ",e);
		} catch (CVDatabaseException e) {
			e.printStackTrace();
		}

		long end = System.currentTimeMillis();
		if(logger.isDebugEnabled())
			logger.debug("[CONTENT DATA TAG EXECUTION TIME]: " + (end - start));

		// Clears the field so the instance starts clean on its next use.
		cacheObjects = false;
		return (SKIP_BODY);
	}

	/**
	 * Returns content id to last visit time for the fetched records and the current user and
	 * locale. It first checks the ContentUserVisit region under cacheKey plus "+" plus the user
	 * guid; on a miss it queries CONTENTUSERVISIT and, when caching is on, stores the map under
	 * wideCacheTimeToLive.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Date> contentListUserVisitLookup(Map<String, ContentObject> contentTextPubResults) throws SQLException
	{
		Map<String, Date> visitedRecords = (Map<String, Date>)ClientCacheLoader.instance().get(ContentUserVisit.class.getSimpleName(), 0,
				cacheKey + "+" + super.getUser().guid());

		if(visitedRecords == null)
		{
			visitedRecords = new HashMap<String, Date>();
			Connection contentUserVistConn = null;
			PreparedStatement contentUserVistPS = null;
			ResultSet contentUserVistRS = null;

			try
			{
				// The CONTENTID condition comes from generateInClause over the map's keys and is
				// spliced into the text by placeholder replacement; only locale and user are bound
				// parameters.
				String inClause = CommonUtility.generateInClause(contentTextPubResults.keySet(), "CONTENTID");
				contentUserVistConn = IMConnectionPool.getConnection();

				String SQL_VISIT_FOR_CONTENTS_USER_AND_LOCAL = "SELECT CONTENTID, DATEMODIFIED AS VIEWEDDATE FROM CONTENTUSERVISIT WHERE {CONTENID_INCLAUSE} AND LOCALEID=? AND USERID=?";
				SQL_VISIT_FOR_CONTENTS_USER_AND_LOCAL = SQL_VISIT_FOR_CONTENTS_USER_AND_LOCAL.replace("{CONTENID_INCLAUSE}", inClause);
				contentUserVistPS = contentUserVistConn.prepareStatement(SQL_VISIT_FOR_CONTENTS_USER_AND_LOCAL);
				contentUserVistPS.setString(1, super.getLocale().guid());
				contentUserVistPS.setString(2 , super.getUser().guid());

				
				// Timing is recorded in a finally block so a failing query still logs its
				// duration.
				Stopwatch contentUserVisitwatch = new Stopwatch();
				try
				{
					contentUserVistRS = contentUserVistPS.executeQuery();
				}
				finally
				{
					contentUserVisitwatch.stop();
					if(sqlLogger.isDebugEnabled())
						sqlLogger.debug("contentuservisit lookup took: " + contentUserVisitwatch.elapsedTime() + " ms");
					else if(logger.isDebugEnabled())
						logger.debug("contentuservisit lookup took: " + contentUserVisitwatch.elapsedTime() + " ms");
					tagStat.addTagData("Time to execute contentuservisit lookup took: (ms)", contentUserVisitwatch.elapsedTime());
				}

				while(contentUserVistRS != null && contentUserVistRS.next())
				{
					visitedRecords.put(contentUserVistRS.getString("CONTENTID"),
							contentUserVistRS.getTimestamp("VIEWEDDATE"));
				}
				
				if(cacheObjects && visitedRecords != null)
				{
					ClientCacheLoader.instance().put(ContentUserVisit.class.getSimpleName(), 0, Configuration.getIntForKey("wideCacheTimeToLive"), cacheKey + "+" + super.getUser().guid(),
						visitedRecords);
				}
			}
			catch(SQLException e)
			{
				// Rethrown as a new SQLException; startTagHandler logs it and publishes without
				// database visit dates.
				throw new SQLException(e);
			}
			finally
			{
				CommonUtility.closeJDBCResource(contentUserVistRS, contentUserVistPS, contentUserVistConn);
			}
		}

		// With caching on, the return value is whatever the cache yields for the key rather than
		// the local map.
		if(cacheObjects)
		{
			return (Map<String, Date>)ClientCacheLoader.instance().get(ContentUserVisit.class.getSimpleName(), 0, cacheKey + "+" + super.getUser().guid());
		}
		else
		{
			return visitedRecords;
		}
	}

	/**
	 * Walks the category tree depth-first. At each level it takes the first node that is the
	 * requested category or whose isParent holds for it, appends that node's CategoryData, and
	 * descends into its children until the reference keys match. For News > Sports > Football with
	 * Football requested, it appends News, Sports and then Football. The list passed in is filled
	 * and returned.
	 */
	private List<CategoryData> getBreadCurmb(List<ParentChildTagVO> categoriesResult, ParentChildTagVO passedCategory, EOEditingContext ec, Locale locale, List<CategoryData> breadCrumb)
	{
		Iterator iterator = categoriesResult.iterator();
		while(iterator.hasNext())
		{

			ParentChildTagVO parent = (ParentChildTagVO)iterator.next();

			// Siblings that neither equal the requested category by object id nor satisfy isParent
			// are skipped.
			if(!passedCategory.getObjectID().equals(parent.getObjectID()) && !parent.isParent(passedCategory))
			{
				continue;
			}
			else
			{
				CategoryData record = null;

				try
				{
					// The Tag entity is loaded by record id for its localized name and
					// description; a missing description becomes "".
					Tag tag = (Tag)AbstractEO.objectForID(ec, Tag.eoEntityName(), parent.getRecordID());

					record = new CategoryData();
					record.guid = tag.guid();
					record.referencekey = tag.referenceKey();
					record.name = tag.displayName(locale);
					record.description = tag.description(locale) != null ? tag.description(locale) : "";
				}
				catch(CVDatabaseException e)
				{
					if(logger.isDebugEnabled())
					{
						logger.debug("No tag found for guid: " + parent.getRecordID());
					}
				}

				breadCrumb.add(record);

				// Descent stops once this node's reference key equals the requested one.
				if(!parent.getReferenceKey().equals(passedCategory.getReferenceKey()))
				{
					getBreadCurmb(parent.getChildren(), passedCategory, ec, locale, breadCrumb);
				}
				return breadCrumb;
			}
		}

		return breadCrumb;
	}

	/**
	 * For each node it tries each remaining requested category. With reverseHierarchy, a node
	 * whose record id is the category's parent id is added. A node that is the category itself is
	 * added (reverse) or has its children added (normal). Otherwise, if isDifferentTree is false,
	 * the node's children are searched recursively with the same list. Matched categories are
	 * removed from that shared list. With requested [Sports] and News > Sports > {Football,
	 * Tennis}, the recursion into News yields [Football, Tennis].
	 */
	private List<ParentChildTagVO> getAllowedTags(List<ParentChildTagVO> categoriesResult, List<TagVO> passedCategories, boolean reverseHierarchy)
	{
		List<ParentChildTagVO> allowedTags = new ArrayList<ParentChildTagVO>();

		if(categoriesResult.size() > 0 && passedCategories != null && passedCategories.size() > 0)
		{
			Iterator iterator = categoriesResult.iterator();
			while(iterator.hasNext())
			{
				ParentChildTagVO parent = (ParentChildTagVO)iterator.next();

				Iterator passedCategoriesIte = passedCategories.iterator();
				while(passedCategoriesIte.hasNext())
				{
					TagVO passedCategory = (TagVO)passedCategoriesIte.next();
					if(reverseHierarchy && parent.getRecordID().equals(passedCategory.getParentID()))
					{
						allowedTags.add(parent);
						// Removing and then breaking at once means the iterator over
						// passedCategories is never advanced after the list changes.
						passedCategories.remove(passedCategory);
						break;
					}
					else if(parent.getRecordID().equals(passedCategory.getRecordID()))
					{
						if(reverseHierarchy)
						{
							allowedTags.add(parent);
						}
						else
						{
							allowedTags.addAll(parent.getChildren());
						}
						passedCategories.remove(passedCategory);
						break;
					}
					else if(!parent.isDifferentTree(passedCategory))
					{
						allowedTags.addAll(getAllowedTags(parent.getChildren(), passedCategories, reverseHierarchy));
						break;
					}
				}

				// The scan ends as soon as every requested category has been matched at any depth.
				if(passedCategories.size() == 0)
					break;
			}
		}
		else
		{
			// An empty tree or no requested categories returns the caller's list itself, not a
			// copy.
			allowedTags = categoriesResult;
		}

		return allowedTags;
	}

	/**
	 * Closes result set, statement and connection in that order, each in its own try, so a failed
	 * close is logged and does not skip the next; nulls are ignored.
	 */
	private void closeSQLResources(ResultSet rs, PreparedStatement stmt, Connection conn)
	{
		if(rs != null)
		{
			try
			{
				rs.close();
			}
			catch(SQLException e1)
			{
				logger.error(e1,e1);
			}
		}
		if(stmt != null)
		{
			try
			{
				stmt.close();
			}
			catch(SQLException e1)
			{
				logger.error(e1,e1);
			}
		}
		if(conn != null)
		{
			try
			{
				conn.close();
			}
			catch(SQLException e1)
			{
				logger.error(e1,e1);
			}
		}
	}

	/**
	 * Maps one row of the content query to a ContentObject. Each optional column is read under the
	 * same condition generateSql used to select it: COUNT for mostpopular or impressions, the
	 * staging columns from CONTENTTEXT via a.*, and VIEWEDDATE when useViewedBy holds.
	 */
	private ContentObject rsToContentObject(ResultSet rs) throws SQLException
	{
		ContentObject record = new ContentObject();
		record.setRecordid(rs.getString("CONTENTID"));
		record.setDocid(rs.getString("DOCUMENTID"));
		record.setMasteridentifier(rs.getString("INDEXMASTERIDENTIFIERS"));
		record.setDisplayStartDate(rs.getTimestamp("DISPLAYSTARTDATE"));
		record.setDisplayEndDate(rs.getTimestamp("DISPLAYENDDATE"));
		record.setEventStartDate(rs.getTimestamp("EVENTSTARTDATE"));
		record.setEventEndDate(rs.getTimestamp("EVENTENDDATE"));
		record.setCreatedate(rs.getTimestamp("CREATEDATE"));
		record.setChannel(rs.getString("CHANNEL")); // returns the
															// REFERENCEKEY
															// value from the
															// CONTENTCHANNEL
															// table

		record.setPriority(LookupCode.name(rs.getString("PRIORITYID"), rs.getString("LOCALEID")));
		// The priority name is resolved from the row's priority id and the row's own locale id.
		if(mostpopular || impressions)
		{
			record.setViewcount(rs.getInt("COUNT"));
		}

		// Staging rows are published only when PUBLISHED equals AbstractEO.yes(); rows from the
		// published table are always marked published.
		if(stagingonly)
		{
			record.setMajorVersion(rs.getString("MAJORVERSION"));
			record.setMinorVersion(rs.getString("MINORVERSION"));
			record.setContenttextid(rs.getString("RECORDID"));

			String isPublished = rs.getString("PUBLISHED");
			if(isPublished != null && isPublished.equals(AbstractEO.yes()))
				record.setPublished(true);
			else
				record.setPublished(false);
		}
		else
		{
			record.setPublished(true);
		}
		record.setDatemodified(rs.getTimestamp("DATEMODIFIED"));

		if(useViewedBy())
		{
			record.setViewedDate(rs.getTimestamp("VIEWEDDATE"));
		}
		return record;
	}

	/**
	 * Builds the key for the category list like generateKey, but leaves out categories,
	 * maxrecords, stagingonly and attributeSort. Categories, the row cap and the attribute sort
	 * affect only the content query, so tags that differ only in them share one category entry.
	 */
	private String generateCategoryFilterKey()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(mode);
		if(getUsergroups() != null && getUsergroups().trim().length() > 0)
			sb.append(getUsergroups());
		else
		{
			NSArray ugs = super.getSecurityTags();
			if(ugs != null && ugs.count() > 0)
			{
				// make sure it is sorted...
				EOSortOrdering refKeyOrdering = EOSortOrdering.sortOrderingWithKey("referenceKey", EOSortOrdering.CompareAscending);
				ugs = EOSortOrdering.sortedArrayUsingKeyOrderArray(ugs, new NSArray(refKeyOrdering));
				Enumeration e = ugs.objectEnumerator();
				while(e.hasMoreElements())
				{
					Tag ug = (Tag)e.nextElement();
					sb.append(ug.referenceKey());
					if(e.hasMoreElements())
						sb.append(DELIM);
				}
			}
		}

		sb.append(channel);
		sb.append(views);
		sb.append(startdate);
		sb.append(enddate);
		sb.append(sortby);
		sb.append(direction);
		sb.append(updatedsince);
		sb.append(ownerid);
		sb.append(casenumber);
		sb.append(hierarchicalcategories);
		sb.append(reverseHierarchy);
		sb.append(ignoreDisplayDates);
		sb.append(mostpopular);
		sb.append(impressions);
		sb.append(matchallcategories);
		sb.append(newcontent);
		sb.append(viewedby);
		sb.append(usePrioritySort);

		if(getLocalecode() != null && !getLocalecode().isEmpty())
		{
			sb.append(getLocalecode());
		}
		else
		{
			sb.append(super.getLocale().localeCode());
		}
		
		return sb.toString();
	}

	/**
	 * Restores each attribute to its declared default, because a JSP container may reuse a tag
	 * instance and earlier attribute values would otherwise carry into the next use.
	 */
	@Override
	protected int endTagHandler() throws JspException
	{
		// put back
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
		userviews=false;

		return (EVAL_PAGE);
	}

	/**
	 * Case-sensitive substring test on the raw attribute, so "PRIORITY+TITLE" matches and
	 * "priority" does not.
	 */
	private boolean sortByHasPriority()
	{
		return (getSortby() != null && getSortby().indexOf("PRIORITY") > -1);
	}

	/**
	 * Joins LOOKUPCODE on the priority id and orders by its SYSTEMVALUE descending. The value is
	 * also selected because the query uses SELECT DISTINCT. The caller must already have written
	 * "ORDER BY" or a comma.
	 */
	private void addDefaultPriority(StringBuffer selectSection, StringBuffer fromSection, StringBuffer whereSection, StringBuffer orderSection)
	{
		String ascStr = "desc"; // note we want the greatest value in the
								// syste value;
		fromSection.append(", LOOKUPCODE h ");
		selectSection.append(", h.SYSTEMVALUE ");
		whereSection.append(" AND a.PRIORITYID = h.RECORDID ");
		orderSection.append("h.SYSTEMVALUE ").append(ascStr).append(" ");
	}

	private void addAttributeSort(String xpath, String direction, SqlAndBindings sqlAndBindings, StringBuffer selectSection, StringBuffer fromSection, StringBuffer whereSection,
			StringBuffer orderSection)
	{
		// Only "asc" or "ascending" (trimmed, any case) give ascending; null or anything else
		// gives descending.
		direction = (null != direction && (direction.trim().equalsIgnoreCase("asc") || direction.trim().equalsIgnoreCase("ascending"))) ? "asc" : "desc";	// default

		// The content value is cast to INT, so the order is numeric. The xpath is bound, and this
		// binding follows any bindings already added to the WHERE text.
		String strCastValue = "CAST(i.VALUE AS INT)";
		fromSection.append(", CONTENTVALUE i ");
		selectSection.append(", " + strCastValue + " ");
		whereSection.append(" AND b.RECORDID = i.CONTENTID AND i.XPATH = ? ");
		sqlAndBindings.setBinding(xpath, BindingType.STRING);

		orderSection.append(strCastValue + " ").append(direction).append(" ");
	}

	/**
	 * Splits attributeSort on ":", for example "/x/y:asc" gives xpath "/x/y" and direction "asc".
	 * When isMore is set it prefixes a comma, and it returns true when a sort term was added so
	 * the caller can add its own separator.
	 */
	private boolean checkAttributeSort(SqlAndBindings sqlAndBindings, StringBuffer selectSection, StringBuffer fromSection, StringBuffer whereSection, StringBuffer orderSection, boolean isMore)
	{
		boolean result = false;
		if(null != attributeSort)
		{
			String[] attrInfo = attributeSort.split(":");
			if(attrInfo.length > 0)
			{
				if(isMore)
					orderSection.append(",");

				addAttributeSort(attrInfo[0], (attrInfo.length > 1) ? attrInfo[1] : null, sqlAndBindings, selectSection, fromSection, whereSection, orderSection);

				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Viewed-by filtering needs a non-blank viewedby and newcontent off; rsToContentObject and
	 * generateSql both test this same condition.
	 */
	public boolean useViewedBy()
	{
		return (!newcontent && viewedby != null && viewedby.trim().length() > 0);
	}

	/**
	 * With categoriesPullQuery true it builds a query for the distinct subject tags (record id and
	 * object id) of matching content, ordered by object id; otherwise it builds the content row
	 * query with sorting and fetch limiting. Both share the channel, locale, owner, case, display,
	 * date-range, view and user-group filters. Placeholders appear only in the WHERE text,
	 * appended in the same order as the setBinding calls. Returns null when no channel matches.
	 */
	private SqlAndBindings generateSql(boolean categoriesPullQuery) throws CVDataFormatException
	{
		SqlAndBindings sqlAndBindings = new SqlAndBindings();
		StringBuffer sb = new StringBuffer();

		boolean useViewedBy = useViewedBy();

		StringBuffer selectSection = new StringBuffer();
		StringBuffer fromSection = new StringBuffer();
		StringBuffer whereSection = new StringBuffer();
		StringBuffer orderSection = new StringBuffer();

		// Staging mode swaps every table for its staging counterpart, and the relation tables link
		// content by CONTENTTEXTID instead of PUBID.
		String contentTableName = stagingonly ? "CONTENTTEXT" : "CONTENTTEXTPUB";
		String relationToViewTableName = stagingonly ? "CONTENTTEXTVIEW" : "PUBSITE";
		String relationToUserGroupTableName = stagingonly ? "CONTENTTEXTUSERGROUP" : "PUBSECURITYTAG";
		String relationToCategoryTableName = stagingonly ? "CONTENTTEXTCATEGORY" : "PUBTAG";
		String relationContentColumnName = stagingonly ? "CONTENTTEXTID" : "PUBID";

		
		selectSection.append("SELECT DISTINCT ");
		if(!categoriesPullQuery)
		{
			if(mostpopular || impressions)
			{
				selectSection.append("d.COUNT, ");
			}
			if(useViewedBy)
			{
				selectSection.append("e.DATEMODIFIED as VIEWEDDATE, ");
			}
		}
		if(categoriesPullQuery)
		{
			selectSection.append(" t.recordid as recordid, t.objectid as objectid ");
			fromSection.append(" FROM " + contentTableName + " a, " +  relationToCategoryTableName  +" ct, CONTENT b, CONTENTCHANNEL c, TAG t ");
		}
		else
		{
			// a.* supplies every content column rsToContentObject reads, and the channel's
			// reference key is aliased as CHANNEL.
			selectSection.append(" a.*," + " c.REFERENCEKEY as CHANNEL ");
			fromSection.append(" FROM " + contentTableName  + " a, CONTENT b, CONTENTCHANNEL c");
		}
		if(!categoriesPullQuery)
		{
			if(mostpopular || impressions)
			{
				fromSection.append(", CONTENTMETRICS d  ");
			}
			if(useViewedBy)
			{
				fromSection.append(", CONTENTUSERVISIT e  ");
			}
		}
		whereSection.append(" WHERE a.CONTENTID = b.RECORDID AND b.CONTENTCHANNELID=c.RECORDID AND ");

		// channel filtering
		whereSection.append("b.CONTENTCHANNELID IN (");

		// getContentChannelIds returns an empty vector, never null, when the attribute is blank or
		// matches nothing on this site.
		Vector<String> channels = getContentChannelIds();
		// if there are no matches of the publication code then no point
		// furthering the generation of the sql statement
		if(channels.size() == 0)
		{
			return null;
		}

		Iterator<String> channelIterator = channels.iterator();
		while(channelIterator.hasNext())
		{
			String channelID = channelIterator.next();
			whereSection.append("?");
			sqlAndBindings.setBinding(channelID, BindingType.STRING);

			if(channelIterator.hasNext())
			{
				whereSection.append(",");
			}
		}
		whereSection.append(") ");

		if(!categoriesPullQuery && useViewedBy)
		{
			whereSection.append(" AND e.CONTENTID=a.CONTENTID AND e.USERID= ? ");
			sqlAndBindings.setBinding(viewedby, BindingType.STRING);
		}
		// newcontent drops anything the current user has visited, in both the content and the
		// category query.
		if(newcontent && super.getUser() != null && newcontent)
		{
			whereSection.append(" AND a.CONTENTID NOT IN (SELECT CONTENTID FROM CONTENTUSERVISIT WHERE USERID = ? )");
			sqlAndBindings.setBinding(super.getUser().guid(), BindingType.STRING);
		}
		if(!categoriesPullQuery && (mostpopular || impressions))
		{
			whereSection.append(" AND b.RECORDID=d.CONTENTID AND (d.ISDEFAULT='Y' ) ");
		}

		// filter by published or not
		whereSection.append("AND " + (stagingonly ? "a.LATESTVERSION='Y' AND " : "") + "b.ALIASID is NULL ");
		// locale filtering
		if(localecode != null)
		{
			// An explicit localecode is resolved to its guid; if resolution fails or returns null,
			// the raw code string is bound instead. Otherwise the session locale's guid is used.
			whereSection.append("AND a.LOCALEID = ? ");
			Locale requestedLocale = null;
			try
			{
				requestedLocale = Locale.localeForLocaleCode(EOFactory.editingContext(), localecode);
			}
			catch(Exception e)
			{
				logger.error(e, e);
			}
			sqlAndBindings.setBinding(requestedLocale != null ? requestedLocale.guid() : localecode, BindingType.STRING);
		}
		else
		{
			whereSection.append("AND a.LOCALEID = ? ");
			sqlAndBindings.setBinding(super.getLocale().guid(), BindingType.STRING);
		}

		// filter by owner if requested
		if(ownerid != null)
		{
			// The owner login is bound with LIKE, so wildcards in the attribute act as patterns;
			// owners are limited to the current site.
			whereSection.append("AND a.OWNERID IN (SELECT RECORDID FROM USERINFORMATION WHERE LOGIN LIKE ? AND (OWNERSITEID = ?)) ");
			sqlAndBindings.setBinding(ownerid, BindingType.STRING);
			sqlAndBindings.setBinding(super.getSite().guid(), BindingType.STRING);
		}
		// filter by case number if requested
		if(casenumber != null)
		{

			whereSection
					.append("AND b.RECORDID IN (SELECT CONTENTID FROM CASELINKCONTENT WHERE CONTENTID = b.RECORDID AND CASELINKID IN (SELECT RECORDID FROM CASELINK WHERE CASEVALUE LIKE ? AND SITEID=? ))");
			// The case value is matched with LIKE as well and limited to case links on the current
			// site.
			sqlAndBindings.setBinding(casenumber, BindingType.STRING);
			sqlAndBindings.setBinding(super.getSite().guid(), BindingType.STRING);
		}

		// The same current timestamp is bound twice, so content must have started showing and not
		// yet ended.
		if(!ignoreDisplayDates)
		{
			// filter by start/end dates
			whereSection.append(" AND (a.DISPLAYSTARTDATE <= ? AND a.DISPLAYENDDATE >= ?) ");
			NSTimestamp now = new NSTimestamp();
			sqlAndBindings.setBinding(now, BindingType.DATE);
			sqlAndBindings.setBinding(now, BindingType.DATE);
		}
		String startDateExp = null;
		String endDateExp = null;

		if(logger.isDebugEnabled())
			logger.debug("MODE = " + getMode());

		// Start-dates mode gives DISPLAYSTARTDATE >= S and <= E, or one bound when only one date
		// is set. Validity mode with both gives DISPLAYSTARTDATE <= E and DISPLAYENDDATE >= S,
		// which keeps ranges that overlap; with only S it gives DISPLAYENDDATE >= S, and with only
		// E it adds nothing. Bindings are set in the order the expressions are written.
		if(getStartdate() != null && getStartdate().trim().length() > 0 && getEnddate() != null && getEnddate().trim().length() > 0)
		{
			if(mode == VALIDITYDATEMODE_INT)
			{
				startDateExp = "a.DISPLAYSTARTDATE <= ?";
				// A date that fits neither pattern ends in the CVDataFormatException declared
				// here; startTagHandler catches it and skips that query.
				sqlAndBindings.setBinding(DateTimeUtils.formatDate(getEnddate(), dateFormatsToTry()), BindingType.DATE);
			}
			else
			{
				startDateExp = "a.DISPLAYSTARTDATE >= ?";
				sqlAndBindings.setBinding(DateTimeUtils.formatDate(getStartdate(), dateFormatsToTry()), BindingType.DATE);
			}
		}
		if(mode == VALIDITYDATEMODE_INT)
		{
			// validity dates mode
			if(getStartdate() != null && getStartdate().trim().length() > 0)
			{
				endDateExp = "a.DISPLAYENDDATE >= ?";
				sqlAndBindings.setBinding(DateTimeUtils.formatDate(getStartdate(), dateFormatsToTry()), BindingType.DATE);
			}
		}
		else
		{
			// start dates mode
			if(getEnddate() != null && getEnddate().trim().length() > 0)
			{
				endDateExp = "a.DISPLAYSTARTDATE <= ?";
				sqlAndBindings.setBinding(DateTimeUtils.formatDate(getEnddate(), dateFormatsToTry()), BindingType.DATE);
			}
		}

		if(startDateExp != null || endDateExp != null)
		{
			whereSection.append(" AND ");

			whereSection.append("(");
			if(startDateExp != null)
			{
				whereSection.append(startDateExp);
				if(endDateExp != null)
					whereSection.append(" AND ");
			}
			if(endDateExp != null)
			{
				whereSection.append(endDateExp);
			}
			whereSection.append(") ");
		}

		// filter by views if we have any.
		Vector<String> viewsArray = parseString(getViews());
		if(viewsArray != null && viewsArray.size() > 0)
		{
			Vector<String> objectIds = getViewsObjectIDs(viewsArray);
			if(objectIds != null && objectIds.size() > 0)
			{
				fromSection.append(", " + relationToViewTableName  + " ps, SITE si");
				whereSection.append(" AND a.RECORDID = ps."+relationContentColumnName + " and ps.SITEID = si.RECORDID AND (");
				Iterator<String> it = objectIds.iterator();
				while(it.hasNext())
				{
					whereSection.append(" si.OBJECTID=? OR si.OBJECTID LIKE ? ");

					String objectID = it.next();
					sqlAndBindings.setBinding(objectID, BindingType.STRING);
					sqlAndBindings.setBinding(objectID + ".%", BindingType.STRING);
					if(it.hasNext())
					{
						whereSection.append(" OR ");
					}
				}
				whereSection.append(") ");
			}
		}

		// match up to the specified usergroups
		NSMutableArray<String> ugRefKeys = nsParseString(getUsergroups());
		NSArray<String> ugRecordIDs = null;
		if(ugRefKeys != null && ugRefKeys.count() != 0)
		{

			List<TagVO> userGroupBeans = TagCache.getUserGroupInstance().findByReferenceKeys(ugRefKeys);
			NSMutableArray<String> mutableUGRecordIDs = new NSMutableArray<String>();
			for(TagVO bean : userGroupBeans)
			{
				mutableUGRecordIDs.add(bean.getRecordID());
			}
			ugRecordIDs = mutableUGRecordIDs;
		}
		else
		{
			NSArray securityTags = super.getSecurityTags(); // this
																	// will
																	// respect
																	// whatever
																	// session
																	// they
																	// have
			if(securityTags != null && securityTags.count() > 0)
			{
				ugRecordIDs = AbstractEO.recordIDsForAbstractEOs(securityTags);
			}
		}

		// The group join is always added. The fixed value -5 is always bound as the last IN
		// member, so groups g1 and g2 give "IN (?,?,?)" bound g1, g2, -5, and with no groups only
		// that value is compared.
		fromSection.append(", " + relationToUserGroupTableName + " f");
		whereSection.append(" AND f." + relationContentColumnName + " = a.RECORDID");
		if(ugRecordIDs != null && ugRecordIDs.count() > 0)
		{

			whereSection.append(" AND (f.TAGID IN (");
			// using the IN list
			Enumeration<String> e = ugRecordIDs.objectEnumerator();
			while(e.hasMoreElements())
			{
				String recordid = (String)e.nextElement();
				whereSection.append("?,");
				sqlAndBindings.setBinding(recordid, BindingType.STRING);
			}
			whereSection.append('?');
			sqlAndBindings.setBinding("-5", BindingType.STRING);
			whereSection.append(")) ");
		}
		else
		{
			whereSection.append(" AND f.TAGID=?");
			sqlAndBindings.setBinding("-5", BindingType.STRING);

		}

		if(!categoriesPullQuery)
		{
			// Category filtering applies only to the content query; categories are upper-cased
			// keys resolved through TagCache.
			Vector array = parseString(getCategories());
			List<TagVO> categoryBeans = TagCache.getCategoryInstance().findByReferenceKeys(array);
			if(categoryBeans != null && categoryBeans.size() > 0)
			{
				// If reverseHierarchy is used, first check to see if there're
				// any objectids that are parents of the given objectids
				String andOrOrKey = " AND (";
				// With reverseHierarchy and some ids from getReverseObjectIds, an EXISTS test on
				// those ids opens the group, and the normal category test below is joined with OR.
				// Either way, exactly one parenthesis is opened here or through andOrOrKey, and
				// the final append after the branches closes it.
				if(reverseHierarchy)
				{
					Vector objectIds = getReverseObjectIds(categoryBeans);
					if(objectIds != null && objectIds.size() > 0)
					{
						andOrOrKey = " OR ";
						whereSection.append(" AND (EXISTS ( SELECT 1 FROM "+ relationToCategoryTableName  +" x WHERE EXISTS ( SELECT 1 FROM TAG y WHERE y.OBJECTID IN (");
						Iterator it = objectIds.iterator();

						while(it.hasNext())
						{
							whereSection.append("?,");
							sqlAndBindings.setBinding(it.next(), BindingType.STRING);
						}
						// Overwrites the trailing comma with the parenthesis that closes the IN
						// list.
						whereSection.setCharAt(whereSection.length() - 1, ')');
						whereSection.append(" AND y.RECORDID = x.TAGID) AND a.RECORDID = x." + relationContentColumnName + " )");
					}
				}

				if(!matchallcategories)
				{
					if(hierarchicalcategories)
					{
						Vector<String> objectIds = getCategoryObjectIDs(categoryBeans);
						if(objectIds != null && objectIds.size() > 0)
						{
							// QualifierDelegate expands the ids, and each resulting id then
							// matches exactly or as a "id.%" prefix.
							objectIds = QualifierDelegate.hierarchicalObjectIds(new NSMutableArray(objectIds)).vector();
							whereSection.append(andOrOrKey).append(
									" a.RECORDID IN (SELECT " + relationContentColumnName + " FROM " + relationToCategoryTableName + "  WHERE TAGID IN (SELECT RECORDID FROM TAG WHERE ");
							Iterator<String> it = objectIds.iterator();
							while(it.hasNext())
							{
								whereSection.append(" OBJECTID = ? OR OBJECTID LIKE ?");

								String objectID = it.next();
								sqlAndBindings.setBinding(objectID, BindingType.STRING);
								sqlAndBindings.setBinding(objectID + ".%", BindingType.STRING);
								if(it.hasNext())
								{
									whereSection.append(" OR ");
								}
							}
							whereSection.append(")) ");
						}
					}
					else
					{

						// Any-of matching without hierarchy checks the listed tag record ids
						// directly, limited to tags owned by the current site.
						whereSection.append(andOrOrKey).append(
								" (EXISTS (SELECT 1 FROM " + relationToCategoryTableName + " x WHERE EXISTS ( SELECT 1 FROM TAG y where y.RECORDID IN (");
						for(TagVO category : categoryBeans)
						{
							whereSection.append("?,");
							sqlAndBindings.setBinding(category.getRecordID(), BindingType.STRING);
						}
						// Drops the trailing comma of the IN list.
						whereSection.setLength(whereSection.length() - 1);
						whereSection.append(") AND y.RECORDID = x.TAGID AND y.OWNERSITEID = ?) AND a.RECORDID = x." + relationContentColumnName + "))");
						sqlAndBindings.setBinding(super.getSite().guid(), BindingType.STRING);

					}
				}
				else
				{
					if(hierarchicalcategories)
					{
						// Ancestors are removed first, since content tagged below the deepest tag
						// also lies below its ancestors.
						categoryBeans = reduceToLowestDescendants(categoryBeans);
						whereSection.append(andOrOrKey).append(
								" EXISTS (SELECT 1 FROM " + relationToCategoryTableName  + " ct JOIN TAG t ON ct.TAGID=t.RECORDID WHERE (");
						if(categoryBeans.size() == 1)
						{
							whereSection.append("t.OBJECTID=? OR t.OBJECTID LIKE ?");
							sqlAndBindings.setBinding(categoryBeans.get(0).getObjectID(), BindingType.STRING);
							sqlAndBindings.setBinding(categoryBeans.get(0).getObjectID() + ".%", BindingType.STRING);
							whereSection.append(") AND a.RECORDID=ct." + relationContentColumnName);
						}
						else if(categoryBeans.size() > 1)
						{
							// For several categories the EXISTS subquery groups the relation rows
							// per content and, in the HAVING clause, counts how many distinct
							// requested ids the content's tags fall under. For "1.2" and "1.5",
							// tags 1.2.3 and 1.5 give count 2 = 2 and pass, while 1.2.3 and 1.2.4
							// give 1 and fail.
							for(int i = 0; i < categoryBeans.size(); i++)
							{
								TagVO tag = (TagVO)categoryBeans.get(i);
								whereSection.append(" t.OBJECTID=? OR t.OBJECTID LIKE ?");
								sqlAndBindings.setBinding(tag.getObjectID(), BindingType.STRING);
								sqlAndBindings.setBinding(tag.getObjectID() + ".%", BindingType.STRING);

								if(i < categoryBeans.size() - 1)
								{
									whereSection.append(" OR");
								}
							}
							whereSection.append(") AND a.RECORDID=ct." + relationContentColumnName + " GROUP BY ct."+ relationContentColumnName + " HAVING COUNT(DISTINCT (CASE");
							for(int i = 0; i < categoryBeans.size(); i++)
							{
								TagVO tag = (TagVO)categoryBeans.get(i);
								whereSection.append(" WHEN t.OBJECTID=? OR t.OBJECTID LIKE ? THEN ? ");
								sqlAndBindings.setBinding(tag.getObjectID(), BindingType.STRING);
								sqlAndBindings.setBinding(tag.getObjectID() + ".%", BindingType.STRING);
								sqlAndBindings.setBinding(tag.getObjectID(), BindingType.STRING);
							}
							whereSection.append("ELSE null END )) = ?");
							sqlAndBindings.setBinding(categoryBeans.size(), BindingType.INTEGER);
						}
						whereSection.append(')');
					}

					else
					{
						// All-of matching without hierarchy uses one equality for a single tag, or
						// an IN list grouped so the count of distinct matched tag ids must equal
						// the number requested.
						whereSection.append(andOrOrKey).append(
								" a.RECORDID IN (SELECT " + relationContentColumnName + " FROM " + relationToCategoryTableName  +" WHERE TAGID ");
						if(categoryBeans.size() == 1)
						{
							whereSection.append("= ?");
							sqlAndBindings.setBinding((categoryBeans.get(0).getRecordID()), BindingType.STRING);
						}
						else
						{
							whereSection.append("IN (");
							for(TagVO categoryBean : categoryBeans)
							{
								whereSection.append("?,");
								sqlAndBindings.setBinding(categoryBean.getRecordID(), BindingType.STRING);
							}
							whereSection.setLength(whereSection.length() - 1);
							whereSection.append(") GROUP BY " + relationContentColumnName + " HAVING COUNT (DISTINCT TAGID) = ?");
							sqlAndBindings.setBinding(categoryBeans.size(), BindingType.INTEGER);
						}
						whereSection.append(')');
					}
				}
				whereSection.append(')');
			}
			String sortBy = getSortby();
			if(sortBy != null)
				sortBy = sortBy.trim();
			// Only tokens made wholly of word characters survive, so a token such as "TITLE DESC"
			// is dropped before anything reaches the ORDER BY text.
			Vector<String> sortColumns = sortColumns(sortBy);

			// Descending only for "desc" or "descending"; mostpopular with no direction also
			// defaults to descending, matching FetchLimiter's own rule.
			String ascendingStr = "";
			if(getDirection() != null && (getDirection().trim().equalsIgnoreCase("desc") || getDirection().trim().equalsIgnoreCase("descending")))
				ascendingStr = " desc";
			else if(mostpopular && (getDirection() == null || getDirection().trim().length() == 0))
			{
				ascendingStr = " desc";
			}

			// Orders by view count; priority follows when priority sort is on or sortby mentions
			// PRIORITY, and any attribute sort comes last.
			if(mostpopular)
			{
				fetchLimiterObject = new FetchLimiter("d.COUNT");
				whereSection.append(fetchLimiterObject.fetchLimitByMostPopular(sqlAndBindings));
				orderSection.append(" ORDER BY d.COUNT ").append(ascendingStr);
				if(getUsePrioritySort() || sortByHasPriority())
				{
					orderSection.append(", ");
					addDefaultPriority(selectSection, fromSection, whereSection, orderSection);
				}
				checkAttributeSort(sqlAndBindings, selectSection, fromSection, whereSection, orderSection, true);
			}
			else if(sortColumns.size() > 0)
			{
				array = sortColumns;
				boolean hasPriorityOrder = sortByHasPriority();
				// A single sort column also drives the fetch limiter. INDEXMASTERIDENTIFIERS is
				// wrapped in UPPER except on SQL Server, giving a case-insensitive order;
				// VIEWEDDATE stays unqualified because FetchLimiter maps it to e.DATEMODIFIED.
				if(array != null && array.size() == 1)
				{
					String limiterField = (String)array.get(0);
					limiterField = limiterField.trim();
					if(!limiterField.equalsIgnoreCase("VIEWEDDATE"))
					{
						if(limiterField.equalsIgnoreCase("INDEXMASTERIDENTIFIERS") && !DataBaseTypes.isMsSqlServer())
							limiterField = "UPPER(a." + limiterField + ")";
						else
							limiterField = "a." + limiterField;
					}

					if(!limiterField.equalsIgnoreCase("PRIORITY"))
					{
						fetchLimiterObject = new FetchLimiter(limiterField);
						whereSection.append(fetchLimiterObject.fetchLimitBySort(sqlAndBindings));
					}
				}
				Iterator it = array.iterator();
				orderSection.append(" ORDER BY ");
				while(it.hasNext())
				{
					String next = (String)it.next();
					next = next.trim();
					// Tokens are already upper case from parseString, so an exact comparison
					// suffices here.
					if(next.equals("VIEWEDDATE"))
					{
						orderSection.append("e.DATEMODIFIED ").append(ascendingStr);
					}
					else if(next.equalsIgnoreCase("PRIORITY"))
					{
						addDefaultPriority(selectSection, fromSection, whereSection, orderSection);
					}
					else if(next.equalsIgnoreCase("INDEXMASTERIDENTIFIERS") && !DataBaseTypes.isMsSqlServer())
					{
						orderSection.append("UPPER(a.").append(next).append(")").append(ascendingStr);
					}
					else
					{
						orderSection.append("a.").append(next).append(ascendingStr);
					}
					if(it.hasNext())
					{
						orderSection.append(", ");
					}
				}

				// Default priority ordering is appended only when sortby does not already name it.
				if(!hasPriorityOrder && getUsePrioritySort())
				{
					orderSection.append(", ");
					addDefaultPriority(selectSection, fromSection, whereSection, orderSection);
				}
				checkAttributeSort(sqlAndBindings, selectSection, fromSection, whereSection, orderSection, true);
			}
			else
			{
				// Without sort columns the limiter keys on PRIORITY or a.DISPLAYSTARTDATE;
				// fetchLimitBySort has no branch for a PRIORITY key, so it adds no predicate in
				// that case.
				fetchLimiterObject = new FetchLimiter(getUsePrioritySort() ? "PRIORITY" : "a.DISPLAYSTARTDATE");
				whereSection.append(fetchLimiterObject.fetchLimitBySort(sqlAndBindings));

				if(getUsePrioritySort())
				{
					orderSection.append("ORDER BY ");
					addDefaultPriority(selectSection, fromSection, whereSection, orderSection);
					checkAttributeSort(sqlAndBindings, selectSection, fromSection, whereSection, orderSection, true);

					orderSection.append(", a.DISPLAYSTARTDATE ").append(ascendingStr);
				}
				else
				{
					orderSection.append("ORDER BY ");

					if(checkAttributeSort(sqlAndBindings, selectSection, fromSection, whereSection, orderSection, false))
						orderSection.append(", ");
					orderSection.append("a.DISPLAYSTARTDATE ").append(ascendingStr);
				}
			}
			if(logger.isDebugEnabled())
			{
				logger.debug("fetchLimiter before order = " + fetchLimiterObject);
				logger.debug("Done fetchLimiter before sql");
			}
		}

		else
		{
			// The category query joins content to its tags and keeps only subject tags of the
			// current site; if the subject lookup code cannot be loaded, that filter is skipped
			// and the error logged.
			whereSection.append(" AND (a.RECORDID=ct." + relationContentColumnName + " and ct.TAGID=t.RECORDID) ");
			LookupCode code = null;
			try
			{
				code = LookupCode.subjectTagCode(EOFactory.editingContext());
				whereSection.append("and t. lookupcodeid = ? ");
				sqlAndBindings.setBinding(code.guid(), BindingType.STRING);

			}
			catch(CVDatabaseException e)
			{
				e.appendLogInfo("TagBranchManagement.subjectTagCode() -- Unable to fetch subjectTag LookupCode.");
				logger.error(e);
			}
			whereSection.append("and t.ownersiteid = ? ");
			sqlAndBindings.setBinding(super.getSite().guid(), BindingType.STRING);
			orderSection.append(" order by t.objectid ASC ");
		}

		// The select, from and order sections contain no placeholders, so the binding order equals
		// the placeholder order of the WHERE text.
		sb.append(selectSection).append(fromSection).append(whereSection).append(orderSection);

		sqlAndBindings.sql = sb.toString();

		return sqlAndBindings;
	}

	/**
	 * Holds the sort value of the last row of a full page in application scope, under a key built
	 * from generateKey. On the next run of an identical tag, an ascending sort adds column <=
	 * stored value and a descending sort adds column >= stored value, limiting the query to rows
	 * that sort no later than the previous page's last row.
	 */
	private class FetchLimiter
	{
		public String key = null;
		public boolean ascending = true;
		/**
		 * Field initializers run before the constructor body, so the key reflects the outer tag's
		 * attributes at the moment generateSql creates the limiter.
		 */
		public String limiterCacheKey = fetchLimiterKey();
		public ContentObject lastObject = null;

		protected FetchLimiter(String key)
		{

			if(logger.isDebugEnabled())
			{
				logger.debug("fetch limiter object created for key = " + key);
				logger.debug("limiterCacheKey = " + limiterCacheKey);
			}
			this.key = key;

			// Without a row cap there is no last row of a page, so the limiter is switched off for
			// the rest of this tag's use.
			if(maxrecords != null && maxrecords.intValue() == 0)
				useFetchLimiter = false;

			// cache=off or cache=refresh drops any stored value before this query reads it.
			if(useFetchLimiter && refreshCacheObjects())
				removeValueInCache();

			if(getDirection() != null && (getDirection().trim().equalsIgnoreCase("desc") || getDirection().trim().equalsIgnoreCase("descending")))
				ascending = false;
			else if(mostpopular && (getDirection() == null || getDirection().trim().length() == 0))
			{
				ascending = false;
			}

			if(logger.isDebugEnabled())
				logger.debug("sort ascending: " + ascending);
		}

		public void setLastObject(ContentObject rec)
		{
			lastObject = rec;
			setValueInCache();
		}

		public boolean isAscending()
		{
			return ascending;
		}

		public boolean isPriority()
		{
			return (key != null && key.equalsIgnoreCase("PRIORITY"));
		}

		public boolean isMostPopular()
		{
			return (key != null && key.equalsIgnoreCase("d.COUNT"));
		}

		public boolean isDisplayStartDate()
		{
			return (key != null && key.equalsIgnoreCase("a.DISPLAYSTARTDATE"));
		}

		public boolean isDisplayEndDate()
		{
			return (key != null && key.equalsIgnoreCase("a.DISPLAYENDDATE"));
		}

		public boolean isCreateDate()
		{
			return (key != null && key.equalsIgnoreCase("a.CREATEDATE"));
		}

		public boolean isEventStartDate()
		{
			return (key != null && key.equalsIgnoreCase("a.EVENTSTARTDATE"));
		}

		public boolean isEventEndDate()
		{
			return (key != null && key.equalsIgnoreCase("a.EVENTENDDATE"));
		}

		public boolean isViewedDate()
		{
			return (key != null && key.equalsIgnoreCase("VIEWEDDATE"));
		}

		/**
		 * Stores an Integer count for the view-count key or an NSTimestamp for a date key. A null
		 * date stores nothing and leaves any earlier value in place, and keys of other kinds store
		 * nothing.
		 */
		public void setValueInCache()
		{
			if(useFetchLimiter && lastObject != null)
			{

				if(isMostPopular())
				{
					pageContext.setAttribute(limiterCacheKey, new Integer(lastObject.viewcount), PageContext.APPLICATION_SCOPE);
				}
				else if(isDisplayStartDate())
				{
					if(lastObject.displayStartDate != null)
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.displayStartDate), PageContext.APPLICATION_SCOPE);
				}
				else if(isDisplayEndDate())
				{
					if(lastObject.displayEndDate != null)
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.displayEndDate), PageContext.APPLICATION_SCOPE);
				}
				else if(isCreateDate())
				{
					if(lastObject.createdate != null)
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.createdate), PageContext.APPLICATION_SCOPE);
				}
				else if(isEventStartDate())
				{
					if(lastObject.eventStartDate != null)
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.eventStartDate), PageContext.APPLICATION_SCOPE);
				}
				else if(isEventEndDate())
				{
					if(lastObject.eventEndDate != null)
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.eventEndDate), PageContext.APPLICATION_SCOPE);
				}
				else if(isViewedDate())
				{
					if(lastObject.viewedDate != null)
						pageContext.setAttribute(limiterCacheKey, new NSTimestamp(lastObject.viewedDate), PageContext.APPLICATION_SCOPE);
				}
			}
		}

		/**
		 * Removes the stored value for this key from application scope.
		 */
		public void removeValueInCache()
		{
			pageContext.removeAttribute(limiterCacheKey, PageContext.APPLICATION_SCOPE);
		}

		public String fetchLimiterKey()
		{
			return ("CONTENTDATATAG_LIMIT_FACTOR_" + generateKey());
		}

		/**
		 * When enabled and mostpopular is set, it always adds a count bound. Without a stored
		 * value it binds Integer.MAX_VALUE for ascending or 0 for descending, so no row with a
		 * non-negative count is excluded; with stored value 42 and descending it adds "d.COUNT >=
		 * ?" bound to 42.
		 */
		public String fetchLimitByMostPopular(SqlAndBindings sqlAndBindings)
		{
			StringBuffer result = new StringBuffer();
			if(useFetchLimiter)
			{
				String key = limiterCacheKey;
				Integer limitingFactor = (Integer)pageContext.getAttribute(key, PageContext.APPLICATION_SCOPE);
				if(logger.isDebugEnabled())
					logger.debug("found limiter factor = " + limitingFactor);

				if(mostpopular)
				{
					result.append(" AND d.COUNT ").append(ascending ? "<=" : ">=").append(" ? ");
					if(limitingFactor != null)
					{
						sqlAndBindings.setBinding(limitingFactor, BindingType.INTEGER);
					}
					else
					{
						sqlAndBindings.setBinding(new Integer(ascending ? Integer.MAX_VALUE : 0), BindingType.INTEGER);
					}
				}

				if(logger.isDebugEnabled())
					logger.debug("fetchLimitBySort = " + result);
			}
			else
			{
				if(logger.isDebugEnabled())
					logger.debug("fetchLimit disabled");
			}

			return result.toString();
		}

		/**
		 * Adds a predicate only when a value is stored. Display and event dates also admit NULL
		 * values; create date and viewed date do not, and viewed date compares e.DATEMODIFIED. The
		 * value is bound as DATE, which the NSTimestamp stored by setValueInCache satisfies.
		 */
		public String fetchLimitBySort(SqlAndBindings sqlAndBindings)
		{
			StringBuffer result = new StringBuffer();
			if(useFetchLimiter)
			{
				String key = limiterCacheKey;
				Object limitingFactor = pageContext.getAttribute(key, PageContext.APPLICATION_SCOPE);
				if(logger.isDebugEnabled())
					logger.debug("found limiter factor = " + limitingFactor);

				if(limitingFactor != null)
				{
					if(isDisplayStartDate() || isDisplayEndDate() || isEventStartDate() || isEventEndDate())
					{
						result.append(" AND (").append(this.key);
						if(ascending)
							result.append(" <= ");
						else
							result.append(" >= ");
						result.append(" ? ");
						sqlAndBindings.setBinding(limitingFactor, BindingType.DATE);
						result.append(" OR ").append(this.key).append(" IS NULL )");
					}
					else if(isCreateDate())
					{
						result.append(" AND ").append(this.key);
						if(ascending)
							result.append(" <= ");
						else
							result.append(" >= ");
						result.append(" ? ");
						sqlAndBindings.setBinding(limitingFactor, BindingType.DATE);
					}
					
					else if(isViewedDate())
					{
						result.append(" AND ").append("e.DATEMODIFIED ");
						if(ascending)
							result.append(" <= "); 
						else
							result.append(" >= "); 
						result.append(" ? ");
						sqlAndBindings.setBinding(limitingFactor, BindingType.DATE);
					}
					
					
				}
				if(logger.isDebugEnabled())
					logger.debug("fetchLimitBySort = " + result);
			}
			else
			{
				if(logger.isDebugEnabled())
					logger.debug("fetchLimit disabled");
			}

			return result.toString();
		}
	}

	/**
	 * Resolves view reference keys to SITE object ids that begin with the current site's object
	 * id. Returns null when none match or the query fails; generateSql then adds no view filter.
	 */
	private Vector<String> getViewsObjectIDs(Vector<String> array)
	{
		Vector<String> result = null;
		Connection conn = null;
		if(array != null && array.size() > 0)
		{
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try
			{
				SqlAndBindings sqlAndBindings = new SqlAndBindings();
				conn = IMConnectionPool.getConnection();
				if(conn != null)
				{
					StringBuffer sql = new StringBuffer();
					sql.append("SELECT OBJECTID FROM SITE WHERE REFERENCEKEY IN  (");
					Iterator<String> it = array.iterator();
					while(it.hasNext())
					{
						sql.append("?");
						sqlAndBindings.setBinding(it.next(), BindingType.STRING);
						if(it.hasNext())
						{
							sql.append(", ");
						}
					}
					sql.append(" ) AND OBJECTID LIKE ?");
					sqlAndBindings.setBinding((super.getSite()).objectID() + "%", BindingType.STRING);
					stmt = conn.prepareStatement(sql.toString());
					if(sqlLogger.isDebugEnabled())
						sqlLogger.debug("[Content Data Tag. getViewsObjectsIDs sql] = " + sql);
					else if(logger.isDebugEnabled())
						logger.debug("[Content Data Tag. getViewsObjectsIDs sql] = " + sql);

					sqlAndBindings.handleBindings(stmt);

					long start = System.currentTimeMillis();
					rs = stmt.executeQuery();

					long end = System.currentTimeMillis();
					if(sqlLogger.isDebugEnabled())
						sqlLogger.debug("SQL Query took " + (end - start) + " ms");
					else if(logger.isDebugEnabled())
						logger.debug("SQL Query took " + (end - start) + " ms");

					while(rs.next())
					{
						if(result == null)
							result = new Vector<String>();

						String val = rs.getString("OBJECTID");

						result.add(val);
					}
				}

			}
			catch(SQLException e)
			{
				logger.error(e,e);
			}
			finally
			{
				if(rs != null)
				{
					try
					{
						rs.close();
					}
					catch(SQLException e1)
					{
						logger.error(e1,e1);
					}
				}
				if(stmt != null)
				{
					try
					{
						stmt.close();
					}
					catch(SQLException e1)
					{
						logger.error(e1,e1);
					}
				}
				if(conn != null)
				{
					try
					{
						conn.close();
					}
					catch(SQLException e1)
					{
						logger.error(e1,e1);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Collects, for each category object id, the array from QualifierDelegate.disectObjectId minus
	 * its last element when it has more than one. A set removes duplicates, and the method returns
	 * null when nothing is collected.
	 */
	private Vector getReverseObjectIds(List<TagVO> categoryBeans)
	{
		Vector result = null;
		// Get the orig vector
		Vector objectIdVector = getCategoryObjectIDs(categoryBeans);

		if(objectIdVector != null && objectIdVector.size() > 0)
		{
			NSMutableSet objectIDSet = new NSMutableSet();

			Enumeration e = objectIdVector.elements();

			while(e.hasMoreElements())
			{
				String objectId = (String)e.nextElement();
				NSArray disection = QualifierDelegate.disectObjectId(objectId,null);
				if(disection != null && disection.count() > 0)
				{
					NSMutableArray tmp = new NSMutableArray(disection);
					if(tmp.count() > 1)
						tmp.removeLastObject();
					objectIDSet.addObjectsFromArray(tmp);
				}
			}
			if(objectIDSet != null && objectIDSet.count() > 0)
			{
				result = objectIDSet.allObjects().vector();
			}
		}

		return result;
	}

	private Vector<String> getCategoryObjectIDs(List<TagVO> categoryBeans)
	{
		Vector<String> objectIDs = new Vector<String>(categoryBeans.size());

		for(TagVO category : categoryBeans)
		{
			objectIDs.add(category.getObjectID());
		}

		return objectIDs;
	}

	/**
	 * The channel attribute is already trimmed and upper-cased by setChannel; its keys are
	 * resolved to CONTENTCHANNEL record ids for the current site. Any failure or no match yields
	 * an empty vector, never null.
	 */
	private Vector<String> getContentChannelIds()
	{
		Vector<String> result = null;
		Connection conn = null;
		Vector<String> array = parseString(channel);
		if(array != null && array.size() > 0)
		{
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try
			{
				conn = IMConnectionPool.getConnection();
				SqlAndBindings sqlAndBindings = new SqlAndBindings();
				if(conn != null)
				{
					StringBuffer sql = new StringBuffer();
					sql.append("SELECT RECORDID FROM CONTENTCHANNEL WHERE REFERENCEKEY IN  (");

					Iterator<String> it = array.iterator();
					while(it.hasNext())
					{
						sql.append("?");
						sqlAndBindings.setBinding(it.next(), BindingType.STRING);
						if(it.hasNext())
						{
							sql.append(", ");
						}
					}
					sql.append(" ) AND SITEID = ? ");
					sqlAndBindings.setBinding((super.getSite()).guid(), BindingType.STRING);
					stmt = conn.prepareStatement(sql.toString());
					if(sqlLogger.isDebugEnabled())
						sqlLogger.debug("[Content Data Tag. getContentChannelIds sql] = " + sql);
					else if(logger.isDebugEnabled())
						logger.debug("[Content Data Tag. getContentChannelIds sql] = " + sql);

					sqlAndBindings.handleBindings(stmt);

					long start = System.currentTimeMillis();
					rs = stmt.executeQuery();

					long end = System.currentTimeMillis();
					if(sqlLogger.isDebugEnabled())
						sqlLogger.debug("SQL Query took " + (end - start) + " ms");
					else if(logger.isDebugEnabled())
						logger.debug("SQL Query took " + (end - start) + " ms");

					while(rs.next())
					{
						if(result == null)
							result = new Vector<String>();

						String val = rs.getString("RECORDID");
						result.add(val);
					}
				}

			}
			catch(SQLException e)
			{
				logger.error(e,e);
			}
			finally
			{
				if(rs != null)
				{
					try
					{
						rs.close();
					}
					catch(SQLException e1)
					{
						logger.error(e1,e1);
					}
				}
				if(stmt != null)
				{
					try
					{
						stmt.close();
					}
					catch(SQLException e1)
					{
						logger.error(e1,e1);
					}
				}
				if(conn != null)
				{
					try
					{
						conn.close();
					}
					catch(SQLException e1)
					{
						logger.error(e1,e1);
					}
				}
			}
		}

		if(result == null || result.size() == 0)
			result = new Vector<String>(0);

		return result;
	}

	/**
	 * Splits on "+" and upper-cases each token without trimming: "news+sports" gives [NEWS,
	 * SPORTS], " a+b" gives [" A", "B"], and null, blank or "+" give null.
	 */
	private Vector<String> parseString(String val)
	{
		Vector<String> result = null;
		if(val != null && val.trim().length() > 0)
		{
			StringTokenizer st = new StringTokenizer(val, DELIM);
			while(st.hasMoreTokens())
			{
				if(result == null)
					result = new Vector<String>();
				String sorByString = st.nextToken().toUpperCase();
				result.add(sorByString);
			}
		}

		if(logger.isDebugEnabled())
			logger.debug("Parse delimited string result is " + result);

		return result;
	}

	/**
	 * Turns sortby into safe column names: "createdate+title desc" gives [CREATEDATE], because
	 * "TITLE DESC" contains a space and fails the word-character test.
	 */
	private Vector<String> sortColumns(String sortBy)
	{
		Vector<String> result = new Vector<String>();
		Vector<String> tokens = parseString(sortBy);
		if(tokens != null)
		{
			for(String token : tokens)
			{
				String column = token.trim();
				if(column.matches("\\w+"))
					result.add(column);
			}
		}
		return result;
	}

	/**
	 * Same splitting and upper-casing as parseString, but into an NSMutableArray, as
	 * TagCache.findByReferenceKeys receives it for user groups.
	 */
	private NSMutableArray<String> nsParseString(String val)
	{
		NSMutableArray<String> result = null;
		if(val != null && val.trim().length() > 0)
		{
			StringTokenizer st = new StringTokenizer(val, DELIM);
			while(st.hasMoreTokens())
			{
				if(result == null)
					result = new NSMutableArray<String>();

				result.addObject(st.nextToken().toUpperCase());
			}
		}

		return result;
	}

	/**
	 * Pairs SQL text with positional bindings. Each setBinding takes the next index, so calls must
	 * follow the placeholder order of the final text.
	 */
	private class SqlAndBindings
	{
		private String sql = null;

		// bindings
		private int bindIndex = 0;
		private List<BindingItem> items = new ArrayList<BindingItem>();

		private void setBinding(Object val, BindingType type)
		{
			// The pre-increment makes the first index 1, which is JDBC's first parameter position.
			BindingItem item = new BindingItem(type, val, ++bindIndex);
			items.add(item);
		}

		/**
		 * Applies each binding with the setter for its type and logs it.
		 */
		private void handleBindings(PreparedStatement stmt) throws SQLException
		{
			if(items != null)
			{
				Iterator<BindingItem> it = items.iterator();
				while(it.hasNext())
				{
					BindingItem binding = it.next();
					int index = binding.index;
					if(binding.type == BindingType.DATE)
					{

						NSTimestamp val = (NSTimestamp)binding.val;
						stmt.setTimestamp(index, val);
					}
					else if(binding.type == BindingType.STRING)
					{
						String val = (String)binding.val;
						stmt.setString(index, val);
					}
					else if(binding.type == BindingType.INTEGER)
					{
						Integer val = (Integer)binding.val;
						stmt.setInt(index, val.intValue());
					}
					if(sqlLogger.isDebugEnabled())
						sqlLogger.debug(binding);
					else if(logger.isDebugEnabled())
						logger.debug(binding);

				}
			}
			else
			{
				if(sqlLogger.isDebugEnabled())
					sqlLogger.debug("No bindings found for sql");
				else if(logger.isDebugEnabled())
					logger.debug("No bindings found for sql");
			}
		}
		
		@Override
		public String toString()
		{
			StringBuilder resolvedSQL = new StringBuilder(this.sql);
			
			int paramIndex = resolvedSQL.indexOf("?");
			int bindingIndex = 0;
			
			while(paramIndex > -1 && bindingIndex < this.items.size() )
			{
				BindingItem item = this.items.get(bindingIndex++);
				
				StringBuilder value = new StringBuilder();
				
				switch(item.type)
				{
					case DATE:
					case STRING:
					{
						value.append('\'');
						value.append(item.val.toString());
						value.append('\'');
						break;
					}
					case INTEGER:
					{
						value.append(item.val.toString());
						break;
					}
				}
				
				resolvedSQL.replace(paramIndex, paramIndex+1, value.toString());
				
				paramIndex = resolvedSQL.indexOf("?", paramIndex);
			}
			
			
			return resolvedSQL.toString();
		}
	}

	/**
	 * One recorded binding: its type, its value and its 1-based JDBC position.
	 */
	private class BindingItem
	{
		private BindingType type = null;
		private Object val = null;
		private int index = -1;

		public BindingItem(BindingType type, Object val, int index)
		{
			this.type = type;
			this.val = val;
			this.index = index;
		}

		@Override
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("BindingItem[ ");
			sb.append("index = ").append(index).append(" ");
			sb.append("type = ").append(type).append(" ");
			sb.append("val = ").append(val).append(" ");
			sb.append(" ]");
			return sb.toString();
		}
	}

	public Integer getMaxrecords()
	{
		return maxrecords;
	}

	public void setMaxrecords(Integer maxrecords)
	{
		this.maxrecords = maxrecords;
	}

	public String getCategories()
	{
		return categories;
	}

	public void setCategories(String categories)
	{
		this.categories = categories;
	}

	public String getDataset()
	{
		return dataset;
	}

	public void setDataset(String dataset)
	{
		this.dataset = dataset;
	}

	public String getEnddate()
	{
		return enddate;
	}

	public void setEnddate(String enddate)
	{
		this.enddate = enddate;
	}

	public String getSortby()
	{
		return sortby;
	}

	public void setSortby(String sortby)
	{
		this.sortby = sortby;
	}

	public String getStartdate()
	{
		return startdate;
	}

	public void setStartdate(String startdate)
	{
		this.startdate = startdate;
	}

	public String getUpdatedsince()
	{
		return updatedsince;
	}

	public void setUpdatedsince(String updatedsince)
	{
		this.updatedsince = updatedsince;
	}

	public String getUsergroups()
	{
		return usergroups;
	}

	public void setUsergroups(String usergroups)
	{
		this.usergroups = usergroups;
	}

	public String getViews()
	{
		return views;
	}

	public void setViews(String views)
	{
		this.views = views;
	}

	public String getChannel()
	{
		return channel;
	}

	/**
	 * The value is trimmed and upper-cased to match the upper-cased reference keys; a null leaves
	 * the current value unchanged.
	 */
	public void setChannel(String channel)
	{

		if(channel != null)
			this.channel = channel.trim().toUpperCase();
	}

	public String getLocalecode()
	{
		return localecode;
	}

	public void setLocalecode(String localecode)
	{
		this.localecode = localecode;
	}

	public String getDirection()
	{
		return direction;
	}

	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public boolean getHierarchicalcategories()
	{
		return hierarchicalcategories;
	}

	public void setHierarchicalcategories(boolean hierarchicalcategories)
	{
		this.hierarchicalcategories = hierarchicalcategories;
	}

	public boolean getIgnoredisplaydates()
	{
		return ignoreDisplayDates;
	}

	public void setIgnoredisplaydates(boolean ignoreDisplayDates)
	{
		this.ignoreDisplayDates = ignoreDisplayDates;
	}

	public boolean getMostpopular()
	{
		return mostpopular;
	}

	public void setMostpopular(boolean mostpopular)
	{
		this.mostpopular = mostpopular;
	}

	public String getOwnerid()
	{
		return ownerid;
	}

	public void setOwnerid(String ownerid)
	{
		this.ownerid = ownerid;
	}

	/**
	 * mode only ever holds the two constants, so one of the two strings is always returned.
	 */
	public String getMode()
	{
		String result = null;
		switch(mode)
		{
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
	 * Null, empty or unrecognized values leave the current mode unchanged.
	 */
	public void setMode(String val)
	{
		// default is startdates, so if not set it stays as start dates -
		if(val == null || val.equals(""))
			return;
		if(val.equalsIgnoreCase(STARTDATEMODE))
			mode = STARTDATEMODE_INT;
		else if(val.equalsIgnoreCase(VALIDITYDATEMODE))
			mode = VALIDITYDATEMODE_INT;
	}

	public String getCasenumber()
	{
		return casenumber;
	}

	public void setCasenumber(String casenumber)
	{
		this.casenumber = casenumber;
	}

	public boolean getImpressions()
	{
		return impressions;
	}

	public void setImpressions(boolean impressions)
	{
		this.impressions = impressions;
	}

	public boolean getNewcontent()
	{
		return newcontent;
	}

	public void setNewcontent(boolean newcontent)
	{
		this.newcontent = newcontent;
	}

	public boolean setMatchallcategories()
	{
		return this.matchallcategories;
	}

	public void setMatchallcategories(boolean matchallcategories)
	{
		this.matchallcategories = matchallcategories;
	}

	public boolean getStagingonly()
	{
		return stagingonly;
	}

	public void setStagingonly(boolean val)
	{
		stagingonly = val;
	}

	public String getViewedby()
	{
		return viewedby;
	}

	public void setViewedby(String userid)
	{
		viewedby = userid;
	}

	public boolean getReverseHierarchy()
	{
		return reverseHierarchy;
	}

	public void setReverseHierarchy(boolean reverseHierarchy)
	{
		this.reverseHierarchy = reverseHierarchy;
	}

	public boolean getUsecache()
	{
		return usecache;
	}

	public void setUsecache(boolean usecache)
	{
		this.usecache = usecache;
	}

	public int getCachetime()
	{
		return cachetime;
	}

	public void setCachetime(int cachetime)
	{
		this.cachetime = cachetime;
	}

	/**
	 * The adaptivequery attribute reads and writes useFetchLimiter.
	 */
	public boolean getAdaptivequery()
	{
		return useFetchLimiter;
	}

	public void setAdaptivequery(boolean fetchlimiter)
	{
		useFetchLimiter = fetchlimiter;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ContentCategoryDataTag - get.content.data");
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
		sb.append("usePrioritySort="+usePrioritySort);
		sb.append(";");
		return sb.toString();
	}

	/**
	 * Reads default.content.tag.priority.sort once per class load; only "true" (trimmed, any case)
	 * enables it, and any other value or a missing value disables it.
	 */
	private boolean defautlPriorityToUse()
	{
		if(DEFAULT_PRIORITY_SORT == null)
		{
			String defaultPrioritySortStr = AppDefaultValues.getValue("default.content.tag.priority.sort");
			if(defaultPrioritySortStr != null && defaultPrioritySortStr.trim().equalsIgnoreCase("true"))
			{
				DEFAULT_PRIORITY_SORT = new Boolean(true);
			}
			else
			{
				DEFAULT_PRIORITY_SORT = new Boolean(false);
			}
		}
		return DEFAULT_PRIORITY_SORT.booleanValue();
	}

	public boolean getUsePrioritySort()
	{
		return this.usePrioritySort;
	}

	public void setUsePrioritySort(boolean usePrioritySort)
	{
		this.usePrioritySort = usePrioritySort;
	}

	public String getAttributeSort()
	{
		return this.attributeSort;
	}

	public void setAttributeSort(String attributeSort)
	{
		this.attributeSort = attributeSort;
	}
	
	/**
	 * Visit dates are skipped when newcontent is set, since that mode already excludes visited
	 * content.
	 */
	public boolean useUserviews()
	{
		return (!newcontent && getUserviews());
	}

	public boolean getUserviews()
	{
		return this.userviews;
	}

	public void setUserviews(boolean userviews)
	{
		this.userviews = userviews;
	}
	
	/**
	 * Keeps only the deepest tag of each ancestor chain. For each input tag it scans the kept list
	 * from the end: a kept candidate with the same object id, or one for which
	 * tag.isParent(candidate) holds, causes the tag to be dropped; a candidate for which
	 * candidate.isParent(tag) holds is replaced by the tag. With A(1.2), B(1.2.3), C(1.5), where
	 * A.isParent(B) is true, the result is [B, C]. An empty input returns null.
	 */
	public static List<TagVO> reduceToLowestDescendants(List<TagVO> tagBeans)
	{
		List<TagVO> descendants = null;
		
		for(TagVO tag : tagBeans)
		{
			if(descendants == null)
				descendants = new ArrayList<TagVO>();
			
			boolean found = false;
			if(descendants.size() > 0)
			{
				int i = descendants.size();
				while(i > 0)
				{
					i--;
					TagVO candidate = (TagVO)descendants.get(i);
					
					if(candidate.getObjectID().equals(tag.getObjectID()) || tag.isParent(candidate))
					{
						found = true;
					}
					else if(candidate.isParent(tag))
					{
						descendants.remove(candidate);
						if(!descendants.contains(tag))
							descendants.add(tag);
						found = true;
					}
				}
			
				if(!found)
				{
					if(!descendants.contains(tag))
					{
						descendants.add(tag);
					}
				}
			}
			else
			{
				descendants.add(tag);
			}
		}
		
		return descendants;
	}
	
}
