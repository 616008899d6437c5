package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.client.beans.SecurityCheckHelper;
import com.renrevia.client.beans.Stopwatch;
import com.renrevia.client.beans.TagStatistic;
import com.renrevia.client.beans.Utilities;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.foundation.utilities.DatabaseContextDelegate;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.DBForum;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.ReputationConfig;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVMailInfo;
import com.renrevia.services.reputation.ReputationServices;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableSet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * This class is responsible for the the common patterns found in the tag
 * libraries.
 * It implements many common operations and holds static final attributes that
 * are common within the application.
 */
public abstract class BaseTag extends BodyTagSupport {
	/**
	 * Per-use state of a tag instance: doStartTag sets the timer and statistic, and doEndTag reads
	 * them and resets the identifier.
	 */
	private String			tagGuid	= null;
	
	// Tag stats
	protected TagStatistic	tagStat	= null;
	protected Stopwatch		tagTimer;
	
	/**
	 * Hold the logs for this tag library.
	 */
	public static Logger logger = Logger.getLogger(BaseTag.class);
	
	/**
	 * Pages Debug Logger
	 */
	public static Logger pageDebugLogger = Logger.getLogger("com.renrevia.client.tags.debug");
	
	/**
	 * Hold the message "exception"
	 */
	public static final String	EXCEPTION					= "exception";
	/**
	 * Hold the message "user"
	 */
	public static final String	USER						= "user";
	/**
	 * Hold the message "isadmin"
	 */
	public static final String	ISADMIN						= "isadmin";
	/**
	 * Hold the message "site"
	 */
	public static final String	SITE						= "site";
	/**
	 * Hold the message "defaultlocale"
	 */
	public static final String	LOCALE						= "defaultlocale";
	
	/**
	 * Holds the variable name of the parameter that identifies the country
	 * code for the browser's locale
	 */
	public static final String	LOCALE_COUNTRY				= "localecountry";
	
	/**
	 * Holds the attribute name of the default security role.
	 */
	public static final String	DEFAULTSECURITYROLE			= "defaultsecurityrole";
	
	/**
	 * Holds the system category lookup code name.
	 */
	public static final String	SYSTEM_CATEGORY_CODE		= "SYS_CATEGORY_LOOKUPCODE";
	
	/**
	 * Holds the system general lookup code name.
	 */
	public static final String	SYSTEM_GENERAL_CODE			= "SYS_SYSTEM_LOOKUPCODE";
	
	/**
	 * Holds the system document lookup code name.
	 */
	public static final String	SYSTEM_DOCUMENT_CODE		= "SYS_DOCUMENT_LOOKUPCODE";
	
	/**
	 * Holds the system subject tag lookup code name.
	 */
	public static final String	SYSTEM_SUBJECTTAG_CODE		= "SYS_SUBJECTTAG_LOOKUPCODE";
	
	/**
	 * Holds the variable name of the parameter that identifies the path name
	 * to the PDF converted HTML pages.
	 */
	public static final String	PDF_PATH_NAME_PARAMETER		= "temp.dir";
	
	/**
	 * Messages for the page
	 */
	protected Vector			messages					= new Vector();
	
	/**
	 * The ResourceBundle the tag has loaded.
	 */
	protected ResourceBundle	resources;
	
