package com.renrevia.client.beans;

import com.renrevia.model.Content;
import com.renrevia.model.ContentText;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.SurveyResults;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVResourcePathHelper;

import org.apache.log4j.Logger;

/**
 * Class used to construct resource path given site, user etc.  The site end point is used to append to the resource url of the client application.
 * 
 *
 */
public class ClientResourcePath extends ClientApplicationParameters {
	
	public static Logger logger = Logger.getLogger(ClientResourcePath.class);
		
	/**
	 * Get the resource path used to write data for a form result to the xtend application. 
	 * @param site the site to be used
	 * @param dataFormResult the data form result to be used
	 * @return the resource path
	 */
	public static String dataFormResultResourcePath(Site site, SurveyResults dataFormResult) {
		// Relative path with no host. For example, referenceKey "abc" and guid "g1" give
		// "sites/abc/dataforms/g1/".
		return 
				new StringBuilder()
						.append("sites/")
						.append(site.referenceKey())
						.append("/")
						.append("dataforms")
						.append("/")
						.append(dataFormResult.guid())
						.append("/")
						.toString();
		
		
	}
	
	/**
	 * Get the resource path used to write data for a specified user to the xtend application. 
	 * @param site the site to be used
	 * @param userToUse the user to be used
	 * @return the resource path
	 */
	public static String usersResourcePathForData(Site site, UserInformation userToUse) {
		// Relative path with no host, unlike userResourcePath.
		return "sites/" + site.referenceKey() + "/users/" + userToUse.guid() + "/";		
	}
	
	public static String userResourcePath(Site site, UserInformation user) {
		// Returns "" rather than null when an argument or RESOURCE_HOST_URL is missing, so callers
		// must test for empty.
		String resourceToUse = "";
		
		String resourceHostUrl = getParameter("RESOURCE_HOST_URL");
		String resourcePathSiteBase = "sites";
		String resourcePathUserKey = "users";
		
		
		// The two literal segments are never empty, so only site, user and the host parameter
		// decide.
		if(site == null || user == null || 
				!notEmpty(resourceHostUrl) ||
				!notEmpty(resourcePathSiteBase) ||
				!notEmpty(resourcePathUserKey)) 
		{
			logger.warn("Could not fetch application parameters for user resource path ");
		}
		else {
		
		 resourceToUse = 
					resourceHostUrl.trim() +
					"/" +
					resourcePathSiteBase.trim() + 
					"/" + 
					site.referenceKey() + 
					"/" + 
					resourcePathUserKey.trim() + 
					"/" + 
					user.guid() +
					"/";
		}
		
		return resourceToUse;
				
	}
	
	/**
	 * Gets the URL used to direct to an avatar resource.
	 * @param siteRefKey
	 * @param userToUse
	 * @return
	 */
	public static String avatarResourceURL(String siteRefKey, UserInformation userToUse) {
		return  handleEndOfPath(getParameter("RESOURCE_HOST_URL")) + avatarResourcePath (siteRefKey, userToUse);
	}

	
	/**
	 * Gets the path used to direct to an avatar resource.
	 * @param siteRefKey
	 * @param userToUse
	 * @return
	 */
	public static String avatarResourcePath (String siteRefKey, UserInformation userToUse) {
		return "sites/" + siteRefKey + "/avatars/" + userToUse.guid() + "/";		
	}
	
	/**
	 * 
	 * @param site
	 * @param viewToUse
	 * @return
	 */
	public static String viewResourcePath(Site site, Site viewToUse) {
		// Same shape as userResourcePath, with "views" and the view's guid, and "" when anything
		// is missing.
		String resourceToUse = "";
		String resourceHostUrl = getParameter("RESOURCE_HOST_URL");
		String resourcePathSiteBase = "sites";
		String resourcePathViewKey = "views";
		
		
		if(site == null || viewToUse == null || 
				!notEmpty(resourceHostUrl) ||
				!notEmpty(resourcePathSiteBase) ||
				!notEmpty(resourcePathViewKey)) 
		{
			logger.warn("Could not fetch application parameters for view resource path ");
		}
		else {
			resourceToUse = 
					resourceHostUrl.trim() +
					"/" +
					resourcePathSiteBase.trim() + 
					"/" + 
					site.referenceKey() + 
					"/" + 
					resourcePathViewKey.trim() + 
					"/" + 
					viewToUse.guid() +
					"/";
		}
		
		return resourceToUse;
	}
	
	/**
	 * If the provided does not end with "/", we add it.  If it does then it is returned unchanged.  If it is null we return it.
	 * @param val
	 * @return
	 */
	public static String handleEndOfPath(String val) {
		// Adds at most one slash, so "a//" is returned unchanged.
		if(val != null && !val.endsWith("/")) {
			val = val + "/";
		}
		
		return val;
	}
	
	/**
	 * Returns the resource path for the staging server of the specified cvcontent
	 * @param site
	 * @param cvc
	 * @return
	 */
	public static String stagingContentResourcePath(Site site, ContentText cvc) {
		// site must be non-null, because referenceKey() is called on it directly.
		return CVResourcePathHelper.stagingContentResourcePath(site.referenceKey(), cvc);
	}
	
	/**
	 * Returns the resource path for the live server of the specified cvcontent
	 * @param site
	 * @param cvc
	 * @param currentLocale
	 * @return
	 */
		public static String liveContentResourcePath(Site site, Content cvc, Locale currentLocale) {
		return CVResourcePathHelper.liveContentResourcePathInLocale(site.referenceKey(), cvc, currentLocale);
	}
		
	/**
	 * Returns the resource path for the secured staging server of the specified cvcontent
	 * @param site
	 * @param cvc
	 * @return
	 */
	public static String stagingSecuredContentResourcePath(Site site, ContentText cvc) {
		return CVResourcePathHelper.stagingSecuredContentResourcePath(site.referenceKey(), cvc);
	}
	
	/**
	 * Returns the resource path for the secured live server of the specified cvcontent
	 * @param site
	 * @param cvc
	 * @param currentLocale
	 * @return
	 */
		public static String liveSecuredContentResourcePath(Site site, Content cvc, Locale currentLocale) {
		return CVResourcePathHelper.liveSecuredContentResourcePathInLocale(site.referenceKey(), cvc, currentLocale);
	}

}
