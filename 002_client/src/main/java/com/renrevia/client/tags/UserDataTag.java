package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * Get Data Tag for user infromation.
 */
public class UserDataTag extends BaseTag {
    
    public static Logger logger = Logger.getLogger(UserDataTag.class);
    
    /**
     * Tag attributes. All are cleared in endTagHandler, so a reused handler instance starts empty.
     */
    private String dataset;
    private String defaultview = null;
    private String sortby = null;
    private String direction = null;
    private String where = null;
    private String categories = null;
    private String roles = null;
    private String localecode = null;
    private Locale locale = null;
    
    //sortby options for query
    public final static int SORTBY_LASTNAME = 1;
    public final static int SORTBY_FIRSTNAME = 2;
    public final static int SORTBY_EMAIL = 3;
    public final static int SORTBY_LOGIN = 4;
    public final static int SORTBY_LEVEL = 5;
    /**
     * Passed unchanged to userFetchForClientApp.
     */
    private Integer maxrecords = null;
 
    /**
     * Returns the views that will be searched when the query executes
     * @return
     */
    public String getDefaultviews() {
	return defaultview;
    }
    
    /**
     * Sets the views that will be searched when the query executes
     * @param value - can be a list of reference keys seperated by plus signs
     */
    public void setDefaultviews(String value) {
	// Stored upper-cased, so the view ref keys are looked up in upper case. A null keeps the
	// previous value.
	if (value != null) defaultview = value.toUpperCase();
    }
    
    /**
     * Returns the name under which the result data is stored
     * in the page context.
     *
     * @return String The dataset that will be available is the page context
     */
    public String getDataset() {
	return dataset;
    }
    
    /**
     * Sets the name under which the result data is stored
     *
     * @param val The name of the dataset
     */
    public void setDataset(String val) {
	// Null or empty names are ignored and the previous name stays. startTagHandler stores the
	// result under this name.
	if (val != null && !val.equals(""))
	    this.dataset = val;
    }
    
    /**
     * Gets the sortby for the query.
     * @return
     */
    public String getSortby() {
	return sortby;
    }
    
    /**
     * Sets the sortby for the query
     * @param value -can be level, login, email, firstname, lastname
     */
    public void setSortby(String value) {
	if (value != null) sortby = value;
    }

    /**
     * Gets the direction of the sort for the query
     * @return
     */
    public String getDirection() {
	return direction;
    }

    /**
     * Sets the sort direction
     * @param direction -can be 'descending' or 'ascending'
     */
    public void setDirection(String direction) {
	this.direction = direction;
    }

    /**
     * A qualifier string for searching the db
     * @return
     */
    public String getWhere() {
	return where;
    }

    /**
     * A qualifier string for searching the db
     * @param where
     */
    public void setWhere(String where) {
	this.where = where;
    }
    
    /**
     * Maps sortby to a SORTBY_ constant, ignoring case. Null or an unknown value falls back to
     * SORTBY_LASTNAME. For example, "Email" gives 3 and "surname" gives 1.
     */
    private int determineSortBy() {
	int result = SORTBY_LASTNAME;
	if (sortby != null) {
	    String value = sortby.toUpperCase();
	    if (value.equalsIgnoreCase("lastname"))
		result = SORTBY_LASTNAME;
	    else if (value.equalsIgnoreCase("firstname"))
		result = SORTBY_FIRSTNAME;
	    else if (value.equalsIgnoreCase("email"))
		result = SORTBY_EMAIL;
	    else if (value.equalsIgnoreCase("login"))
		result = SORTBY_LOGIN;
	    else if (value.equalsIgnoreCase("level"))
		result = SORTBY_LEVEL;
	    else // default
		result = SORTBY_LASTNAME;
	}
	return result;
    }
    
