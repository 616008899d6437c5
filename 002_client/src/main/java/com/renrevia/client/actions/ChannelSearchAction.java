/*
 * Searches one channel of the current site for published content and stores the formatted result
 * in the session under searchresults. Criteria arrive either from the request through init or from
 * a tag's attributes and parameter table through initForTag; both clear stale results, take the
 * locale and site, and keep only parameters naming a searchable non-file attribute of the channel,
 * keyed by an upper-case XPath. validate requires a site guid and a channel, performAction
 * converts category and view ref keys to object ids, configures a SearchEngine and parses its XML
 * into a Data bean, and release clears the per-request strings.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.Data;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.services.search.FormattedSearchResult;
import com.renrevia.services.search.SearchEngine;
import com.renrevia.services.search.SearchEngineFactory;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ChannelSearchAction extends ActionBase {

    public static Logger logger = Logger.getLogger(ChannelSearchAction.class);

    private String channel;
    private String locale;
    private String domain;
    /**
     * Upper-case XPaths of the channel's searchable non-file attributes; a parameter whose
     * normalized name is not in it is ignored.
     */
    private NSArray channelattribs;
    /**
     * Normalized XPath mapped to its trimmed non-empty value, handed to the engine as the
     * xpathparms criterion.
     */
    private NSMutableDictionary xpathparms;
    private String matchtype;
    private String views;
    private String categories;
    private String maxRecords;
    private String matchAllCategories;
    /**
     * sortby and direction pass straight to the engine and may be null.
     */
    private String sortby = null;
    private String direction = null;
    private String casenumber = null;

    public ChannelSearchAction() {
    }

    public void init() {
        // getSession(false) requires an existing session; removing earlier results first means a
        // search that finds nothing leaves no old results behind.
        if (request != null) {
            // Remove the variable if it's already set
            request.getSession(false).removeAttribute("searchresults");

            if (super.getLocale() != null) {
                locale = super.getLocale().localeCode();
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("There is no locale specified for this session, context, or repository");
                }
            }
            channel = request.getParameter("channel");
            matchtype = request.getParameter("matchtype");
            views = request.getParameter("views");
            categories = request.getParameter("categories");
            maxRecords = request.getParameter("maxRecords");
            matchAllCategories = request.getParameter("matchAllCategories");
            casenumber = request.getParameter("casenumber");
            // Missing or empty matchtype becomes any; performAction treats every value other than
            // all the same way.
            if (matchtype == null || matchtype.equals("")) {
                matchtype = "any"; // Default to any
            }
            // The site guid is what validate checks; the search itself uses the site's reference
            // key.
            domain = super.getSite().guid();
            sortby = request.getParameter("sortby");
            direction = request.getParameter("direction");

            EOEditingContext ec = EOFactory.editingContext();

            try {
                Enumeration parms = request.getParameterNames();

                if (parms != null) {
                    // Get the channel attributes for the provided channel
                    channelattribs = ContentChannel.nonFileSearchableAttributeXPathsForChannel(
                        ec, super.getSite(), channel);
                        
                    xpathparms = new NSMutableDictionary();

                    while (parms.hasMoreElements()) {
                        String parm = (String)parms.nextElement();
                        String val = request.getParameter(parm).trim();

                        // Parameter names become an upper-case XPath: //title, /title and title
                        // all map to //TITLE, so they can be compared with channelattribs.
                        if (parm.startsWith("//")) {
                            parm = parm.toUpperCase().trim();
                        } else if (parm.startsWith("/")) {
                            parm = "/" + parm.toUpperCase().trim();
                        } else {
                            parm = "//" + parm.toUpperCase().trim();
                        }
                        // Only known attributes with a non-empty value become criteria; when two
                        // names normalize to the same XPath, the later parameter's value wins.
                        if (channelattribs.containsObject(parm)
                            && (val != null)
                            && !val.equals("")) {
                            xpathparms.setObjectForKey(val, parm);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here, including the attribute lookup, is logged and not rethrown, so
                // the search may still run with fewer or no XPath criteria.
                logger.error(e,e);
            }
        }
    }

    public void initForTag(String channel, 
        						String matchtype, 
        						String views, 
        						String categories, 
        						String maxRecords, 
        						String matchAllCategories, 
        						Hashtable parameters,
								String sortBY,
								String direction) {
        // Session clearing and locale lookup happen only with a request, but the site is read
        // either way and the rest mirrors init using the arguments.
        if (request != null) {
            // Remove the variable if it's already set
            request.getSession(false).removeAttribute("searchresults");

            if (super.getLocale() != null) {
                locale = super.getLocale().localeCode();
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("There is no locale specified for this session, context, or repository");
                }
            }
        }
        this.channel = channel;
        this.matchtype = matchtype;
        this.views = views;
        this.categories = categories;
        this.maxRecords = maxRecords;
        this.matchAllCategories = matchAllCategories;
        
        // The argument, already copied to the field, is tested here; only a null or empty value is
        // replaced by any.
        if (matchtype == null || matchtype.equals("")) {
            this.matchtype = "any"; // Default to any
        }
        domain = super.getSite().guid();
        this.sortby = sortBY;
        this.direction = direction;

        EOEditingContext ec = EOFactory.editingContext();

        try {
            Enumeration parms = parameters.keys();

            if (parms != null) {
                // Get the channel attributes for the provided channel
                channelattribs = ContentChannel.nonFileSearchableAttributeXPathsForChannel(
                    ec, super.getSite(), channel);
                xpathparms = new NSMutableDictionary();

                while (parms.hasMoreElements()) {
                    String parm = (String)parms.nextElement();
                    // Table values are cast to String; a value of another type throws, and the
                    // catch below logs it and stops collecting criteria.
                    String val = ((String)parameters.get(parm)).trim();

                    if (parm.startsWith("//")) {
                        parm = parm.toUpperCase().trim();
                    } else if (parm.startsWith("/")) {
                        parm = "/" + parm.toUpperCase().trim();
                    } else {
                        parm = "//" + parm.toUpperCase().trim();
                    }
                    if ( channelattribs.containsObject(parm)
                        && (val != null)
                        && !val.equals("")) {
                        xpathparms.setObjectForKey(val, parm);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e,e);
        }
    }

    /**
     * Clears the per-request strings; channelattribs, xpathparms and matchtype are kept until the
     * next init or initForTag sets them.
     */
    public void release() {
        locale = null;
        channel = null;
        domain = null;
        views = null;
        categories = null;
        maxRecords = null;
        matchAllCategories = null;
        sortby = null;
        direction = null;
        casenumber = null;
    }

    public boolean validate() {
        boolean result = true;
        // Both checks always run, so both errors can be reported together, labelled domain and
        // channel for lookup through ActionErrors.get.
        if ((domain == null) || domain.equals("")) {
            errors.add(new ActionError("domain", 1013));
        }
        if ((channel == null) || channel.equals("")) {
            errors.add(new ActionError("channel", 1017));
        }
        if (errors.size() == 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Categories can be passed in as ref keys separated by + signs.
     * This will check for each ref key and set the categories parms
     * with the string of objectids
     */
    private String createObjectIdsStringForCategories(EOEditingContext ec, String val) {
        String result = null;

        // Null or blank input returns null; otherwise each + separated key that resolves to a
        // subject tag of the site adds its object id, e.g. news+sport gives 12+34 when both
        // resolve, and unresolved or failing keys are skipped.
        if (val != null && !val.trim().equals("")) {
            StringTokenizer st = new StringTokenizer(val, "+");
            StringBuffer sb = new StringBuffer();
            
            while (st.hasMoreTokens()) {
                String refKey = st.nextToken();
                try {
                    Tag tag = null;
                    
                    tag = Tag.subjectTagForReferenceKeyInDomain(ec, refKey, super.getSite());
                    if (tag != null) {
                        sb.append(tag.objectID());
                        if (st.hasMoreTokens()){
                            sb.append("+");
                        }
                    }
                    
                } catch (CVDatabaseException ex) {
                    logger.error("Uanble to fetch category with refrence key: " + refKey, ex);
                }
            }
            
            result = sb.toString();
        }
        
        return result;
    }

    /**
     * Views can be passed in as ref keys separated by + signs.
     * Returns the object ids of the matching views, separated by + signs.
     */
    private String createObjectIdsStringForViews(EOEditingContext ec, String val) {
        String result = null;
        // Same scheme as for categories, with each key resolved through Site.siteFromRefKey
        // relative to the current site; blank input returns null.
        if (val != null && !val.trim().equals("")) {
            StringTokenizer st = new StringTokenizer(val, "+");
            StringBuffer sb = new StringBuffer();
            
            while (st.hasMoreTokens()) {
                String refKey = st.nextToken();
                try {
                    Site view = Site.siteFromRefKey(ec, super.getSite(), refKey);
                    if (view != null) {
                        sb.append(view.objectID());
                        if (st.hasMoreTokens()){
                            sb.append("+");
                        }
                    }
                } catch (CVDatabaseException ex) {
                    logger.error("Uanble to fetch view with refrence key: " + refKey, ex);
                }
            }
            
            result = sb.toString();
            if (logger.isDebugEnabled()) {
                logger.debug("createObjectIdsStringForViews: " + result);
            }
        }
        return result;
    }

    public boolean performAction() throws JspException {
        boolean result = false;
        // This editing context serves only the ref key lookups for categories and views.
        EOEditingContext ec = EOFactory.editingContext();
        try {
            SearchEngine search = SearchEngineFactory.newInstance().newSearchEngine();
            search.setSearchType(1);
            search.addCriteria("channels", channel);
            // The domain criterion is the site's reference key, not the guid that validate checks.
            search.addCriteria("domain", super.getSite().referenceKey());             
            search.addCriteria("locale", locale);
            search.addCriteria("xpathparms", xpathparms);
            search.addCriteria("domainObject", super.getSite());
            search.addCriteria("securitytags", super.getSecurityTags());
            search.checkSecurity(true);
            search.setSortBy(sortby);
            search.setDirection(direction);
            
            
            // Categories and views go to the engine as + separated object id strings;
            // matchAllCategories is sent only together with categories.
            if (categories != null && !categories.trim().equals("")) {
                search.addCriteria("categoryParams", createObjectIdsStringForCategories(ec, categories));
                search.addCriteria("matchAllCategories", matchAllCategories);
            }
            if (views != null && !views.trim().equals("")) {
                search.addCriteria("viewsParams", createObjectIdsStringForViews(ec, views));
            }
            // maxRecords must parse as an int; a non-number throws NumberFormatException, which
            // the outer catch turns into a JspException. Without maxRecords the repository
            // reference key is set instead.
            if (maxRecords != null) {
                search.setMaxRecords(Integer.parseInt(maxRecords));
            } else {
                search.setRepositoryReferenceKey(getSite().referenceKey());
            }
            // Only published records are searched, whatever the request asks.
            search.setPublishedRecordsOnly(true);            
            
            // Only all, ignoring case and surrounding spaces, selects match type 2; any other
            // value selects 3.
            if (matchtype.trim().equalsIgnoreCase("all")) {
                search.setMatchType(2);
            } else {
                search.setMatchType(3);
            }

            // A successful search with blank formatted data still returns true but stores nothing,
            // and since init clears earlier results the session then has none.
            if (search.performSearch()) {
                // Store the results in the session
                FormattedSearchResult res = new com.renrevia.services.search.FormattedSearchResult();
                res.setResultSet(search.getResults());
                String data = res.getFormattedResults();
                if (logger.isDebugEnabled()) { 
                    logger.debug("Search Result Data: " + data);
                }
                if (data != null && !data.trim().equals("")) {
                    // The result XML becomes a DOM; count is the number of CONTENT elements
                    // directly under the root, and the same CachedXPathAPI is kept on the bean for
                    // later queries on this document.
                    Document doc = DOMHelper.stringToDocument(data, false);
                    Data obj = new Data();
                    obj.doc = doc;
                    CachedXPathAPI cachedXpath = new CachedXPathAPI();
                    try {
                        NodeList nl = cachedXpath.selectNodeList(doc.getDocumentElement(), "CONTENT");
                        
                        obj.setCachedXpath(cachedXpath);
                        
                        if (nl != null) {
                            obj.count = nl.getLength(); 
                        }
                    } catch (Throwable ex) {
                        // An XPath failure is only logged; the bean is still stored, with count
                        // and the cached XPath API left unset.
                        logger.error("Error creating CachedXPathAPI", ex);
                    }
                    request.getSession(false).setAttribute("searchresults", obj);
                }
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            // Any other failure, from the engine or from parsing, is rethrown wrapped in a
            // JspException.
            if (logger.isDebugEnabled()) {
                logger.debug("ChannelSearchAction performAction exception:" + e.getClass().getName());
            }
            throw new JspException(e);
        }
        return result;
    }

	/**
	 * sortby and direction are not included in this dump.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("ChannelSearchAction {\n");
		sb.append("domain = " + domain + ";\n");
		sb.append("locale = " + locale + ";\n");
		sb.append("channel = " + channel + ";\n");
		sb.append("xpathparms = " + xpathparms + ";\n");
        sb.append("matchtype = " + matchtype + ";\n");
        sb.append("views = " + views + ";\n");
        sb.append("categories = " + categories + ";\n");
        sb.append("casenumber = " + casenumber + ";\n");
        sb.append("matchAllCategories = " + matchAllCategories + ";\n");
        sb.append("maxRecords = " + maxRecords + ";\n");
		sb.append("}");
		
		return sb.toString();
	}
}
