/*
 * Handles the form posted from an encrypted reset-password or activate-imported-user link. init
 * reads the user id, both passwords and the encrypted params string from the request. validate
 * decrypts params through decryptURL, which fills paramDict and sets the mode flags, token and
 * domain, and then checks the site, the user and the new password. performAction reads those same
 * fields: when a mode is on and a token is present, it checks the user's URL token, sets the new
 * password and status, clears the token, saves, writes the audit logs and logs the user in on a
 * fresh HTTP session. Each failure becomes a numeric error code in the extra query string and an
 * ActionError.
 */
package com.renrevia.client.actions;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.im.exceptions.IMRuntimeException;
import com.renrevia.im.util.OKPasswordSecurity;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.logs.audit.UserAuthenticationActivityLog;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.renrevia.services.application.CVApplication;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.wrappers.UserXMLWrapper;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This action is used verify the reset password link.
 * If valid allows the user to reset the password to unlock.
 * The parameters in the URL are encrypted in a String and passed direct to web app.
 * 
 */
public class CheckResetPasswordLinkAction extends ActionBase
{
      /** Declaring the Logger object for this class. */
      public static Logger logger = Logger.getLogger(CheckResetPasswordLinkAction.class);

      /** User id */
      private String userID;
      
      /** User password */
      private String userPassword;

      /** Password retyped*/
      private String userRetypedPassword;
      
      /**
       * Site ref key taken from the decrypted link's domain entry; lookups trim and upper-case it,
       * so " abc " is searched as "ABC".
       */
      private String domain;

      /**
       * Still-encrypted string from the request's params field; decryptURL decrypts a local copy,
       * so this field stays encrypted.
       */
      private String params;
      
      /**
       * Value of the link's token entry; performAction compares it with the token stored on the
       * user and requires a non-empty value.
       */
      private String resetPasswordSecureToken;
      
      /** Param key for app */
      public static final String PARAMS_KEY = "params";
      
      
      /**
       * True only when the decrypted link carries resetPassword=true in any letter case; only
       * decryptURL sets it to true.
       */
      boolean resetPasswordMode = false;
      
      /**
       * True only when the decrypted link carries activateUser=true; when set, link failures
       * report error code 3005 instead of 3004.
       */
      boolean activateImportedUserMode = false;
      
      /** Dictionary of the available URL Parameters */
      NSMutableDictionary<String,String> paramDict = new NSMutableDictionary<String,String>();
      
    //Password validation
   	private OKPasswordSecurity passwordValidator;

      /**
       * Decrypts the URL parameters and reads the reset mode, token and domain from them.
       * @param params the encrypted parameter string
       * @return true if the parameters could be decrypted
       */
      protected boolean decryptURL(String params)
      {      
            // Stays false only when decryption yields null; any non-null decrypted text counts as
            // success, even if it holds no usable entries.
            boolean success = false;
            // Reassigns the parameter, not the field, so the params field keeps the encrypted
            // form.
            params = CVEncryption.decryptUrl(params);
            // Cleared first so entries from an earlier call on this instance cannot leak into this
            // link's values.
            paramDict.clear();
            if(params!=null)
            {
                  // Entries are separated by '?', so "resetPassword=true?token=T?domain=D" yields
                  // three key/value pairs.
                  StringTokenizer st = new StringTokenizer(params,"?");
                  while(st.hasMoreTokens())
                  {
                        String entry = st.nextToken();
                        int indexOfEqual = entry.indexOf("=");
                        // A position above 0 needs at least one character before '='; an entry
                        // such as "=x" or one with no '=' is dropped. Only the first '=' splits,
                        // so "a=b=c" gives key "a" and value "b=c".
                        if(indexOfEqual>0)
                        {
                              String key = entry.substring(0,indexOfEqual);
                              String value = entry.substring(indexOfEqual+1);
                              if(logger.isDebugEnabled())
                              {
                                    logger.debug("\n\n********* key: " + key);
                                    // the secure token is not written to the log
                                    logger.debug("\n\n********* value: " + ("token".equals(key) ? "****" : value));
                              }
                              // Blank keys or values are not stored. A repeated key replaces the
                              // earlier value, so the last occurrence wins.
                              if(key!=null && !key.trim().equals("") && value!=null && !value.trim().equals(""))
                              {
                                    paramDict.setObjectForKey(value, key);
                              }
                        }
                  }
                  
                  // Missing entries come back as null, which leaves the matching mode flag false.
                  String resetPasswordParam = (String)paramDict.objectForKey("resetPassword");
                  resetPasswordMode = resetPasswordParam!=null && resetPasswordParam.equalsIgnoreCase("true");
                  
                  String activateImportedUser = (String)paramDict.objectForKey("activateUser");
                  activateImportedUserMode = activateImportedUser!=null && activateImportedUser.equalsIgnoreCase("true");
                  resetPasswordSecureToken = (String)paramDict.objectForKey("token");
                  // May be null when the link has no domain entry; validateUserAndSite rejects
                  // that case with error code 1013.
                  domain = (String)paramDict.objectForKey("domain");
                  
                  // Reached for any non-null decrypted text, whatever keys it held.
                  success = true;
            }
            return success;
      }
      
