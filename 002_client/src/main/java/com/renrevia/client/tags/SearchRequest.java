package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.client.beans.RenreviaSearchHolder;
import com.renrevia.client.beans.SearchObject;
import com.renrevia.client.beans.SecurityCheckHelper;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.client.resources.MessageResources;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.foundation.utilities.IQSession;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.infra.client.ClientException;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.RenreviaSearchBase;
import com.renrevia.search.Facet;
import com.renrevia.search.IQXMLParser;
import com.renrevia.search.RenreviaResult;
import com.renrevia.search.Page;
import com.renrevia.search.Portlet;
import com.renrevia.search.ResultFacet;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.handler.CCACaseContentHandler;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * JSP tag that runs one search action against the RenreviaSearchBase kept in the HTTP session. It
 * parses the XML response and publishes the results as page attributes named after the dataset
 * attribute. endTagHandler clears most attributes after each use, so values set for one use are
 * not carried into the next.
 */
public class SearchRequest extends BaseTag{
	public static Logger logger = Logger.getLogger(SearchRequest.class);
	public static String DEFAULT_INQ_SEARCH = "InqSearchBase";
	private static String CURRENT_SEARCH_BASE_ID = "CurrentSearchBaseId";
	public static String DEFAULT_ID = "searchrequest";
	public static String CRMMODE_REMOTE = "remote";
	public static String CRMMODE_LOCAL = "local";

	private  String type = null;
	private  RenreviaSearchBase iqsb = null;
	private  String dataset = null;
	private  String datasetfacets = null;
	private  String facettoggle = null;
	private  String searchstring = null;
	private  String xml = null;
	private  String classlevel0 = null;
	private  String classlevel1 = null;
	private  String classlevel2 = null;
	private  String classlevel3 = null;
	private  String pageobj = null;
	private  String answerid = null;
	private  String iqaction = null;
	private  String highlightinfo = null;
	private  String url = null;
	private  String parsedHTML = null;
	private  String restrict = null;
	private  String views = null;
	private  String iqxml = null;
	private  SearchObject searchobj = null;
	private  String wizardid = null;
	private  String wizardstepid = null;
	private  String wizardnextstep = null;
	private  UserInformation user = null;
	private  String feedbackcomments = null;
	private  String feedbackrating = "0";
	private  String segment = null;
	private  String relatedids = null;
	private  String escalate = null;
	private  String params = null;
	/**
	 * Selectors for the type argument of resolveRefKeys. Within this class only VIEWS is passed
	 * in.
	 */
	private final int CATEGORIES = 0;
	private final int USERGROUPS = 2;
	private final int VIEWS = 3;
	private final int CHANNELS = 4;
	private boolean validate = false;
	
	private String ccasrkey = null;
	private String ccaextsollist = null;
	private String ccaanswersolutionslist = null;
	private String ccaIMOnlySolutionsList = null;
	private String ccatypes = null;
	private String ccaSubType = null;
	private String baseurl = null;
	private String querysrc = null;
	private String uniqueid = null;
	private String facetcollectionid = null;
	private String domaingroup = null;
	private String questionType = null;
	private String resultlanguage = null;
	private String stepuuid = null;
	private String wizardlabel = null;
	private String localecode = null;
	Locale local = null;
	