	/**
	 * Custom tag start.
	 * 
	 * @return The tag result
	 * @exception JspException
	 *                If some error occurs
	 */
	@Override
	public int doStartTag() throws JspException {
		// A new timer and statistic are created on every start, so a reused tag instance never
		// carries timing from its previous use. doEndTag relies on both being set here.
		tagTimer = new Stopwatch();
		tagStat = new TagStatistic(this.toString());
		
		// General Tag Start
		// **************************************************************************************************************** //
		// Tag Unique GUID : Will be used in debug and logging information.
		if (logger.isDebugEnabled() || pageDebugLogger.isDebugEnabled()) {
			// The identifier exists only when one of the debug loggers is on. If key generation
			// fails, it stays null and log lines show "null".
			try {
				this.tagGuid = DatabaseContextDelegate.newPrimaryKey();
			} catch (Throwable t) { // Do nothing!
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Tag : " + this.tagGuid + " " + this.getClass() + " ( " + this.toString() + " )  Tag ID: " + this.getId());
			}
			
			if (pageDebugLogger.isDebugEnabled()) {
				pageDebugLogger.debug("************************************************************************");
				pageDebugLogger.debug("Start Tag [" + getClass().getSimpleName() + "@" + this.tagGuid + "]");
				pageDebugLogger.debug("************************************************************************");
			}
		}
		
		int result = SKIP_BODY;
		result = this.startTagHandler();
		
		// Log messages for the tag.
		// **************************************************************************************************************** //
		if (this.messages.size() > 0) {
			// The buffer is built whenever messages exist, but it is written only at debug level.
			// Only messages queued before or during startTagHandler reach this point.
			StringBuffer logBuffer = new StringBuffer();
			
			Enumeration elems = this.messages.elements();
			
			while (elems.hasMoreElements()) {
				Object obj = elems.nextElement();
				
				if (obj instanceof String) {
					logBuffer.append(((String) obj) + "<br/>");
					
				} else if (obj instanceof CVException) {
					Throwable t = null;
					
					// Walks the cause chain: each CVException adds its message and logged info.
					// The walk stops at the first cause that is null or not a CVException, and
					// that cause's message is added last without a separator.
					do {
						logBuffer.append(((CVException) obj).getMessage() + "<br/>");
						logBuffer.append(((CVException) obj).loggedInfo() + "<br/>");
						
						obj = ((CVException) obj).originalThrownCondition();
						
						if (obj != null && !(obj instanceof CVException)) {
							logBuffer.append(((Throwable) obj).getMessage());
							obj = null;
						}
					} while (obj != null);
					
					logBuffer.append(this.toString());
					
				} else if (obj instanceof Throwable) {
					logBuffer.append(((Throwable) obj).getMessage() + "<br/>");
					logBuffer.append(this.toString() + "<br/>");
				}
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug(logBuffer.toString());
			}
		}
		
		return result;
	}
	
	/**
	 * Called after the body has been evaluated; never re-evaluates it.
	 * 
	 * @return SKIP_BODY.
	 * @exception JspException
	 *                If some error occurs
	 */
	@Override
	public int doAfterBody() throws JspException {
		return SKIP_BODY;
	}
	
	/**
	 * Custom tag End.
	 * 
	 * @return The tag result.
	 * @exception JspException
	 *                If some occurs.
	 */
	
	@Override
	public int doEndTag() throws JspException {
		int result = EVAL_PAGE;
		
		try {
			result = this.endTagHandler();
			
			tagTimer.stop();
			
		} catch (JspException jspe) {
			// When endTagHandler fails, the timer, page statistics, message queue and identifier
			// are left as they are, and the exception is rethrown unchanged. Only a CVException
			// root cause is echoed to standard output.
			Throwable t = jspe.getRootCause();
			
			if (t != null) {
				if (t instanceof CVException) {
					System.out.println("An exception occurred : " + t);
				}
			}
			
			throw jspe;
		}
		
		// Definition of the log messages
		// **************************************************************************************************************** //
		if (logger.isDebugEnabled()) {
			logger.debug("Tag : " + this.tagGuid + " -- execution time : " + tagTimer.elapsedTime() + " ms");
		}
		
		tagStat.addTagData("Total execution time (ms)", tagTimer.elapsedTime());
		// This page-scope list is shared by every tag on the page. Each finished tag adds its
		// statistic in end-tag order, so a nested tag's entry comes before its parent's. The
		// two-argument setAttribute below also writes page scope.
		Vector stats = (Vector) this.pageContext.getAttribute("tagstats", PageContext.PAGE_SCOPE);
		if (stats == null) {
			stats = new Vector();
		}
		stats.add(tagStat);
		this.pageContext.setAttribute("tagstats", stats);
		
		// Cleared so a reused instance starts empty. Anything queued during endTagHandler is
		// dropped here without being logged.
		this.messages.clear();
		
		if (pageDebugLogger.isDebugEnabled()) {
			pageDebugLogger.debug("************************************************************************");
			pageDebugLogger.debug("End Tag [" + getClass().getSimpleName() + "@" + this.tagGuid + "]. Took = " + tagTimer.elapsedTime() + " ms");
			
			Tag parent_jsp_tag = this.getParent();
			StringBuffer tagPath = new StringBuffer();
			// Climbs only through BaseTag ancestors, nearest first, e.g. "[A@x] < [B@y]". The walk
			// stops at the first parent that is not a BaseTag.
			while (parent_jsp_tag != null && parent_jsp_tag instanceof BaseTag) {
				BaseTag temp_tag = (BaseTag) parent_jsp_tag;
				tagPath.append("[").append(temp_tag.getClass().getSimpleName() + "@" + temp_tag.tagGuid).append("]");
				parent_jsp_tag = parent_jsp_tag.getParent();
				if (parent_jsp_tag != null) {
					tagPath.append(" < ");
				}
			}
			pageDebugLogger.debug("Parent Tag Path = " + tagPath);
			
			pageDebugLogger.debug("************************************************************************");
		}
		
		// Reset so that a reused instance started without debug logging does not report the
		// previous identifier.
		this.tagGuid = null;
		
		return result;
	}
	