      /**
       * Resets the password of the user from the link, unlocks the account and logs the user in.
       * @return      boolean return status return whether action was successful.
     * @throws JspException
       */
      public boolean performAction() throws JspException
      {
            // result becomes true only after a successful login. errorcode 0 and a null errorLabel
            // mean no check failed, but the finally block reports them either way.
            boolean result = false;
            int errorcode = 0;
            String errorLabel = null;
            
            // Set by init when the request encoding could not be handled; the action stops here
            // instead of working with unread fields.
            if(initializationFailed)
            {
                  throw new JspException(initFailureMsg);
            }
            
            // Without a params string nothing else runs, result stays false, and no error code or
            // ActionError is added.
            if(params!=null && !params.isEmpty()) 
            {
                  UserXMLWrapper userXMLWrapper = null;  

                  EOEditingContext ec = EOFactory.actionEditingContext();
                  // Locked for the whole check-and-save sequence; the finally block unlocks it on
                  // every path, including the rethrow.
                  EOFactory.lock(ec);                                    
                  try
                  {       
                        // When neither mode flag was set by decryptURL, the try block does
                        // nothing, but the finally block still appends errorcode 0.
                        if (resetPasswordMode || activateImportedUserMode)
                        {
                              // get site in domain
                              if(resetPasswordSecureToken!=null && !resetPasswordSecureToken.isEmpty())
                              {
                                    // Site and user are looked up again in this action's editing
                                    // context, so the saved changes belong to the context this
                                    // method locks and saves.
                                    Site site = Site.parentSiteWithRefKey(ec, domain.trim().toUpperCase());
                                    UserInformation user = UserInformation.userWithLoginInDomain(ec,site,userID);
                                    // The link is accepted only if the stored token is both
                                    // unexpired and equal to the token from the link; otherwise
                                    // the login is logged as denied with code 3004 or 3005.
                                    if(!user.isUrlTokenExpired() && user.isUrlTokenValid(resetPasswordSecureToken))
                                    {
                                          //Validate the passwords are valid and match.
                                          if (UserInformation.validatePasswordStrength(userPassword)) 
                                          {
                                                // Passwords must match exactly after the trims done
                                                // in init, e.g. "Abc1" and "Abc1 " both become
                                                // "Abc1" and pass.
                                                if (userPassword != null && userPassword.equals(userRetypedPassword)) 
                                                {
                                                      if(logger.isDebugEnabled()) logger.debug("Found user with guid: "+ user.guid());
                                                      
                                                      //Check that the user has not reset the password while they waited for the message to get to them.
                                                      if((user.isAccountLocked() || user.isAccountImported()) && (user.urlToken()!=null && !user.isUrlTokenExpired()))
                                                      {     
                                                            // Reached only for an account that is locked or
                                                            // imported and still holds an unexpired URL token,
                                                            // so a link whose token was already used or cleared
                                                            // falls through to 3004 or 3005.
                                                            if(logger.isDebugEnabled()) logger.debug("User is resetting the password to unlock the account.");
                                                            //the user is locked, unlock it
                                                            userXMLWrapper = new UserXMLWrapper();                                                
                                                            // Each setter is followed by its do call
                                                            // (doPassword, doStatus), which applies the value;
                                                            // the token is cleared before saveChanges so the
                                                            // password, status and token are saved together.
                                                            userXMLWrapper.setUser(user);
                                                            userXMLWrapper.setPassword(userPassword.trim());   
                                                            userXMLWrapper.doPassword();
                                                            userXMLWrapper.setStatus(AbstractEO.yes());
                                                            userXMLWrapper.doStatus();
                                                            // Resetting the Url token
                                                            userXMLWrapper.resetURLToken();
                                                            // A CVDatabaseException raised in this try block is
                                                            // caught below, which reverts the editing context
                                                            // and rethrows it as a JspException.
                                                            ec.saveChanges();
                                                            
                                                            
                                                            UserAuthenticationActivityLog.logPasswordChanged(user.guid());
                                                            UserAuthenticationActivityLog.logAccountUnlocked(user.guid());
                                                            
                                                            // For an admin user the comment reads "USER unlock
                                                            // CONSOLE USER USERGUID=<guid>"; any other user gets
                                                            // WEB.
                                                            String userType = userXMLWrapper.user().isAdminUser() ? "CONSOLE" : "WEB";
                                                            String comment = "USER unlock " + userType + " USER USERGUID=" + userXMLWrapper.user().guid();
                                                            SecurityAuditLog.info(SecurityAuditLog.SecurityAction.USER_UNLOCKED, super.getLocale(), super.getSite(),super.getUser(), comment, super.getClientIpAddress());   
                                                            
                                                            // The primary key dictionary is what the session
                                                            // stores as the logged-in user, so without it no
                                                            // login takes place and code 1004 is reported.
                                                            NSDictionary userPkey = EOUtilities.primaryKeyForObject(user.editingContext(),user);
                                                            if(userPkey!=null)
                                                            {                  
                                                                  //log in.
                                                                  HttpSession sessionToUse = request.getSession(false);
                                                                  // A login happens only if the request already had a
                                                                  // session; with none, the login is logged as denied,
                                                                  // result stays false and errorcode remains 0.
                                                                  if(sessionToUse!=null)
                                                                  {
                                                                        // The old session is discarded and a new one
                                                                        // created, so the logged-in attributes are set only
                                                                        // on a fresh session id.
                                                                        sessionToUse.invalidate();
                                                                        sessionToUse = request.getSession(true);
                                                                        sessionToUse.setAttribute("user",userPkey);
                                                                        // Restarts the per-login failed-attempt counter,
                                                                        // keyed by the user id plus "ATTEMPTS", at zero.
                                                                        sessionToUse.setAttribute(userID + "ATTEMPTS",new Integer(0));
                                                                        if(user.isAdminUser())
                                                                        {
                                                                              sessionToUse.setAttribute("isadmin",new Boolean(true));
                                                                        }
                                                                        else
                                                                        {
                                                                              sessionToUse.setAttribute("isadmin",new Boolean(false));
                                                                        }
                                                                        
                                                                        UserAuthenticationActivityLog.logUserLogin(user.guid());
                                                                        StringBuffer comments = new StringBuffer();
                                                                        comments.append( "USER ALLOWED TO LOG IN CLIENT APPLICATION. " )
                                                                              .append( "USERLOGIN = " )
                                                                              .append(userID);
                                                                        SecurityAuditLog.info(
                                                                              SecurityAuditLog.SecurityAction.CLIENT_LOGIN,
                                                                              user.locale(),
                                                                              site,
                                                                              user,
                                                                              comments.toString(),                    
                                                                              request.getSession().getId());
                                                                        // The only place result becomes true.
                                                                        result=true;
                                                                  }
                                                                  else
                                                                  {
                                                                        UserAuthenticationActivityLog.logUserLoginDenied(user.guid());
                                                                        if(logger.isDebugEnabled()) logger.debug("No http session found or session is invalid.");
                                                                  }
                                                            }
                                                            else
                                                            {
                                                                  UserAuthenticationActivityLog.logUserLoginDenied(user.guid());
                                                                  if(logger.isDebugEnabled()) logger.debug("User primary key can not be created.");
                                                                  // Reported against the userid field.
                                                                  errorcode=1004;
                                                                  errorLabel="userid";
                                                            }
                                                      }
                                                      else
                                                      {
                                                            UserAuthenticationActivityLog.logUserLoginDenied(user.guid());
                                                            if(logger.isDebugEnabled()) logger.debug("User link is expired.");
                                                            // Same split as for an expired or mismatched token:
                                                            // 3005 for an activation link, 3004 for a reset
                                                            // link.
                                                            if(activateImportedUserMode)
                                                            {
                                                                  errorcode=3005;
                                                            }
                                                            else
                                                            {
                                                                  errorcode=3004;
                                                            }
                                                      }
                                                }
                                                else
                                                {
                                                      if(logger.isDebugEnabled()) logger.debug("Passwords do not match.");
                                                      // Reported against the retypedPassword field so the
                                                      // form marks the second entry.
                                                      errorcode = 1019;
                                                      errorLabel="retypedPassword";
                                                }
                                          }
                                          else
                                          {
                                                if(logger.isDebugEnabled()) logger.debug("Password is invalid.");
                                                // Raised when
                                                // UserInformation.validatePasswordStrength rejects
                                                // the password; this check is separate from the
                                                // passwordValidator check in validate.
                                                errorcode = 1005;
                                                errorLabel="password";
                                          }
                                    }
                                    else
                                    {
                                          UserAuthenticationActivityLog.logUserLoginDenied(user.guid());
                                          if(logger.isDebugEnabled()) logger.debug("User link is expired.");
                                          if(activateImportedUserMode)
                                          {
                                                errorcode=3005;
                                          }
                                          else
                                          {
                                                errorcode=3004;
                                          }
                                    }
                              }
                              else
                              {
                                    // A mode flag was set but the link carried no token, so no
                                    // user lookup is attempted.
                                    if(logger.isDebugEnabled()) logger.debug("Could not continue with reset password because no token for domain was found; returning to login screen.  Domain=" + domain);
                                    if(activateImportedUserMode)
                                    {
                                          errorcode=3005;
                                    }
                                    else
                                    {
                                          errorcode=3004;
                                    }
                              }
                        }
                                                
                  } 
                  catch (CVDatabaseException e)
                  {
                        // Discards unsaved changes in the shared action context before the failure
                        // is passed on as a JspException.
                        ec.revert();
                        logger.error(e,e);
                        throw new JspException(e);
                  }
                  finally
                  {
                        ec.unlock();
                        // The finally block runs on every path, success and rethrow included, so
                        // the query string always receives an errorcode (0 when nothing failed)
                        // and one ActionError is always added.
                        super.appendToExtraQueryString("&errorcode=" + errorcode);
                        errors.add(new ActionError(errorLabel,errorcode));
                  }                                  
            }
            else
            {
                  if(logger.isDebugEnabled()) logger.debug("Could not continue with reset password because the link is bad");
            }
            return result;
      }
      