    /**
     * Checks localecode against the database.  If no locale code is specified
     * returns null
     * @throws CVDatabaseException 
     * @return Locale found for the locale code, or null if it is not valid
     */
    private Locale getLocaleFromLocalecode() throws CVDatabaseException {
	try {
	    // Reset first so that a locale from an earlier use of this handler is never returned when
	    // localecode is null.
	    locale = null;
	    if (logger.isDebugEnabled())	logger.debug("getting locale");
	    if (localecode != null) {
		EOEditingContext ec = EOFactory.editingContext();
		try {
		    if (logger.isDebugEnabled())	logger.debug("looking for localecode " + localecode);
		    locale = Locale.localeForLocaleCode(ec, localecode);
		    if (locale == null) {
			// An unknown code is added to messages but not thrown. The fetch then runs with a null
			// locale.
			this.messages.add(this.localecode + " is not a valid locale.");
		    }
		} catch (CVDatabaseException e) {
		    throw e;
		}
	    }
	} catch (CVDatabaseException ex) {
	    throw ex;
	}
	return locale;
    }
    
  
    /**
     * Checks views against the database.  If no ref keys are specified
     * returns null
     * @throws CVDatabaseException 
     * @return List of sites found for ref keys specified, or null if none are found
     */
    private NSArray parseViews() throws CVDatabaseException {
	// Splits defaultview on '+' and resolves each trimmed key within the current site. For
	// example, "NEWS+ HELP" looks up NEWS and HELP. Unknown keys are added to messages and
	// skipped. Returns null rather than an empty array when nothing resolves.
	try {
	    if (logger.isDebugEnabled())	logger.debug("Parsing views");
	    NSMutableArray sites = new NSMutableArray();
	    if (defaultview != null) {
		EOEditingContext ec = EOFactory.editingContext();
		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(defaultview, "+");
		String deptToken;
		try {
		    while (tokenizer.hasMoreTokens()) {
			deptToken = tokenizer.nextToken().trim();
	
			if (logger.isDebugEnabled())	logger.debug("looking for view " + deptToken);
			
			Site s = Site.siteFromRefKey(ec, super.getSite(), deptToken.trim());
			if (s != null) {
			    if (logger.isDebugEnabled())	logger.debug("Found view: " + s.guid()); 
			    sites.addObject(s);
			} else {
			    this.messages.add(deptToken.trim() + " is not a valid view.");
			}
		    }
		} catch (CVDatabaseException e) {
		    throw e;
		}
	    }
	    if (sites.count() > 0) {
		return sites;
	    }
	} catch (CVDatabaseException ex) {
	    throw ex;
	}
	return null;
    }
    
    
    
    /**
     * Check to see if the roles exist
     * Returns null if no ref keys were passed in
     * @throws CVDatabaseException 
     * @return List of role qualifiers for the roles found from ref keys
     */
    private NSArray parseRoles() throws CVDatabaseException {
	// Each role found becomes an equality qualifier on securityRoles, not the role itself. Unknown
	// keys go to messages. Returns null when no role resolves.
	try {
	    if (logger.isDebugEnabled())
		logger.debug( "Parsing roles");
	    
		NSMutableArray roleArr = new NSMutableArray();
		if (roles != null) {
		    EOEditingContext ec = EOFactory.editingContext();
		    java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(roles, "+");
		    String roleToken = null;
		    try {
			while (tokenizer.hasMoreTokens()) {
			    roleToken = tokenizer.nextToken().trim();
			    if (logger.isDebugEnabled())
				logger.debug("looking for site " + roleToken);
			    SecurityRole sr = SecurityRole.forReferenceKey(ec, roleToken, getSite());
			    if (sr != null) {
				if (logger.isDebugEnabled()) logger.debug(sr.guid());
				roleArr.addObject(AbstractEO.equalsQualifier("securityRoles", sr));
			    } else {
				this.messages.add(roleToken.trim() + " is not a valid role.");
			    }
			}
		    } catch (CVDatabaseException e) {
			throw e;
		    }
		}
		if (roleArr.count() > 0 ) return roleArr;
	} catch (CVDatabaseException ex) {
	    throw ex;
	}
	return null;
    }
    