	/**
	 * Gets the current user. If there is no user logged in, then it returns
	 * null.
	 * 
	 * @return The logged in user, or null if there's no user.
	 */
	protected UserInformation getUser() {
		
		// Both conditions must hold: Utilities must report a login, and the session must hold the
		// user's primary-key dictionary. The object is fetched again on each call. A failed fetch
		// is logged and yields null.
		Utilities u = new Utilities();
		u.setPageContext(pageContext);
		
		UserInformation user = null;
		if (u.getUserLoggedIn()) {
			
			Object obj = this.pageContext.getAttribute(USER, PageContext.SESSION_SCOPE);
			
			if (obj != null) {
				try {
					user = (UserInformation) EOFactory.objectForPrimaryKey((NSDictionary) obj, "UserInformation");
				} catch (Throwable t) {
					logger.error("Error trying to get logged in user from session : entity=UserInformation p-key=" + obj, t);
				}
			} else {
				logger.error("Logged in user came back as null from session scope");
			}
		}
		
		return user;
	}
	
	/**
	 * Verify that the user is logged in as an administrator.
	 * 
	 * @return True if the session flags the user as an administrator, false
	 *         otherwise.
	 */
	protected boolean isAdminUser() {
		Object o = this.pageContext.getAttribute(ISADMIN, PageContext.SESSION_SCOPE);
		
		boolean result = false;
		
		if (o != null) {
			// The session value must be a Boolean, or a ClassCastException is thrown. An absent
			// value means not an administrator.
			result = ((Boolean) o).booleanValue();
		}
		
		return result;
	}
	
	/**
	 * Get the site that was set during the application initializations.
	 * 
	 * @return The site that supports the application.
	 */
	protected Site getSite() {
		Site result = null;
		
		// Application scope holds the site's primary-key dictionary, not the Site itself, so every
		// call fetches it again.
		Object obj = this.pageContext.getAttribute(SITE, PageContext.APPLICATION_SCOPE);
		
		if (obj != null) {
			try {
				result = (Site) EOFactory.objectForPrimaryKey((NSDictionary) obj, "Site");
			} catch (Throwable t) {
				logger.error("Error trying to get domain/site from application : entity=Site p-key=" + obj, t);
			}
		} else {
			// This message is logged only if it is queued before doStartTag reads the queue.
			this.messages.add("No domain defined!");
			logger.error("No domain/site found in application scope");
		}
		
		return result;
	}
	
	/**
	 * Get the default security role for the site.
	 * 
	 * @return The default security role, or null if none is found.
	 */
	protected SecurityRole getDefaultSecurityRole() {
		SecurityRole result = null;
		
		Object obj = this.pageContext.getAttribute(DEFAULTSECURITYROLE, PageContext.APPLICATION_SCOPE);
		
		if (obj != null) {
			try {
				result = (SecurityRole) EOFactory.objectForPrimaryKey((NSDictionary) obj, "SecurityRole");
			} catch (Throwable t) {
				logger.error("Error trying to get default security role from application : entity=SecurityRole p-key=" + obj, t);
			}
		} else {
			logger.error("No default security role found in application scope");
		}
		
		return result;
	}
	
