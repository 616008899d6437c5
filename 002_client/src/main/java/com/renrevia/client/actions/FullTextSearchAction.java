/*
 * Runs a site-scoped full-text search for one request and leaves the formatted hits in the HTTP
 * session. The fields are filled either from request parameters by init or from explicit arguments
 * by initForTag, then checked by validate, read by performAction and nulled by release.
 * performAction turns the "+"-separated category, view and case-number keys into ids through the
 * three private helpers and hands every criterion to a SearchEngine. It then parses the formatted
 * result string into a DOM and stores it as a Data bean under the "searchresults" session
 * attribute.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.Data;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.CaseLink;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.services.search.FormattedSearchResult;
import com.renrevia.services.search.SearchEngine;
import com.renrevia.services.search.SearchEngineFactory;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.NodeList;

public class FullTextSearchAction extends ActionBase {
	// Initialize the logging
	public static Logger logger = Logger.getLogger(FullTextSearchAction.class);

	/**
	 * When set by init, channels, views, categories and searchString have been converted from the
	 * request encoding to UTF-8. views, categories and casenumber hold "+"-separated keys that the
	 * helpers below resolve.
	 */
	private String locale;
	private String channels;
	private String domain;
	private String searchString;
	private String views;
	private String categories;
	/**
	 * Kept as text and parsed only in performAction, where a null value falls back to 200.
	 */
	private String maxRecords;
	private String matchAllCategories;
	private String matchAllTerms;
	private String sortby = null;
	private String direction = null;
	private String casenumber = null;

	/**
	 * Does nothing when there is no request. An encoding failure records error 1007 and sets
	 * initializationFailed, so validate fails and performAction throws.
	 */
	public void init() {
		try {
			if (request != null) {
				HttpSession httpSession = request.getSession(false);
				// Results from an earlier search are dropped first, so a search that finds nothing
				// or fails does not leave stale hits in the session.
				httpSession.removeAttribute("searchresults");
				// get the locale object
				Locale localeObj = super.getLocale();
				// Without a resolved Locale the field stays null, and performAction still passes
				// that null to the engine as the "locale" criterion.
				if (localeObj != null) {
					locale = localeObj.localeCode();
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("There is no locale specified for this session, context, or repository");
					}
				}
				// Each free-text parameter is converted from the request's declared character
				// encoding; the flag-like parameters are taken as sent.
				String enc = getServletRequest().getCharacterEncoding();
				channels = StringUtils.stringToUTF8(enc, request.getParameter("channels"));
				views = StringUtils.stringToUTF8(enc, request.getParameter("views"));
				categories = StringUtils.stringToUTF8(enc, request.getParameter("categories"));
				maxRecords = request.getParameter("maxRecords");
				matchAllCategories = request.getParameter("matchAllCategories");
				Site site = super.getSite();
				// domain is only set when a site is found, and validate rejects a null or empty
				// domain.
				if (site != null) {
					domain = site.guid();
				}
				searchString = StringUtils.stringToUTF8(enc, request.getParameter("searchstring"));
				matchAllTerms = request.getParameter("matchAllTerms");
				sortby = request.getParameter("sortby");
				direction = request.getParameter("direction");
				casenumber = request.getParameter("casenumber");

			}
		} catch (UnsupportedEncodingException e) {
			errors.add(new ActionError(1007));
			initializationFailed = true;
			initFailureMsg = e.getMessage();
			logger.error(e, e);
		}

	}

	/**
	 * Does the same locale and site lookup as init but takes every search value as an argument,
	 * with no encoding conversion and without clearing the "searchresults" attribute.
	 */
	public void initForTag(String channels, String searchString, String views, String categories, String maxRecords, String matchAllCategories,
            String matchAllTerms, String sortBY, String direction, String casenumber) {
	    // get the locale object
        Locale localeObj = super.getLocale();
        if (localeObj != null) {
            locale = localeObj.localeCode();
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("There is no locale specified for this session, context, or repository");
            }
        }
        
        Site site = super.getSite();
        if (site != null) {
            domain = site.guid();
        }
        this.channels         = channels ;
        this.searchString     = searchString;  
        this.views            = views;             
        this.categories       = categories;             
        this.maxRecords       = maxRecords;        
        this.matchAllCategories= matchAllCategories;
        this.matchAllTerms    = matchAllTerms;
        this.sortby           = sortBY;
        this.direction        = direction;  
        this.casenumber       = casenumber;                        
	}

	/**
	 * Nulls every field so a reused instance carries nothing over into the next request.
	 */
	public void release() {
		locale = null;
		channels = null;
		domain = null;
		searchString = null;
		views = null;
		categories = null;
		maxRecords = null;
		matchAllCategories = null;
		matchAllTerms = null;
		sortby = null;
		direction = null;
		casenumber = null;
	}

	/**
	 * Needs a non-empty domain and search string. The result is false whenever errors holds any
	 * entry, including one added by init.
	 */
	public boolean validate() {
		boolean result = true;
		if ((domain == null) || (domain.equals(""))) {
			errors.add(new ActionError("domain", 1013));
		}
		if ((searchString == null) || (searchString.equals(""))) {
			errors.add(new ActionError("searchString", 1012));
		}
		if (errors.size() == 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Example: "faq+howto" where both keys resolve gives "12+34" (the Tags' object ids). A key
	 * with no Tag, or whose lookup throws, is logged and skipped. Null or blank input returns
	 * null.
	 */
	private String createObjectIdsStringForCategories(EOEditingContext ec, String val) {
		String result = null;
		if ((val != null) && (!val.trim().equals(""))) {
			StringTokenizer st = new StringTokenizer(val, "+");
			StringBuffer sb = new StringBuffer();
			while (st.hasMoreTokens()) {
				String refKey = st.nextToken();
				try {
					Tag tag = Tag.subjectTagForReferenceKeyInDomain(ec, refKey, super.getSite());
					if (tag != null) {
						sb.append(tag.objectID());
						// The separator is written only while tokens remain, so a fully resolved
						// list has no trailing "+".
						if (st.hasMoreTokens()) {
							sb.append("+");
						}
					}
				} catch (CVDatabaseException e) {
					logger.error("Uanble to fetch category with refrence key: " + refKey, e);
				}
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Works like the category helper but resolves each key to a view Site under the current site
	 * and joins the object ids with "+".
	 */
	private String createObjectIdsStringForViews(EOEditingContext ec, String val) {
		String result = null;
		if ((val != null) && (!val.trim().equals(""))) {
			StringTokenizer st = new StringTokenizer(val, "+");
			StringBuffer sb = new StringBuffer();
			while (st.hasMoreTokens()) {
				String refKey = st.nextToken();
				try {
					Site view = Site.siteFromRefKey(ec, super.getSite(), refKey);
					if (view != null) {
						sb.append(view.objectID());
						if (st.hasMoreTokens()) {
							sb.append("+");
						}
					}
				} catch (CVDatabaseException e) {
					logger.error("Uanble to fetch view with refrence key: " + refKey, e);
				}
			}
			result = sb.toString();
			if (logger.isDebugEnabled()) {
				logger.debug("createObjectIdsStringForViews: " + result);
			}
		}
		return result;
	}

	/**
	 * Resolves each case-number value to a CaseLink guid, joined with "+". Any exception for a
	 * single value is logged and that value is skipped.
	 */
	private String createGuidsStringForCasenumbers(EOEditingContext ec, String val) {
	    String result = null;
	    if ((val != null) && (!val.trim().equals(""))) {
	        StringTokenizer st = new StringTokenizer(val, "+");
	        StringBuffer sb = new StringBuffer();
	        while (st.hasMoreTokens()) {
	            String value = st.nextToken();
	            try {
	                CaseLink clink = CaseLink.getCaseLinkWithValue(ec, getSite(), value);
	                if (clink != null) {
	                    sb.append(clink.guid());
	                    if (st.hasMoreTokens()) {
	                        sb.append("+");
	                    }
	                }
	            } catch (Exception e) {
	                logger.error("Uanble to fetch view with reference key: " + val, e);
	            }
	        }
	        result = sb.toString();
	    }
	    return result;
	}

	public boolean performAction() throws javax.servlet.jsp.JspException {
		boolean result = false;

		// This is where an encoding failure from init reaches the caller.
		if (initializationFailed) {
			if (logger.isDebugEnabled()) {
				logger.debug("Initialization failed during init()");
			}
			throw new javax.servlet.jsp.JspException(initFailureMsg);
		}
		// The editing context is used only by the key-resolving helpers.
		final EOEditingContext ec = EOFactory.editingContext();
		try {
			SearchEngine search = SearchEngineFactory.newInstance().newSearchEngine();
			search.setSearchType(0);
			search.checkSecurity(true);
			search.addCriteria("searchstring", searchString);
			search.addCriteria("channels", channels);
			// The engine gets the site's reference key here, while the domain field holds the site
			// guid and is used only by validate.
			search.addCriteria("domain", super.getSite().referenceKey());
			search.addCriteria("locale", locale);
			search.addCriteria("domainObject", super.getSite());
			search.addCriteria("securitytags", super.getSecurityTags());
			// The optional criteria are added only for non-blank input, and matchAllCategories is
			// sent only together with categories.
			if ((casenumber != null) && (!casenumber.trim().equals(""))) {
			    search.addCriteria("casenumber", createGuidsStringForCasenumbers(ec, casenumber));
			}
			if ((categories != null) && (!categories.trim().equals(""))) {
				search.addCriteria("categoryParams", createObjectIdsStringForCategories(ec, categories));
				search.addCriteria("matchAllCategories", matchAllCategories);
			}
			if ((views != null) && (!views.trim().equals(""))) {
				search.addCriteria("viewsParams", createObjectIdsStringForViews(ec, views));
			}
			search.addCriteria("matchAllTerms", matchAllTerms);
			search.setSortBy(sortby);
			search.setDirection(direction);
			// Example: a maxRecords of "50" sets 50. A non-numeric value throws
			// NumberFormatException, which the outer catch rethrows as a JspException.
			int max = 200;
			if (maxRecords != null) {
				max = Integer.parseInt(maxRecords);
			}
			search.setMaxRecords(max);
			// Only published, unexpired records are returned.
			search.setPublishedRecordsOnly(true);
			search.setUnexpiredRecordsOnly(true);
			// If performSearch returns false, nothing is stored and the method returns false.
			if (search.performSearch()) {
				FormattedSearchResult res = new FormattedSearchResult();
				res.setResultSet(search.getResults());
				String data = res.getFormattedResults();
				if (logger.isDebugEnabled()) {
					logger.debug("Found Search Data: " + data);
				}
				// Blank formatted output stores nothing but still returns true.
				if ((data != null) && (!data.trim().equals(""))) {
					org.w3c.dom.Document doc = DOMHelper.stringToDocument(data, false);
					Data obj = new Data();
					obj.doc = doc;
					CachedXPathAPI cachedXpath = new CachedXPathAPI();
					try {
						// count is the number of CONTENT children of the root element. If XPath
						// fails, the error is logged, count keeps its default and the document is
						// still stored.
						NodeList nl = cachedXpath.selectNodeList(doc.getDocumentElement(), "CONTENT");
						obj.setCachedXpath(cachedXpath);
						if (nl != null) {
							obj.count = nl.getLength();
						}
					} catch (Throwable e) {
						logger.error("Error creating CachedXPathAPI", e);
					}
					HttpSession httpSession = request.getSession(false);
					httpSession.setAttribute("searchresults", obj);
				}
				result = true;
			} else {
				result = false;
			}
		} catch (java.lang.Exception e) {
			throw new javax.servlet.jsp.JspException(e.toString());
		}
		return result;
	}// end of performAction()

	/**
	 * Lists only the domain, locale and main search inputs; sortby, direction, casenumber and
	 * matchAllTerms are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("FullTextSearchAction {\n");
		sb.append("domain = " + domain + ";\n");
		sb.append("locale = " + locale + ";\n");
		sb.append("searchString = " + searchString + ";\n");
		sb.append("channels = " + channels + ";\n");
		sb.append("views = " + views + ";\n");
		sb.append("categories = " + categories + ";\n");
		sb.append("matchAllCategories = " + matchAllCategories + ";\n");
		sb.append("maxRecords = " + maxRecords + ";\n");
		sb.append("}");
		return sb.toString();
	}
}