      /**
       * Required method for initializing the action object.
       */
      public void init()
      {
            try
            {
                  if(request!=null)
                  {
                        String enc = getServletRequest().getCharacterEncoding();
                        // Each value is converted from the request's character encoding and then
                        // trimmed, so stored values carry no leading or trailing spaces.
                        userID = (StringUtils.stringToUTF8(enc, request.getParameter("userid"))).trim();
                        userPassword = (StringUtils.stringToUTF8(enc, request.getParameter("password"))).trim();
                        userRetypedPassword = (StringUtils.stringToUTF8(enc, request.getParameter("retypedPassword"))).trim();
                        // Only the encrypted string is kept here; validate decrypts it later
                        // through decryptURL.
                        params = (StringUtils.stringToUTF8(enc, request.getParameter(PARAMS_KEY))).trim();
                        final CVConfigurationManager manager = ((CVApplication)(Object)WOApplication.application()).getClientConfManager();
                        // Built per request with the client configuration and the current locale,
                        // so its error message is localized for this user.
                        passwordValidator = new OKPasswordSecurity(manager, super.getLocale());
                  }
            }
            catch (UnsupportedEncodingException e)
            {
                  // Error 1007 marks an encoding failure; initializationFailed makes performAction
                  // throw instead of running.
                  errors.add( new ActionError(1007));
                  initializationFailed = true;
                  initFailureMsg = e.getMessage();
                  logger.error(e,e);
            }
      }
      
      
      /* (non-Javadoc)
       * @see com.renrevia.client.actions.ActionBase#release()
       */
      public void release()
      {
            // Clears the request-specific values so a reused instance does not carry a previous
            // link's user, token or passwords.
            domain=null;
            userID=null;
            params=null;
            resetPasswordSecureToken = null;
            resetPasswordMode = false;
            userPassword=null;
            userRetypedPassword=null;
            
      }
      
      
      /* (non-Javadoc)
       * @see com.renrevia.client.actions.ActionBase#validate()
       */
      @Override
      public boolean validate() {
    	  	boolean valid = true;
    	  	// Besides the success flag, this call fills paramDict, the mode flags, the token and
    	  	// the domain that performAction later reads.
    	  	boolean decryption = decryptURL(params); 
    	  	if(decryption){
	      		UserInformation user = null;
	      		//Validate the userID and domain
	    	  	try {
					// A null user means the id did not match any user on the link's site;
					// validateUserAndSite has already added the matching error.
					user = validateUserAndSite();
					valid = user != null;
				}
	    	  	catch (IMRuntimeException e) {
	    	  		valid =false;
	    	  		logger.error(e);	
	    	  		final String message = e.getMessage();
	    	  		// The exception message holds an ErrorCode name, which shows whether the user
	    	  		// or the site part failed.
	    	  		if(ErrorCode.USER.toString().equals(message)){
	    	  			logger.error("Error occured while getting the user id from the URL or userinformation object");
	    	  		}
	    	  		else if(ErrorCode.SITE.toString().equals(message)){
	    	  			logger.error("Error occured while getting the domain from the URL or Site object");
	    	  		}
	    			// Both password fields are emptied after a failed user or site check.
	    			userPassword = "";
				    userRetypedPassword = "";
				} 
	      		
	      		// Password rules are checked only when a user was found, because the validator
	      		// takes that user as input.
	      		if(valid){
				      // Password validation
					if(!passwordValidator.isValidPassword(userPassword, user))
					{
						// Error 3006 carries the validator's localized explanation as its argument
						// and is reported against the password field.
						valid = false;
						ActionError actionError = new ActionError( "password" , 3006, Arrays.asList(new String[] {passwordValidator.getLocalizedPasswordInvalidErrorMessage()}));
						errors.add( actionError );
					}
					      
					// Password Mismatching validation
					if(valid && !userPassword.equals(userRetypedPassword)){
						// Only checked after the strength check passed, so at most one password
						// error is added per request.
						valid			= false;
						
						ActionError actionError = new ActionError( "retypedPassword" , 3006, Arrays.asList(new String[] {super.getLocalizedMessage("PASSWORD_MISMATCH")})); 
						errors.add( actionError );
					} 
				}
          }
          return valid;
      }
      