	private String documentid = null;
	private String docversion = null;
	private String doctitle = null;
	private String docexcerpt = null;
	private String doctype = null;
	private String docurl = null;
	private String status = null;	
	private String username = null;
	private String docguid = null;
	private String linkeddate = null;
	private String ccasrsummary = null;
	private String ccaimidlist = null;
	private String ccacheckedanswerslist = null;
	/**
	 * Falls back to "" when the key is not configured, so ccaAddSolution is never handed a null
	 * mask.
	 */
	private String linkeddatemask = Configuration.getStringForKey("ccaLinkedDateMask") == null ? "" : Configuration.getStringForKey("ccaLinkedDateMask");
	/**
	 * Read once when the tag is created. Changing the log level later does not affect an instance
	 * that already exists.
	 */
	private boolean isDebug = logger.isDebugEnabled();
	private String ccasystem = null;
	/**
	 * Compared against CRMMODE_LOCAL. A missing value counts as not local, which selects the
	 * remote branches below.
	 */
	private String crmMode = Configuration.getStringForKey("crmMode");
	private String caseLinkChannel = Configuration.getStringForKey("caseLinkChannel");
	private String solutionXml = null;
	/**
	 * endTagHandler never resets this flag, so CCACaseContentHandler.initial runs at most once per
	 * tag instance.
	 */
	private boolean crmInstanceInited = false;
	private String caseLinkUnlinkStatus = null;
	private String catFilterKeySeparator = Configuration.getStringForKey("facFilterKeySeparator");
	private boolean urlEncrypt=Configuration.getBooleanForKey("urlEncrypt");
	private String instanceContext=null; 
	private String managedAnswerID = null;
	private String managedAnswerTitle=null;
	private String managedAnswerUrl=null;
	private String managedAnswerExcerpt=null;
	/**
	 * endTagHandler does not reset this flag. A page that turns it off keeps it off for that tag
	 * instance until it is set again.
	 */
	private boolean searchImmediately = true;
	private String REQUEST_PARAM_DOC_LANGUAGE = "doc_language";
	
	
	/**
	 * In deferred mode this publishes empty holders and returns. Otherwise it resolves the session
	 * search base, locale, user and IM restriction, runs the action named by type, parses the
	 * response and publishes the results. It always returns EVAL_BODY_INCLUDE. Failures are logged
	 * and never thrown, so the body renders whatever was published before the failure.
	 */
	@Override
	protected int startTagHandler() throws JspException{
		GenericIteratorData datafacs = new GenericIteratorData();
		GenericIteratorData dataans = new GenericIteratorData();
		GenericIteratorData wizs = new GenericIteratorData();
		GenericIteratorData ports = new GenericIteratorData();
		GenericIteratorData ccalinkedanswers = new GenericIteratorData();
		RenreviaSearchHolder ish = new RenreviaSearchHolder();
		// Deferred mode publishes the same attribute names as a real search but with empty
		// holders. The page body can therefore render its layout before any request goes to the
		// search server.
		if(!searchImmediately){
			ish.answers = dataans;
			ish.facets = datafacs;
			ish.ccalinkedanswers = ccalinkedanswers;
			if(searchobj == null){
				searchobj = new SearchObject();
			}
			searchobj.searchholder = ish;
			searchobj.searchholder.facets = datafacs;
			searchobj.searchholder.answers = dataans;
			searchobj.searchholder.ccalinkedanswers = ccalinkedanswers;
			searchobj.wizardcount = 0;
			searchobj.portletcount = 0;
			searchobj.question = searchstring;
			pageContext.setAttribute(dataset+".facets", datafacs);
			pageContext.setAttribute(dataset+".answers", dataans);
			pageContext.setAttribute(dataset+".wizards", wizs);
			pageContext.setAttribute(dataset+".portlets", ports);
			pageContext.setAttribute(dataset+".ccalinkedanswers", ccalinkedanswers);
			pageContext.setAttribute("linkedAnswersCount", Integer.valueOf(ccalinkedanswers.count));
			pageContext.setAttribute("linkUnlinkResult", "");
			pageContext.setAttribute("linkedAnswers", "");
			pageContext.setAttribute("createSRResult", "");
			pageContext.setAttribute("newSRKey", "");
			pageContext.setAttribute(dataset, ish);
			pageContext.setAttribute(id,searchobj);
			return TagSupport.EVAL_BODY_INCLUDE;
		}
		
		try {
			EOEditingContext ec = EOFactory.editingContext();
			// grab out the unique identifier of this request.
			// Used to decide if the same search or a new search
			if (StringUtils.hasNoValue(uniqueid)){
				Object sbid = getSession().getAttribute(CURRENT_SEARCH_BASE_ID);
				if(sbid!=null){
					uniqueid=(String)sbid;
					getSession().removeAttribute(DEFAULT_INQ_SEARCH+uniqueid);
				}
				uniqueid = ""+(new Date().getTime());
				getSession().setAttribute(CURRENT_SEARCH_BASE_ID, uniqueid);
			}
			if(isDebug){
				logger.debug("SearchRequest will use RenreviaSearchBase instance with id - "+uniqueid+" from the HTTPSession");
			}
			
			// When the code lookup fails, the failure is logged at info level and local is left as
			// it was. After endTagHandler that value is null.
			if (localecode==null || localecode.equals("")){
				local = getLocale();
			}
			else{
				try {
					local = Locale.localeForLocaleCode(ec, localecode);
				} catch (Exception e) {
					logger.info(" Could not find locale for localecode "+localecode,e);
				}
			}
			
			// The session key is DEFAULT_INQ_SEARCH followed by the id. For example, id "12345"
			// gives "InqSearchBase12345".
			Object iqsbObject = (Object)getSession().getAttribute(DEFAULT_INQ_SEARCH+uniqueid);
			getSession().removeAttribute("HISTORY_QUESTIONS");
			user = getUser();
			
			
			// Anonymous requests use the site's guest user. user stays null when there is no site
			// or the guest lookup fails.
			if(user == null) {
				Site site = getSite();
				if(site != null){
					try {
						user = site.guestUser();
					} catch (CVDatabaseException e1) {
						logger.error("Couldn't get guest user ",e1);
					}
				}
			}
			
			if(isDebug){
				logger.debug(" user "+user);
			}
			
			if (views!=null){
				if(isDebug){
					logger.debug("views = "+views);
				}
				// views is replaced by the resolved comma-separated list before it is handed to
				// the search base.
				views = resolveRefKeys(views,VIEWS);
				if(isDebug){
					logger.debug("views resolved= "+views);
				}
			}
			NSArray stgs = getSecurityTags();
			if(isDebug){
				for(int i=0; i<stgs.count(); i++){
					logger.debug("*&%% = "+stgs.objectAtIndex(i));
				}
			}
			
			boolean imonly = false;
			boolean disconly = false;
			boolean nondisc = false;
			if(isDebug){
				logger.debug("RESTRICT =  "+restrict);
			}
			// Matched case-insensitively, and at most one flag is set. Any other value leaves all
			// three flags false. generateEmptyRequest separately treats a null restrict as "use
			// the configured IM default".
			if(restrict!=null){
				if(restrict.equalsIgnoreCase("IM_CHANNEL")){
					nondisc = true;
				}
				else if(restrict.equalsIgnoreCase("IM_DISCUSSION")){
					disconly = true;
				}
				else if(restrict.equalsIgnoreCase("IM")){
					if(isDebug){
						logger.debug("IMONLY=TRUE!");	
					}
					
					imonly = true;
				}
			}
			
			if(isDebug){
				logger.debug("IQSB "+iqsbObject + " Session "+getSession());
			}
			if(searchobj == null){
				searchobj = new SearchObject();
			}
			
			searchobj.uniqueid = uniqueid;
			
			// Check if the search result/paging/similar request should return the highlighting content/max number of results 
			// and/or similar request should return the similar result.
			String allHighl = ClientApplicationParameters.getParameter("RENREVIA_HIGHLIGHT_FOR_SEARCH");
			String allSim = ClientApplicationParameters.getParameter("RENREVIA_SHOW_SIMILAR_FOR_SEARCH");
			String maxnum = ClientApplicationParameters.getParameter("RENREVIA_MAX_DISPLAY_FOR_SEARCH");
			// Stays -1 when the parameter is absent, empty or not a number. Only "forward" and
			// "currentpaging" pass this limit on; "backward" always passes -1.
			int mxnum = -1;
			if(maxnum!=null){
				try{
					if (!maxnum.equals("")){
						mxnum = Integer.parseInt(maxnum);
					}
				}catch (NumberFormatException e) {
					logger.error(maxnum,e);
				}
			}
			
			if(allHighl!=null && allHighl.equalsIgnoreCase("true")){
				searchobj.allowhighlight = true;	
			}
			
			if(allSim!=null && allSim.equalsIgnoreCase("true")){
				searchobj.allowsimilar = true;	
			}

			
			// A session object of any other class is ignored. A search base found in the session
			// replaces one set through setIqsb.
			if(iqsbObject!=null && iqsbObject instanceof RenreviaSearchBase){
				if(isDebug){
					logger.debug("Found a search base "+iqsbObject);
				}
				iqsb = (RenreviaSearchBase)iqsbObject;
			}
			if(isDebug){
				logger.debug(" type equals "+type);
			}
			// type is required here. "empty", or having no stored search base, builds a new base
			// in generateEmptyRequest, which also assigns iqsb. "same" reuses the last XML of the
			// stored base, and every other type keeps xml until the action below sets it.
			if(!type.equalsIgnoreCase("empty") && iqsb != null){
				if(type.equals("same") ){
					if(isDebug){
						logger.debug(" SAME "+xml);
						logger.debug(" xml - - "+iqsb.getIqXML());
					}
					xml = iqsb.getIqXML();
				}
			}
			else{
				xml = generateEmptyRequest(imonly);
			}
			// Use the sessionNode stored in the HTTP session
			Object sessionNode = (String) getSession().getAttribute("sessionNode");
			// The session node stored in the HTTP session overrides the one in the search base.
			// "ccalinkedanswers" is excluded here and again when the node is written back, so that
			// request type neither reads nor changes the shared node.
			if(sessionNode != null && !"".equals(sessionNode) && !"ccalinkedanswers".equalsIgnoreCase(type)){
				iqsb.setSessionNode((String)sessionNode);
				logger.debug("Overwriting sessionNode in session. type - " + type);
			}
			iqsb.setSegment(segment);
			if(isDebug){
				logger.debug("sessionid =  iqsb.getSessionID() "+iqsb.getSessionNode());
			}
				
			iqsb.setViews(views);
			iqsb.setTagsUserGroups(stgs);
			iqsb.setAdditionalParams(params);
			iqsb.setQuerysrc(querysrc);
			HttpServletRequest request = super.getRequest();
			instanceContext = request.getContextPath();
			// The context path is stored without its leading slash. For example, "/kb" becomes
			// "kb", and the root context "" stays "".
			if (instanceContext.startsWith("/")) {
				instanceContext = instanceContext.substring(1);
			}
			iqsb.setInstanceContext(instanceContext);
			if (facetcollectionid != null){
				iqsb.setFacetcollectionid(facetcollectionid);
			}
			if (domaingroup !=null){
				iqsb.setDomaingroup(domaingroup);
			}
			
			if(questionType != null){
				iqsb.setQuestionType(questionType);
			}
			
			if (resultlanguage!=null && !resultlanguage.equals("")){
				iqsb.setResultlanguage(resultlanguage);
			}
			
			if(catFilterKeySeparator!=null && !catFilterKeySeparator.equals("")){
				iqsb.setCatFilterKeySeparator(catFilterKeySeparator);
			}
			
			// "search" resets the session flag "rated" to "false" and "feedback" sets it to
			// "true". Every other type leaves the flag unchanged.
			if(type.equalsIgnoreCase("search")){
				getSession().setAttribute("rated","false");
			}
			else{
				if(type.equalsIgnoreCase("feedback")){
					getSession().setAttribute("rated","true");
				}
			}
			
			String appType = Configuration.getStringForKey("appType");
			Object sessionCCA = getSession().getAttribute("isCCA");
			
			// && binds tighter than ||, so either condition alone turns on CCA mode. One is
			// appType being exactly "iConnect" after trimming; the other is the session attribute
			// isCCA reading "true" in any case.
			if(appType != null && appType.trim().equals("iConnect") || sessionCCA!=null && "true".equalsIgnoreCase(sessionCCA.toString())){
					iqsb.setCCA(true);
					iqsb.setCrmMode(crmMode);
					if(ccasrkey != null){
						iqsb.setCcasrkey(ccasrkey);
					}
					
					if(ccasystem != null){
						iqsb.setCcasystem(ccasystem);
					}
			}
			
			// The local case handler is initialized only when an SR key is given, caseLinkChannel
			// is configured and crmMode is "local".
			if(null != ccasrkey && null != caseLinkChannel && CRMMODE_LOCAL.equals(crmMode) && !crmInstanceInited){
				CCACaseContentHandler.initial(getSite(), caseLinkChannel, new HashMap<>(), getStagingFtpConnectionInfo(), getFtpConnectionInfo(), mailInfo());
				crmInstanceInited = true;
			}
			
			// Each action catches its own failure and leaves xml as it was, so the parsing below
			// still runs with the earlier XML. A type matching no branch also leaves xml
			// unchanged.
			if(type.equalsIgnoreCase("search")){
				try{
					if(isDebug){
						logger.debug( "Searchstring = " + searchstring);
						logger.debug("sessionid =  iqsb.getSessionID() "+iqsb.getSessionNode());
						logger.debug(" transactionID = "+iqsb.getTransactionid());
					}
					iqsb.setUser(user);
					if (wizardid != null && !wizardid.equals("")){
						iqsb.setWizardParams(wizardid, wizardlabel, stepuuid, wizardstepid);
						if(isDebug)
							logger.debug("-> In Search Request");
				    	
					}
					xml = iqsb.setSearchString(searchstring, iqsb.getSessionNode(), facettoggle, imonly, disconly, nondisc);
				}
				catch(Throwable e){
					logger.error("Can't get the type search",e);
				}
			}
			else if(type.equalsIgnoreCase("narrow")){
				try{
					if(isDebug){
						logger.debug("Facet toggle  = "+ facettoggle);
						logger.debug("sessionid =  iqsb.getSessionID() "+iqsb.getSessionNode());
						logger.debug(" transactionID = "+iqsb.getTransactionid());
					}
					iqsb.setUser(user);
					if (searchstring==null){
						searchstring = "";
					}
					// Narrowing always asks for page 0, so a narrowed result list starts again at
					// its first page.
					xml = iqsb.narrowSearch(0,iqsb.getSessionNode(), facettoggle, imonly, searchstring ,disconly, nondisc);
				}
				catch(Exception e){
					logger.error("Error in 'narrow' ",e);
				}
			}
			else if(type.equalsIgnoreCase("currentpaging")){
				try{
					xml = iqsb.searchAgain(0, iqsb.getSessionNode(), "CurrentResults", imonly, disconly, nondisc, mxnum);
				} catch (ClientException e) {
					logger.error("Error going forward - pageNum = " + iqsb.getPagenum(),e);
				}
				
			}
			else if(type.equalsIgnoreCase("forward")){
				try {
					// Paging starts from the page number stored in the search base. That number is
					// updated further down from the Page object of the last parsed response.
					xml = iqsb.searchAgain(iqsb.getPagenum(), iqsb.getSessionNode(), true, imonly, disconly, nondisc, mxnum);
				} catch (ClientException e) {
					logger.error("Error going forward - pageNum = " + iqsb.getPagenum(),e);
				}
			}
			else if(type.equalsIgnoreCase("backward")){
				try{
					xml = iqsb.searchAgain(iqsb.getPagenum(), iqsb.getSessionNode(), false, imonly, disconly, nondisc, -1);
				} catch (ClientException e) {
					logger.error("Error going backward - pageNum = " + iqsb.getPagenum(),e);
				}
			}
			else if(type.equalsIgnoreCase("more")){
				try{
					xml = iqsb.getMoreFacets(iqsb.getPagenum(), iqsb.getSessionNode(), facettoggle, imonly, "", disconly, nondisc);
                                } catch (ClientException e) {
                                        logger.error("Error calling more - pageNum = " + iqsb.getPagenum(),e);
                                }

			}
			else if (type.equalsIgnoreCase("wizard")){
				try{
					if(wizardnextstep == null){
						wizardnextstep = "";	
					}
					xml = iqsb.wizardRequest(wizardid, wizardstepid, wizardnextstep, iqsb.getSessionNode(),"","",new NSArray(),false);
					if(isDebug){
						logger.debug("We called the wizardrequest from search request: "+xml);
					}
				}catch(Throwable e){
					logger.error("WizardRequest wizardid = "+wizardid + " wizardstepid = " +wizardstepid, e);
				}
				
			}
			else if(type.equalsIgnoreCase("similar")){
				try{
					if(isDebug){
						logger.debug("relatedids = "+relatedids);
					}
					xml = iqsb.similarRequest(relatedids,iqsb.getSessionNode(),answerid, imonly, disconly, nondisc);
					searchobj.showingsimilar = true;
				}catch (Throwable e) {
					logger.error("SimilarRequest relatedids = "+relatedids + " answerid = " + answerid, e);
				}
				
			}
			else if(type.equalsIgnoreCase("feedback")){
				try{
					// A rating of null or "0" means no rating is sent. A non-numeric rating throws
					// NumberFormatException, which is caught below. When both a rating and
					// comments are present, two requests are sent and xml keeps the response to
					// the comments request.
					if(feedbackrating != null && !feedbackrating.equals("0")){
						int rate = Integer.parseInt(feedbackrating);
						xml = iqsb.feedbackRequest(rate,iqsb.getSessionNode(),"", imonly, disconly, nondisc);
					}
					if(feedbackcomments != null){
						xml = iqsb.feedbackRequest(feedbackcomments,iqsb.getSessionNode(),"", imonly, disconly, nondisc);
					}
				}catch (Throwable e) {
					logger.error("FeedbackRequest rate = "+feedbackrating + " feedbackcomments = " +feedbackcomments, e);
				}
			}
			// Entry point for clicking a regular search answer
			else if(type.equalsIgnoreCase("link")){
				try{
					String docLanguage = pageContext.getRequest().getParameter(REQUEST_PARAM_DOC_LANGUAGE);
					// An empty or missing iqaction is sent as action "4".
					String action = ((iqaction==null || iqaction.equals(""))?"4":iqaction);
					//Set clicked linked answers to false
					iqsb.setClickLinked(false);
					xml = iqsb.clickthroughRequest(answerid,iqsb.getSessionNode(), imonly, disconly, nondisc,action,url,docLanguage);
					if(isDebug)
						logger.debug("Click through answers with url"+url);
				}catch (Throwable e) {
					logger.error("Click answers: "+url, e);
				}
			}
			else if(type.equalsIgnoreCase("clickSearchedAnswer")){
				try{
					String docLanguage = pageContext.getRequest().getParameter(REQUEST_PARAM_DOC_LANGUAGE);
					String action = ((iqaction==null || iqaction.equals(""))?"4":iqaction);
					//Set clicked linked answers to false
					iqsb.setClickLinked(false);
					xml = iqsb.clickthroughRequest(answerid,iqsb.getSessionNode(), imonly, disconly, nondisc,action,url,docLanguage);
					if(isDebug)
						logger.debug("Click through searched answers with url"+url);
				}catch (Throwable e) {
					logger.error("Click searched answers: "+url, e);
				}
			}
			else if(type.equalsIgnoreCase("clickLinkedAnswer")){
				try{
					String docLanguage = pageContext.getRequest().getParameter(REQUEST_PARAM_DOC_LANGUAGE);
					String action = ((iqaction==null || iqaction.equals(""))?"4":iqaction);
					//Set clicked linked answers to true
					iqsb.setClickLinked(true);
					xml = iqsb.clickthroughRequest(answerid,iqsb.getSessionNode(), imonly, disconly, nondisc,action,url,docLanguage);
					if(isDebug)
						logger.debug("Click through linked answer with url"+url);
				}catch (Throwable e) {
					logger.error("Click linked answers: "+url, e);
				}
			}
			else if(type.equalsIgnoreCase("answerContact")){
				try{
					xml = iqsb.answerContact(searchstring,iqsb.getSessionNode(), imonly, disconly, nondisc);
					if(isDebug)
						logger.debug("Answer Contact WORKED ");
				}catch (Throwable e) {
					logger.error("answerContact "+searchstring, e);
				}
			}
			else if(type.equalsIgnoreCase("respondContact")){
				try{
					boolean esc = false;
					if(escalate != null && escalate.equalsIgnoreCase("true")){
						esc = true;
					}
					// The search base receives the negation of escalate: escalate "true" passes
					// false, and anything else passes true.
					xml = iqsb.respondContact(iqsb.getSessionNode(), !esc);
					if(isDebug)
						logger.debug("respond Contact WORKED ");
				}catch (Throwable e) {
					logger.error("Respond Contact "+escalate, e);
				}
			}
			else if(type.equalsIgnoreCase("initialContact")){
				try{
					xml = iqsb.initialContact();
					if(isDebug)
						logger.debug("initial Contact WORKED ");
				}catch (Throwable e) {
					logger.error("initial Contact "+escalate, e);
				}
			}
			else if(type.equalsIgnoreCase("addSolution")){
				// In local CRM mode the case is linked through CCACaseContentHandler, and its
				// status is used when the linked answers are merged below; xml is not changed. In
				// remote mode the search base is called, with encrypted URLs added when urlEncrypt
				// is on. Without an SR key the request is only logged.
				if(null != ccasrkey && null != caseLinkChannel && CRMMODE_LOCAL.equals(crmMode)){
					Site site = getSite();
					try{
						caseLinkUnlinkStatus = CCACaseContentHandler.linkCase(solutionXml, new String[]{site.defaultLocale().localeCode()}, user.login());
					}catch(Throwable e){
						logger.error("local add solution "+ccasrkey, e);
					}
					if(isDebug)
						logger.debug("local add solution WORKED ");
				}
				else if(null != ccasrkey){
					try{
						//Set clicked linked answers to false
						iqsb.setClickLinked(false);
						xml = iqsb.ccaAddSolution(ccasrkey,ccaextsollist,ccaanswersolutionslist,ccaIMOnlySolutionsList,ccatypes,iqsb.getSessionNode(),documentid,docguid,
																				docversion,doctitle,docexcerpt,doctype,docurl,status,username,ccasrsummary,linkeddatemask,false,false,false,managedAnswerID,managedAnswerTitle,managedAnswerUrl,managedAnswerExcerpt);
						if(urlEncrypt){
							xml=addEncryptedUrlToXML(xml);
						}
						if(isDebug)
							logger.debug("remote add solution WORKED ");
					}catch(Throwable e){
						logger.error("remote add solution "+ccasrkey, e);
					}
				}
				else{
					logger.error("CRM case mode is not sepcified, please config it first");
				}
			}
			else if(type.equalsIgnoreCase("ccalinkedanswers")){
				// Linked answers are fetched from the search base only in non-local mode. Local
				// mode builds them from CCACaseContentHandler during parsing instead.
				if(null != ccasrkey && !CRMMODE_LOCAL.equals(crmMode)){
					try{
						//Set clicked linked answers to false
						iqsb.setClickLinked(false);
						xml = iqsb.getCCALinkedAnswers(ccasystem, ccasrkey, searchstring, status, ccasrsummary, iqsb.getSessionNode());
						if(urlEncrypt){
							xml=addEncryptedUrlToXML(xml);
						}
						if(isDebug)
							logger.debug("remote get linked answers WORKED "+ccasrkey);
					}catch(Throwable e){
						logger.error("remote get linked answers failed "+ccasrkey, e);
					}
				}
				else{
					logger.error("SR Key was not specified or CRM MODE was set to local. Either is not supported for type=ccalinkedanswers. SR Key: "+ccasrkey+" CRMMode: "+crmMode);
				}
			}
			else if(type.equalsIgnoreCase("ccaGenericAcitivity")){
				try{
					//Set clicked linked answers to false
					iqsb.setClickLinked(false);
					xml = iqsb.ccaGenericAcitivity(ccatypes, ccaSubType, iqsb.getSessionNode(), params);
						if(isDebug)
							logger.debug("remote ccaGenericAcitivity WORKED ");
				}catch(Throwable e){
						logger.error("remote ccaGenericAcitivity WORKED ", e);
				}
			}
			else if(type.equalsIgnoreCase("InDetailAddSolution")){
				// Unlike "addSolution", this always takes the remote path, does not check for an
				// SR key, and marks the click as a linked one.
				try{
					//Set clicked linked answers to true
					iqsb.setClickLinked(true);
					xml = iqsb.ccaAddSolution(ccasrkey,ccaextsollist,ccaanswersolutionslist,ccaIMOnlySolutionsList,ccatypes,iqsb.getSessionNode(),documentid,docguid,
																			docversion,doctitle,docexcerpt,doctype,docurl,status,username,ccasrsummary,linkeddatemask,false,false,false,managedAnswerID,managedAnswerTitle,managedAnswerUrl,managedAnswerExcerpt);
					if(urlEncrypt){
						xml=addEncryptedUrlToXML(xml);
					}
					if(isDebug)
						logger.debug("add solution WORKED ");
				}catch(Throwable e){
					logger.error("add solution "+ccasrkey, e);
				}
			}
			else if(type.equalsIgnoreCase("removeSolution")){
				if(null != ccasrkey && null != caseLinkChannel && CRMMODE_LOCAL.equals(crmMode)){	
					caseLinkUnlinkStatus = CCACaseContentHandler.unLinkCase(ccasrkey, ccacheckedanswerslist);
					if(isDebug)
						logger.debug("local remove solution WORKED ");
				}
				else if(null != ccasrkey){
					try{
						xml = iqsb.ccaRemoveSolution(ccasrkey,ccaimidlist,ccacheckedanswerslist,ccaextsollist,ccaanswersolutionslist,ccatypes,
																		iqsb.getSessionNode(),getParams(),false,false,false);  
						if(isDebug)
							logger.debug("remove solution WORKED ");
					}catch(Throwable e){
						logger.error("remove solution "+ccasrkey, e);
					}  	
				}
				else{
					logger.error("CRM case mode is not sepcified, please config it first");
				}
			}
			else if(type.equalsIgnoreCase("FinishWizard")){
				try{
					// The previous XML is kept as the response, and the wizard is then finished on
					// the search base.
					xml = iqsb.getIqXML();
					if (wizardid != null && !wizardid.equals("")){
						iqsb.setWizardParams(wizardid, wizardlabel, stepuuid, wizardstepid);
						if(isDebug)
							logger.debug("-> In Search Request");
					}
					iqsb.finishWizard();
					if(isDebug){
						logger.debug("finish wizard WORKED ");
					}
				}catch(Throwable e){
					logger.error("finish wizard "+wizardid, e);
				}
			}
			// "open" never matches the chain above, so xml is still the earlier value when this
			// runs. This branch publishes no result lists and does not store the search base back
			// in the session. SEARCH_TOKEN_TIMEOUT must parse as an integer; otherwise the outer
			// catch of this branch logs the error.
			if(type.equalsIgnoreCase("open")){
				
				try{
					if (isDebug){
						logger.debug("open "+answerid+" iqsb "+iqsb);
					}
					if(answerid != null){
						String docLanguage = pageContext.getRequest().getParameter(REQUEST_PARAM_DOC_LANGUAGE);
						iqsb.setUser(user);
						String req = iqsb.openExternalDoc(answerid,iqaction,url,highlightinfo,iqsb.getSessionNode(),searchobj.uniqueid,docLanguage,Integer.parseInt(ClientApplicationParameters.getParameter("SEARCH_TOKEN_TIMEOUT")));
						if(isDebug){
							logger.debug("req = "+req);
						}
						//parse the response
						try{
							xml = iqsb.transformResponse(req);
							if(isDebug){
								logger.debug("setting the parsedHTML " + xml);
							}
							searchobj.parsedHTML = xml;
							//if the transform failed it's probably because it's a pagewarp - so try to parse the reponse to look
							//for the Redirect element
							if(xml==null){
								Document doc = DOMHelper.stringToDocument(iqsb.getIqXML(),true);
								searchobj.pagewarp = DOMHelper.textForElement("/message/Redirect",doc);
								if(isDebug){
									logger.debug("setting the pagewarp "+searchobj.pagewarp);
								}
								
							}
						}catch(Throwable e){
							logger.error("Exception open", e);
						}
					}
				}catch (Exception e) {
					logger.error("Trying to open", e);
				}
			}
			else if(!type.equals("link")){
				logger.debug("setting xml");
				searchobj.parsedHTML = "settingxml";
				IQXMLParser iparse = new IQXMLParser();
				if (classlevel0!=null){
					iparse.setSnippclass0(classlevel0);
				}
				if (classlevel1!=null){
					iparse.setSnippclass1(classlevel1);
				}
				if (classlevel2!=null){
					iparse.setSnippclass2(classlevel2);
				}
				if (classlevel3!=null){
					iparse.setSnippclass3(classlevel3);
				}
				
				// The node from this response becomes the shared session node for the next
				// request, except for "ccalinkedanswers".
				if (iqsb.getSessionNode() != null && !type.equalsIgnoreCase("ccalinkedanswers")){
					getSession().setAttribute("sessionNode", iqsb.getSessionNode()); 
				}
								
				// In local CRM mode the linked answers are merged into the response. The root of
				// the linked-answers XML is imported, since a node from another document cannot be
				// appended directly, and it is added as the last child of the response root. If
				// the merge fails, the original XML is kept.
				if(null != ccasrkey && null != caseLinkChannel && CRMMODE_LOCAL.equals(crmMode)){
					String linkedAnswersXml = CCACaseContentHandler.listLinkedAnswers(ccasrkey);
					String newResponseXml = xml;
					if(null != newResponseXml && !"".equals(newResponseXml)){
						try{
							Document responseDoc = DOMHelper.stringToDocument(newResponseXml);
							Document linkedAnswersDoc = DOMHelper.stringToDocument(linkedAnswersXml);
							Node linkedAnswersNode = linkedAnswersDoc.getFirstChild();
							Node responseNode = responseDoc.getFirstChild();
							Node tmpNode = responseDoc.importNode(linkedAnswersNode, true);
							responseNode.appendChild(tmpNode);
							newResponseXml = DOMHelper.print(responseDoc.getDocumentElement());
						}catch(CVXMLException e){
							newResponseXml = xml;
							logger.error("Couldn't merge linked answers xml into the resonse xml",e);
						}
						xml = newResponseXml;
					}
					else{
						// With no response XML, a wrapper is built instead. For example, status
						// "OK" gives <message type="linkedAnswers"><params><param
						// name="linkUnlinkResult">OK</param></params> followed by the linked
						// answers and </message>.
						String tmpXml = "<message type=\"linkedAnswers\">";
						if(null != caseLinkUnlinkStatus){
							tmpXml = tmpXml+"<params><param name=\"linkUnlinkResult\">"+caseLinkUnlinkStatus+"</param></params>";
						}
						tmpXml = tmpXml+linkedAnswersXml+"</message>";
						xml=tmpXml;
					}
				}
			
				// searchobj.iqxml holds the XML after any merge, which is the same XML that is
				// parsed below.
				searchobj.iqxml = xml;
				Document xmlDoc = null;
				if(xml!=null){
					try{
						xmlDoc = DOMHelper.stringToDocument(xml,true);
					}catch (CVXMLException e) {
						logger.error("Couldn't format doc",e);
					}
					if(xmlDoc!=null){
						// The parsed DOM is kept in page scope under "SEARCHATTDOC_" followed by
						// the session id.
						pageContext.setAttribute("SEARCHATTDOC_"+getSession().getId(),xmlDoc,PageContext.PAGE_SCOPE);
					}
				}
				
				iparse.parseRawXML(ec, getSite(),xml,CVLocalizedResourceManager.resourceForKeyAndLocale("RELEVANCY", local),local,validate);
				
				if(isDebug){
					logger.debug(" iqsb = "+iqsb +"? iparse = "+iparse);
				}
				
				if(urlEncrypt){
					iparse.encryptAnswers();
				}
				
				searchobj.sessionid = iparse.sessionId;
				searchobj.sessionextid = iparse.extId;
				// A page warp from the parser means a redirect. In that case no result lists are
				// published, the session node is not updated, and the search base is not stored
				// back.
				if (iparse != null && iparse.pageWarp!=null){
					searchobj.pagewarp = iparse.pageWarp;
				}
				else if(iparse!=null && iqsb != null){
					iqsb.setSessionNode(iparse.getSessionNode());
					// For "more", the facet list is replaced by the sub-facets of the facet whose
					// id matches facettoggle, ignoring case.
					if (type.equals("more") &&
						facettoggle!=null && iparse.allFacets!=null) {

						for (int u=0; u<iparse.allFacets.count(); u++){
							if(isDebug){
								logger.debug("We're counting "+u);
							}
							ResultFacet rf = (ResultFacet)iparse.allFacets.objectAtIndex(u);
							if (isDebug) {
								logger.debug("ResultFacet "+rf.id+" "+facettoggle+ " " + rf.subFacets);
							}
							if (rf.id!=null && rf.id.equalsIgnoreCase(facettoggle)){
								if(isDebug){
									logger.debug("ALL FACETS = "+rf.getSubFacets());
								}
								iparse.allFacets = rf.getSubFacets();
								if(isDebug){
									logger.debug("ALL FACETS = "+iparse.allFacets);
								}
							}
						}

					}
					searchobj.foundFeatureContent = iparse.foundFeatureContent;
					datafacs.setData(iparse.allFacets);
					if(iparse.allFacets!=null){
						datafacs.count = iparse.allFacets.count();
					}
					
					dataans.setData(iparse.getAllResults());
					if(iparse.getAllResults()!=null){
						dataans.count = iparse.getAllResults().count();
					}
					ccalinkedanswers.setData(iparse.getAllCCALinedResults());
					if(iparse.getAllCCALinedResults() != null){
						ccalinkedanswers.count = iparse.getAllCCALinedResults().count();
					}

					if(iparse.getPageObj()!=null){
						searchobj.pageobj = iparse.getPageObj();
						if (isDebug) {
							logger.debug("set "+pageobj+" to "+iparse.getPageObj());
						}
						iqsb.setPagenum(iparse.getPageObj().getPageNumber());
					}
					
					//update the paging display for the case "all results" include tip message answer in regular answers.
					Map tipMessageAnswers = MatchedIMdocuments(ec,iparse.question, local, resultlanguage);
					NSMutableArray answers = filterRegularAnswers(dataans.getData(),iparse.question,tipMessageAnswers);
					// Tip answers are put at the front only on the first page, meaning there is no
					// Page object or the page number is 0 or less. When there is no Page object,
					// one is created whose total is the number of tip answers.
					if((searchobj.pageobj == null || searchobj.pageobj.getPageNumber() <= 0) && tipMessageAnswers != null && tipMessageAnswers.size() > 0){
						int i = 0;
						// The keys come from a HashMap, so the order of tip answers between
						// languages is not fixed.
						for(Object language:tipMessageAnswers.keySet()){
							answers.insertObjectAtIndex(tipMessageAnswers.get((String)(language)), i++) ;
						}
						if(searchobj.pageobj == null){
							searchobj.pageobj = new Page();
							searchobj.pageobj.pageStart = 0;
							searchobj.pageobj.pageNumber = 0;
							searchobj.pageobj.totalResults = tipMessageAnswers.size();
							searchobj.pageobj.pageMore = 0;
						}
					}
					dataans.setData(answers);
						
					wizs.setData(iparse.getWizards());
					if(urlEncrypt){
						iparse.encryptPortlets();
					}
					NSMutableArray retportlets = iparse.getPortlets();
					// The feedback portlet is always appended after the portlets from the
					// response.
					addFeedbackPortlet(retportlets);
					ports.setData(retportlets);
					ish.answers = dataans;
					ish.facets = datafacs;
					ish.ccalinkedanswers = ccalinkedanswers;
					searchobj.searchholder = ish;
					searchobj.searchholder.facets = datafacs;
					searchobj.searchholder.answers = dataans;
					searchobj.searchholder.ccalinkedanswers = ccalinkedanswers;
					searchobj.wizardcount = iparse.getWizards().count();
					searchobj.portletcount = iparse.getPortlets().count();
					searchobj.question = iparse.question;
					if(iparse.allFacets!=null){
						searchobj.facetcount = iparse.allFacets.count();
					}
					
				
					pageContext.setAttribute(dataset+".facets", datafacs);
					pageContext.setAttribute(dataset+".answers", dataans);
					pageContext.setAttribute(dataset+".wizards", wizs);
					pageContext.setAttribute(dataset+".portlets",ports);
					pageContext.setAttribute(dataset+".ccalinkedanswers", ccalinkedanswers);
					pageContext.setAttribute("linkedAnswersCount", Integer.valueOf(ccalinkedanswers.count));
					pageContext.setAttribute("linkUnlinkResult", iparse.linkUnlinkResult);
					pageContext.setAttribute("linkedAnswers", iparse.linkedAnswers);
					pageContext.setAttribute("createSRResult", iparse.createSRResult);
					pageContext.setAttribute("newSRKey", iparse.newSRKey);
					pageContext.setAttribute(dataset, ish);
					if(isDebug){
						logger.debug("Set attributes:");
					}
				}
				if(isDebug){
					logger.debug("Session = "+getSession());
				}
				// The search base is stored under its id only when there is no page warp. A
				// redirected request therefore leaves the previous base in the session.
				if(searchobj.pagewarp == null){
					if(isDebug){
						logger.debug("pagewarp is not null - "+searchobj.pagewarp);
					}
					getSession().setAttribute(DEFAULT_INQ_SEARCH+uniqueid,iqsb);
				}
			}
			
			// The url is decoded as UTF-8 for the click-through. For example, "a%2Fb+c" becomes
			// "a/b c".
			if((type.equals("link") && url !=null)){
				try {
					searchobj.clickthrough = URLDecoder.decode(url,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					logger.error("Url not encoded "+url,e);
				}
			}
			
			// searchobj is published under the tag id even when the action failed, holding
			// whatever was set before the failure.
			pageContext.setAttribute(id,searchobj);
		}catch (Exception e) {
			logger.error(e,e);
		}
		return TagSupport.EVAL_BODY_INCLUDE;
	}

	/**
	 * Splits refkey on "+", resolves each key for the given type, and joins the results with ",".
	 * Each result is prefixed with the site reference key. For example, views "A+B" on site key
	 * "S" gives "S.<path of A>,S.<path of B>".
	 */
	public String resolveRefKeys(String refkey, int type){
		String ret = "";
		if (refkey!=null && !refkey.equals("")){
			EOEditingContext ec = EOFactory.editingContext();
			if (isDebug) {
				logger.debug("splitting "+refkey);
			}
			String[] sp = refkey.split("\\+");
			for(int i=0; i<sp.length; i++){
				String tmp = sp[i];
				// The comma is added before the lookup, so a key that does not resolve leaves an
				// empty entry. For example, an unresolved "B" in "A+B" gives "S.<path of A>,". A
				// null or empty refkey returns "".
				if (i>0){
					ret = ret + ",";
				}
				try{
					if (type == VIEWS){
						Site site = Site.siteFromRefKey(ec, getSite(),tmp);
						if (site!=null){
							ret = ret + getSite().referenceKey()+"."+site.completePathForFacet();
						}
					}
					else if (type == CHANNELS){
						ret = ret + getSite().referenceKey()+"."+tmp;
					} 
					else{
						Tag tag = null;
						// A type value with no case here, such as 1, leaves tag null and adds
						// nothing for that key.
						switch(type){
							case CATEGORIES:
								tag = Tag.subjectTagForReferenceKeyInDomain(ec,tmp,getSite());
								break;
							case USERGROUPS:
								tag = Tag.securityTagForReferenceKeyInDomain(ec,tmp,getSite());
								break;
						}
						if (tag!=null){
							ret = ret + getSite().referenceKey()+"." +tag.completePath();
						}
					}
					if (isDebug) {
						logger.debug("Ret = "+ret);
					}
				}
				catch(Exception e){
					logger.error(e,e);
				}
			}
		}
		return ret;
	}

	
	/**
	 * Appends a "FEEDBACK" portlet made of a header item, five star items with index 1 to 5, and a
	 * closing item that holds the comments box. The header opens the divs that the closing item
	 * closes, so the items must be rendered together and in this order. A null list is left
	 * unchanged.
	 */
	public void addFeedbackPortlet(NSMutableArray portlets){
		Portlet port = new Portlet();
		if(portlets!=null){
		
			RenreviaResult portLethead = new RenreviaResult("");
			portLethead.isExternalDocument = true;
			portLethead.facet = new Facet();
			portLethead.facet.isExternalDocument = true;
			portLethead.setLinkText("");
			portLethead.excerpt = "<input type=\"hidden\" id=\"feedbackrating\" name=\"feedbackrating\" value=\"0\" /><div id=\"feedbackHead\"><h2 style=\"width:90%\">"+MessageResources.get("FEEDBCK_COMMENTS")+"</h2><div id=\"feedbackDiv\" class=\"im-feedback-div\" onmouseout=\"applyStar()\"><span class='im-feedback-label'>"+MessageResources.get("FEEDBACK_NO")+"</span>&nbsp;&nbsp;";
			
			port.itemsArr.addObject(portLethead);
			for(int y=1; y<6; y++){
				RenreviaResult feed = new RenreviaResult("");
				feed.isExternalDocument = true;
				feed.facet = new Facet();
				feed.facet.isExternalDocument = true;
				feed.setLinkText("");
				feed.excerpt = "<img index=\""+y+"\" src=\""+Configuration.getStringForKey("appResources")+"images/star_grey_16x16.gif\" title=\""+MessageResources.get("PORTLET_FEEDBACK_"+y)+"\" onclick=\"displayStar(this, 1)\" class=\"im-feedback-star\" onmouseover=\"displayStar(this)\"/>&nbsp;";
				port.itemsArr.addObject(feed);
			
			}
			port.name = "FEEDBACK";
			port.type = "feedback";
			RenreviaResult commm = new RenreviaResult("");
			commm.isExternalDocument = true;
			commm.facet = new Facet();
			commm.facet.isExternalDocument = true;
			commm.setLinkText("");
			commm.excerpt = "&nbsp;<span class='im-feedback-label'>"+MessageResources.get("FEEDBACK_YES")+"</span></div></div><span id=\"commentLabel\" class='im-feedback-commentLabel' style='display:none'></span><div id='commentDiv' class='im-feedback-commentDiv' style='display:none'><div class=\"feedback\"><textarea name='feedbackcomments' maxlength='300' id='feedbackcomments' class='editfield im-comments-textarea' onkeypress=\"return imposeMaxLength(this)\" onkeyup=\"isMaxlength(this)\"></textarea></div>";
			port.itemsArr.addObject(commm);
			portlets.addObject(port);
		}
	}
	
	/**
	 * Always creates a new search base for the current site, user, locale and session, and assigns
	 * it to iqsb. Only type "empty" also gets the front-page XML; for every other type the result
	 * is "". On any failure the error is logged and "" is returned.
	 */
	public String generateEmptyRequest(boolean imonly){
		String ret = "";
		String searchurl = "";
		try{
			boolean defaultIMDocs = imonly;
			String s = ClientApplicationParameters.getParameter("RENREVIA_DEFAULT_IM");
			// Without a restrict, IM documents are included unless RENREVIA_DEFAULT_IM is "false"
			// in any case. With a restrict, the imonly flag of the caller decides.
			if(restrict==null){
				if( s!=null && s.toUpperCase().equals("FALSE") ){
					defaultIMDocs = false;
				}
				else{
					defaultIMDocs = true;
				}
			}
			searchurl = ClientApplicationParameters.getParameter("RENREVIA_URL_FOR_SEARCH");
			HttpServletRequest request = super.getRequest();
			String ip = request.getRemoteAddr();
			iqsb = new RenreviaSearchBase(getSite(),user,local,searchurl,getSession().getId(),IQSession.getIQSessionID(),views,baseurl,ip);
			iqsb.setQuerysrc(querysrc);
			if (type.equals("empty")){
				ret = iqsb.emptyRequest(defaultIMDocs);
			}
		}catch (MalformedURLException e) {
			logger.error("The url to the Renrevia Search is malformed " + searchurl,e);
		}catch (Throwable e) {
			logger.error("Couldn't create the RenreviaSearchBase " + searchurl,e);
		}
		return ret;
	}
	
	/**
	 * Clears the per-use attributes and returns SKIP_BODY. Fields not cleared here keep their
	 * values for the next use of this instance. These include the wizard ids, ccasystem,
	 * ccaSubType, solutionXml, the doc* fields and the managed answer fields. feedbackrating
	 * becomes null, which the feedback branch treats like "0".
	 */
	@Override
	protected int endTagHandler() throws JspException{
		user = null;
		local = null;
		type =  null;
		iqsb =  null;
		dataset =  null;
		datasetfacets =  null;
		searchstring =  null;
		facettoggle =  null;
		xml =  null;
		pageobj =  null;
		classlevel0 =  null;
		classlevel1 =  null;
		classlevel2 =  null;
		classlevel3 =  null;
		restrict =  null;
		answerid =  null;
		iqaction =  null;
		url =  null;
		highlightinfo =  null;
		parsedHTML =  null;
		views = null;
		iqxml = null;
		searchobj = null;
		feedbackcomments =  null;
		feedbackrating =  null;
		segment = null;
		relatedids = null;
		escalate = null;
		params = null;
		ccaanswersolutionslist = null;
		ccaIMOnlySolutionsList = null;
		ccaextsollist = null;
		ccasrkey = null;
		ccatypes = null;
		baseurl = null;
		querysrc = null;
		uniqueid = null;
		facetcollectionid = null;
		domaingroup = null;
		questionType = null;
		wizardlabel = null;
		stepuuid = null;
		localecode = null;
		return TagSupport.SKIP_BODY;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * @param type - tells the action to perform
	 *               values can be:
	 *               search - performs a search
	 *               link - click through on a result
	 *               forward - moves paging forward one step
	 *               backward - moves paging backward one step
	 *               currentpaging - performs the search again for the current results
	 *               more - updates the set of facets
	 *               same - uses the RenreviaSearchBase's existing parsed xml
	 *               empty - returns the front page xml
	 *               narrow - performs the narrow search link action
	 *               similar - finds answers like the one specified
	 *               feedback - sends a feedback rating and/or comments
	 *               wizard - performs a wizard step
	 */
	public void setType(String type) {
		// startTagHandler also handles open, clickSearchedAnswer, clickLinkedAnswer,
		// answerContact, respondContact, initialContact, addSolution, InDetailAddSolution,
		// removeSolution, ccalinkedanswers, ccaGenericAcitivity and FinishWizard. Types are
		// compared case-insensitively, except where "link" and "same" are checked with equals.
		this.type = type;
	}
	public String getDataset() {
		return dataset;
	}
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}
	public String getDatasetfacets() {
		return datasetfacets;
	}
	public void setDatasetfacets(String datasetfacets) {
		this.datasetfacets = datasetfacets;
	}
	/**
	 * used to identify a facet to change in performing a search, narrow or more action
	 */
	public String getFacettoggle() {
		return facettoggle;
	}
	/**
	 * used to identify a facet to change in performing a search, narrow or more action
	 */
	public void setFacettoggle(String facettoggle) {
		this.facettoggle = facettoggle;
	}
	/**
	 * the RenreviaSearchBase to use. One found in the HTTP session for the unique id replaces it.
	 */
	public RenreviaSearchBase getIqsb() {
		return iqsb;
	}
	/**
	 * the RenreviaSearchBase to use. One found in the HTTP session for the unique id replaces it.
	 */
	public void setIqsb(RenreviaSearchBase iqsb) {
		this.iqsb = iqsb;
	}
	/**
	 * the search string
	 */
	public String getSearchstring() {
		return searchstring;
	}
	/**
	 * the search string; script code matching QUESTIONBOX_STRIP_REGEX is stripped from it
	 */
	public void setSearchstring(String searchstring) {
		// The regex is read again on every call. If the configured pattern does not compile, the
		// unstripped string is kept.
		String questionBoxStripRegex = ClientApplicationParameters.getParameter("QUESTIONBOX_STRIP_REGEX");
		if(questionBoxStripRegex!=null && questionBoxStripRegex.trim().length()>0){
			try{
				this.searchstring = SecurityCheckHelper.stripScriptCode(searchstring,questionBoxStripRegex);
			}catch (PatternSyntaxException e) {
				this.searchstring = searchstring;
				logger.error(e,e);
			}
		}
		else{
			this.searchstring = searchstring;
		}
		if(isDebug){
			logger.debug("After "+this.searchstring);
		}
	}
	/**
	 * the snippet class for level 0 in the results
	 */
	public String getClasslevel0() {
		return classlevel0;
	}
	/**
	 * the snippet class for level 0 in the results
	 */
	public void setClasslevel0(String classlevel0) {
		this.classlevel0 = classlevel0;
	}
	/**
	 * the snippet class for level 1 in the results
	 */
	public String getClasslevel1() {
		return classlevel1;
	}
	/**
	 * the snippet class for level 1 in the results
	 */
	public void setClasslevel1(String classlevel1) {
		this.classlevel1 = classlevel1;
	}
	/**
	 * the snippet class for level 2 in the results
	 */
	public String getClasslevel2() {
		return classlevel2;
	}
	/**
	 * the snippet class for level 2 in the results
	 */
	public void setClasslevel2(String classlevel2) {
		this.classlevel2 = classlevel2;
	}
	/**
	 * the snippet class for level 3 in the results
	 */
	public String getClasslevel3() {
		return classlevel3;
	}
	/**
	 * the snippet class for level 3 in the results
	 */
	public void setClasslevel3(String classlevel3) {
		this.classlevel3 = classlevel3;
	}
	
	public String getPageobj() {
		return pageobj;
	}
	public void setPageobj(String pageobj) {
		this.pageobj = pageobj;
	}
	/**
	 * set if you're doing an answer click through (type = "link" or "open") 
	 */
	public String getAnswerid() {
		return answerid;
	}
	/**
	 * set if you're doing an answer click through (type = "link" or "open") 
	 */
	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}
	/**
	 * set if you're doing an answer click through with a "pretty URL" (type = "link" or "open") 
	 */
	public String getHighlightinfo() {
		return highlightinfo;
	}
	/**
	 * set if you're doing an answer click through with a "pretty URL" (type = "link" or "open") 
	 */
	public void setHighlightinfo(String highlightinfo) {
		this.highlightinfo = highlightinfo;
	}
	/**
	 * set if you're doing an answer click through with a "pretty URL" (type = "link" or "open") 
	 */
	public String getIqaction() {
		return iqaction;
	}
	/**
	 * set if you're doing an answer click through with a "pretty URL" (type = "link" or "open") 
	 */
	public void setIqaction(String iqaction) {
		this.iqaction = iqaction;
	}
	/**
	 * set if you're doing an answer click through with a "pretty URL" (type = "link" or "open") 
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * set if you're doing an answer click through with a "pretty URL" (type = "link" or "open") 
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}
	/**
	 * the parsedHTML is available for debugging purposes, it will show what has been parsed
	 */
	public String getParsedHTML() {
		return parsedHTML;
	}
	/**
	 * the parsedHTML is available for debugging purposes, it will show what has been parsed
	 */
	public void setParsedHTML(String parsedHTML) {
		this.parsedHTML = parsedHTML;
	}
	/**
	 * the "views" value to send to Renrevia
	 */
	public String getViews() {
		return views;
	}
	/**
	 * the "views" value to send to Renrevia
	 */
	public void setViews(String views) {
		this.views = views;
	}
	/**
	 * the raw IQ-XML
	 */
	public String getIqxml() {
		return iqxml;
	}
	/**
	 * the raw IQ-XML
	 */
	public void setIqxml(String iqxml) {
		this.iqxml = iqxml;
	}
	/**
	 * the SearchObject for sending all the XML and parsed data to the view 
	 */
	public SearchObject getSearchobj() {
		return searchobj;
	}
	/**
	 * the SearchObject for sending all the XML and parsed data to the view 
	 */
	public void setSearchobj(SearchObject searchobj) {
		this.searchobj = searchobj;
	}
	/**
	 * the wizardid to call for a wizard request
	 */
	public String getWizardid() {
		return wizardid;
	}
	/**
	 * the wizardid to call for a wizard request
	 */
	public void setWizardid(String wizardid) {
		this.wizardid = wizardid;
	}
	/**
	 * the next step to go to in a wizard
	 */
	public String getWizardnextstep() {
		return wizardnextstep;
	}
	/**
	 * the next step to go to in a wizard
	 */
	public void setWizardnextstep(String wizardnextstep) {
		this.wizardnextstep = wizardnextstep;
	}
	/**
	 * the current step in a wizard
	 */
	public String getWizardstepid() {
		return wizardstepid;
	}
	/**
	 * the current step in a wizard
	 */
	public void setWizardstepid(String wizardstepid) {
		this.wizardstepid = wizardstepid;
	}
	/**
	 * set it to "IM" it will restrict results to IM documents
	 * set it to "IM_CHANNEL" it will restrict results to IM Channel documents
	 * set it to "IM_DISCUSSION" it will restrict results to IM Discussion documents
	 */
	public String getRestrict() {
		return restrict;
	}
	/**
	 * set it to "IM" it will restrict results to IM documents
	 * set it to "IM_CHANNEL" it will restrict results to IM Channel documents
	 * set it to "IM_DISCUSSION" it will restrict results to IM Discussion documents
	 */
	public void setRestrict(String restrict) {
		this.restrict = restrict;
	}
	/**
	 * set for feedback which is associated with a search string
	 */
	public String getFeedbackcomments() {
		return feedbackcomments;
	}
	/**
	 * set for feedback which is associated with a search string
	 */
	public void setFeedbackcomments(String feedbackcomments) {
		this.feedbackcomments = feedbackcomments;
	}
	/**
	 * set for feedback which is associated with a search string
	 */
	public String getFeedbackrating() {
		return feedbackrating;
	}
	/**
	 * set for feedback which is associated with a search string
	 */
	public void setFeedbackrating(String feedbackrating) {
		this.feedbackrating = feedbackrating;
	}
	/**
	 * passes a segment through to the search request
	 */
	public String getSegment() {
		return segment;
	}
	/**
	 * passes a segment through to the search request
	 */
	public void setSegment(String segment) {
		this.segment = segment;
	}
	/**
	 * set for getting similar which takes a comma delimited list of answerids
	 */
	public String getRelatedids() {
		return relatedids;
	}
	/**
	 * set for getting similar which takes a comma delimited list of answerids
	 */
	public void setRelatedids(String relatedids) {
		this.relatedids = relatedids;
	}
	/**
	 * set it to true if you want a contact to be escalated (type = "respondContact")
	 */
	public String getEscalate() {
		return escalate;
	}
	/**
	 * set it to true if you want a contact to be escalated (type = "respondContact")
	 */
	public void setEscalate(String escalate) {
		this.escalate = escalate;
	}
	/**
	 * set it to add params to the RenreviaSearchBase that will be passed along to Renrevia, separated with ;
	 * for example param1=/user?param2=3&param4=4;param12=13&param10=7
	 */
	public String getParams() {
		return params;
	}
	/**
	 * set it to add params to the RenreviaSearchBase that will be passed along to Renrevia, separated with ;
	 * for example param1=/user?param2=3&param4=4;param12=13&param10=7
	 */
	public void setParams(String params) {
		this.params = params;
	}
	public boolean isValidate() {
	    return validate;
	}
	public void setValidate(boolean validate) {
	    this.validate = validate;
	}
	
