/*
 * Base class for actions that supplies the shared plumbing behind the Action contract. Servlet
 * objects are injected through setters, and each instance creates its own errors, values and
 * results. Helper methods look up model objects: the site, user, locale and security role are
 * stored as primary-key dictionaries in session or application attributes and resolved through
 * EOFactory. Most lookups log failures and return null or an empty string. Subclasses supply
 * performAction, init and release.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.client.beans.SecurityCheckHelper;
import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.application.CVMailInfo;
import com.renrevia.services.uploads.SCMultipartRequest;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public abstract class ActionBase implements Action
{
	public static Logger logger = Logger.getLogger(ActionBase.class);
	
	/**
	 * This pattern is passed to SecurityCheckHelper by stripScriptCode.
	 */
	public static final String STRIP_SCRIPT_REGEX = "(\"|=|\\|(|\\|))+";
	
	/**
	 * Each instance gets its own containers in the constructor, and resetErrors and resetValues
	 * later replace them with new ones.
	 */
	protected ActionErrors errors;
	protected ActionValues values;
	//processes...return data here.
	protected ActionValues results;
	
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	/**
	 * This session attribute name is the same as the application attribute name that getLocale
	 * reads as its second fallback.
	 */
	protected final String LOCALE = "defaultlocale";
	
	protected SCMultipartRequest multiPartRequest = null;
	protected ServletContext servletContext = null;
	protected String extraQueryInfo = null;

	
    protected boolean initializationFailed = false;
    protected String initFailureMsg = null;
	
	/**
	 * The fallback number of minutes that getResetExpirationMinutes returns when the session
	 * timeout is zero or less.
	 */
	public static final int MIN_INACTIVE_INTERVAL = 15; //minutes
	
	/**
	 * "%0D%0A" is a URL-encoded carriage return and line feed, and "+" encodes a blank in form
	 * encoding.
	 */
	public static final String CRLF_URLENCODED = "%0D%0A";
	public static final String BLANK_URLENCODED = "+";

	
		
	public ActionBase()
	{
		errors = new ActionErrors();
		values = new ActionValues();
		results = new ActionValues();
		
	}
	
	public ServletContext getServletContext()
	{
		return servletContext;
	}
	
	public void setServletContext(ServletContext context) 
	{
		servletContext = context;
	}
	
	public String getExtraQueryString()
	{
		return extraQueryInfo;
	}

	public void setExtraQueryString(String queryString) 
	{
		extraQueryInfo = queryString;
	}

	/**
	 * Values are joined with no separator, so the caller must supply its own "&". For example,
	 * "a=1" followed by "&b=2" gives "a=1&b=2", and a first call on null simply stores the value.
	 */
	public void appendToExtraQueryString(String val)
	{
		if (extraQueryInfo==null)
		{
			extraQueryInfo = val;
		}
		else
		{
			extraQueryInfo = (extraQueryInfo + val);	
		}
	}

	public void setServletResponse(HttpServletResponse val)
	{
		response = val;
	}
	
	public void setServletRequest(HttpServletRequest val)
	{
		request = val;
	}

	public HttpServletRequest getServletRequest()
	{
		return request;
	}
	
	public HttpServletResponse getServletResponse()
	{
		return response;
	}
	
	/**
	 * Accepts everything by default; subclasses override this to add checks.
	 */
	public boolean validate()
	{
		return true;
	}

	public ActionErrors actionErrors()
	{
		return errors;
	}
	
	public ActionValues actionValues()
	{
		return values;
	}

	public ActionValues actionResults()
	{
		return results;
	}
	
	public abstract boolean performAction()  throws JspException;
	

	public abstract void init();


	public abstract void release();

	public void resetErrors()
	{
		// A new object replaces the old one, so callers still holding the old ActionErrors keep
		// the old entries.
		errors = null;
		errors = new ActionErrors();
	}
	
	public void resetValues()
	{
		values = null;
		values = new ActionValues();
	}
	
	/**
	 * Resolves the "site" application attribute, a primary-key dictionary, to a Site. It needs
	 * setServletContext to have been called first, and it logs any failure and returns null.
	 */
	protected Site getSite()
	{
		Site result = null;
		
		Object obj = getServletContext().getAttribute("site");
		if (obj != null)
		{
			try
			{
			   result = (Site) EOFactory.objectForPrimaryKey((NSDictionary)obj,"Site");
			}
			catch (Throwable t)
			{
				logger.error("Error trying to get domain/site from application : " +
						"entity=Site p-key=" + obj, t);
			}
		}
		else
		{
			logger.error("No domain/site found in application scope");
		}
		
		return result;
	}

	/**
	 * Returns the logged-in user from the "user" session attribute. With no such attribute it
	 * returns the site's guest user, and it returns null if the lookup fails. It expects the
	 * request to already have a session.
	 */
	protected UserInformation getUser()
	{
		UserInformation user = null;
		
		Object obj = request.getSession(false).getAttribute("user");
		try
		{
			if (obj != null)
			{
				try
				{
					user = (UserInformation) EOFactory.objectForPrimaryKey((NSDictionary)obj,UserInformation.eoEntityName());
				}
				catch (Throwable t)
				{
					logger.error("Error trying to get logged in user from session : " +
									"entity=UserInformation p-key=" + obj, t);
				}
			}
			else
			{
				Site site = getSite();
				if (site!=null)
				{
					user = site.guestUser();
				}	
			}
	    }
		catch (Exception e)
		{
			logger.error("Exception caught: null returned instead of user",e);
		}
	
		return user;
	}
	
	
	/**
	 * Resolves the "defaultsecurityrole" application attribute, and returns null if the attribute
	 * is missing or cannot be resolved.
	 */
	protected SecurityRole getDefaultSecurityRole()
	{
		SecurityRole result = null;

		Object obj = getServletContext().getAttribute("defaultsecurityrole");
		if (obj != null)
		{
			try
			{
			   result = (SecurityRole) EOFactory.objectForPrimaryKey((NSDictionary)obj,"SecurityRole");
			}
			catch (Throwable t)
			{
				logger.error("Error trying to get default security role from application : " +
						"entity=SecurityRole p-key=" + obj, t);
			}
		}
		else
		{
			logger.error("No default security role found in application scope");
		}
		
		return result;
		
	}
	
	/**
	 * @return Locale -- the client's selected
	 * 					 or default locale 
	 */		
	protected Locale getLocale()
	{
		// The locale is resolved in three steps, each used only when the one before gave null.
		// First comes the session attribute, then the "defaultlocale" application attribute, then
		// the site's default locale. Each failure is logged and the next step is tried.
		Locale locale = null;

		Object sessionLocale = request.getSession(false).getAttribute(LOCALE);
		if (sessionLocale != null)
		{
			try
			{
				locale = (Locale)EOFactory.objectForPrimaryKey((NSDictionary)sessionLocale,"Locale");
			}
			catch (Throwable t)
			{
				HttpSession sess = request.getSession(false);
				if (sess!=null)
				{
					logger.error("Error trying to get locale from session : " +
							"session=" + sess.getId() + " p-key=" + sessionLocale, t);
				}
				else
				{
					logger.error("Error trying to get locale from session : " +
		    					"session=null",t);
				}
			}
		}
		else
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("p-key for locale is null in session scope - trying application scope");
			}
		}
			
		if (locale==null)
		{
			Object obj = request.getSession(false).getServletContext().getAttribute("defaultlocale");
			if (obj != null)
			{
				try
				{
				   locale = (Locale) EOFactory.objectForPrimaryKey((NSDictionary)obj,"Locale");
				}
				catch (Throwable t)
				{
					logger.error("Error trying to get locale from application scope : " +
							"p-key=" + obj, t);
				}
			}
			else
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("p-key for the locale is null in application scope");
				}
			}

			// This last fallback goes through getSite, so it depends on the servlet context being
			// set.
			if (locale==null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Couldn't find default locale, going to get repository's default locale!");
				}
				try
				{
					locale = this.getSite().defaultLocale();	
				}
				catch(Throwable t)
				{
					logger.error("Error retrieving default locale from database!!!", t);
				}
			}
		}
	
		
		return locale;
	}

	/**
	 * Returns null if the lookup throws, after logging the key and the locale.
	 */
	public String getResourceForLocale(String key) 
	{
		Locale localeForResource = getLocale();
		String result = null;
		
		try
		{
			result = CVLocalizedResourceManager.resourceForKeyAndLocale(key, localeForResource);
		}
		catch(Exception e)
		{
			logger.error(	"ActionBase.getResourceForLocale() -- Unable to fetch " + 
							"resource for locale.\n" + 
							" KEY: "+key + "\nLocale:" + localeForResource, e );
		}
		
		
		return result;
	}
	
	//Have to handle the anonymous user and a security role per user.
	
	protected NSArray getSecurityTags()
	{
	
		
		
		// Collects the tags of every security role the user holds. A user with no roles, or a
		// missing user, gets the default role's tags instead. Tags are appended role by role, so a
		// tag shared by two roles appears twice.
		NSMutableArray securityTags = new NSMutableArray();
	
		//User is equivalent to userlogged in . Can be GUEST or the real user.
		UserInformation user = getUser();
		
		if (user!=null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("getting security tags for logged in user");
				logger.debug("User = " + user.login());
			}
			
			
			NSArray roles = user.securityRoles();
			
			
			NSArray tags;
			
			if (roles!=null && roles.count()>0)
			{
				for (int i=0;i<roles.count();i++)
				{
					SecurityRole r = (SecurityRole)roles.objectAtIndex(i);
					tags = r.tags();
					
					if (logger.isDebugEnabled())
					{
						logger.debug("Security role : " + r.guid());
						// The index counts down before each read, so the tags are logged from last
						// to first.
						for (int j=tags.count();j>0;)
						{
							logger.debug("Tag : " + ((Tag) tags.objectAtIndex(--j)).guid());
						}
					}
					
					securityTags.addObjectsFromArray(tags);
				}
			}
			else
			{
				//get the default role
				SecurityRole r = getDefaultSecurityRole();
				if (r!=null)
				{
					tags = r.tags();
					if (logger.isDebugEnabled())
					{
						for (int j=tags.count();j>0;)
						{
							logger.debug("Tag : " + ((Tag) tags.objectAtIndex(--j)).guid());
						}
					}
					securityTags.addObjectsFromArray(tags);
				}
			}
		}
		else
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("no user logged in ... getting default security tags");
			}

			
			//get the default role
			SecurityRole r = getDefaultSecurityRole();
			if (logger.isDebugEnabled())
			{
				logger.debug("Security role : " + (r != null ? r.guid() : null));
			}
			
			if (r!=null)
			{
				NSArray tags = r.tags();
				if (logger.isDebugEnabled())
				{
					for (int j=tags.count();j>0;)
					{
						logger.debug("Tag : " + ((Tag) tags.objectAtIndex(--j)).guid());
					}
				}
				securityTags.addObjectsFromArray(tags);
			}
		}
		
		return securityTags;
		
	}
	
	
	/**
	 * Starts with an empty string, so a lookup that throws returns "" rather than null.
	 */
	public String getParameterForSite(String key)	
    {

		String result = "";
		
		try
		{
			result = ClientApplicationParameters.getParameter(key);
		}
		catch (Throwable t)
		{
			logger.error("Error retrieving Parameter: " + key, t);
		}
		
		return result;
	
    }

	/**
	 * Always returns an empty string.
	 */
	public String toString()
	{
		return "";
	}

	public SCMultipartRequest getMultiPartRequest() 
	{
		return multiPartRequest;
	}

	public void setMultiPartRequest(SCMultipartRequest multiPartRequest) 
	{
		this.multiPartRequest = multiPartRequest;
	}
	
	
	/**
	 * Checks if all the parameters needed to configure ftp server connections exist
	 * and returns a <code>CVServerConnectionInfo</code> object containing all necessary data
	 * required for FTP connections.
	 * Returns <code><b>null</b></code> if all parameters are not found.
	 */
	public CVServerConnectionInfo getFtpConnectionInfo()
	{
		// Builds connection info only when the hostname, username, password and mount point are
		// all non-null. The transfer type may be null.
		CVServerConnectionInfo connectionInfo = null;
		String hostname  = getParameterForSite("FTP_SERVER_HOSTNAME");
		String username  = getParameterForSite("FTP_SERVER_USERNAME");
		String password  = getParameterForSite("FTP_SERVER_PASSWORD");
		String mountPoint = getParameterForSite("CONTENT_RESOURCE_MOUNT_POINT");
		String fileTransferType = getParameterForSite("FILE_TRANSFER_TYPE");
		
		if ((hostname!=null) && (username!=null) && (password!=null) && (mountPoint!=null))
		{
			connectionInfo = new CVServerConnectionInfo(hostname,username,password,mountPoint,fileTransferType);
		}
		
		return connectionInfo;
	}
	
	/**
	 * Checks if all the parameters needed to configure staging ftp server connections exist
	 * and returns a <code>CVServerConnectionInfo</code> object containing all necessary data
	 * required for FTP connections.
	 * Returns <code><b>null</b></code> if all parameters are not found.
	 */
	public CVServerConnectionInfo getStagingFtpConnectionInfo()
	{
		// Uses the same mount-point and transfer-type keys as getFtpConnectionInfo, and separate
		// staging keys for the host and credentials.
		CVServerConnectionInfo connectionInfo = null;
		String hostname  = getParameterForSite("FTP_STAGING_SERVER_HOSTNAME");
		String username  = getParameterForSite("FTP_STAGING_SERVER_USERNAME");
		String password  = getParameterForSite("FTP_STAGING_SERVER_PASSWORD");
		String mountPoint = getParameterForSite("CONTENT_RESOURCE_MOUNT_POINT");
		String fileTransferType = getParameterForSite("FILE_TRANSFER_TYPE");
		
		if ((hostname!=null) && (username!=null) && (password!=null) && (mountPoint!=null))
		{
			connectionInfo = new CVServerConnectionInfo(hostname,username,password,mountPoint,fileTransferType);
		}
		
		return connectionInfo;
	}
	
	/**
	 * Adds to the "CVREQUESTERRORMESSAGE" request attribute with a newline between messages. For
	 * example, "A" followed by "B" is stored as "A\nB".
	 */
	public void appendErrorMessageToRequest(String errorMessage)
	{
		String message = (String)request.getAttribute("CVREQUESTERRORMESSAGE");
		
		if(message != null)
		{
			message += "\n" + errorMessage;
		}
		else
		{
			message = errorMessage;
		}
		
		request.setAttribute("CVREQUESTERRORMESSAGE", message);
	}
	
	/**
	 * Gets the host and auth parameters for SMTP mail.
	 */
	public CVMailInfo mailInfo()
	{
		CVMailInfo info = new CVMailInfo();
		info.host = this.getParameterForSite("SMTP_HOST");
		// useAuth is true only when the parameter equals "true", ignoring case. Any other value,
		// or null, gives false.
		info.useAuth = ( (getParameterForSite("SMTP_USE_AUTHENTICATION") != null) && getParameterForSite("SMTP_USE_AUTHENTICATION").equalsIgnoreCase("true"));
		info.userName = this.getParameterForSite("SMTP_USER_NAME");
		info.authPass = this.getParameterForSite("SMTP_PASSWORD");
		return info;
	}
	
	
	public String getClientIpAddress()
	{
		return request.getRemoteAddr();
	}
	
	/**
	 * Never creates a session; it returns null when the request has none.
	 */
	public HttpSession getSession()
	{
		return request.getSession(false);
	}

	
	protected String stripScriptCode(String suspect)
	{
		return SecurityCheckHelper.stripScriptCode(suspect,STRIP_SCRIPT_REGEX);
	}

	/**
	 * Read URL for this site from repository Properties
	 * @param site
	 */
	protected String getSiteUrl(Site site)
	{
		
		// Reads WEBAPP_URL from the configuration manager cached for the site's reference key. It
		// returns null when no manager is cached.
		String siteUrl = null;
		
		CVConfigurationManager manager = CVConfigurationManager.cachedInstanceForRepository(site.referenceKey());
		if(manager != null)
		{
			siteUrl = manager.valueForKey("WEBAPP_URL");
		}				 
		
		return siteUrl;
	}

	/**
	 * If configured value is less than or equal to zero returns MIN_INACTIVE_INTERVAL value
	 * otherwise returns the configured value (converted to minutes)
	 *
	 * @return int
	 */
	protected int getResetExpirationMinutes(){
		// The session timeout is in seconds and is divided as an integer. For example, 1800 gives
		// 30, while 59 gives 0 and so returns 15, and a negative timeout also returns 15.
		int maxInactivateInterval = getSession().getMaxInactiveInterval() / 60;
		return ((maxInactivateInterval <= 0) ? MIN_INACTIVE_INTERVAL : maxInactivateInterval);		 
	}
	
	/**
	 * Common method for getting localized messages.
	 *
	 * @param key
	 * @return String
	 */
	protected String getLocalizedMessage(String key)
	{
		// A key that StringUtils.hasNoValue rejects throws IllegalArgumentException. Unlike
		// getResourceForLocale, errors from the lookup are not caught here.
		if(StringUtils.hasNoValue(key))
		{
			throw new IllegalArgumentException("KEY cannot be Empty");
		}
		return CVLocalizedResourceManager.resourceForKeyAndLocale(key,getLocale());
	}
}