      /**
       * The names of these constants are used as IMRuntimeException messages in
       * validateUserAndSite and compared in validate to tell the two failure kinds apart.
       */
      enum ErrorCode{
    	  USER, 
    	  SITE;
      }
      
      /**
       * Checks, in order, that the decrypted domain and the posted user id are present, that a
       * site exists for the domain, and that the user exists in that site. A missing domain or
       * site appends errorcode 1013 and throws with SITE; a missing user id appends 1004 and
       * throws with USER. A database failure reverts the context and is rethrown wrapped, so its
       * message matches neither name. When no user matches, it adds a 3006 error for the userid
       * field and returns null instead of throwing.
       */
      private UserInformation validateUserAndSite() throws IMRuntimeException{
    	 //1 Getting the site ref from the url
    	 if(StringUtils.hasNoValue(domain))
         {
            if(logger.isDebugEnabled()) logger.debug("Could not continue with reset password because no site for domain was found; returning to login screen.  Domain=" + domain);
            super.appendToExtraQueryString("&errorcode=1013");
            throw new IMRuntimeException(ErrorCode.SITE.toString());
         }
        
         //2 Getting the user from the url
        if(StringUtils.hasNoValue(userID)) 
        {
              if(logger.isDebugEnabled()) logger.debug("Userid was not decrypted properly or userid is invalid.  UserID =" + userID);
              super.appendToExtraQueryString("&errorcode=1004");
              throw new IMRuntimeException(ErrorCode.USER.toString());
        }
        
        //the site is validated in case the domain ref has been tampered with
        final EOEditingContext ec = EOFactory.actionEditingContext();
        // Resolving the site from the decrypted domain rejects a domain that names no parent site.
        final Site site = Site.parentSiteWithRefKey(ec, domain.trim().toUpperCase());
        if(null == site)
        {
              if(logger.isDebugEnabled()) logger.debug("Could not continue with reset password because no site for decrypted domain was found; returning to login screen.  Domain=" + domain);
              super.appendToExtraQueryString("&errorcode=1013");
              throw new IMRuntimeException(ErrorCode.SITE.toString());
        }
        UserInformation user = null ;
        try {
        	user = UserInformation.userWithLoginInDomain(ec,site,userID);
		} catch (final CVDatabaseException e1) {
			 // Reverting before rethrowing leaves the shared action context free of any partial
			 // changes from the failed lookup.
			 ec.revert();
             logger.error(e1,e1);
             throw new IMRuntimeException(e1);
		}
        //if the user belongs to a different site the user will be null and the concerned message will be set
        if(user == null){
        	// No exception is thrown here; the caller sees the null return and marks validation as
        	// failed.
        	final ActionError actionError = new ActionError( "userid" , 3006, Arrays.asList(super.getLocalizedMessage("USER_ID_INVALID")));
			errors.add( actionError );
        }
        return user;
      }
      
      
}