    /**
     * Check to see if the Categories exist, using the page context as a cache
     * Returns null if no ref keys were passed in
     * @throws CVDatabaseException 
     * @return List of categories found from ref keys
     */
    private NSArray parseCategories() throws CVDatabaseException {
	try {
	    if (logger.isDebugEnabled())
		logger.debug("Parsing Categories");
	    
	    // Categories are cached in page scope under "CAT_" plus the key, so several tags on one
	    // page share lookups. Cached tags come first in the result, then fetched ones.
	    NSMutableArray tags = new NSMutableArray();
	    if (categories != null) {
		NSMutableArray cachedTags = new NSMutableArray();
		NSArray fetchedTags = null;
		EOEditingContext ec = EOFactory.editingContext();
		NSMutableArray tagNames = new NSMutableArray();
		
		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(categories, "+");
    		while (tokenizer.hasMoreTokens()) {
    		    // Keys are trimmed and upper-cased, so "news+ Faq" checks CAT_NEWS and CAT_FAQ.
    		    String groupToken = tokenizer.nextToken().trim().toUpperCase();
    		    Object obj = pageContext.getAttribute("CAT_" + groupToken, PageContext.PAGE_SCOPE);
    		    if (obj != null) {
    			if (logger.isDebugEnabled()) logger.debug("found tag in cache : " + groupToken);
    			cachedTags.addObject(obj);
    		    } else {
    			if (logger.isDebugEnabled()) logger.debug("not found " + groupToken);
    			tagNames.addObject(groupToken);
    		    }
    		}
		
    		if (tagNames.count() > 0) {
    		    try {
    			if (logger.isDebugEnabled())
    			    logger.debug("looking for cats in db : " + tagNames);
    			
    			NSMutableArray tmp = new NSMutableArray();
    			for (int i = 0; i < tagNames.count(); i++) {
    			    Tag tag = Tag.subjectTagForReferenceKeyInDomain(ec, (String)tagNames.objectAtIndex(i), super.getSite());
    			    if (tag != null) {
    				tmp.addObject(tag);
    			    } else {
    				if (logger.isDebugEnabled()) logger.debug("get.user.data could not resolve category with refkey: " + (String)tagNames.objectAtIndex(i));
    				// An unknown category writes an error into the page and is skipped rather than
    				// thrown.
    				super.writeErrorMessageToJsp("User data tag could not find category with refkey: " + (String)tagNames.objectAtIndex(i));
    			    }
    			}
    			fetchedTags = tmp;
			
			if (fetchedTags != null) {
			    // Each fetched tag is cached under CAT_ plus its own referenceKey(). A later
			    // lookup hits only when that equals the upper-cased token.
			    for (int i = fetchedTags.count(); i > 0;) {
				Tag res = (Tag)fetchedTags.objectAtIndex(--i);
				pageContext.setAttribute("CAT_" + res.referenceKey(), res, PageContext.PAGE_SCOPE);
			    }
			}
			
		    } catch (CVDatabaseException e) {
			throw e;
		    }
		}
		tags.addObjectsFromArray(cachedTags);
		tags.addObjectsFromArray(fetchedTags);
	    }
	    if (tags.count() > 0) return tags;
	    
	} catch (CVDatabaseException ex) {
	    throw ex;
	}
	return null;
    }
    
    /**
     * Only "descending", in any case and trimmed, gives false. Null or any other value sorts
     * ascending.
     */
    private  boolean determineDirection() {
	boolean result = true; // true for ascending, false for descending
	if (direction != null && (direction.trim().equalsIgnoreCase("descending")) ) {
	    result = false;
	}
	return result;	
    }
    
    
    
    /**
     * Runs the user query and stores a GenericIteratorData under dataset in page scope. The object
     * is stored even when nothing matches, with no data set on it. The body is always skipped.
     */
    public int startTagHandler() throws JspException {
        EOEditingContext ec = EOFactory.editingContext();
	try {    
	    GenericIteratorData data = new GenericIteratorData();
	    NSArray result;
	    EOQualifier qualifier = null;
	    
	    // Parsed as an EOQualifier format string with no bound arguments. Null means no extra
	    // filter.
	    if (where != null) {
		qualifier = EOQualifier.qualifierWithQualifierFormat(where, null);			
	    } 
	    // Java evaluates the arguments left to right, so messages are added for locale,
	    // categories, views, then roles.
	    result = UserInformation.userFetchForClientApp(ec, super.getSite(), 
		getLocaleFromLocalecode(), parseCategories(), 
		parseViews(), parseRoles(), determineSortBy(), 
		determineDirection(), qualifier, maxrecords);
	    
	    if (result != null && result.count() > 0) {
		if (logger.isDebugEnabled()) logger.debug("Records found: " + result.count());
		data.setData(result);
		data.count = result.count();
	    } else {
		if (logger.isDebugEnabled()) logger.debug("NO RECORDS FOUND!");
	    }
	    pageContext.setAttribute(dataset, data);
	    return SKIP_BODY;
	    
	} catch (Throwable e) {
	    // Any failure, including database errors from the parse helpers, is recorded in messages
	    // and rethrown as JspException.
	    this.messages.add(e);
	    throw new JspException(e);
	} 
    }
    
    /**
     * Clears every attribute because the container may reuse this handler. The setters that ignore
     * null could not reset them otherwise.
     */
    public int endTagHandler() throws JspException {
	dataset = null;
        defaultview = null;
        sortby = null;
        direction = null;
        where = null;
        categories = null;
        roles = null;
        localecode = null;
        locale = null;
        maxrecords = null;
	return EVAL_PAGE;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getLocalecode() {
        return localecode;
    }

    public void setLocalecode(String localecode) {
        this.localecode = localecode;
    }

    public Integer getMaxrecords() {
        return maxrecords;
    }

    public void setMaxrecords(Integer maxrecords) {
        this.maxrecords = maxrecords;
    }
   
}
