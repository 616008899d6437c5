package com.renrevia.client.controller;

import com.renrevia.client.actions.LoginAction;
import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.client.beans.ClientCacheLoader;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.client.resources.MessageResources;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVSecurityException;
import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.foundation.utilities.Application;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.foundation.utilities.FileUtils;
import com.renrevia.foundation.utilities.IQSessionFilter;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVApplication;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.StaticCache;
import com.renrevia.services.components.RepositoryInfoHelper;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Handles incoming GET and POST requests. Handles 
 * random logic and dispatches requests to appropriate control servlet.
 * <p>
 * This servlet also determines security access and follows redirects etc.

 */
public class Index extends HttpServlet {
    /**
     * Kept so the sitemap helpers can reach the ServletContext after init; it is set in init
     * before anything else reads it.
     */
    protected ServletConfig config;
 
    public static Logger logger = Logger.getLogger(Index.class);
    
    private final String PAGENAME_ATTR = "pagename";
    private final String REQUIRESLOGON_ATTR = "requireslogon";
    private final String SSL_ATTR = "ssl";
    private final String LOGONPAGE_ATTR = "logonpage";
    private final String DEFAULTPAGE_ATTR = "default";
    private final String NAMESPACE_ATTR = "namespace";
	private final String SECURITYHANDLER_ATTR = "securityhandler";
    
    private final String EXTENSIONSTOPARSE = "jsp";
    
    /**
     * Directories listed here are never walked for sitemap tags; they are compared ignoring case
     * against paths such as "/WEB-INF/".
     */
    private final String[] URLSTOIGNORE = {"/WEB-INF/"};
    private final String SUBDIRECTORYDELIM = "/";
    private static final String LOCALE = "locale";
    /**
     * Shared by all instances and read by static methods; it stays empty when the mapping file is
     * absent and becomes null when reading it fails, so readers must check for null.
     */
    private static Properties namespaceMappings = null;
    
    /**
     * Names here are matched against the "page" request parameter, so they must equal the sitemap
     * page names.
     */
    private enum Page
    {
    	LOGOUT("logout"), RESET_PASSWORD("reset_password");

    	private String pageName;
    	
    	Page(String pageName)
    	{
    		this.pageName = pageName;
    	}
    	
    	public String getPageName()
    	{
    		return pageName;
    	}
    }

	/**
	 * Set only by loadStartupData; stays null when no domain is configured or the site lookup
	 * fails, and is then passed as-is to the repositoryinfo action.
	 */
	private String rootRepositoryRefKey;

	/**
	 * Resolved on first use by handleLocaleInfo and kept for later requests, so the reflective
	 * lookup runs at most once after it succeeds.
	 */
	private Method localeCodeMappingMethod = null;
	private Object localeCodeMappingObj = null;
    
    /**
     * Initializes the servlet.
     * See the javax.servlet.GenericServlet specs for info regarding this method.
     * 
     * @param sconfig a ServletConfig object containing servlet configuration info.
     * @throws ServletException If a problem arises initializing the servlet.
     */
    @Override
	public void init(ServletConfig sconfig) throws ServletException {
    	super.init(sconfig);
    	config = sconfig;
    	// A startup data failure is only logged so the servlet still comes up; requests are then
    	// refused by checkDB or end in 404 because no sitemap was stored.
    	try {
    		loadStartupData(super.getServletContext());
    	} catch (Exception e) {
    		logger.warn("App has not initialized properly", e);
    	}
    	// Read after the startup data so it happens even when that step throws.
    	namespaceMappings = readNamespaceMappings(super.getServletContext());
    	
    	
    }
    
    /**
     * Replaces the context "sitemap" as a whole, so readers see either the old or the new map,
     * never a half-built one.
     */
    public void refreshSiteMap() {
    	if(logger.isDebugEnabled())
			logger.debug("refreshing site map");
    	Sitemap sitemap = new Sitemap();
		generateSitemap(sitemap, "/");
		config.getServletContext().setAttribute("sitemap", sitemap);
		if(logger.isDebugEnabled())
			logger.debug(sitemap);
		namespaceMappings = readNamespaceMappings(config.getServletContext());
    }
    
    /**
     * The whole webapp is walked from startPath first; the repository property then names extra
     * paths, taken in order, until an entry equal to "*" stops the list.
     */
    private Sitemap generateSitemap(Sitemap sitemap, String startPath) {
    	
    	// Look for the Sitemap.search.order repository property, which is specific
    	// to the domain.
    	String searchPath = Application.getRepositoryProperty("sitemap.search.order");
    	if(logger.isDebugEnabled()) {
    		logger.debug("INDEX: Sitemap.search.order=" + searchPath + "\n\n");
    	}
    	
    	//Parse the '*' search first in this case
		parseJspFileForSiteMap(sitemap, startPath, null);
		
		//Then loop through the custom search paths
		String[] searchPaths = searchPath.split(";");
		NSMutableArray searchedPathArray = new NSMutableArray();
		if (searchPaths != null && searchPaths.length > 0) { 
			for (int i=0; i < searchPaths.length; i++) {
				if(logger.isDebugEnabled())
		    		logger.debug(">>>> INDEX: custom path " + i + "=" + searchPaths[i]);
				
				if (searchPaths[i].trim().equals("*")) {
		    		break;
		    	} else {
		    		// Paths already searched are passed on so that recursion skips them.
		    		generateSitemapEntry(sitemap, searchPaths[i], searchedPathArray);
		    		searchedPathArray.addObject(searchPaths[i]);
		    	}
	    	}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(">>> INDEX: Sitemap Complete: \n" + sitemap + "\n\n");
		}
		
		return sitemap;
	}
    
