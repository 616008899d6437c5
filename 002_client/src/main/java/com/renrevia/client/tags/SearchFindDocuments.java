/*
 * Runs a document search for a JSP page and publishes the parsed results as page attributes. At
 * tag start, generateEmptyRequest creates a new RenreviaSearchBase and an empty-request XML to
 * fall back on. The sort direction and sort field get defaults, and '+'-separated reference keys
 * are turned into site-qualified paths before findDocuments is called. Whatever XML results, from
 * the search or from the fallback, is parsed into rows (GenericIteratorData under the dataset
 * name) and a FindObjectNode holding the raw XML (under the tag id). The search base is then put
 * back in the session, and endTagHandler resets the attributes for the next use of the handler.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.client.beans.Stopwatch;
import com.renrevia.foundation.exceptions.CVDataFormatException;
import com.renrevia.foundation.utilities.DateTimeUtils;
import com.renrevia.foundation.utilities.IQSession;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.utilities.RenreviaSearchBase;
import com.renrevia.search.FindObjectNode;
import com.renrevia.search.IQXMLParser;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import java.net.MalformedURLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchFindDocuments extends BaseTag {
	public static Logger logger = Logger.getLogger(SearchFindDocuments.class);

	public static String DEFAULT_INQ_SEARCH = "InqSearchBase";

	private RenreviaSearchBase iqsb = null;

	private String dataset = null;
	
	private String direction = null;

	private String sortby = null;

	private String sortobjects = null;

	private String startdate = null;

	private String enddate = null;
	
	private String channels = null;

	private String categories = null;

	private String usergroups = null;

	private String findiml = null;

	private String answerid = null;

	private boolean imdocs = true;

	private String views = null;

	private String xml = null;

	private String maxrecords = null;

	private String params = null;
	
	
	/**
	 * Type codes passed to resolveRefKeys; only CATEGORIES and USERGROUPS reach its switch, and
	 * VIEWS and CHANNELS are handled before it.
	 */
	private final int CATEGORIES = 0;	
    private final int USERGROUPS = 2;
    private final int VIEWS = 3;
    private final int CHANNELS = 4;

	/**
	 * Kept as a string because it is handed unchanged to the parser's parseFindDocuments.
	 */
	private String chunksize = "200";

	private boolean validate = true;

	private String baseurl = null;

	private String detailobjects = null;

	private String outputformat = null;

	/**
	 * Paging defaults passed to findDocuments: first page offset 0, 100 items per page.
	 */
	private int pagestart = 0;
	
	private int pagesize = 100;
    
    private String querysrc = null;	

	
	protected int startTagHandler() throws JspException {
		ChannelItemTag parent = (ChannelItemTag)ChannelAttributeTag.findAncestorWithClass(this,ChannelItemTag.class);
		
		// generateEmptyRequest below assigns a new search base to iqsb, so the one read from the
		// session here is kept only when that construction throws.
		Object o = getSession().getAttribute(DEFAULT_INQ_SEARCH);
		
		if (o != null && o instanceof RenreviaSearchBase) {
			if(logger.isDebugEnabled()) logger.debug("Found a search base "+o);
			iqsb = (RenreviaSearchBase)o;			
		}
		
		// Set before the search so that, if findDocuments fails, the empty request XML is what
		// gets parsed and published.
		xml = generateEmptyRequest();
		try{
		   if(logger.isDebugEnabled()){
		       logger.debug("sessionid =  iqsb.getSessionID() "+iqsb.getSessionNode());
		       logger.debug(" transactionID = "+iqsb.getTransactionid());
		   }
		   iqsb.setUser(getUser());
		   iqsb.setAdditionalParams(params);
		   // The remaining attributes are normalised in place before the call: sortobjects has its
		   // '+' separators turned into commas, and missing sort settings get defaults.
		   sortobjects = delimit(sortobjects);
		   if(direction == null || direction.equals("")) direction = "DESCENDING";
		   if(sortby == null || sortby.equals("")) sortby = "MODIFIED_TIME";
           
           // Must run before findDocuments, because the search expects comma-separated
           // site-qualified paths rather than raw '+'-separated keys.
           views = resolveRefKeys(views,VIEWS);
           channels = resolveRefKeys(channels,CHANNELS);
           categories = resolveRefKeys(categories,CATEGORIES);
           usergroups = resolveRefKeys(usergroups,USERGROUPS);
           
		   Stopwatch watch = new Stopwatch();
		   if(logger.isDebugEnabled()) logger.debug("outp-ut format "+outputformat+" "+detailobjects);
		   // Dates go through formatDate, so a parsable month/day/year value is sent as epoch
		   // milliseconds and anything else is sent as given.
		   xml = iqsb.findDocuments(iqsb.getSessionNode(), channels, maxrecords, direction, formatDate(startdate), formatDate(enddate), findiml, sortobjects, sortby, views, categories, usergroups,detailobjects,outputformat,imdocs,pagestart,pagesize);
		   watch.stop();
		   tagStat.addTagData("Time to retrieve data from search (ms)",watch.elapsedTimeString());
		}catch(Throwable e){
	           logger.error(" Failed to find documents ",e);
	       }
		if(logger.isDebugEnabled()) logger.debug("setting xml");
		IQXMLParser iparse = new IQXMLParser();
		Stopwatch watch = new Stopwatch();
		NSArray nsa = iparse.parseFindDocuments(xml, getSite().guid(), chunksize, validate);
		// The parser fills findObject as a side effect of parseFindDocuments, so it is read only
		// after that call.
		FindObjectNode find = iparse.findObject;
		watch.stop();
		tagStat.addTagData("Time to parse data from search (ms)",watch.elapsedTimeString());
		if(logger.isDebugEnabled()) logger.debug(" iqsb = "+iqsb+"? iparse = "+iparse);
		// When a search base exists, the session node the parser extracted is stored on it so the
		// next search continues the same session. Without a search base, the dataset attribute is
		// not set at all.
		if(iparse != null && iqsb != null){
			iqsb.setSessionNode(iparse.getSessionNode()); 
			
			GenericIteratorData dataans = new GenericIteratorData();
			dataans.setData(nsa);
			// count is assigned only for a non-empty result, so an empty array leaves
			// GenericIteratorData's own default.
			if(nsa.count() > 0) dataans.count = nsa.count();
			pageContext.setAttribute(dataset, dataans);
		}
		// Ensures the id attribute is always a FindObjectNode, even when parsing produced none.
		if(find == null){
		    find = new FindObjectNode();
		}
		find.xml = xml;
		//Return the raw XML so that we have an object to condition
		pageContext.setAttribute(this.id,find);
		//Always reset the session objects so they can be used appropriately.
		getSession().setAttribute(DEFAULT_INQ_SEARCH,iqsb);
		return SKIP_BODY;
	}
    /**
     * Convert '+'-separated reference keys into a comma-separated list of
     * site-qualified paths for the given key type
     */
    public String resolveRefKeys(String refkey,int type){
        // Null or empty input returns the empty string without touching the editing context.
        String ret = "";
        if(refkey != null && !refkey.equals("")){
            EOEditingContext ec = EOFactory.editingContext();
            if(logger.isDebugEnabled()) logger.debug("splitting "+refkey);
            // The '+' is escaped because split takes a regular expression, in which '+' is a
            // quantifier.
            String sp[] = refkey.split("\\+");
            for (int i = 0; i < sp.length; i++) {
                String tmp = sp[i];
                // The comma is added before each element after the first even when that element
                // resolves to nothing. For example, "a+b" with b unknown yields "K.pathA," (K
                // being the site reference key).
                if(i > 0) ret += ",";
                try {
                    if (type == VIEWS){
                        Site site = Site.siteFromRefKey(ec,getSite(), tmp);
                        if(site !=null){
                            ret += getSite().referenceKey() + "." + site.completePath();
                        }
                    }else if (type == CHANNELS){
                        // Channel keys are not looked up, only prefixed. For example,
                        // "news+sports" becomes "K.news,K.sports".
                        ret += getSite().referenceKey() + "." + tmp;
                    }else{
                        Tag tag = null;
                        switch (type) {
                            case CATEGORIES:
                                tag = Tag.subjectTagForReferenceKeyInDomain(ec,tmp,getSite());
                            break;
                            
                            case USERGROUPS:
                                tag = Tag.securityTagForReferenceKeyInDomain(ec, tmp, getSite());
                            break;
                        
                        }
                        
                        if(tag != null){
                            ret += getSite().referenceKey() + "." + tag.completePath();
                        }
                    }
                    if(logger.isDebugEnabled()) logger.debug("Ret = "+ret);
                }catch(Exception e){
                    logger.error(e,e);
                }
            }       
        }
        return ret;
    }

	/**
	 * Builds a new search base from the configured search URL, the site, user, locale, HTTP
	 * session id, IQSession id, the unresolved views, baseurl and client IP, and returns its empty
	 * request. The result is "" if any step fails.
	 */
	public String generateEmptyRequest(){
		String ret = "";
		String searchurl = "";
		try{
			searchurl = ClientApplicationParameters.getParameter("RENREVIA_URL_FOR_SEARCH");
			HttpServletRequest request = super.getRequest();
			String ip = request.getRemoteAddr();
			iqsb = new RenreviaSearchBase(getSite(), getUser(),getLocale(),searchurl,getSession().getId(),IQSession.getIQSessionID(),views,baseurl,ip);
			iqsb.setAdditionalParams(params);
            iqsb.setQuerysrc(querysrc);
			ret = iqsb.emptyRequest(true);
		}catch(MalformedURLException e){
			logger.error("The url to the Renrevia Search is malformed "+searchurl,e);
		}catch(Throwable e){
			logger.error("Couldn't create the RenreviaSearchBase "+searchurl,e);
		}
		return ret;
	}

	/**
	 * Null passes through unchanged; otherwise each '+' becomes a comma, so "a+b" becomes "a,b".
	 */
	private String delimit(String in){
		String ret = in;
		if(ret != null){
			ret = ret.replace('+',',');
		}
		return ret;
	}
	
	/**
	 * Tries the date-with-time pattern first, then the date-only pattern. A parsed value is
	 * returned as epoch milliseconds in decimal. Null, or input the utility returns no timestamp
	 * for, comes back as given. A CVDataFormatException also adds a message for the page.
	 */
	private String formatDate(String date){
		String ret = date;
		if(date !=null){
			try{
				NSMutableArray _dateFormatsToTry = new NSMutableArray();			 	
				_dateFormatsToTry.addObject("%m/%d/%Y %H:%M:%S");
				_dateFormatsToTry.addObject("%m/%d/%Y");
				NSTimestamp stamp = DateTimeUtils.formatDate(date, _dateFormatsToTry);
				if(stamp != null){
					ret = stamp.getTime()+"";
				}
				if(logger.isDebugEnabled()){
					logger.debug("Input start date : "+date);
					logger.debug("Calculated start time stamp : "+stamp+"  or "+ret);
				}
			
		    }catch(CVDataFormatException e){
		    	messages.add("A date of "+date+" is invalid.");
		    }
		}
		return ret;
	}
	

	/**
	 * Restores each search attribute to its declared default so a reused handler does not carry
	 * values from the previous use; validate and id are not touched here.
	 */
	protected int endTagHandler() throws JspException {
		iqsb = null;
		dataset = null;
		xml = null;
		imdocs = true;
		answerid = null;	
		views = null;
		direction = null;
		sortby = null;
		sortobjects = null;
		startdate = null;
		enddate = null;
		channels = null;
		findiml = null;
		maxrecords = null;
		categories = null;
		usergroups = null;
		params = null;
		chunksize = "200";
		baseurl = null;
		detailobjects = null;
		outputformat = null;
		pagesize = 100;
		pagestart = 0;
        querysrc = null;

		return 0;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public RenreviaSearchBase getIqsb() {
		return iqsb;
	}

	public void setIqsb(RenreviaSearchBase iqsb) {
		this.iqsb = iqsb;
	}


	public boolean isImdocs() {
		return imdocs;
	}

	public void setImdocs(boolean imdocs) {
		this.imdocs = imdocs;
	}

	public String getAnswerid() {
		return answerid;
	}

	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getViews() {
		return views;
	}

	/**
	 * Takes '+'-separated view reference keys, which resolveRefKeys replaces with site paths at
	 * tag start.
	 */
	public void setViews(String views) {
		this.views = views;
	}

	public String getFindiml() {
		return findiml;
	}

	public void setFindiml(String findiml) {
		this.findiml = findiml;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getChannels() {
		return channels;
	}

	/**
	 * Takes '+'-separated channel keys, each prefixed with the site reference key at tag start.
	 */
	public void setChannels(String channels) {
		this.channels = channels;
	}

	/**
	 * @return Returns the direction.
	 */
	public String getDirection() {
		return direction;
	}
	/**
	 * @param sortdirection The direction to set.
	 */
	public void setDirection(String sortdirection) {
		this.direction = sortdirection;
	}

	public String getSortby() {
		return sortby;
	}

	/**
	 * A null or empty value becomes MODIFIED_TIME at tag start.
	 */
	public void setSortby(String sortobject) {
		this.sortby = sortobject;
	}

	public String getSortobjects() {
		return sortobjects;
	}

	/**
	 * Takes a '+'-separated list, rewritten with commas at tag start.
	 */
	public void setSortobjects(String sortobjects) {
		this.sortobjects = sortobjects;
	}

	public String getStartdate() {
		return startdate;
	}

	/**
	 * Expected as month/day/year, with or without hours:minutes:seconds; see formatDate.
	 */
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getMaxrecords() {
		return maxrecords;
	}

	public void setMaxrecords(String maxrecs) {
		this.maxrecords = maxrecs;
	}


	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getUsergroups() {
		return usergroups;
	}

	public void setUsergroups(String usergroups) {
		this.usergroups = usergroups;
	}


	/**
	 * @return Returns the params.
	 */
	public String getParams() {
		return params;
	}

	/**
	 * @param params The params to set.
	 */
	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * @return Returns the chunksize.
	 */
	public String getChunksize() {
		return chunksize;
	}

	/**
	 * @param chunksize The chunksize to set.
	 */
	public void setChunksize(String chunksize) {
		this.chunksize = chunksize;
	}

	/**
	 * @return Returns the validate.
	 */
	public boolean isValidate() {
		return validate;
	}

	/**
	 * @param validate The validate to set.
	 */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/**
	 * @return Returns the baseurl.
	 */
	public String getBaseurl() {
		return baseurl;
	}

	/**
	 * @param baseurl The baseurl to set.
	 */
	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}

	/**
	 * @return Returns the detailobjects.
	 */
	public String getDetailobjects() {
		return detailobjects;
	}

	/**
	 * @param detailobjects The detailobjects to set.
	 */
	public void setDetailobjects(String detailobjects) {
		this.detailobjects = detailobjects;
	}

	/**
	 * @return Returns the outputformat.
	 */
	public String getOutputformat() {
		return outputformat;
	}

	/**
	 * @param outputformat The outputformat to set.
	 */
	public void setOutputformat(String outputformat) {
		this.outputformat = outputformat;
	}

	/**
	 * @return Returns the pagesize.
	 */
	public int getPagesize() {
		return pagesize;
	}

	/**
	 * @param pagesize The pagesize to set.
	 */
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	/**
	 * @return Returns the pagestart.
	 */
	public int getPagestart() {
		return pagestart;
	}
	/**
	 * @param pagestart The pagestart to set.
	 */
	public void setPagestart(int pagestart) {
		this.pagestart = pagestart;
	}

    public String getQuerysrc() {
        return querysrc;
    }

    public void setQuerysrc(String querysrc) {
        this.querysrc = querysrc;
    }
}
