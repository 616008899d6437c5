/*
 * Switches the session user to the one named by login or recordid when that differs from the
 * current session user. shouldPerformFetch makes that comparison. startTagHandler then finds the
 * user by recordid, or by login through LDAP, a remote authenticator or a plain lookup, chosen by
 * application parameters. An active user found this way replaces the session's user key and gets
 * an isadmin flag and a login log entry; otherwise a denial is logged when a recordid was given.
 * The body is always skipped.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.audit.UserAuthenticationActivityLog;
import com.renrevia.services.application.CVApplication;
import com.renrevia.services.ldapservices.CVLDAPAuthentication;
import com.renrevia.services.ldapservices.RenreviaAuthenticator;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

/**
 * AutoLoginTag determines if a user should be forced to log off based on
 * either a recordid or a login value.
 * 
 * Logging in the user associated with the recordid or login will occur 
 * if and only if:
 * 
 * 
 * 1.-) Recordid  or login defined does not match what is in the session.
 * 
 */
public class AutoLoginTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(AutoLoginTag.class);
	
	private String login = null;
	private String recordid = null;
	private String password = null;
	/**
	 * Passed unchanged to RenreviaAuthenticator; used only in the remote authentication branch.
	 */
	private String vars = null;
	
	/**
	 *  The login of the user to validate
	 */
	public String getLogin() {
		return login;
	}

	/**
	 *  The login of the user to validate
	 */
	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * The recordid of the user to log in.
	 * 
	 * @return String
	 */
	public String getRecordid() {
		return recordid;
	}

	/**
	 * The recordid of the user to log in.
	 * 
	 * @param recordid
	 */
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	/**
	 * Determines if an auto login attempt should be performed.
	 * 
	 * All attributes (which are login and recordid) are compared to the 
	 * information available in the session.
	 * 
	 * @return boolean
	 */
	public boolean shouldPerformFetch()
	{
		// Starts as true, so with no user in the session an attempt is always made.
		boolean result = true;
		
		String currentLogin = null;
		String currentRecordID = null;

		UserInformation currentUser = super.getUser();
		if (currentUser != null)
		{
			currentLogin = currentUser.login();
			currentRecordID = currentUser.guid();

			// login is checked before recordid: if login is given but differs, a matching recordid
			// still stops the attempt. For example, with session login abc, a login of " abc "
			// trims to abc and gives false.
			if (login != null && login.trim().equals(currentLogin))
				result = false;
			else if (recordid != null && recordid.trim().equals(currentRecordID))
				result = false;
		}
		
		return result;
	}

	public int startTagHandler() throws JspException {
        // Stays SKIP_BODY on every path, so the body is never evaluated.
        int returnType = BodyTagSupport.SKIP_BODY;
        Site site = null;
		if (this.shouldPerformFetch()){
			String hasLdap = null;
			EOEditingContext ec = EOFactory.editingContext();
            try{
                
                site = super.getSite();
                UserInformation user = null;
                UserInformation currentUser = super.getUser();
                // With no site, nothing is looked up and the session is left unchanged.
                if (site != null){
                	if (login != null){
                    	
                		// LDAP comes first: remote authentication is used only when LDAP_ENABLED
                		// is not "true", and the plain lookup only when neither flag is "true".
                		hasLdap = ClientApplicationParameters.getParameter("LDAP_ENABLED");
                		
                		String hasRemoteAuth = ClientApplicationParameters.getParameter("REMOTE_AUTHENTICATION_ENABLED");
                		if (hasLdap != null && hasLdap.trim().equalsIgnoreCase("true")){
                			        
                			
                			UserInformation ldapUser = null;
                            // LDAP runs in a separate action editing context, locked for the call
                            // and unlocked in finally. The site is moved into it with
                            // localInstanceOfObject, and the LDAP user is fetched again by guid
                            // into ec, so the rest of the method works in one context.
                            EOEditingContext aec = EOFactory.actionEditingContext();
                            EOFactory.lock(aec);
                            try{
                                Site siteToUse = (Site)EOUtilities.localInstanceOfObject(aec, site);
                                if (logger.isDebugEnabled())
                                	logger.debug("-- login " + login);
                                CVLDAPAuthentication ldap =
                                    new CVLDAPAuthentication((HttpServletRequest) pageContext.getRequest(), aec,
                                                             siteToUse, login.trim() , password.trim(),
                                                             ((CVApplication) WOApplication.application()).getClientConfManager());
                                ldapUser = ldap.getUser();
                                if (ldapUser != null){
                                	if (logger.isDebugEnabled())
                                    	logger.debug("ldapuser is not null "+ ldapUser);
                                	user = (UserInformation)AbstractEO.objectForID(ec,UserInformation.eoEntityName(),ldapUser.guid());
                                }
                            }catch (Exception e ){
                            	logger.error(e, e);
                            	user = null;
                            }finally{
                                EOFactory.unlock(aec);
                            }
                		}
                		else if (hasRemoteAuth != null && hasRemoteAuth.trim().equalsIgnoreCase("true"))
                		{
                			//The remote auth happens here

                			try {
                            	if (logger.isDebugEnabled())
                            		logger.debug("vars = " + vars);
                            	
                			    // Receives the untrimmed password and vars; the user is then
                			    // fetched into ec by the returned ID.
                			    RenreviaAuthenticator authenticator = new RenreviaAuthenticator((HttpServletRequest)pageContext.getRequest() ,
                											site.guid(),
													login.trim(), 
													password, 
													((CVApplication) WOApplication.application()).getClientConfManager(), 
													vars);

                			    String userID = authenticator.getUserID();
                			    if (userID != null){
                			    	if (logger.isDebugEnabled())
                			    		logger.debug("user is not null");
									user = (UserInformation)AbstractEO.objectForID(ec, UserInformation.eoEntityName(),userID);
                			    }                        			
                			} 
                			catch (Exception e) {
								logger.error(e, e);
								user = null;
							}
                		}
                		else {
                        	// Takes the first user returned for the trimmed login in the site.
                        	NSArray users = UserInformation.userWithIDInSite(ec , site, login.trim());
                            if(users != null && users.count() > 0){
                            	user = (UserInformation) users.objectAtIndex(0);
                            }
                		}
                    }
                	else if (recordid != null){
                		//we know that since the records are not equal, then
                		//they logged in with a different user.
                		try{
                			user = super.getUserForId(recordid);
                		}catch(Throwable e){
                			// Any failure here becomes a CVDatabaseException, which the outer
                			// catch turns into a JspException; the LDAP and remote branches
                			// instead log errors and go on.
                			CVDatabaseException cd =  new CVDatabaseException(e);
                			throw cd;
                		}
                           
                    }
                	// An inactive user is handled like a missing one.
                	if (user != null && user.isActive())
                    {
                           if (logger.isDebugEnabled())
                               logger.debug("************** Found the following user: " + user.login());  

                            // User is valid - check if there is an existing
                            // - active user.
                            if (currentUser != null)
                            { 
                                // Only a different user causes the session attribute to be
                                // removed; it is written again right after in both cases.
                                if (!user.equals(currentUser))
                                {
									if (logger.isDebugEnabled())
										logger.debug("************** Logging off current user: " + currentUser.login());
                                    pageContext.removeAttribute("user",PageContext.SESSION_SCOPE);
                                }
                            }

                        // The session holds the user's primary key from its own editing context,
                        // not the object itself, and isadmin is set to true or false on every
                        // successful switch.
                        super.getSession().setAttribute("user" , EOUtilities.primaryKeyForObject(user.editingContext() , user));
                        // If the user has admin privlegges, mark them accordingly
                        if (user.isAdminUser()){
                            super.getSession().setAttribute("isadmin" , new Boolean(true));
                        }
                        else{
                            super.getSession().setAttribute("isadmin" , new Boolean(false));
                        }
                        //Log the access
                        UserAuthenticationActivityLog.logUserLogin(user.guid());
                    }
                    else
                    {
						if (logger.isDebugEnabled())
							logger.debug("user not found. login = " + login + " recordid = " + recordid);
						
                        // A denial is logged only for a recordid; a failed login is written only
                        // to the debug log.
                        if (recordid != null)
                        	UserAuthenticationActivityLog.logUserLoginDenied(recordid);
                    }
                }
            }
            catch (CVDatabaseException e)
            {
            	logger.error("Error logging user in" , e);
                throw new JspException(e);
            }
		}
		return returnType;
	}


	public int endTagHandler() throws JspException
	{
		return BodyTagSupport.EVAL_PAGE;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the vars
	 */
	public String getVars() {
		return vars;
	}

	/**
	 * @param vars the vars to set
	 */
	public void setVars(String vars) {
		this.vars = vars;
	}

}