	/**
	 * Returns the answer solutions (document ids) related to the CCA Case (the SR key),
	 * without the IM only entries that were parsed out
	 * @return answer solutions
	 */
	public String getCcaanswersolutionslist() {
		return ccaanswersolutionslist;
	}
	/**
	 * Returns all IM only solutions (solutions with disregard for serach display) that were
	 * parsed out from a solutions list
	 * @return IM only solutions (solutions with disregard for serach display)
	 */
	public String getCcaIMOnlySolutionsList() {
		return ccaIMOnlySolutionsList;
	}
	/**
	 * Sets all solutions (actually document ids) added to the session related to the CCA Case (actually, the SR key).
	 * This list is parsed for answer solutions and IM only solutions.  IM only solutions are parsed out as entries
	 * that start with :
	 * IM only solutions are entries that should only be used to help qualify rating/feedback items
	 * @param ccaanswersolutionslist comma delimited list of solutions
	 */
	public void setCcaanswersolutionslist(String ccaanswersolutionslist) {
		// Tokens are trimmed. A leading ":" sends a token to the IM-only list without the colon.
		// For example, "12, :34,56" gives answers "12,56" and IM-only "34". New tokens are
		// appended to values already held, which endTagHandler resets to null.
		if(ccaanswersolutionslist == null || "".equals(ccaanswersolutionslist)){
			ccaIMOnlySolutionsList = ccaanswersolutionslist;
			this.ccaanswersolutionslist = ccaanswersolutionslist;
			return ;
		}
		StringTokenizer tokenizer = new StringTokenizer(ccaanswersolutionslist, ",");
		while(tokenizer.hasMoreTokens()){
			String solutionid = tokenizer.nextToken().trim();
			if(solutionid.startsWith(":")){
				solutionid = solutionid.substring(1);
				this.ccaIMOnlySolutionsList = (ccaIMOnlySolutionsList == null || ccaIMOnlySolutionsList.equals(""))? solutionid:ccaIMOnlySolutionsList+","+solutionid;
			}
			else{
				this.ccaanswersolutionslist = (this.ccaanswersolutionslist == null || this.ccaanswersolutionslist.equals(""))? solutionid:this.ccaanswersolutionslist+","+solutionid;
			}
		}
	}
	/**
	 * Returns all externally added solutions added to the session related to the CCA Case (actually, the SR key).
	 * @return externally added solutions
	 */
	public String getCcaextsollist() {
		return ccaextsollist;
	}
	/**
	 * Sets all externally added solutions added to the session related to the CCA Case (actually, the SR key).
	 */
	public void setCcaextsollist(String ccaextsollist) {
		this.ccaextsollist = ccaextsollist;
	}
	/**
	 * Returns the key (essentially the SR Key) this case is to reference.
	 */
	public String getCcasrkey() {
		return ccasrkey;
	}
	/**
	 * Sets the key (essentially the SR Key) this case is to reference
	 */
	public void setCcasrkey(String ccasrkey) {
		this.ccasrkey = ccasrkey;
	}
	