	/**
	 * Gets the security tags for this user. Looks first for the user's security tags
	 * then for the default security tags for the repository.
	 * 
	 * @return An NSArray containing zero or many security tags for the user.
	 */
	protected NSArray getSecurityTags() {
		String cacheKey = "BASETAG_SEC_TAGS";
		// This request-scope cache is shared by all BaseTag subclasses in the request. The
		// computed array is stored even when it is empty.
		NSArray tags = (NSArray) this.pageContext.getAttribute(cacheKey, PageContext.REQUEST_SCOPE);
		
		if (tags == null) {
			NSMutableSet uniqueTags = new NSMutableSet();
			
			UserInformation user = this.getUser();
			
			if (user != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("getting security tags for logged in user");
				}
				
				NSArray roles = user.securityRoles();
				// A logged-in user with roles gets the union of all role tags, with duplicates
				// removed by the set. Only a user with no roles, or no user at all, falls back to
				// the default role. The default role is never merged with the user's own roles.
				if (roles != null && roles.size() > 0) {
					// Get all of the roles from the set
					for (int i = 0; i < roles.count(); i++) {
						SecurityRole role = (SecurityRole) roles.objectAtIndex(i);
						uniqueTags.addObjectsFromArray(role.tags());
					}
				} else { // Get the default security roles
					SecurityRole role = this.getDefaultSecurityRole();
					if (role != null) {
						uniqueTags.addObjectsFromArray(role.tags());
					}
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("no user logged in ... getting default security tags");
				}
				
				SecurityRole role = this.getDefaultSecurityRole();
				
				if (logger.isDebugEnabled() && role != null) {
					logger.debug("Security role : " + role.guid());
				}
				
				if (role != null) {
					uniqueTags.addObjectsFromArray(role.tags());
				}
			}
			
			// The order of the array comes from the set and is not defined.
			tags = uniqueTags.allObjects();
			
			if (logger.isDebugEnabled()) {
				logger.debug("Available Usergroups:");
				if (tags != null) {
					for (com.renrevia.model.Tag tag : (NSArray<com.renrevia.model.Tag>) tags) {
						logger.debug("Usergroup : " + tag.referenceKey());
					}
				}
			}
			
			this.pageContext.setAttribute(cacheKey, tags, PageContext.REQUEST_SCOPE);
		}
		