    /*
     * Parses file that has site map tags.  This method is called recursively
     * for all of the files in a directory.
     */
    private void parseJspFileForSiteMap(Sitemap sitemap, String startPath, NSArray searchedPathArray) {
    	ServletContext context = config.getServletContext();
		
		// Directory entries come back ending in "/", which generateSitemapEntry relies on to
		// decide whether to recurse.
		Set paths = context.getResourcePaths(startPath);
		
		if(logger.isDebugEnabled()) {
			logger.debug("Using starting place of " + startPath + " found the following " + (paths == null ? 0 : paths.size()) + " resource paths : " + paths);
		}
		
		//sometimes it comes back null on an unpack.
		if(paths != null) {
			Iterator iter = paths.iterator();
			
			while (iter.hasNext()) {
				String file = (String)iter.next();
				
				if (searchedPathArray != null) {
					if (!searchedPathArray.containsObject(file)) {
						generateSitemapEntry(sitemap, file, searchedPathArray);
					}
				} else {
					generateSitemapEntry(sitemap, file, null);
				}
			}
		}
	}
    
    /**
     * Asks for a collection only when used heap is above 90% of the heap now allocated, e.g. total
     * 1000 MB with 50 MB free is 950 MB used, above 900 MB, so gc runs.
     */
    public static void checkToSeeIfNeedGarbageCollection()
	{
		//check the amount of memory that is free
		
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		
		if (total - free > 0.9*total) {
			//call the garbage collection
			rt.gc();
		}
	}
    
    /**
     * Handle locale info that might come on the request
     */
    private void handleLocaleInfo(HttpServletRequest req)
    {
    	com.renrevia.model.Locale tempLocale = null;
    	String newLocale = null;	
    	
    	try
    	{
	    	newLocale = req.getParameter(LOCALE);

			String cca_sys = req.getParameter("cca_system");
			String ssoToken = req.getParameter("ssoToken");
			// The external locale mapping is applied only when a locale, "cca_system" and
			// "ssoToken" are all present and non-empty.
			if (newLocale != null && !newLocale.trim().equals("") &&
					cca_sys != null && !cca_sys.equals("") &&
					ssoToken != null && !ssoToken.equals("")) {
				try {
					// Loaded by reflection so the application still runs when the mapping class is
					// not on the classpath; both errors are logged and leave the fields null.
					if (localeCodeMappingObj == null || localeCodeMappingMethod == null) {
						Class cls = Class.forName("com.renrevia.crmod.ssp.tools.crmconfig.util.CRMODLocaleMappingConfigUtil");

							Method iniMethod = cls.getMethod("getInstance", null);
							localeCodeMappingMethod = cls.getMethod("getValue", String.class);
							localeCodeMappingObj = iniMethod.invoke(cls, null);
					}
				} catch (ClassNotFoundException e) {
					logger.error("Class \"com.renrevia.crmod.ssp.tools.crmconfig.util.CRMODLocaleMappingConfigUtil.class\" cannot be loaded, it doesn't exist in iConnect application", e);
				} catch (Exception e) {
					logger.error("Class \"com.renrevia.crmod.ssp.tools.crmconfig.util.CRMODLocaleMappingConfigUtil.class\" is wrong, or crmodlocalemapping.properties cannot be loaded, or this is a security issue", e);
				}
				String changedLoclae = null;
				try {
					if (localeCodeMappingObj != null && localeCodeMappingMethod != null) {
						changedLoclae = (String) localeCodeMappingMethod.invoke(localeCodeMappingObj, newLocale);
					}
				} catch (Exception e) {
					logger.error("Error happens while getting the mapped locale code", e);
				} finally {
					// Any failure or empty result falls back to "en-US", so in this branch
					// newLocale is never left empty.
					if (changedLoclae != null && !changedLoclae.equals("")) {
						newLocale = changedLoclae;
					} else {
						// just set it to default locale code.
						logger.error("Locale code \"" + newLocale + "\" from CRMOD side cannot be found in crmodlocalemapping.properties");
						newLocale = "en-US";
					}
				}
			}

    	
	    	if( newLocale != null && !newLocale.trim().equals("")) {
			
	    		if(logger.isDebugEnabled()) logger.debug("passed in locale...locale = " + newLocale);
	    	
				//check to see if it is valid
	    		tempLocale = com.renrevia.model.Locale.determineLocaleForCode(EOFactory.editingContext(),newLocale);
						    	
	    		//must be valid so make it the default
	    		if (tempLocale != null) {
					req.getSession().setAttribute("LocaleSrc", "requestParam");
	    		}
	    	}
	    	
	    	// backup for iConnect compatibility: if params not found in request, check if user logged in and if he has saved locale
	    	// if locale is found save it in session
	    	if( !"requestParam".equals(req.getSession().getAttribute("LocaleSrc")) &&
	    			!"LoggedUser".equals(req.getSession().getAttribute("LocaleSrc")) &&		    					
	    			req.getSession().getAttribute("user") != null) {

	    		UserInformation user = null;
	                
	    		try {
	    			com.webobjects.foundation.NSDictionary userPkey = (com.webobjects.foundation.NSDictionary ) req.getSession().getAttribute("user");
	                	    
    				user = (UserInformation)EOFactory.objectForPrimaryKey(userPkey, "UserInformation");
    					    				
    				tempLocale = user.locale();
    					
    				newLocale = tempLocale.localeCode();
    					
    				if(newLocale != null && !newLocale.trim().equals("")){
    					req.getSession().setAttribute("LocaleSrc", "LoggedUser");	
    				}
	    		} catch(Throwable t) {
	    			logger.error("Error retrieving user default locale from database!!!", t);
	    		}	                    					    	
	    	}

	    	// Both must be set: a locale code that did not resolve to a Locale keeps the locale
	    	// already in the session.
	    	if( newLocale != null && !newLocale.trim().equals("") && tempLocale != null ) {
	    		req.getSession().setAttribute("defaultlocale", EOUtilities.primaryKeyForObject(EOFactory.editingContext(), tempLocale));
	            
		    	// set the jsp attribute if it is a country locale
		    	// i.e. 'en_us'
		    	if ( newLocale != null && newLocale.indexOf("_") > 0 ) {
		    		req.getSession().setAttribute("localecountry", newLocale);
		    	} else {
		    		req.getSession().removeAttribute("localecountry");
		    	}
		    	if(logger.isDebugEnabled()) logger.debug("loaded default locale " + tempLocale.guid() + " into session");
	    	} else {
	    		//even though we initialized it once let's check again to be sure you still have a default locale in your session
	    		if( req.getSession().getAttribute("defaultlocale") == null ) {
	    			// set locale source to default and use application scope
			    	req.getSession().removeAttribute("LocaleSrc");
			    	req.getSession().setAttribute("defaultlocale",getServletContext().getAttribute("defaultlocale"));
				}
	    	}
    	}
    	catch(Exception e)
    	{
    		// set locale source to default and use application scope in case of exception
	    	req.getSession().removeAttribute("LocaleSrc");
	    	req.getSession().setAttribute("defaultlocale",getServletContext().getAttribute("defaultlocale"));
    	}
    	finally
    	{
    		// Runs even after an exception so the text direction always follows the locale in
    		// effect.
    		if(tempLocale == null) tempLocale = this.getLocale(req);
    		if(tempLocale != null && tempLocale.isRight2Left() && 
    				!"rtl".equals(req.getSession().getAttribute("languageDirection"))) {
    			req.getSession().setAttribute("languageDirection", "rtl");
    		} else if(tempLocale != null && !tempLocale.isRight2Left() && 
    				"rtl".equals(req.getSession().getAttribute("languageDirection"))) {
    			req.getSession().removeAttribute("languageDirection");
    		}
    	}
    }
    