	/**
	 * Returns the types of CCA requests to make in a comma delimited list
	 */
	public String getCcatypes() {
		return ccatypes;
	}
	/**
	 * Sets the types of CCA requests to make in a comma delimited list
	 */
	public void setCcatypes(String ccatypes) {
		this.ccatypes = ccatypes;
	}
	/**
	 * Returns the base url to the Inquria Search.
	 */
	public String getBaseurl() {
		return baseurl;
	}
	/**
	 * Sets the base url to the Inquria Search.
	 * @param baseurl the port and channelpaths are used in this parameter, thus the string value for this
	 * 		  tag could look like ...
	 * 		  http://renrevia-server.example:portnumber/Renrevia/EAIServlet/CCA/?targetchanpath=canned+client
	 */
	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}
	public String getQuerysrc() {
		return querysrc;
	}
	public void setQuerysrc(String querysrc) {
		this.querysrc = querysrc;
	}
	public String getUniqueid() {
		return uniqueid;
	}
	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}
	public String getDomaingroup(){
		return domaingroup;
	}
	public void setDomaingroup(String val){
		domaingroup = val;
	}
	public String getQuestiontype(){
		return questionType;
	}
	public void setQuestiontype(String val){
		questionType = val;
	}
	public String getFacetcollectionid(){
		return facetcollectionid;
	}
	public void setFacetcollectionid(String val){
		facetcollectionid = val;
	}
	public String getStepuuid(){
		return stepuuid;
	}
	public void setStepuuid(String val){
		stepuuid = val;
	}
	public String getWizardlabel(){
		return wizardlabel;
	}
	public void setWizardlabel(String val){
		wizardlabel = val;
	}
	public String getLocalecode() {
		return localecode;
	}
	public void setLocalecode(String localecode) {
		this.localecode = localecode;
	}
	public String getResultlanguage() {
		return resultlanguage;
	}
	public void setResultlanguage(String resultlanguage) {
		this.resultlanguage = resultlanguage;
	}
	public String getDocexcerpt() {
		return docexcerpt;
	}
	public void setDocexcerpt(String docexcerpt) {
		this.docexcerpt = docexcerpt;
	}
	public String getDoctitle() {
		return doctitle;
	}
	public void setDoctitle(String doctitle) {
		this.doctitle = doctitle;
	}
	public String getDoctype() {
		return doctype;
	}
	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}
	public String getDocumentid() {
		return documentid;
	}
	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}
	public String getDocurl() {
		return docurl;
	}
	public void setDocurl(String docurl) {
		this.docurl = docurl;
	}
	public String getDocversion() {
		return docversion;
	}
	public void setDocversion(String docversion) {
		this.docversion = docversion;
	}
	public String getDocguid() {
		return docguid;
	}
	public void setDocguid(String docguid) {
		this.docguid = docguid;
	}
	public String getLinkeddate() {
		return linkeddate;
	}
	public void setLinkeddate(String linkeddate) {
		this.linkeddate = linkeddate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCcasrsummary() {
		return ccasrsummary;
	}
	public void setCcasrsummary(String ccasrsummary) {
		this.ccasrsummary = ccasrsummary;
	}
	public String getCcaimidlist() {
		return ccaimidlist;
	}
	public void setCcaimidlist(String ccaimidlist) {
		this.ccaimidlist = ccaimidlist;
	}
	public String getCcacheckedanswerslist() {
		return ccacheckedanswerslist;
	}
	public void setCcacheckedanswerslist(String ccacheckedanswerslist) {
		this.ccacheckedanswerslist = ccacheckedanswerslist;
	}
	public String getCcasystem() {
	    return ccasystem;
	}
	public void setCcasystem(String ccasystem) {
	    this.ccasystem = ccasystem;
	}
	public String getSolutionXml() {
		return solutionXml;
	}
	public void setSolutionXml(String solutionXml) {
		this.solutionXml = solutionXml;
	}
	public String getCcaSubType() {
		return ccaSubType;
	}
	public void setCcaSubType(String ccaSubType) {
		this.ccaSubType = ccaSubType;
	}
	public String getManagedAnswerID() {
		return managedAnswerID;
	}
	public void setManagedAnswerID(String managedAnswerID) {
		this.managedAnswerID = managedAnswerID;
	}
	public String getManagedAnswerTitle() {
		return managedAnswerTitle;
	}
	public void setManagedAnswerTitle(String managedAnswerTitle) {
		this.managedAnswerTitle = managedAnswerTitle;
	}
	public String getManagedAnswerUrl() {
		return managedAnswerUrl;
	}
	public void setManagedAnswerUrl(String managedAnswerUrl) {
		this.managedAnswerUrl = managedAnswerUrl;
	}
	public String getManagedAnswerExcerpt() {
		return managedAnswerExcerpt;
	}
	public void setManagedAnswerExcerpt(String managedAnswerExcerpt) {
		this.managedAnswerExcerpt = managedAnswerExcerpt;
	}
	public boolean isSearchImmediately() {
		return searchImmediately;
	}
	public void setSearchImmediately(boolean searchImmediately) {
		this.searchImmediately = searchImmediately;
	}
	/**
	 * With no tip answers, the given array itself is returned, so it must be an NSMutableArray.
	 * Otherwise a new array is returned without the answers whose imDocId equals the question and
	 * whose language has a tip entry. Each such answer is marked as a tip record and replaces the
	 * built entry in the map passed in.
	 */
	private NSMutableArray filterRegularAnswers(NSArray answers, String searchStr, Map tipMessageAnswers){
		if(tipMessageAnswers == null || tipMessageAnswers.size() == 0)
			return (NSMutableArray)answers;
		
		NSMutableArray filteredAnswers = new NSMutableArray();
		if(answers != null && answers.count() > 0){
			for(int i = 0; i < answers.count(); i ++){
				RenreviaResult answer = (RenreviaResult)answers.objectAtIndex(i);
				if(searchStr.equals(answer.imDocId) && tipMessageAnswers.containsKey(answer.language)){
					answer.isTipMessageRecord = true;
					tipMessageAnswers.put(answer.language, answer);
				}else{
					filteredAnswers.addObject(answer);
				}
			}
		}
		
		return filteredAnswers;
	}
	
	/**
	*  get tip message documents which containing both searchstring and current language
	*
	* @param ec: 		
	* 					EOEditingContext 
	* @param searchstring:		
	*					string which user typed in search box
	* @param locale: 
	* 					current locale
	* @param resultLanguages: 
	* 					result languages.		
	*
	* @return
	* 		tip message document results mapped by language.
	*
	**/
	private Map MatchedIMdocuments(EOEditingContext ec, String searchstring, Locale locale, String resultLanguages){
		String patternStr=Configuration.getStringForKey("regex4SearchByID");
		if(null==patternStr || "".equals(patternStr)){
			patternStr="\\S{1,10}[0-9]{1,10}";
		}
		if (searchstring!=null && Pattern.matches(patternStr,searchstring)){
			if (resultLanguages == null || resultLanguages.trim().length() == 0) {
				resultLanguages = locale.localeCode();
			}
			// Hyphens become underscores for the locale lookup, and the map key converts them
			// back. For example, "en-US" is looked up as "en_US" and stored as "en-US".
			resultLanguages = resultLanguages.replaceAll("-", "_");
			String[] resultLocales = resultLanguages.split(" ,");
			String docUrlPattern = pageContext.getRequest().getScheme() +"://"
										+pageContext.getRequest().getServerName() +":"
										+pageContext.getRequest().getServerPort() 
										+((HttpServletRequest)pageContext.getRequest()).getContextPath() 
										+"/index?page=content&id="
										+searchstring
										+"&actp=search&viewlocale=";
			Map answers = new HashMap();
			for(String tempLocale:resultLocales){
				try{
					Locale resultlocale = Locale.forGUID(ec, tempLocale);
					NSArray ctPubArray = ContentTextPub.publishedContentWithSecurityAndDocumentID(ec, resultlocale, searchstring, new NSArray(super.getSite()), super.getSecurityTags(), null);
					if(ctPubArray != null && ctPubArray.size() > 0){
						ContentTextPub ctp = (ContentTextPub)ctPubArray.get(0);
						
						String docUrl=null;
						try{
							docUrl=URLEncoder.encode(docUrlPattern+tempLocale, "utf-8");
						}catch(Exception e){
							docUrl=docUrlPattern+tempLocale;
						}
						String encryptedDocUrl=CVEncryption.encryptUrl(docUrl);
						RenreviaResult ir = new RenreviaResult("");
						// The display text is the index master identifiers when present, and
						// otherwise the document id.
						if (ctp.indexMasterIdentifiers() != null && !"".equals(ctp.indexMasterIdentifiers())) {
							ir.display = ctp.indexMasterIdentifiers();
						}else{
							ir.display = ctp.documentID();		
						}
						
						ir.escurl = docUrl; 
						ir.encryptedEscUrl=encryptedDocUrl;
						ir.imDocId = searchstring;
						ir.iqdocid = searchstring + ":" + tempLocale;
						ir.language = resultlocale.localeCode().replace("_", "-");
						ir.docType = "IQXML";
						ir.isTipMessageRecord = true;
						ir.isWizard = false;
						ir.isExternalDocument = false;
						ir.isExternalContent = false;
						ir.isInternalContent = false;
						answers.put(ir.language, ir);
					}
				}catch(CVDatabaseException e){
					logger.error("Error when tring to search Content with document id " + searchstring, e);
				}
			}
	   
			return answers;
			
		}else{
			return null;
		}
	}
	
	/**
	 * Adds an encryptedURL child to each RenreviaAnswersEai element, holding the encrypted text of
	 * that element's first URL element. Each answer is expected to have a URL element with text.
	 * When the XML cannot be parsed, the input is returned unchanged.
	 */
	private String addEncryptedUrlToXML(String responseXml){
		long beginTime = System.currentTimeMillis();
		String returnXML=responseXml;
		try{
			Document doc=DOMHelper.stringToDocument(returnXML);
			NodeList nodelist=doc.getElementsByTagName("RenreviaAnswersEai");
			// The node list is live, but only encryptedURL elements are added, so the count stays
			// the same during the loop.
			for(int i=0;i<nodelist.getLength();i++){
				Element answer=(Element)nodelist.item(i);
				String url=answer.getElementsByTagName("URL").item(0).getFirstChild().getNodeValue();
				String encryptedURLStr=CVEncryption.encryptUrl(url);
				Element encryptedURLElement=doc.createElement("encryptedURL");
				Text encryptedURLText=doc.createTextNode(encryptedURLStr);
				encryptedURLElement.appendChild(encryptedURLText);
				answer.appendChild(encryptedURLElement);
			}
			returnXML=DOMHelper.print(doc);
		}catch (CVXMLException e) {
			logger.error("Error happen when add encrypted URL to response XML",e);
		}
		
		if(isDebug){
			long endTime = System.currentTimeMillis();
			long lasting = endTime - beginTime;
			logger.debug("Lasting time of add EncryptedUrl response XML: " + lasting + " ms");
		}
		return returnXML;
	}
}