		return tags;
	}
	
	/**
	 * Retrieve the default site locale for the user.
	 * 
	 * @return The default locale.
	 */
	protected Locale getLocale() {
		Locale locale = null;
		
		// Lookup order: session locale, then application default, then the site's default locale.
		// Each failing stage is logged and the next is tried, and the result can still be null.
		Object localeObj = this.pageContext.getAttribute(LOCALE, PageContext.SESSION_SCOPE);
		if (localeObj != null) {
			try {
				locale = (Locale) EOFactory.objectForPrimaryKey((NSDictionary) localeObj, "Locale");
			} catch (Throwable t) {
				HttpSession sess = this.pageContext.getSession();
				if (sess != null) {
					logger.warn("Error trying to get locale from session : session=" + sess.getId() + " p-key=" + localeObj, t);
				} else {
					logger.warn("Error trying to get locale from session : session=null", t);
				}
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("p-key for locale is null in session scope - trying application scope");
			}
		}
		
		if (locale == null) {
			Object obj = this.pageContext.getAttribute(LOCALE, PageContext.APPLICATION_SCOPE);
			if (obj != null) {
				try {
					locale = (Locale) EOFactory.objectForPrimaryKey((NSDictionary) obj, "Locale");
				} catch (Throwable t) {
					logger.warn("Error trying to get locale from application scope : p-key=" + obj, t);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("p-key for the locale is null in application scope");
				}
			}
			
			if (locale == null) {
				logger.warn("Couldn't find default locale, going to try en_us!");
				try {
					// If getSite returns null, the NullPointerException is caught below and null
					// is returned.
					locale = getSite().defaultLocale();
				} catch (Throwable t) {
					logger.error("Error retrieving CAS default locale from database!!!", t);
				}
			}
		}
		
		return locale;
	}
	
	/********************************************************************************************************************************
	 * Abstract Method Signatures
	 ********************************************************************************************************************************/
	
	/**
	 * This method start the execution of the tag. This should be used as base,
	 * instead of the doStartTag.
	 * 
	 * @return The integer that identifies the execution code.
	 * @exception JspException
	 *                If some error occurred.
	 */
	protected abstract int startTagHandler() throws JspException;
	
	/**
	 * This method end the excecusion of the tag. This should be used as
	 * starting point, instead of the DoEndTag.
	 * 
	 * @return The integer that identifies the execution code.
	 * @exception JspException
	 *                If some JspException occurs.
	 */
	protected abstract int endTagHandler() throws JspException;
	
	/***************************************************************************************************************************************
	 * Utilities Methods
	 ***************************************************************************************************************************************/
	
	/**
	 * Prints the variables loaded in the page of the given scope.
	 * 
	 * @param scope
	 *            The scope of the attributes in the page.
	 * @return A string the variables and its values in the scope.
	 */
	public String printVariables(int scope) {
		StringBuffer sb = new StringBuffer();
		
		switch (scope) {
			case PageContext.PAGE_SCOPE:
				sb.append("Page variables :");
				break;
			
			case PageContext.REQUEST_SCOPE:
				sb.append("Request variables :");
				break;
			
			case PageContext.SESSION_SCOPE:
				sb.append("Session variables :");
				break;
			
			case PageContext.APPLICATION_SCOPE:
				sb.append("Application variables :");
				break;
			
			default:
				sb.append("Invalid scope");
				break;
		}
		
		try {
			// For an unknown scope, or session scope with no session, the container throws here.
			// The exception is swallowed and only the heading is returned.
			Enumeration attribs = this.pageContext.getAttributeNamesInScope(scope);
			
			while (attribs.hasMoreElements()) {
				String name = (String) attribs.nextElement();
				// JSP implicit objects and container entries listed in varsToOmit are skipped.
				if (!varsToOmit.containsObject(name)) {
					sb.append("\nName : ").append(name).append(" Value : ").append(this.pageContext.getAttribute(name, scope));
				}
			}
		} catch (Throwable t) { // Do nothing!
		}
		
		return sb.toString();
	}
	
	/**
	 * Safely gets a parameter for the site.
	 * 
	 * @param key
	 *            The key to get.
	 * @return The parameter contents.
	 */
	public String getParameterForSite(String key) {
		// Returns "" only when the lookup throws. Otherwise it returns whatever the parameter
		// store gives, which callers below still test against null.
		String result = "";
		
		try {
			result = ClientApplicationParameters.getParameter(key);
		} catch (Throwable t) {
			logger.error("Error retrieving Parameter: " + key, t);
		}
		
		return result;
	}
	
	/**
	 * Get Mail server settings from the database parameters.
	 * 
	 * @return The mail settings for this site.
	 */
	public CVMailInfo mailInfo() {
		CVMailInfo info = new CVMailInfo();
		
		info.host = getParameterForSite("SMTP_HOST");
		
		// Authentication is on only for a case-insensitive "true". The parameter is read twice.
		info.useAuth = getParameterForSite("SMTP_USE_AUTHENTICATION") != null && getParameterForSite("SMTP_USE_AUTHENTICATION").equalsIgnoreCase("true");
		info.userName = getParameterForSite("SMTP_USER_NAME");
		info.authPass = getParameterForSite("SMTP_PASSWORD");
		return info;
	}
	
	protected void writeErrorMessageToJsp(String message) {
		try {
			StringBuffer sb = new StringBuffer();
			// The message is wrapped in an HTML comment, so it appears in the page source but not
			// in the rendered page. A write failure is logged without the stack trace.
			sb.append("<!--");
			sb.append("\n*****************************\n");
			sb.append("ERROR: ");
			sb.append(message);
			sb.append("\n*****************************\n");
			sb.append("-->");
			this.pageContext.getOut().print(sb.toString());
		} catch (IOException e) {
			logger.error("Unable to print error message: " + message);
		}
	}
	
	/**
	 * Adds a passed in error message to the current request.
	 * This can used to track down errors within a single request scope.
	 * 
	 * @param errorMessage
	 *            the error message to be appended to an existing error message.
	 */
	public void appendErrorMessageToRequest(String errorMessage) {
		// Messages from every tag in the request accumulate here, separated by newlines.
		String message = (String) this.pageContext.getAttribute("CVREQUESTERRORMESSAGE", PageContext.REQUEST_SCOPE);
		if (message != null) {
			message += ("\n" + errorMessage);
		} else {
			message = errorMessage;
		}
		this.pageContext.setAttribute("CVREQUESTERRORMESSAGE", message, PageContext.REQUEST_SCOPE);
	}
	
	public String getErrorMessageFromRequest() {
		String message = (String) this.pageContext.getAttribute("CVREQUESTERRORMESSAGE", PageContext.REQUEST_SCOPE);
		if (message == null) {
			message = "";
		}
		return message;
	}
	
	public HttpServletRequest getRequest() {
		return (HttpServletRequest) this.pageContext.getRequest();
	}
	
	public HttpSession getSession() {
		// Passing false returns null when no session exists instead of creating one.
		return getRequest().getSession(false);
	}
	
	/**
	 * Get FTP server connection information.
	 * 
	 * @return CVServerConnectionInfo: The FTP connection information needed for an FTP connection to the resource server.
	 */
	public CVServerConnectionInfo getFtpConnectionInfo() {
		CVServerConnectionInfo connectionInfo = null;
		String hostname = getParameterForSite("FTP_SERVER_HOSTNAME");
		String username = getParameterForSite("FTP_SERVER_USERNAME");
		String password = getParameterForSite("FTP_SERVER_PASSWORD");
		String mountPoint = getParameterForSite("CONTENT_RESOURCE_MOUNT_POINT");
		
		String fileTransferType = getParameterForSite("FILE_TRANSFER_TYPE");
		
		// A failed lookup yields "" rather than null, so this check only rejects parameters the
		// store returned as null. The transfer type may be null.
		if ((hostname != null) && (username != null) && (password != null) && (mountPoint != null)) {
			connectionInfo = new CVServerConnectionInfo(hostname, username, password, mountPoint, fileTransferType);
		}
		
		return connectionInfo;
	}
	
	/**
	 * Get staging FTP server connection information.
	 * 
	 * @return CVServerConnectionInfo: The FTP connection information needed for an FTP connection to the staging server.
	 */
	public CVServerConnectionInfo getStagingFtpConnectionInfo() {
		CVServerConnectionInfo connectionInfo = null;
		String hostname = getParameterForSite("FTP_STAGING_SERVER_HOSTNAME");
		String username = getParameterForSite("FTP_STAGING_SERVER_USERNAME");
		String password = getParameterForSite("FTP_STAGING_SERVER_PASSWORD");
		// The staging server shares the mount point and transfer type with the main FTP server.
		String mountPoint = getParameterForSite("CONTENT_RESOURCE_MOUNT_POINT");
		
		String fileTransferType = getParameterForSite("FILE_TRANSFER_TYPE");
		
		if ((hostname != null) && (username != null) && (password != null) && (mountPoint != null)) {
			connectionInfo = new CVServerConnectionInfo(hostname, username, password, mountPoint, fileTransferType);
		}
		
		return connectionInfo;
	}
	
	/**
	 * Parses out the appropriate views from an encoded string the user pass in
	 * based on the current site
	 * 
	 * @param views
	 *            The string that has encoded views information
	 * @return An NSArray containing one or many sites that we parsed out
	 * @throws CVDatabaseException
	 *             If there's a database exception
	 */
	public NSArray parseViews(String views) throws CVDatabaseException {
		NSMutableArray sites = new NSMutableArray();
		
		if (views != null && views.trim().length() > 0) {
			
			if (logger.isDebugEnabled()) {
				logger.debug("Parsing view data with input string: " + views);
			}
			
			EOEditingContext ec = EOFactory.editingContext();
			
			// Tokens are split on "+" and trimmed, and empty tokens are skipped, so "news +
			// sports" or "news++sports" yields "news" and "sports". Unknown keys are queued as
			// messages.
			StringTokenizer tokenizer = new StringTokenizer(views, "+");
			
			try {
				while (tokenizer.hasMoreTokens()) {
					String deptToken = tokenizer.nextToken().trim();
					
					if (logger.isDebugEnabled()) {
						logger.debug("looking for site " + deptToken);
					}
					
					// The current site is fetched again for every token.
					Site s = Site.siteFromRefKey(ec, getSite(), deptToken.trim());
					if (s != null) {
						if (logger.isDebugEnabled()) {
							logger.debug("Found view with referencekey: " + s.referenceKey());
						}
						sites.addObject(s);
					} else {
						this.messages.add(deptToken.trim() + " is not a valid view.");
					}
				}
			} catch (CVDatabaseException e) {
				throw e;
			}
		}
		
		// Returns null, not an empty array, when nothing matched or the input was blank.
		if (sites.count() > 0) {
			return sites;
		} else {
			return null;
		}
	}
	
	/**
	 * Parses out the appropriate categories from an encoded string the user
	 * pass in
	 * based on the current site
	 * 
	 * @param categories
	 *            The string that has encoded categories information
	 * @return An NSArray containing one or many categories that we parsed out
	 * @throws CVDatabaseException
	 *             If there's a database exception
	 */
	public NSArray parseCategories(String categories) throws CVDatabaseException {
		NSMutableArray categoryArray = new NSMutableArray();
		
		if (categories != null && categories.trim().length() > 0) {
			
			if (logger.isDebugEnabled()) {
				logger.debug("Parsing categories data with input string: " + categories);
			}
			
			EOEditingContext ec = EOFactory.editingContext();
			
			// Same "+" splitting as parseViews; each token is matched as a subject tag within the
			// current site.
			StringTokenizer tokenizer = new StringTokenizer(categories, "+");
			
			try {
				while (tokenizer.hasMoreTokens()) {
					String deptToken = tokenizer.nextToken().trim();
					
					if (logger.isDebugEnabled()) {
						logger.debug("looking for site " + deptToken);
					}
					
					com.renrevia.model.Tag cat = com.renrevia.model.Tag.subjectTagForReferenceKeyInDomain(ec, deptToken.trim(), getSite());
					
					if (cat != null) {
						if (logger.isDebugEnabled()) {
							logger.debug("Found category with referencekey: " + cat.referenceKey());
						}
						categoryArray.addObject(cat);
					} else {
						this.messages.add(deptToken.trim() + " is not a valid category.");
					}
				}
			} catch (CVDatabaseException e) {
				throw e;
			}
		}
		
		// Returns null, not an empty array, when no category matched.
		if (categoryArray.count() > 0) {
			return categoryArray;
		} else {
			return null;
		}
	}
	
	public String getClientIpAddress() {
		return getRequest().getRemoteAddr();
	}
	
	public void putInPageScope(String key, Object val) {
		// A null value is ignored, leaving any existing attribute in place rather than removing
		// it.
		if (val != null) {
			this.pageContext.setAttribute(key, val, PageContext.PAGE_SCOPE);
		}
	}
	
	public Object getFromPageScope(String key) {
		Object val = null;
		val = this.pageContext.getAttribute(key, PageContext.PAGE_SCOPE);
		
		return val;
	}
	
	/**
	 * Util methods that attempts to get a site based on the given id.
	 * It caches it in the request under the key: BASETAG_SITEID_<siteId>
	 * 
	 * @throws CVDatabaseException
	 *             - if there is a problem creating an editing context
	 * @throws CVSystemException
	 *             - if the site lookup fails
	 */
	public Site getSiteForId(String idToUse) throws CVDatabaseException, CVSystemException {
		// Only found sites are cached, so a missing id queries the database on every call within
		// the request. The id and key lookups below follow the same pattern.
		String key = "BASETAG_SITEID_" + idToUse;
		
		Site site = (Site) this.pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);
		
		if (site == null) {
			site = Site.forGUID(EOFactory.editingContext(), idToUse);
			
			if (site != null) {
				this.pageContext.setAttribute(key, site, PageContext.REQUEST_SCOPE);
			}
		}
		
		return site;
	}
	
	/**
	 * Util methods that attempts to get a user based on the given id.
	 * It caches it in the request under the key: BASETAG_USERID_<userId>
	 */
	public UserInformation getUserForId(String idToUse) throws Throwable {
		String key = "BASETAG_USERID_" + idToUse;
		
		UserInformation user = (UserInformation) this.pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);
		
		if (user == null) {
			user = (UserInformation) AbstractEO.objectForID(EOFactory.editingContext(), UserInformation.eoEntityName(), idToUse);
			
			if (user != null) {
				this.pageContext.setAttribute(key, user, PageContext.REQUEST_SCOPE);
			}
		}
		
		return user;
	}
	
	/**
	 * Util methods that attempts to get a user based on the given login.
	 * It caches it in the request under the key: BASETAG_LOGIN_<login>
	 */
	public UserInformation getUserForLogin(String login) throws Throwable {
		String key = "BASETAG_LOGIN_" + login;
		
		UserInformation user = (UserInformation) this.pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);
		
		if (user == null) {
			user = UserInformation.userWithLoginInDomain(EOFactory.editingContext(), getSite(), login);
			
			if (user != null) {
				this.pageContext.setAttribute(key, user, PageContext.REQUEST_SCOPE);
			}
		}
		
		return user;
	}
	
	/**
	 * Util methods that attempts to get a topic based on the given id.
	 * It caches it in the request under the key: BASETAG_TOPICID_<topicId>
	 */
	public DBTopic topicForID(String guid) throws Throwable {
		String key = "BASETAG_TOPICID_" + guid;
		
		DBTopic topic = (DBTopic) this.pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);
		
		if (topic == null) {
			topic = (DBTopic) AbstractEO.objectForID(EOFactory.editingContext(), DBTopic.eoEntityName(), guid);
			
			if (topic != null) {
				this.pageContext.setAttribute(key, topic, PageContext.REQUEST_SCOPE);
			}
		}
		
		return topic;
	}
	
	/**
	 * Util methods that attempts to get a forum based on the given id.
	 * It caches it in the request under the key: BASETAG_FORUMID_<forumId>
	 */
	public DBForum forumForID(String guid) throws Throwable {
		String key = "BASETAG_FORUMID_" + guid;
		
		DBForum forum = (DBForum) this.pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);
		
		if (forum == null) {
			forum = (DBForum) AbstractEO.objectForID(EOFactory.editingContext(), DBForum.eoEntityName(), guid);
			
			if (forum != null) {
				this.pageContext.setAttribute(key, forum, PageContext.REQUEST_SCOPE);
			}
		}
		
		return forum;
	}
	
	/**
	 * Util methods that attempts to get a discussion board based on the given id.
	 * It caches it in the request under the key: BASETAG_DBOARDID_<dbId>
	 */
	public DiscussionBoard discussionBoardForID(String guid) throws Throwable {
		String key = "BASETAG_DBOARDID_" + guid;
		
		DiscussionBoard board = (DiscussionBoard) this.pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);
		
		if (board == null) {
			board = (DiscussionBoard) AbstractEO.objectForID(EOFactory.editingContext(), DiscussionBoard.eoEntityName(), guid);
			
			if (board != null) {
				this.pageContext.setAttribute(key, board, PageContext.REQUEST_SCOPE);
			}
		}
		
		return board;
	}
	
	public ReputationConfig reputationForRepository() {
		String key = "BASETAG_REPUTATION_REPOSITORY";
		
		ReputationConfig config = (ReputationConfig) this.pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);
		
		if (config == null) {
			// A database error is logged and yields null. Nothing is cached then, so the next call
			// retries.
			try {
				config = ReputationServices.reputationForRepository(getSite());
			
				if (config != null) {
					this.pageContext.setAttribute(key, config, PageContext.REQUEST_SCOPE);
				}
			} catch (CVDatabaseException dbe) {
				logger.error(dbe, dbe);
			}
		}
		
		return config;
	}
	
	public ContentChannel channelForReferenceKey(String referenceKey) throws CVDatabaseException {
		String key = "BASETAG_CHANNELREFKEY_" + referenceKey;
		
		ContentChannel channel = (ContentChannel) this.pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);
		
		if (channel == null) {
			channel = ContentChannel.forReferenceKey(EOFactory.editingContext(), referenceKey, getSite());
			
			if (channel != null) {
				this.pageContext.setAttribute(key, channel, PageContext.REQUEST_SCOPE);
			}
		}
		
		return channel;
	}
	
	/**
	 * This simple filter method will strip out and remove certain plugged in strings as passed in from the JSP tag.
	 * 
	 * @param suspect
	 *            - the original string to be filtered (most likely request parameter string being passed in from JSP tag).
	 * @param removePattern
	 *            - multiple regex patterns to be used to compare against the suspected
	 *            string to strip out from the results.
	 * @return - the final filtered string
	 */
	protected String stripScriptCode(String suspect, String removePattern) {
		return SecurityCheckHelper.stripScriptCode(suspect, removePattern);
	}
	
	/*------------------------------------------------------------------------------------------------------------------------
	 * This block contains all static and private variables used for the printVariables method
	 ------------------------------------------------------------------------------------------------------------------------*/
	private static final String[]	omit		= { "javax.servlet.jsp.jspResponse", "javax.servlet.jsp.jspRequest", "javax.servlet.jsp.jspOut", "javax.servlet.jsp.jspPageContext", "javax.servlet.jsp.jspConfig", "javax.servlet.jsp.jspApplication",
			"javax.servlet.jsp.jspPage", "javax.servlet.jsp.jspSession", "javax.servlet.context.tempdir", "jrun.jsp.JSPEngine" };
	
	/**
	 * Declared after omit so static initialization sees the filled array. It is used only by
	 * printVariables.
	 */
	private static final NSArray	varsToOmit	= new NSArray(omit);
	
}