    /**
     * Override doGetProcessing in a subclass to handle GET requests. 
     * Individual, custom processing for page retrieval is generally done from here.
     * @param req The client's HTTPServletRequest.
     * @param resp The client's HTTPServletResponse.
     * @exception ServletException if there is a problem doing the operation.
     * @exception IOException if there is a problem doing the operation.
     */
    protected void doGetProcessing(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException {
    	long startTime = System.currentTimeMillis();
    	HttpSession session = req.getSession();
        ServletContext context = super.getServletContext();
        
    	// A new session starts in normal (non-text) mode; the iConnect UUID is created once and
    	// kept for the life of the session.
    	if(session.isNew()) {
    		if(logger.isDebugEnabled())
    			logger.debug("starting new session");
    		session.setAttribute("textmode", Boolean.FALSE);
            String appType = Configuration.getStringForKey("appType");
            if (appType != null && appType.trim().equals("iConnect")){
            	if (session.getAttribute("UUIDForIConnect") == null) {
	            	session.setAttribute("UUIDForIConnect", UUID.randomUUID().toString());
            	}
            }
    	}
    	
    	// Auto-login runs before handleLocaleInfo, which looks for a user in the session to find a
    	// saved locale.
    	handleAutoLogin(req);
    	
    	handleLocaleInfo(req);
    	
    	//xp: setup the resource based on client's request
    	setResourceByReq(req);
        // Resources are set after the locale step because setResourceByReq reads the
        // "defaultlocale" the locale step stores in the session.
        resp.setContentType("text/html;charset=UTF-8");
        
        String[] actionValues;
        String page;
        
        /*
         * string of the form page=[req object name] e.g. aboutlicensing
         */
        String queryString = req.getQueryString();
        // For a forwarded request the original query string is only available as this request
        // attribute.
        if (queryString == null) {
        	// no queryString was populated in the request, check the forward query string
        	queryString = (String) req.getAttribute("javax.servlet.forward.query_string");
        }
        // With no query string nothing is written and no error is sent.
        if (queryString == null) {            
            if (logger.isDebugEnabled()) {
				logger.debug("No page specified in query string.");
			}
        } else {
        	actionValues = req.getParameterValues("action");
           
            if (actionValues != null) {
            	
            	// Non-administrators sending an action are forwarded to the tag library manager;
            	// if that forward fails, the error is logged and the request goes on to normal
            	// page processing.
            	if (!canPerformGetAction(req, resp)) {
            		try {
						req.setAttribute("req", req);
						super.getServletContext()
								    .getRequestDispatcher("/WebObjects/TagLibrary.woa/wa/manager")
								    .forward(req, resp);
						return;
					} catch (IOException e) {
						logger.error("getRequestDispatcher IO ", e);
					} catch (Throwable e) {
						logger.error("getRequestDispatcher Throwable ", e);
					}
				} else {
            	
                // Actions are handled last to first; the output actions return at once, so any
                // actions before them in the request are not run.
                for (int i = actionValues.length; i > 0; ) {
                    String action  = actionValues[--i];
                     
                    if (action.equals("refresh")) {
                       refreshSiteMap();
                    } else if (action.equals("sitemap")) {
                    	PrintWriter writer = resp.getWriter();
						Sitemap map = (Sitemap) context.getAttribute("sitemap");
						// Assumes a sitemap was stored at startup or by a refresh; without one
						// this line throws a NullPointerException.
						writer.println(map.toHtml());
						return;
					} else if (action.equals("adminhome")) {
						PrintWriter writer = resp.getWriter();
						AdminClientHome adminHome = new AdminClientHome();
						writer.println(adminHome.toHtml());
						return;
					} else if (action.equals("cachelist")) {
						PrintWriter writer = resp.getWriter();
						AdminClientHome adminHome = new AdminClientHome();
						writer.println(adminHome.getCacheList());
						return;
                    } else if (action.equals("logout")) {
                    	try {
                    		// A second logout on a session already invalidated throws
                    		// IllegalStateException, which is ignored.
                    		IQSessionFilter.invalidateExplicitly(session);
                    	}
                    	catch(IllegalStateException e) {
                    		// concurrent logout clicks OK
                    	}
                    	if (logger.isDebugEnabled()) {
							logger.debug("session ended");
						}
                    } else if (action.equals("text_mode")) {
                    	session.setAttribute("textmode",Boolean.TRUE);
                    } else if (action.equals("normal_mode")) {
                    	session.setAttribute("textmode", Boolean.FALSE);
                    } else if (action.equals("dump_caches")) {
                        clearCaches();
                    } else if (action.equals("reloadconfig")) {
						Object obj = context.getAttribute("site");
						// Does nothing unless startup stored the site key.
						if (obj != null) {
							try {
								Site rootSite = (Site)EOFactory.objectForPrimaryKey((NSDictionary)obj, "Site");
								CVConfigurationManager confManager = CVConfigurationManager.cachedInstanceForRepository(rootSite.referenceKey());
								
								((CVApplication)WOApplication.application()).setClientConfManager(confManager);
								StaticCache.refreshStaticCached();
								
							} catch(Throwable t) {
								logger.error("Action reloadparams ERROR --", t);
							}
						}
					} else if (action.equals("repositoryinfo")) {
						// Replaces the HTML content type set above because this action writes XML.
						resp.setContentType("text/xml");
						RepositoryInfoHelper info = new RepositoryInfoHelper();
						info.setSiteRefkey(this.rootRepositoryRefKey);
						PrintWriter writer = resp.getWriter();
						writer.println(info.getInfo());
						return;
                    }
                }
				}
             
            }
            
			if(session.getId()==null) {
				//new session
				session = req.getSession();
				if(logger.isDebugEnabled())
					logger.debug("new session "+session.getId()+" created");
			}
			
			page = req.getParameter("page");
			// A null page gives a 404 response.
			processForward(req, resp, page);
        }
		
		long endTime = System.currentTimeMillis();
		if(logger.isDebugEnabled())
			logger.debug("Page execution time : " + (endTime - startTime) + " ms");
    }
    
    
    /**
     * Does the actual page forward based on specified page name.
     */
	@SuppressWarnings("deprecation")
	public void processForward(HttpServletRequest req, HttpServletResponse resp, String page) throws ServletException, IOException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("requested page : " + page);
		}
		if(page != null) {
          String nextPage = resolvePage(req.getSession(),page,resp,req);
            if (nextPage != null && !nextPage.trim().equals("")) {
				if (logger.isDebugEnabled()) {
					logger.debug("running page " + nextPage);
				}
				
				req.setCharacterEncoding("UTF-8");
				
				
				try {
				    String logoutURL = ClientApplicationParameters.getParameter("LOGOUT_URL");
					if ("logout".equalsIgnoreCase(page) && logoutURL != null && !"".equals(logoutURL)) {
					    if (logger.isDebugEnabled()) {
					        logger.debug("logout = "+logoutURL);
					    }
						resp.sendRedirect(resp.encodeRedirectURL(logoutURL));
					} else {
						// Context dispatcher paths must begin with "/", so one is added when the
						// sitemap value lacks it.
						super.getServletContext()
						      .getRequestDispatcher(nextPage.startsWith("/") ? nextPage : "/"+nextPage)
						      .forward(req, resp);
					}
				} catch (Throwable t) {
					logger.error("Error while trying to load page " + nextPage, t);
					throw new ServletException(t);
				}
            }
            else {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } else {
			if (logger.isDebugEnabled()) {
				logger.debug("No page specified.");
			}
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

    
    
    /**
     * Override doGetProcessing in a subclass to handle GET requests. 
     * Individual, custom processing for page retrieval is generally 
     * done from here.  You can also override this method to place the 
     * processing in a checkChain() statement.
     * <p> The checkChain() method checks that all of the above resources are available.
     * If they are not, it generates an error message.
     * @param req The client's HTTPServletRequest.
     * @param resp The client's HTTPServletResponse.
     * @exception ServletException if there is a problem doing the operation.
     * @exception IOException if there is a problem doing the operation.
     */
    protected void doGet(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException {
    	String servPath = req.getPathInfo();
    	if(servPath != null) {
    		// A plain substring test, so a path such as one with ".shtml" or ".plist" is refused
    		// too.
    		if(servPath.contains(".bat") || servPath.contains(".cmd") || servPath.contains(".sh") || servPath.contains(".exe") || servPath.contains(".pl")) {
    			resp.sendError(404);
    			return;
    		}
    	}
    	// When the database check fails it has already sent a 500 response, so nothing more is
    	// written here.
    	if(checkChain(resp)){
    		boolean forwardToResetPasswordPage = forwardToResetPasswordPage(req,resp) ;
    		// While the session is marked PASSWORD_EXPIRED every GET except logout is sent to the
    		// reset password page.
    		if(forwardToResetPasswordPage)
    		{
    			processForward(req, resp,Page.RESET_PASSWORD.getPageName());
    		}
    		else
    		{
    			doGetProcessing(req, resp);
    		}
    	} else {
    		logger.error("Application cannot service any GET requests, please check DB, network etc");
    	}
    }

	/**
	 * Only a Boolean PASSWORD_EXPIRED attribute counts; missing or other types give false, and no
	 * session is created here.
	 */
	private boolean forwardToResetPasswordPage(HttpServletRequest req, HttpServletResponse resp) 
	{
		boolean flag = false;
		String page = req.getParameter("page");
		if(Page.LOGOUT.getPageName().equals(page))
		{
			flag = false;
		}
		else
		{
			HttpSession session = req.getSession(false);
			if(session != null)
			{
			  Object value = session.getAttribute("PASSWORD_EXPIRED");
			  if(value instanceof Boolean)
			  {
				  flag = ((Boolean) value).booleanValue();
			  }
			}
		}
		return flag;
	}

    
	/**
     * Handles POST requests through a RequestProcessor.
     * @param req The client's HTTPServletRequest.
     * @param resp The client's HTTPServletResponse.
     * @exception ServletException if there is a problem doing the operation.
     * @exception IOException if there is a problem doing the operation.
     */
    protected void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException {
    	//xp: setup the resource based on client's request
    	setResourceByReq(req);
    	long startTime = System.currentTimeMillis();
    	// Unlike GET, auto-login is not attempted, and the locale is read after processing so any
    	// session change made by the processor is taken into account.
    	if(checkChain(resp)){
    		try{
    			RequestProcessor processor = new RequestProcessor(super.getServletContext());
    			processor.processRequest(req, resp);
    			processor = null;
    			handleLocaleInfo(req);
    		}catch(JspException e){
    			logger.error(e, e);
    			throw new ServletException(e);
    		}
    	} else {
    		logger.error("Application cannot service any POST requests, please check DB, network etc");
    	}
    	long endTime = System.currentTimeMillis();
		if(logger.isDebugEnabled())
			logger.debug("Post execution time : " + (endTime - startTime) + " ms");
    }

	/**
	 * Drops the request URI, the scheme up to "://" and everything from the first ':', leaving the
	 * host name, which is looked up in the namespace mappings; unmapped hosts give null.
	 */
	public static String retrieveSitemapContext(HttpServletRequest req){
		String url = req.getRequestURL().toString();
		String temp= url.replace(req.getRequestURI(),"");
		temp=temp.replaceAll(".*?://", "");
		temp=temp.replaceAll(":.*", "");
		String ctx = null;
		if(namespaceMappings!=null && namespaceMappings.containsKey(temp)){
			ctx=namespaceMappings.getProperty(temp);
		}
		return ctx;
		
	}
	
    /**
     * Loops until a page path is found: a page needing logon with no user in the session is
     * swapped for the page named by attribute 4 and checked again, so that page must not itself
     * need logon or the loop keeps following logon pages.
     */
    public static String resolvePage(HttpSession session,String page, HttpServletResponse resp, HttpServletRequest req) throws ServletException {
		if (logger.isDebugEnabled()) {
			logger.debug("resolving page " + page);
		}
		long startTime = System.currentTimeMillis();
		String p = null;
		boolean done = false;
		
		String url = req.getRequestURL().toString();
		String temp= url.replace(req.getRequestURI(),"");
		temp=temp.replaceAll(".*?://", "");
		temp=temp.replaceAll(":.*", "");
		String ctx = null;
		// The mapped namespace is stored in the session and used for namespace-specific page
		// lookups.
		if(namespaceMappings!=null && namespaceMappings.containsKey(temp)){
			ctx=namespaceMappings.getProperty(temp);
			session.setAttribute("namespace", ctx);
		}
		Sitemap map = (Sitemap)session.getServletContext().getAttribute("sitemap");
		if (map != null) {
			try {
				do {
                    // check if page name is valid.
                    if ((page != null) && (map.containsNamespacePage(ctx, page) || map.containsPage(page))) {
                        // page name is valid... check to see if it requires login
                        boolean requireslogon = false;
                        // Only "YES" or "TRUE", in any case and with spaces trimmed, make the page
                        // require logon.
                        String attributeText = map.valueForAttribute(page,3,ctx);
                        if (attributeText != null) {
                            // it is not null... so set the require logon attribute:
                            attributeText = attributeText.toUpperCase().trim();
                            if (attributeText.equals("YES") || attributeText.equals("TRUE")) {
								requireslogon = true;
							}
                        }
                        // at this point "requireslogon" will be true if the page requires
                        // a user to be logged in.  If it is set to true...make sure there
                        // is a user in the session.
                        
                        // first get the user
                        Object user = session.getAttribute("user");
                        if (requireslogon && user == null) {
                            // page requires login, but there is no user logged in.  so
                            // forward to the login page
                            if (logger.isDebugEnabled()) {
								logger.debug("page requires login and no user logged in yet");
							}
                            page = map.valueForAttribute(page,4,ctx);
                        } else {
                            p = map.valueForAttribute(page, 6,ctx);
                            if (logger.isDebugEnabled()) {
								logger.debug("resolvepage p=" + p);
							}
                            done = true;
}
                    } else {
						// page name is null or not valid.  So just go to the default page.
						if (logger.isDebugEnabled()) {
							logger.debug("Invalid page name " + page + ". Trying default page instead.");
						}
						
						// Unknown or null page names fall back to the default page; without one
						// the result is null, which the caller turns into a 404.
						if (map.getDefaultPage() != null && !map.getDefaultPage().trim().equals("")) {
							p = map.valueForAttribute(map.getDefaultPage(), 6, ctx);
							done = true;
						} else {
							if (logger.isDebugEnabled()) {
								logger.debug("No default page specified, Game Over");
							}
							done = true;
						}
					}
				} while (!done);
			} catch (Throwable t) {
				logger.error("Problem figuring out which page to go to", t);
				throw new ServletException(t);
			}
		} else {
			logger.error("Site Map Not Found");
		}
		long endTime = System.currentTimeMillis();
		if(logger.isDebugEnabled())
			logger.debug("Resolve Page time : " + (endTime - startTime) + " ms");
		
		return p;
	}

    /**
     * UTIL: Retrieve application level data (Site, Default Locale, Default Role)
	 * and store in application space.
	 * 
	 * @throws CVDatabaseException
     */
    private void loadStartupData(ServletContext context) throws CVDatabaseException {
		logger.info("loading startup data");
        Site rootRepository = null;
		SecurityRole defaultRole = null;
		Locale defaultLocale = null;
		//global
		((com.renrevia.client.Application)Application.appInstance()).setContext(super.getServletContext());
        String domain = Application.getRepositoryProperty("domain.name");
        logger.info("Domain Name to use = " + domain);
        String pdfPathTemp = Application.getProperty("temp.dir");
        if(logger.isDebugEnabled())
        	logger.debug("PDF Temp directory to use = " + pdfPathTemp);
        if(pdfPathTemp==null && logger.isDebugEnabled())
        	logger.debug("There is no pdf temp directory defined on the properties file");
        // With no "domain.name" property nothing is stored and no sitemap is built.
        if (domain != null) {
			EOEditingContext ec = EOFactory.actionEditingContext();
	    	// Locked for the whole lookup and sitemap build; the finally block below always
	    	// unlocks it.
	    	EOFactory.lock(ec);
			try {
				// try to get the site
				rootRepository = Site.parentSiteWithRefKey(ec,domain.trim().toUpperCase());
				if (rootRepository == null) {
					CVDatabaseException e = new CVDatabaseException();
					e.appendLogInfo("The default site did not come back from the database.");
					throw e;
				}
				
				this.rootRepositoryRefKey = rootRepository.referenceKey();
				// get the default locale
				defaultLocale = rootRepository.defaultLocale();
				if (defaultLocale == null) {
					CVDatabaseException e = new CVDatabaseException();
					e.appendLogInfo("The default site's default locale did not come back from the database.");
					throw e;
				}
				
				// get the default role
				defaultRole = rootRepository.defaultUserRole();
				if (defaultRole == null) {
					CVDatabaseException e = new CVDatabaseException();
					e.appendLogInfo("The default role for " + domain + " did not come back from the database.");
					throw e;
				}
				
				CVConfigurationManager confManager = CVConfigurationManager.cachedInstanceForRepository(rootRepository.referenceKey());
				
				((CVApplication)WOApplication.application()).setClientConfManager(confManager);
				
	            context.setAttribute("site",
	            		EOUtilities.primaryKeyForObject(ec, rootRepository));
	            context.setAttribute("defaultlocale",
	            		EOUtilities.primaryKeyForObject(ec, defaultLocale));
	            context.setAttribute("defaultsecurityrole",
	            		EOUtilities.primaryKeyForObject(ec, defaultRole));
	            context.setAttribute("temp.dir",pdfPathTemp);
	            if (logger.isDebugEnabled()) {
					logger.debug("initializing app with default domain " + rootRepository.guid()
							     + " and default role " + defaultRole.guid());
				}
	            
	            // Built here because the sitemap search order comes from the repository properties
	            // of this domain.
	            refreshSiteMap();
			} catch (CVDatabaseException e) {
				throw e;
			} finally {
				EOFactory.unlock(ec);
			}
		}
	}
    
    /*To check is user administrator or not*/
    public boolean canPerformGetAction(HttpServletRequest req, HttpServletResponse resp){
    	Object sessionObject = req.getSession().getAttribute("isadmin");
    	boolean result = false;
    	if (sessionObject != null){
			result = ((Boolean)sessionObject).booleanValue();
		}
    	return result;
    }
    
    /**
     * Checks that the database connection is available.
     * @param resp The client's HTTPServletResponse.
     * @exception IOException if there is a problem doing the operation.
     */
    public boolean checkChain(HttpServletResponse resp) throws IOException {
        boolean result = false;
        result = checkDB(resp);
        return result;
    }
    
    /**
     * Writes a 500 response itself when the status is missing or the database is down, so callers
     * must not write to resp after a false result.
     */
    private boolean checkDB(HttpServletResponse resp) throws IOException { 
        
        boolean result = false;
        if ((((CVApplication)Application.appInstance()).appStatus!= null) &&
        		(((CVApplication)Application.appInstance()).appStatus.dbOK))   { 
            result = true; 
        } else  {
        	result = false;
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           "Database connection is not valid");
        }
        
        return result;
    }
    
    /**
     * Clears all of the caches within the application.
     */
    private void clearCaches() {
    	ClientCacheLoader.instance().clearCaches();
    	if (logger.isDebugEnabled()) logger.debug("all caches cleared");
    }
    
    /**
     * The keys are host names as produced by retrieveSitemapContext, the values namespaces.
     */
    private Properties readNamespaceMappings(ServletContext context) {
        Properties result          = new Properties();
        try
        {
            InputStream     is;
            
            is = context.getResourceAsStream("/WEB-INF/namespace-mapping.properties");

            if(is != null)
            {
                result.load(is);
            }

        } catch(IOException e)
        {
        	logger.error(e, e);
            result = null;
        }
        return result;
    }

	/**
	 * Adds a sitemap item for each file whose name ends in "jsp" and holds a sitemap tag, then
	 * recurses into subdirectories.
	 */
	private void generateSitemapEntry(Sitemap sitemap, String file, NSArray searchedPathArray) {
		ServletContext context = config.getServletContext();
		URL webappResource = null;
		boolean isJsp = false;
		try {
			webappResource = context.getResource(file);
			isJsp = false;
			if (file.endsWith(EXTENSIONSTOPARSE)) {
				isJsp = true;
			} 
		} catch (MalformedURLException e) {
			// this gets thrown by getResource() call above
			logger.warn("Issue parsing files for site map", e);
		}
		
		if (isJsp) {
			try {	
				String siteMapTag = FileUtils.siteMapTagForUrlResource(context.getRealPath(file));
				if (siteMapTag != null) {
					SitemapItem sitemapItem = new SitemapItem();
					sitemapItem.setFileAttr(file);
					
					// Matches name="value" pairs: pagename="home" requireslogon="yes" gives the
					// pairs (pagename, home) and (requireslogon, yes); names are compared ignoring
					// case and unknown names are skipped.
					String attributeRegEx = "\\s*([A-Za-z0-9]+)\\s*=\\s*\"([^\"]*)\"";
					Pattern attributePat = Pattern.compile(attributeRegEx, Pattern.MULTILINE);
					
					Matcher attributeMatcher = attributePat.matcher(siteMapTag);
					while (attributeMatcher.find()) {
					    String attrname = attributeMatcher.group(1);
					    String attrvalue = attributeMatcher.group(2);
					                    
					    if (attrname.equalsIgnoreCase(PAGENAME_ATTR)) {
					        sitemapItem.setPageNameAttr(attrvalue);
					    } else if (attrname.equalsIgnoreCase(SSL_ATTR)) {
					        sitemapItem.setSslAttr(attrvalue);
					    } else if(attrname.equalsIgnoreCase(REQUIRESLOGON_ATTR)) {
					        sitemapItem.setRequiresLogonAttr(attrvalue);
					    } else if(attrname.equalsIgnoreCase(LOGONPAGE_ATTR)) {
					        sitemapItem.setLogonPageAttr(attrvalue);
					    } else if(attrname.equalsIgnoreCase(DEFAULTPAGE_ATTR)) {
					        // Only the presence of the "default" attribute counts; its value is
					        // ignored.
					        sitemapItem.setDefaultPageAttr("true");
					    } else if(attrname.equalsIgnoreCase(NAMESPACE_ATTR)) {
					        sitemapItem.setNamespaceAttr(attrvalue);
						} else if(attrname.equalsIgnoreCase(SECURITYHANDLER_ATTR)) {
					        sitemapItem.setSecurityHandlerAttr(attrvalue);
					    }
					}
					
					// Pages that do not say whether they need logon take the
					// "sitemapRequiresLogon" setting.
					if (sitemapItem.getRequiresLogonAttr()== null) {
						String requireslogonInConfig = Configuration.getStringForKey("sitemapRequiresLogon");
						sitemapItem.setRequiresLogonAttr(requireslogonInConfig);
					}
					
					sitemap.setItem(sitemapItem);
				}
			} catch (IOException e) {
				logger.error("Problem scanning the following file: " + file + 
						     " for the sitemap tag... ", e);
			}
		}
		
		// parse sub-directory if necessary.
		if (webappResource != null) {
			// if this file is a sub-directory, then recurse it.
			// make sure file isn't one we want to ignore too:
			if (file.endsWith(SUBDIRECTORYDELIM)) {
				int i = URLSTOIGNORE.length;
				while (i > 0) {
					if (file.equalsIgnoreCase(URLSTOIGNORE[--i])) {
						continue;
					} else {
						parseJspFileForSiteMap(sitemap, file, searchedPathArray);
					}
				} 
			}
		}
		
		webappResource = null;
		file = null;
	}

    
    /**
	 * UTIL: Gets the locale from the session.
	 * 
	 * @param req a HttpServletRequest object.
	 * @return a Locale object.
	 */
	private Locale getLocale(HttpServletRequest req) {
		Locale locale = null;

		// try to get the default value out of the session first.
		Object localeObj = req.getSession().getAttribute("localecountry");

		if (localeObj != null && localeObj instanceof NSDictionary) {
			try {
				Object obj = EOFactory.objectForPrimaryKey((NSDictionary)localeObj, "Locale");
				if (obj != null && obj instanceof Locale) {
					locale = (Locale)obj;
				}
			} catch (Throwable t) {
				HttpSession sess = req.getSession();
				if ( sess != null ) {
					logger.warn("Error trying to get locale from session : session="+sess.getId()+" p-key="+localeObj,t);
				}
				else {
					logger.warn("Error trying to get locale from session : session=null",t);
				}
			}
		} else {
			if (logger.isDebugEnabled()) logger.debug("p-key for locale is null in session scope - trying application scope");
		}

		if (locale == null) {

			Object obj = req.getSession().getAttribute("defaultlocale");
			if (obj != null) {
				try {
					locale = (Locale)EOFactory.objectForPrimaryKey((NSDictionary)obj, "Locale");
				} catch (Throwable t) {
					logger.warn("Error trying to get locale from application scope : p-key="+obj,t);
				}
			} else {
				if (logger.isDebugEnabled()) logger.debug("Locale p-key not found in session");
			}
			
			if (locale == null) {
				logger.warn("Couldn't find default locale, going to try en_us!");
				try {
					// fall back to the site's default locale
					locale = getSite().defaultLocale();
				} catch (Throwable t) {
					logger.error("Error retrieving default locale from database!!!", t);
				}
			}
		}
		
		return locale;
	}
	
	/**
	 * UTIL: Retrieves the site from the servlet context
	 * 
	 * @return a Site object.
	 */
	private Site getSite() {
		
		Site result=null;
		Object obj = getServletContext().getAttribute("site");
		
		if (obj != null) {
			try {			
				result = (Site)EOFactory.objectForPrimaryKey((NSDictionary)obj,"Site");
			} catch (Throwable t) {
				logger.error("Error trying to get domain/site from application : entity=Site p-key=" + obj,t);
			}
		} else {
			logger.error("No domain/site found in application scope");
		}
		

		return result;
	}
	
	/**
	 * Logs the user in from a click-through token header, or through LDAP/SSO
	 * when no token is given and no user is in the session yet.
	 * @param req
	 */
	private void handleAutoLogin(HttpServletRequest req) {
		
		HttpSession session = req.getSession();
		//check if user is already logged - return if saved in session
		Object user = session.getAttribute("user");

		if (user != null) {
			return;
		}		
		else if (user == null) {
			//should we use token
			String token = req.getHeader("clickThroughToken");
			if(StringUtils.isNotNull(token)){
				try{
					String decryptedToken = CVEncryption.decryptResource(token);
					// The decrypted token is expected as login:expiry, the expiry in epoch
					// milliseconds; fields after the second are ignored.
					String[] separatedTokenString = decryptedToken.split(":");
					if (separatedTokenString != null && separatedTokenString.length > 1){
						//there is valid data in token string
						String userStr = separatedTokenString[0];
						String ttlStr = separatedTokenString[1];
						try{
							long ttlLong = Long.parseLong(ttlStr.trim());
							UserInformation userInfo = null;
							//if Time to live not expired - authorize user
							if (System.currentTimeMillis() <= ttlLong) {
								try {
									EOEditingContext ec = EOFactory.editingContext();
									userInfo = UserInformation.userWithLoginInDomain(ec, this.getSite(), userStr.trim());
								} catch (CVDatabaseException e) {
									logger.error("Error getting the User " + e);
								}
								if (LoginAction.authorizeUser(session, userInfo)){
									if(logger.isDebugEnabled()) logger.debug("AutoLogin successful for search request");
								}
							} //else: Invalid Time To Live (ttl)
						} catch (NumberFormatException nfe) {
							// Bad tokens, expired tokens and decrypt failures are only logged; the
							// request goes on without a user.
							logger.error("NumberFormatException: " + nfe.getMessage());
						}
					}//else: Invalid clickThroughToken
				} catch (CVSecurityException e){
					e.appendLogInfo("Decrypt token Failed");
					logger.error("CVEncryption.decryptResource: " + e);
				}
			}
			//no token: try LDAP or remote SSO login
			else {
				String userStr = new String();
				String pswdStr = new String();
				//check if LDAP or remote SSO auto login is turned on
				boolean isLDAPOn = ClientApplicationParameters.getBooleanParameter("LDAP_SINGLE_SIGN_ON");
				boolean isSSOOn = ClientApplicationParameters.getBooleanParameter("REMOTE_SSO_ENABLED");

				if ( isLDAPOn || isSSOOn  ) {
					String domainStr = null; 

					//get domain from header, or from request param if not in header
					domainStr = req.getHeader("domain");
					if (domainStr == null || "".equalsIgnoreCase(domainStr)) {
						domainStr = req.getParameter("domain");
					}	 

					//login user - session is use from method param
					try {
						LoginAction.performLoginAction(userStr.trim(), pswdStr.trim(), domainStr, getSite(), getLocale(req), getServletContext().getInitParameter("WOAppMode"), req);
					} catch (JspException e) {} /*we just do not log the user in*/
				}
			}
		}
	}
	
	/**
	 * Sets the message resources from the session locale: a country code with "_" uses the part
	 * after the first "_" as country, so "en_US" gives country "US"; one without "_" gives an
	 * empty country.
	 */
	private void setResourceByReq(HttpServletRequest req)
	{
		Locale tempLocale = getLocale(req);
		java.util.Locale utilLocale = null;
		try
		{
		    if (tempLocale.countryCode() != null) {
		        String countryCode = "";
		        if (tempLocale.countryCode().indexOf("_") >= 0) {
		            countryCode = tempLocale.countryCode().substring(tempLocale.countryCode().indexOf("_") + 1);
		        }
		        utilLocale = new java.util.Locale(tempLocale.languageCode(), countryCode);
		    }
		    else {
		        utilLocale = new java.util.Locale(tempLocale.languageCode());
		    }
		} catch(CVSystemException e1) {
			logger.error(e1, e1);
		}
		
		// The browser locale is used only when no locale could be built above.
		if (utilLocale == null && req.getLocale() != null) {
			utilLocale = req.getLocale();
		}
		MessageResources.setResources(utilLocale,this.getServletConfig().getInitParameter("ApplicationResourceClass"));
	}
}
