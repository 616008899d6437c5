/*
 * Creates a new user or edits an existing user's profile for the current site. init reads each
 * multipart parameter into fields, strips script code from the identity and display fields, and
 * gathers names of the form prefix:path into a map of extended-attribute values and a list of
 * files to delete. validate uses one set of field rules for a new user and a current-password
 * check for an edit. performAction works inside a locked editing context: it loads or creates the
 * user, fills a UserXMLWrapper, saves it, and writes activity, reputation and security audit logs.
 * It then stores uploaded avatar and data files through a file manager and can hand off to the
 * login logic of the superclass.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.ClientResourcePath;
import com.renrevia.client.beans.XMLCreator;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVDuplicateDataException;
import com.renrevia.foundation.exceptions.CVSecurityException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.interfaces.IFileManager;
import com.renrevia.foundation.utilities.CVAbstractFileManager;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.im.util.OKPasswordSecurity;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.UserProperty;
import com.renrevia.model.XMLProperty;
import com.renrevia.model.XMLSchema;
import com.renrevia.model.XMLSchemaAttribute;
import com.renrevia.model.utilities.EOAttributeValidator;
import com.renrevia.model.utilities.logs.audit.UserActivityLog;
import com.renrevia.model.utilities.logs.audit.UserReputationActivityLog;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.renrevia.services.application.CVApplication;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.FileManagerFactory;
import com.renrevia.services.uploads.IFileItem;
import com.renrevia.services.wrappers.UserXMLWrapper;
import com.webobjects.appserver.WOApplication;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 *
 * Action class for editing user profiles.
 * The userguid action parameter provides the guid for the user being edited.
 * If no guid is passed in, the logged in user is used.
 *
 **/
public class EditProfileAction extends LoginAction {
	
    public static Logger logger=Logger.getLogger(EditProfileAction.class);


    /**
     *
     * Session attribute key that can be set by another action class in order to prevent this action from performing password validation.
     * 
     */
    public static final String DO_NOT_VALIDATE_PASSWORD = EditProfileAction.class.getName() + "donotvalidatepassword";
    /**
     * Form values filled by init. The login, names and email are trimmed and have script code
     * stripped. Each of the three password fields is trimmed and becomes null when it has no
     * value, so later checks can tell an untouched field from an entered one.
     */
    protected String userid;
    protected String password;
    protected String retypePassword;
    protected String currentPassword; // The user's current password.
    protected String passwordhint;
    protected String firstname;
    protected String lastname;
    protected String email;
    /**
     * Maps each extended-attribute path to the list of strings submitted for it. It stays null
     * when the request had no such parameter, and performAction reads that as having nothing
     * extended to save.
     */
    private NSDictionary extendedAttributesDict;
    /**
     * Parsed copy of the user's stored extended-property XML. findExtendedAttribute builds it
     * lazily on first use, and the edits made by setExtendedAttribute collect in it until
     * performAction prints it back into the wrapper.
     */
    private Document extendedAttributeDoc;



    /**
     * Looks up the security roles for the '+' separated reference keys.
     * Non-admin users only get web based roles.
     */
    public NSArray fetchRoles(String referenceKeys, boolean isAdminUser)
    {
    	// A null key string returns null rather than an empty array. performAction treats both
    	// null and empty the same way and falls back to the default security role.
    	NSMutableArray result = null;
    	if (referenceKeys != null)
    	{
    		// A non-null string with no usable keys, such as "+", gives an empty array.
    		result = new NSMutableArray();
    		EOEditingContext ec = EOFactory.editingContext();
	    	try
	    	{    	
		    	// "admin+editor" yields the two keys admin and editor. StringTokenizer skips the
		    	// empty tokens between consecutive '+' signs, so "admin++editor" gives the same
		    	// two keys.
		    	StringTokenizer st = new StringTokenizer(referenceKeys, "+");
		    	while(st.hasMoreTokens())
		    	{    			    		    		
		    		String refKey = st.nextToken();
		    		try
		    		{
		    			// The lookup is scoped to the current site, so a reference key that exists
		    			// only in another site resolves to null and is skipped.
		    			SecurityRole role = SecurityRole.forReferenceKey(ec, refKey, super.getSite());
		    			if (role != null)
		    			{
		    				// An admin caller may receive any role that was found, while other
		    				// users receive only web-based roles; console roles are dropped with a
		    				// debug message.
		    				if (isAdminUser)
		    				{
		    					result.addObject(role);
		    				}
		    				else if (role.isWebBased())
		    				{
		    					result.addObject(role);
		    				} 
		    				else 
		    				{
		    					if (logger.isDebugEnabled())
		    						logger.debug("Role found, but not allowed for this type of user. Web Users only accepet Web roles. Role refkey =  " + refKey);
		    				}
		    			}
		    			else
		    			{
		    				if (logger.isDebugEnabled())
		    					logger.debug("Role not found refkey =  " + refKey);
		    			}
		    		} 
		    		catch (Throwable exception) 
		    		{
		    			// A failure on one key is logged and the loop moves on, so a single bad
		    			// key does not discard the roles already found or those that follow.
		    			logger.error(exception, exception);
		    		}
		    	}
	    	} 
	    	catch (Throwable e) 
	    	{	    				    					    	
	    		// Errors outside the per-key handling are logged as well, and whatever roles were
	    		// gathered before the failure are still returned.
	    		logger.error(e, e);
			}
    	}    	
		return result;
    }
    
    
    /**
     * Raw option values from the form. performAction treats showName, showEmail and both subscribe
     * flags as true for "y" or "true" in any case and false for any other non-null text, and it
     * parses schedule as an integer; a null value leaves the wrapper's setting untouched.
     */
    String showName = null;
    String showEmail = null;
    String avatar = null;
    String alias = null;
    String subscribeoncreate = null;
    String subscribeonreply = null;
    String schedule = null;
    /**
     * Built in init from the client configuration manager and the current locale, and used by
     * validate for both new and changed passwords.
     */
    private OKPasswordSecurity passwordValidator;
    
    /**
     * Fills the request fields that validate and performAction read later. Roles are resolved only
     * after the loop, because the create flag that decides whether they are needed may arrive
     * after the roles parameter.
     */
    @Override
    public void init() {

        if (logger.isDebugEnabled()) { logger.debug("EditProfileAction init"); }
      
        // getSession(false) does not create a session, so this step requires an existing one. The
        // same holds for every later session access in this class.
        Object isAdminObj = request.getSession(false).getAttribute(IS_ADMIN_KEY);
        // This is an identity comparison, so it matches only the Boolean.TRUE constant, for
        // example a value stored through autoboxing or Boolean.valueOf.
        if (Boolean.TRUE == isAdminObj) {
        	isAdmin = true;
        }
        
        // The validator takes its password rules from the client configuration, with messages in
        // the site's locale.
        CVConfigurationManager manager = ((CVApplication)WOApplication.application()).getClientConfManager();
        passwordValidator = new OKPasswordSecurity(manager, super.getLocale());

        try {
	    
	    NSMutableDictionary dict = new NSMutableDictionary();
	    String rolesString = null;
		
			// Parameters are read only from a multipart request. Without one, every field stays
			// null, newUser stays false and no extended attributes are collected.
			if (multiPartRequest != null) {
			    Enumeration parms = multiPartRequest.getParameterNames();
			    while (parms.hasMoreElements()) {
			        String name = (String) parms.nextElement();
			        // Each value is converted with the request's declared character encoding. An
			        // unknown encoding ends parsing, and the catch at the bottom marks
			        // initialization as failed.
			        String value = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(), multiPartRequest.getParameter(name));
			        if (logger.isDebugEnabled()) { 
			            logger.debug("\n PARAMETER VALUES:\n");
			            // never write password values to the log
			            boolean secret = name.equals("password") || name.equals("currentPassword") || name.equals("password2");
			            logger.debug("name: " + name + " value: " + (secret ? "****" : value));
			        }
			        if (name.equals("userid")) {
			            // The login, names, email, alias and display flags pass through
			            // stripScriptCode after trimming. The password hint and avatar value are
			            // stored exactly as sent.
			            userid = stripScriptCode(value.trim());
			        }
			        else if (name.equals("password")) {
			            // An all-blank password becomes null, which the edit path in validate
			            // reads as "no new password requested".
			            password = StringUtils.hasValue(value) ? value.trim() : null;
			        }
			        else if (name.equals("currentPassword")) {
			        	currentPassword = StringUtils.hasValue(value) ? value.trim() : null;
			        }
			        else if (name.equals("password2") || name.equals("retypedPassword")) {
			            retypePassword = StringUtils.hasValue(value) ? value.trim() : null;
			        }
			        else if (name.equals("passwordhint")) {
			            passwordhint = value;
			        }
			        else if (name.equals("firstname")) {
			            firstname = stripScriptCode(value.trim());
			        }
			        else if (name.equals("lastname")) {
			                lastname = stripScriptCode(value.trim());
			        }
			        else if (name.equals("email")) {
			            email = stripScriptCode(value.trim());
			        }
			        else if (name.equals("alias"))	{
			        	alias = stripScriptCode(value.trim());
			        }
			        else if (name.equals("showname")) {
			           	showName = stripScriptCode(value.trim());
			        }
			        else if (name.equals("showemail")) {
			           	showEmail = stripScriptCode(value.trim());
			        }
			        else if (name.equals("avatar")) {
			           	avatar = value;
			        }
                                else if (name.equals("defaultlocale")) {
                                    // Locale code applied in performAction through
                                    // Locale.determineLocaleForCode; a lookup failure there is
                                    // only logged.
                                    defaultLocaleCode = value;
                                    }
			        else if (name.equals(CREATE_USER_KEY)) {
			            // Kept as text and turned into newUser after the loop; only "true" in any
			            // case selects the create path.
			            createUser = value;
			        }
			        else if (name.equals(USER_GUID_KEY)) {
			            // Selects which user an edit applies to. When it is absent, validate and
			            // performAction use the logged-in user.
			            userGuid = value;
			        }
                    else if (name.equals(ROLES_KEY))
                    {
                    	// Stored raw, because it can be resolved only once the create flag is
                    	// known.
                    	rolesString = value;
                    }
			        else if (name.equals("autologin")) {
			            // Auto log me in on success
			            if (value != null && value.equalsIgnoreCase("true")) {
			                // Only the value "true", ignoring case, turns on autologin; any other
			                // value leaves the field as it was.
			                autologin = true;
			            }
			        }
			        else if (name.equals("subscribeoncreate")) {
			            subscribeoncreate = value;
			        }
			        else if (name.equals("subscribeonreply")) {
			            subscribeonreply = value;
			        }
			        else if (name.equals("schedule")) {
			            schedule = value;
			        }
                                
			        else if (name.equals("reportingusergroup")) {
			        	// Reference key of a security tag that performAction looks up in the
			        	// site's domain.
			        	reportingUserGroup = value;
			        } 
			        else {
			            if (logger.isDebugEnabled()) { logger.debug("VALUE IS EXTENDED"); }
			            // Remaining names are split on ':'. For example
			            // "extendeduserattribute:PROFILE/CITY" gives the action token
			            // extendeduserattribute and the path PROFILE/CITY; any further tokens are
			            // ignored.
			            StringTokenizer tokenizer = new StringTokenizer(name, ":");
			            if (tokenizer.countTokens() >= 2) {
			                // Blank values are skipped, so an empty input field never clears an
			                // extended attribute through this branch.
			                if (value != null && !value.trim().equals("")) {
			                    String actionToken = tokenizer.nextToken();
			                    if (actionToken.equals("extendeduserattribute")) {
			                        String xpath = tokenizer.nextToken();
			                        // A path that is sent several times collects its values in
			                        // arrival order in one array.
			                        NSMutableArray arr = (NSMutableArray)dict.objectForKey(xpath);
			                        if (arr == null) {
			                            arr = new NSMutableArray();
			                            dict.setObjectForKey(arr, xpath);
			                        }
			                        arr.addObject(value);
			                    }
			                    else if (actionToken.equals("removefileattribute")){
                            String xpath = tokenizer.nextToken();
                            NSMutableArray arr = (NSMutableArray)dict.objectForKey(xpath);
                            if (arr == null) {
                                arr = new NSMutableArray();
                                dict.setObjectForKey(arr, xpath);
                            }
                            if (deleteFileArray == null)
                            	deleteFileArray = new NSMutableArray();
                            // The empty string blanks the attribute's text when the values are
                            // merged. The file name is queued so that performAction deletes it
                            // from the user's data folder.
                            arr.addObject("");
                            deleteFileArray.add(value);
			                    }
			                }
			            }
			        }
			    }

			    // The map is copied only when it holds at least one path, which keeps
			    // extendedAttributesDict null for requests without extended data.
			    if (dict.count() > 0) {
			        extendedAttributesDict = new NSDictionary(dict);
			        if (logger.isDebugEnabled()) { logger.debug("Ext Att Dictionary: " + dict); }
			    }
			    else {
			        if (logger.isDebugEnabled()) { logger.debug("Ext Att Dictionary is empty "); }
			    }
			    
				// Set after all parameters have been read, because createUser may arrive at any
				// position among them.
				newUser = createUser != null && createUser.equalsIgnoreCase("true");
				if (newUser)
				{
					// Roles are fetched only for a new user; an edit keeps the user's current
					// roles in performAction.
					roles = fetchRoles(rolesString, isAdmin);
				}
			}
        }
        catch (UnsupportedEncodingException e) {
            // Error 1007 is recorded, and initializationFailed makes performAction throw a
            // JspException carrying this message.
            errors.add(new ActionError(1007));
            initializationFailed = true;
            initFailureMsg = e.getMessage();
            logger.error(e, e);
        }
    }
    
    
    /**
     * Per-request state set by init. deleteFileArray is created only when a removefileattribute
     * parameter arrives, and autologin starts false for each parse.
     */
    private String createUser = null;
    private String userGuid = null;
    private NSMutableArray<String> deleteFileArray = null;
    private boolean autologin = false;
    
    /**
     * CREATE_USER_KEY, USER_GUID_KEY and ROLES_KEY are form parameter names. IS_ADMIN_KEY is a
     * session attribute that marks the caller as an admin, and performAction resets it to FALSE.
     */
    public static final String CREATE_USER_KEY = "sccreateuser";
    public static final String IS_ADMIN_KEY = "scisadmin";
    public static final String USER_GUID_KEY = "userguid";
    public static final String ROLES_KEY = "scsecurityroles";
    
    
    /**
     * newUser comes from createUser; isAdmin comes from the session and decides which roles
     * fetchRoles accepts and whether the new user is an admin user.
     */
    private boolean newUser = false;
    private boolean isAdmin = false;
    
    /**
     * Roles resolved in the site for a new user; null or empty means the default role is assigned.
     */
    private NSArray roles = null;
    private String reportingUserGroup = null;
    private String defaultLocaleCode = null;
    	
    /**
     * Resets the identity, password-hint, flag and role fields and drops the errors and values
     * collections so the instance can serve another request.
     */
    @Override
    public void release() {
        userid = null;
        password = null;
        passwordhint = null;
        firstname = null;
        lastname = null;
        email = null;
        createUser = null;
        extendedAttributesDict = null;
        errors = null;
        values = null;
        userGuid = null;        
        autologin = false;
        newUser = false;
        isAdmin = false;
        roles = null;
        reportingUserGroup = null;
        
    }
    


    /**
     * Returns true only when no ActionError has been recorded. A new user gets every field checked
     * and all messages collected. An edit needs the current password and stops at the first
     * failing check.
     */
    @Override
    public boolean validate() {
        boolean result = true;
        if (newUser) {
            if (logger.isDebugEnabled()) { logger.debug("Validating user info"); }
            // A separate editing context is used for the model-level attribute checks, so
            // validation does not touch the context that performAction saves.
            EOEditingContext validationEC = EOFactory.editingContext();
            // A blank login gets error 3006 with a localized message. A non-blank one must pass
            // the UserInformation login attribute rules, or it gets error 1010, which is also
            // added to the extra query string.
            if (userid == null || userid.equals("")) {
				errors.add(new ActionError("userid", 3006, Arrays.asList(new String[]{getLocalizedMessage("USER_ID_INVALID")})));
            } else if (!EOAttributeValidator.validateEOAttributeString(validationEC, "UserInformation", "login", userid)) {
                    errors.add(new ActionError("userid", 1010));
                    appendToExtraQueryString("&errorcode=1010");
            }
	        if (firstname == null || firstname.equals("")) {
				errors.add(new ActionError("firstname", 3006, Arrays.asList(new String[]{getLocalizedMessage("USER_FIRST_NAME_INVALID")})));
	        } else if (!EOAttributeValidator.validateEOAttributeString(validationEC, "UserInformation", "firstName", firstname)) {
	                errors.add(new ActionError("firstname", 1010));
                    appendToExtraQueryString("&errorcode=1010");
            }
	        if (lastname == null || lastname.equals("")) {
				errors.add(new ActionError("lastname", 3006, Arrays.asList(new String[]{getLocalizedMessage("USER_LAST_NAME_INVALID")})));
	        } else if (!EOAttributeValidator.validateEOAttributeString(validationEC, "UserInformation", "lastName", lastname)) {
	                errors.add(new ActionError("lastname", 1010));
                    appendToExtraQueryString("&errorcode=1010");
	        }

            // A new user's password must pass the configured password rules even when it is null;
            // how null is judged is left to OKPasswordSecurity.
            if (!passwordValidator.isValidPassword(password)) {
			ActionError actionError = new ActionError("password", 3006, Arrays.asList(new String[]{passwordValidator.getLocalizedPasswordInvalidErrorMessage()}));
        	 	errors.add(actionError);
            }

            // The retype check runs only when a password was entered. A mismatch adds a second
            // error under the same password key.
            if (null != password) {
            	if (!password.equals(retypePassword)) {
				ActionError actionError = new ActionError("password", 3006, Arrays.asList(new String[]{getLocalizedMessage("PASSWORD_MISMATCH")}));
        	 	errors.add(actionError);
            	}
            }

	        // The hint is optional and is checked against the model only when it has non-blank
	        // text.
	        if (passwordhint != null && ! passwordhint.trim().equals("")) {
	            if (!EOAttributeValidator.validateEOAttributeString(validationEC, "UserInformation", "passwordHint", passwordhint)) {
	                errors.add(new ActionError("passwordhint", 1010));
                    appendToExtraQueryString("&errorcode=1010");
            }
        }

            if (email != null && !email.equals("")) {
            	// The format check only needs an '@' and a '.' anywhere in the string, so "a.b@c"
            	// passes here and then goes to the model attribute check.
            	if (email.indexOf("@") == -1 || email.indexOf(".") == -1) {
					errors.add(new ActionError("email", 3006, Arrays.asList(new String[]{getLocalizedMessage("USER_EMAIL_INVALID")})));
            	}
                else {
                    if (!EOAttributeValidator.validateEOAttributeString(validationEC, "UserInformation", "email", email)) {
                        errors.add(new ActionError("email", 1010));
                    	appendToExtraQueryString("&errorcode=1010");
                    }
                }
            }
            else {
				// A new user must supply an email; a missing or blank one gets the same
				// invalid-email message as a badly formed one.
				errors.add(new ActionError("email", 3006, Arrays.asList(new String[]{getLocalizedMessage("USER_EMAIL_INVALID")})));
            }
        } else {
            // Validate current password
            Object doNotValidatePassword = request.getSession(false).getAttribute(DO_NOT_VALIDATE_PASSWORD);
            // The password check is skipped only when another action stored a value under
            // DO_NOT_VALIDATE_PASSWORD that is not the Boolean.FALSE constant. performAction sets
            // it back to FALSE when it finishes.
            if (null == doNotValidatePassword || Boolean.FALSE == doNotValidatePassword) {
                UserInformation user = null;
                try {
                    if (StringUtils.hasValue(userGuid)) {
                        // The user being edited is loaded by guid when one was posted; otherwise
                        // the logged-in user is checked.
                        user = (UserInformation)AbstractEO.objectForID(EOFactory.editingContext(), UserInformation.eoEntityName(), userGuid);
                    }
                    else {
                        user = getUser();
                    }
                } catch (CVDatabaseException e) {
                    // A failed lookup records error 1004 and returns at once, without echoing the
                    // form values back.
                    errors.add(new ActionError("userid", 1004));
                    return false;
                }

            // Every edit must include the correct current password, even one that changes only the
            // name or email, because a blank current password never matches.
            boolean isCurrentPasswordValid = isUserEncryptedPasswordSameAsPasswordPassedIn(currentPassword, user);
            if (!isCurrentPasswordValid) {
            	ActionError actionError = new ActionError("password", 3006, Arrays.asList(new String[]{getLocalizedMessage("USER_CHANGE_PASSWORD_INVALID_CURRENT_MSG")}));
            	errors.add(actionError);
            	// Returning here skips the values.add block at the end, so the form is not
            	// refilled after this error.
            	return false;
            }

            // The new password is checked only when either password field was filled in. The check
            // runs against the logged-in user from the superclass, even when userGuid names a
            // different user.
            if ((password != null || retypePassword != null) && !passwordValidator.isValidPassword(password, super.getUser())) {
			ActionError actionError = new ActionError("password", 3006, Arrays.asList(new String[]{passwordValidator.getLocalizedPasswordInvalidErrorMessage()}));
        	 	errors.add(actionError);
        	 	return false;
            }

            // With no new password both fields are null and this check is skipped, so the stored
            // password is left as it is.
            if (password != null && !password.equals(retypePassword)) {
				ActionError actionError = new ActionError("password", 3006, Arrays.asList(new String[]{getLocalizedMessage("PASSWORD_MISMATCH")}));
        	 	errors.add(actionError);
        	 	return false;
            }
            }
        }

        // This is where the new-user path ends up, so all field errors gathered above are returned
        // together.
        if (errors.size() == 0) {
            result = true;
        }
        else {
            // The entered values are kept so the form can be shown again with what the user typed.
            values.add("userid", userid);
	        values.add("firstname", firstname);
            values.add("lastname", lastname);
            values.add("email", email);
            values.add("passwordhint", passwordhint);
            result = false;
        }
        if (logger.isDebugEnabled()) { logger.debug("Is UserInfo valid? " + result); }
        return result;
    }

    /**
     * Saves the profile described by the fields that init filled. It returns false for a guest
     * user or a duplicate login or email, and otherwise returns true or the result of the
     * superclass login. Database, XML and other failures are logged and rethrown as JspException.
     */
    @Override
    public boolean performAction() throws JspException {
    	
        // Parse failures found in init surface here, before any database work is done.
        if(initializationFailed) {
            throw new JspException(initFailureMsg);
        }
        boolean result = false;
        boolean hasExtended = false;
        // Holds the reputation of an existing user before the save, so logUserReputation can log
        // the change.
        int previousReputationPoints = 0;
        XMLSchema schema = null;
        UserXMLWrapper userXMLWrapper = null;
        // All fetched and created objects are brought into this one context, which stays locked
        // until the finally block unlocks it on every exit path.
        EOEditingContext ec = EOFactory.actionEditingContext();
        UserInformation user = null; 
            EOFactory.lock(ec);
        try {
            if (!newUser) {
	                if (userGuid != null && !userGuid.equals("")) {
	                    if (logger.isDebugEnabled()) { logger.debug("Using supplied guid: " + userGuid); }
	                    try {
	                        // A missing guid gives a null user, which is turned into a
	                        // JspException below together with an error message on the request.
	                        user = (UserInformation)AbstractEO.objectForID(ec, UserInformation.eoEntityName(), userGuid);
	                    } catch (CVDatabaseException dbException) {
	                    	    appendErrorMessageToRequest("Can't fetch user object with guid: " + userGuid);
	                        if (logger.isDebugEnabled()) {
	                            logger.debug("Can't fetch user object with guid: " + userGuid);
	                        }
	                        // The database failure is rethrown as a JspException; the outer
	                        // JspException handler logs it and throws it again.
	                        JspException exception = new JspException(dbException.loggedInfo());
	                        throw exception;
	                    }
	                    if (user == null) {
	                        if (logger.isDebugEnabled()) { logger.debug("Can't find user with id: " + userGuid); }
	                        appendErrorMessageToRequest("Can't find user with id: " + userGuid);
	                        JspException exception = new JspException("Can't find user with id: " + userGuid);
	                        throw exception;
	                    }
	                    if (logger.isDebugEnabled()) { logger.debug("User for guid found"); }
	                } else {	                
		            UserInformation tempuser = super.getUser();
		            // The session user lives in another editing context, so a local instance is
		            // fetched to make changes that this context can save.
		            user = (UserInformation) EOUtilities.localInstanceOfObject(ec, tempuser);
	                }
	                
	                // Null reputation counts as zero.
	                Number points = user.reputationPoints();
	                if (points != null) {
	                    previousReputationPoints = points.intValue();
	                }
	            }

        	    Site tempsite = super.getSite();
        	    Site site = (Site)EOUtilities.localInstanceOfObject(ec, tempsite);
        	    // An edit by the guest user saves nothing and returns false. The session flags are
        	    // still reset below.
        	    if (!newUser && (user == null || user.equals(site.guestUser()))) {
        	        logger.warn("User is not logged in");
        	        result = false;
        	    }
        	    else {
        	        // The user schema of the site describes the extended-attribute XML; it is
        	        // passed to the wrapper and to the XML builders.
        	        schema = XMLSchema.schemaWithTypeAndOwner(ec,LookupCode.userSchemaCode(ec),site);
        	        if (extendedAttributesDict != null && extendedAttributesDict.count()>0) {
        	            hasExtended = true;
        	        }

        	        if (newUser) {
        	            if (logger.isDebugEnabled()) { logger.debug("Creating new user"); }
        	            // Login and email must each be unused within the site. A duplicate throws
        	            // CVDuplicateDataException, which the handler below maps to error 1014 or
        	            // 1015.
        	            NSArray testUser = UserInformation.userWithIDInSite(ec, site, userid);
        	            if (testUser != null && testUser.count() > 0) {
        	                throw new CVDuplicateDataException("", "login.user.duplicate");
        	            }
        	            testUser = UserInformation.usersWithEmailInSite(ec, site, email);
        	            if (testUser != null && testUser.count() > 0) {
        	                throw new CVDuplicateDataException("", "login.email.duplicate");
        	            }
        	          
        	            // The wrapper for a new user starts active, with plain-text email, the
        	            // caller's admin flag, the site and the user schema.
        	            userXMLWrapper = new UserXMLWrapper(true);
        	            userXMLWrapper.setStatus("Y");
        	            userXMLWrapper.setAdminUser(isAdmin);
        	            userXMLWrapper.setSelectedSite(site);

        	            userXMLWrapper.setEmailType(LookupCode.plainTextEmailTypeCode(ec));
        	            userXMLWrapper.setSchema(XMLSchema.schemaWithTypeAndOwner(ec,LookupCode.userSchemaCode(ec),site));

        	            NSArray securityRoles = null;
        	            // Roles resolved in init are copied into this context. Without any, the
        	            // default security role from the superclass is used, so each new user gets
        	            // at least one role.
        	            if (roles != null && roles.count() > 0)
        	            {
        	            	securityRoles = EOUtilities.localInstancesOfObjects(ec, roles);	            	 
        	            } 
        	            else 
        	            {
	            			SecurityRole defaultRole = (SecurityRole)EOUtilities.localInstanceOfObject(ec, super.getDefaultSecurityRole());
	            			securityRoles = new NSArray(defaultRole);
	            		}
	            		
	            		userXMLWrapper.setRoleArray(securityRoles);	            	 
	            	 	userXMLWrapper.setSelectedRoles(securityRoles);
	            	
	            	 	// A new user starts with the locale of the current request; a posted
	            	 	// defaultlocale replaces it further down.
	            	 	Locale locale = (Locale)EOUtilities.localInstanceOfObject(ec, super.getLocale());
	            	 	userXMLWrapper.setSelectedLocale(locale);

        	        }
        	        else if (user != null) {
        	            if (logger.isDebugEnabled()) { logger.debug("User is logged in"); }
        	            // An existing user keeps the roles stored on it, and blank form fields are
        	            // filled from the stored record so the save does not blank them.
        	            userXMLWrapper = new UserXMLWrapper(false);

        	            userXMLWrapper.setUser(user);
        	            userXMLWrapper.setSchema(schema);
        	            userXMLWrapper.setRoleArray(user.securityRoles());
	                    // A blank first or last name keeps the stored value.
	                    if(firstname == null || firstname.trim().equals("")) {
	                        firstname = user.firstName();
	                    }
	                    if(lastname == null || lastname.trim().equals("")) {
	                        lastname = user.lastName();
	                    }
	                    if(email != null && ! email.trim().equals("")) {
                            // check to see if the user changed the email
                            if(!email.trim().equals(user.email())) {
                                // The duplicate check runs only when the trimmed email differs
                                // from the stored one, so resubmitting one's own email does not
                                // count as a clash.
                                NSArray testUser = UserInformation.usersWithEmailInSite(ec, site, email);
                                if (testUser != null && testUser.count() > 0) {
                                    throw new CVDuplicateDataException("", "login.email.duplicate");
                                }
                            }
	                    }
	                    else {
	                        email = user.email(); // keep old email if the user tries to empty it
	                    }
	                    
	                    // A blank hint keeps the stored hint.
	                    if(passwordhint == null || passwordhint.trim().equals("")) {
	                        passwordhint = user.passwordHint();
	                    }
	                    if(userid != null && ! userid.trim().equals("")) {
                            // Check to see if the user changed the userid
                            if (!userid.trim().equals(user.login())) {
                                // As with email, a login is checked for duplicates only when it
                                // actually changes.
                                NSArray testUser = UserInformation.userWithIDInSite(ec, site, userid);
                                if (testUser != null && testUser.count() > 0) {
                                    throw new CVDuplicateDataException("", "login.user.duplicate");
                                }
                            }
	                    } else {
	                        userid = user.login(); // keep old userid if the user tries to empty it
	                    }
        	        }

        	        if (hasExtended) {
        	            if (logger.isDebugEnabled()) { logger.debug("There are extended attributes"); }

        	            XMLProperty prop = null;

                        // A new user, or one with no stored property, gets a fresh XMLProperty
                        // built from the schema and attached to the wrapper. Otherwise the first
                        // stored property is reused and prop stays null.
                        if (user == null || user.userPropertyList() == null || user.userPropertyList().count() == 0) {
        	                if (logger.isDebugEnabled()) { logger.debug("creating xml property"); }
        	                prop = userXMLWrapper.createProperty(schema);
        					userXMLWrapper.addProperty(ec, prop);
        	                userXMLWrapper.setProperty(prop);
        	            }
        	            else {
        	                if (logger.isDebugEnabled()) { logger.debug("setting xml property"); }
        	                userXMLWrapper.setProperty((UserProperty)user.userPropertyList().objectAtIndex(0));
        	            }

        	            Document doc = null;
        	            // A fresh document is built from the submitted values only for a newly
        	            // created property with empty content. A reused property, where prop is
        	            // null, takes the else branch and merges each path into the stored XML.
        	            if (prop != null && (prop.xmlContent() == null || prop.xmlContent().trim().equals(""))) {
        	                if (logger.isDebugEnabled()) { logger.debug("XML content in property is null"); }
        	                XMLCreator creator = new XMLCreator();
        	                doc = creator.createDocument(schema, extendedAttributesDict);
        	                // Counter attributes defined by the schema are added before the
        	                // document is printed into the wrapper.
        	                XMLSchemaAttribute.createCounterAttributesForDocument(schema, doc);
        	                userXMLWrapper.setXML(DOMHelper.printOmitXMLDeclaration(doc));
        	                if (logger.isDebugEnabled()) {
        	                    logger.debug("Extended user attribute xml: " + userXMLWrapper.xml());
        	                }
        	            }
        	            else {
        	                if (logger.isDebugEnabled()) { logger.debug("XML content in property is not null"); }
        	                // Each path is merged into extendedAttributeDoc and the whole document
        	                // is printed again after each one, so the last printout holds every
        	                // merged value.
        	                for (Enumeration attribs = extendedAttributesDict.keyEnumerator(); attribs.hasMoreElements();) {
        	                    String key = (String)attribs.nextElement();
        	                    NSArray valueArr = (NSArray)extendedAttributesDict.objectForKey(key);
        	                    if (logger.isDebugEnabled()) { logger.debug("about to attempt to find attribute with key: " + key + " valueArr: " + valueArr); }

        	                    // The first call parses the user's stored XML into
        	                    // extendedAttributeDoc; later calls edit the same document.
        	                    setExtendedAttribute(user, key, valueArr);

        	                    XMLSchemaAttribute.createCounterAttributesForDocument(schema, extendedAttributeDoc);

        	                    userXMLWrapper.setXML(DOMHelper.printOmitXMLDeclaration(extendedAttributeDoc));
        	                    if (logger.isDebugEnabled()) {
        	                        logger.debug("Extended user attribute xml: "  + userXMLWrapper.xml());
        	                    }
        	                }

        	            }
        	        }

        	    
        	        // The fallbacks above mean an existing user's blank fields are written back
        	        // with their stored values.
        	        userXMLWrapper.setFirstName(firstname);
                    userXMLWrapper.setLastName(lastname);
                    // Email and login are trimmed once more here; the wrapper receives no
                    // surrounding whitespace.
                    userXMLWrapper.setEmail(email.trim());
                    userXMLWrapper.setPassword(password);
                    userXMLWrapper.setLogin(userid.trim());
                    userXMLWrapper.setPasswordHint(passwordhint);
                    userXMLWrapper.setAlias(alias);
                    if (showEmail != null) {
                    	if (showEmail.equalsIgnoreCase("y") || showEmail.equalsIgnoreCase("true")) {
                    		userXMLWrapper.setShowEmail(true);
                    	} else {
                    		userXMLWrapper.setShowEmail(false);
                    	}
                    }
                    if (showName != null) {
                    	if (showName.equalsIgnoreCase("y") || showName.equalsIgnoreCase("true")) {
                    	 	userXMLWrapper.setShowName(true);
                    	} else {
                    		userXMLWrapper.setShowName(false);
                    	}
                    }
                    
                    // An alias is required in practice, so a missing or blank one is replaced by
                    // the login; for example, login "jdoe" with no alias stores the alias "jdoe".
                    if (userXMLWrapper.getAlias() == null || 
                    		userXMLWrapper.getAlias().trim().length() == 0	) {
                    	if (logger.isDebugEnabled()) {
                    		logger.debug("Not throwing 3003, instead, I'm copying the login to alias : " + userXMLWrapper.login());
                    	}
                    	// no alias given: use the login as alias
                    	userXMLWrapper.setAlias(userXMLWrapper.login()); 
                    }
        	    
	                // The subscribe flags follow the same "y"/"true" rule as the display flags.
	                if (subscribeoncreate != null) {
	                	if (subscribeoncreate.equalsIgnoreCase("y") || subscribeoncreate.equalsIgnoreCase("true")) {
                    		userXMLWrapper.setSubscribeOnCreate(true);
                    	} else {
                    		userXMLWrapper.setSubscribeOnCreate(false);
                    	}
	                }
	                
	                if (subscribeonreply != null) {
	                	if (subscribeonreply.equalsIgnoreCase("y") || subscribeonreply.equalsIgnoreCase("true")) {
                    		userXMLWrapper.setSubscribeOnReply(true);
                    	} else {
                    		userXMLWrapper.setSubscribeOnReply(false);
                    	}
	                }
	                
	                // Schedule values 0 to 4 are kept as given. Any other number, such as 7,
	                // becomes 1, and non-numeric text like "weekly" is logged and also becomes 1.
	                if (schedule != null) {
	                	try {
	                		int val = Integer.parseInt(schedule);
	                		switch (val) {
	                			case 0:
	                			case 1:
	                			case 2:	
	                			case 3:
	                			case 4:	
	                				userXMLWrapper.setSubscriptionSchedule(new Integer(val));
	                				break;
	                			default:
	                				userXMLWrapper.setSubscriptionSchedule(new Integer(1));
                    		}
	                	} 
	                	catch (Exception e)
	                	{
	                		logger.error(e, e);
	                		userXMLWrapper.setSubscriptionSchedule(new Integer(1));
	                	}
	                }
                  // An unknown or failing locale code is logged and leaves the locale that was
                  // already set on the wrapper.
                  if(defaultLocaleCode != null ){
                    Locale locale = null;
                   try
                   {
                        locale = Locale.determineLocaleForCode(ec, defaultLocaleCode);
                        userXMLWrapper.setSelectedLocale(locale);
                   }
                   catch (Exception e)
                   {
                     logger.error(e, e);
                   }

                  }

	                // The reporting group is looked up as a security tag by reference key in the
	                // site. A database error is logged and leaves the group unset.
	                if ( reportingUserGroup != null && ! reportingUserGroup.equals(""))
	                {
	                	try
	                	{
	                		Tag repUserGroup = Tag.securityTagForReferenceKeyInDomain(ec, reportingUserGroup, site);
	                		userXMLWrapper.setSelectedReportingUserGroup(repUserGroup);
	                	} catch (CVDatabaseException cvdbe) {
	                		logger.error(cvdbe, cvdbe);
	                	}
	                }
            	// doSave applies the wrapper to the model and saveChanges commits it. Only after
            	// both succeed is the password-expired flag cleared in the session.
            	userXMLWrapper.doSave(ec,site);
            	ec.saveChanges();
            	request.getSession(false).setAttribute("PASSWORD_EXPIRED", Boolean.FALSE );
            	 
            	//logging
            	if(newUser) {
                    // Activity logging uses the user object held by the wrapper after the save.
                    UserActivityLog.logAddUser(userXMLWrapper.user());
                }
                else {
                    UserActivityLog.logUpdateUser(userXMLWrapper.user());
                }
                // Reputation is logged only when it changed; see logUserReputation.
                logUserReputation(previousReputationPoints, userXMLWrapper);
                
                
    			// log creation or modification of the user
    			SecurityAuditLog.SecurityAction securityAction = newUser ? SecurityAuditLog.SecurityAction.USER_CREATED : SecurityAuditLog.SecurityAction.USER_MODIFIED;
    			// For a new web user the audit comment reads "USER CREATED WEB USER USERGUID="
    			// followed by the new guid.
    			String strAction = newUser ?  "CREATED" : "MODIFIED";
    			// The user type comes from the saved user's admin flag, giving CONSOLE for admin
    			// users and WEB for the rest.
    			String userType = userXMLWrapper.user().isAdminUser() ? "CONSOLE" : "WEB";
    			String comments = "USER " + strAction + " " + userType + " USER USERGUID=" + userXMLWrapper.user().guid();
                SecurityAuditLog.info(securityAction, super.getLocale(), super.getSite(), super.getUser(), comments, super.getClientIpAddress());
            	    
            	if (newUser && userXMLWrapper.user() != null) {
            	    // The new guid is passed on in the query string so that the next page can
            	    // address the created user.
            	    super.setExtraQueryString("&newguid=" + userXMLWrapper.user().guid());
            	}


        	    // Files are handled only after the profile has been committed. Failures in this
        	    // block are logged and do not undo the saved profile.
        	    if (userXMLWrapper.user() != null) {
	                IFileManager fileManager = null;
	                try {
	                    // The avatar arrives as a file field named avatar. Its folder is specific
	                    // to the site and the user.
	                    IFileItem avatarFile = (IFileItem)multiPartRequest.getFileForField("avatar");
	                    if (avatarFile != null) {
	                        if (logger.isDebugEnabled()) {
	                            logger.debug("Avatar is not null");
	                        }
	                        String avatarPath = ClientResourcePath.avatarResourcePath(super.getSite().referenceKey(), userXMLWrapper.user());
	                        if (avatarPath != null && avatarPath.trim().length() > 0) {
	                            CVServerConnectionInfo connectionInfo = getFtpConnectionInfo();
	                            
	                            fileManager = FileManagerFactory.getInstance(connectionInfo, avatarPath);
	    
	                            // Only the file name is kept, without any client path, and it is
	                            // used both as the stored name and as the user image value.
	                            String fileName = CVAbstractFileManager.fileNameFromPathAndFileName(avatarFile.getFileName());      
	                            if (logger.isDebugEnabled()) {
	                                logger.debug("File name: " + fileName);
	                            }
	                            if (fileName != null && (! fileName.equals(""))) {
	                                try {
	                                    // The file is stored first, then the user image is set and
	                                    // saved, and the temporary upload is deleted.
	                                    fileManager.putFile(fileName, avatarFile.getInputStream());
	                                    userXMLWrapper.user().setUserImage(fileName);
	                                    ec.saveChanges();
	                                    avatarFile.delete();
	                                    // delete the old pictures
	                                    for(String fileToDeleteName : fileManager.fileList()) {
	                                        if (!fileToDeleteName.equals(fileName)) {
	                                            fileManager.deleteFile(fileToDeleteName);
	                                        }
	                                    }
	                                } catch (Exception storeException) {
	                                    // A storage failure reverts unsaved changes in the
	                                    // context; the profile committed earlier stays in place.
	                                    ec.revert();
	                                    logger.error("Can't store file: " + fileName, storeException);
	                                }
	                            }
	                            else {
	                                if (logger.isDebugEnabled()) {
	                                    logger.debug("Can't upload file because File name is null or empty");
	                                }
	                            }
	                        }
	                    
	                    }
	                    
			        // The data folder is opened when there are uploads to store or queued
			        // deletions to make.
			        NSArray<IFileItem> files = multiPartRequest.getUploadedFiles();
			        if ((files != null && files.count() > 0) || (deleteFileArray != null && deleteFileArray.count() > 0)){
			            String resourcePath = ClientResourcePath.usersResourcePathForData(super.getSite(),userXMLWrapper.user());
                        if (logger.isDebugEnabled()) {
                            logger.debug("Resource Path to use for user's files: " + resourcePath);
                        }
                        if (resourcePath != null && ! resourcePath.equals("")) {
                            CVServerConnectionInfo connectionInfo = getFtpConnectionInfo();
            
			            // Only one connection is kept open at a time, so the avatar connection is
			            // closed before the data folder is opened.
			            if (fileManager != null) {
			                fileManager.disconnect();
			                fileManager = null;
			            }
			            fileManager = FileManagerFactory.getInstance(connectionInfo, resourcePath);
			            // Files named by removefileattribute parameters are deleted before new
			            // uploads are stored.
			            if ( deleteFileArray!= null) {
			            	for (String fileToDeleteName : deleteFileArray) {
			    				fileManager.deleteFile(fileToDeleteName);
							}
			            }

			            if (files != null) {
				            for (IFileItem file : files) {
				                // the avatar was already stored above
				                if (!file.equals(avatarFile)) {
					                String fileName = 
					                    CVAbstractFileManager.fileNameFromPathAndFileName(file.getFileName());      
					                if (logger.isDebugEnabled()) {
					                    logger.debug("File name: " + fileName);
					                }
					                // Files without a usable name are skipped, and one failed
					                // store does not stop the remaining files.
					                if (fileName != null && (fileName.length() > 0)) {
					                    try {
					                        fileManager.putFile(fileName, file.getInputStream());
					                        file.delete();
					                    } catch (Exception storeException) {
					                        logger.error("Can't store file: " + fileName, storeException);
					                    }
					                }
					                else {
					                    if (logger.isDebugEnabled()) {
					                        logger.debug("Can't upload file because file name is null or empty");
					                    }
					                }
				                }
				            }
			            }
                        }
			        }
	                } catch(Throwable e) {
	                    // The cause is not included in this log entry; any upload failure ends up
	                    // here.
	                    logger.error("Unable to upload file to server");
	                } finally {
	                    // The connection that is open at this point, whether for the avatar or the
	                    // data folder, is closed on every path.
	                    if (fileManager != null) {
	                        fileManager.disconnect();
	                    }
	                }
        	    }
	
        	    // With autologin the new credentials are copied into the superclass fields, and
        	    // its performAction decides the result.
        	    if (autologin) {
        	        super.userid = userid ;
			super.password = password;
			result = super.performAction();
        	    }
        	    else {
        	        result = true;
        	    }
            }
            // Both session flags return to FALSE after a save or a guest attempt, so an admin flag
            // or a skip-password flag applies to one request only.
            request.getSession(false).setAttribute(IS_ADMIN_KEY, Boolean.FALSE);
            request.getSession(false).setAttribute(DO_NOT_VALIDATE_PASSWORD, Boolean.FALSE);
        }
        catch (CVDuplicateDataException e) {
            // The typed values are returned so the form can be shown again.
            values.add("userid", userid);
			values.add("firstname", firstname);
            values.add("lastname", lastname);
            values.add("email", email);
            values.add("passwordhint", passwordhint);
			    

            // A duplicate login sets error code 1014 and a duplicate email sets 1015. Both return
            // false, and any other duplicate type returns false without an error entry.
            if (e.getDuplicateType() != null) {
                if (e.getDuplicateType().equalsIgnoreCase("login.user.duplicate")) {
                    super.setExtraQueryString("&errorcode=1014");
                    errors.add(new ActionError("duplicateuser", 1014));
                    result = false;
                    return result;
                }
                else if (e.getDuplicateType().equalsIgnoreCase("login.email.duplicate")) {
                    super.setExtraQueryString("&errorcode=1015");
                   errors.add(new ActionError("duplicateuser", 1015));
                }
            }
            result = false;
            return result;

        }
        catch (CVDatabaseException e) {
            // Database failures during the save are logged with extra context and rethrown as
            // JspException.
            e.appendLogInfo("Error saving user information to the database.");
            logger.error(e.loggedInfo());
            throw new JspException(e);
        }
        catch (CVXMLException e) {
            // Failures while building the extended-property XML in the new-document branch end up
            // here.
            e.appendLogInfo("Error creating user extended properties document");
            logger.error(e.loggedInfo());
            throw new JspException(e);
        }
        catch (JspException e)
        {
        	// JspExceptions raised above are logged and rethrown unchanged.
        	logger.error(e, e);
        	throw e;
        }
        catch (Throwable t)
        {
        	logger.error("General Exception occurred saving user profile", t);
        	throw new JspException(t);
        } finally {
	        // Unlocking here covers success and every exception path.
	        EOFactory.unlock(ec);
        }
        return result;
    }
    
    
    /**
     * A new user logs the reputation held by the wrapper. An existing user logs the change: 10
     * points before and 15 after logs 5, and no change logs nothing.
     */
    private void logUserReputation(int previousReputationPoints, UserXMLWrapper userXMLWrapper) {
        int reputationPoints = 0;
        if (newUser) {
            if (userXMLWrapper.getReputationPoints() != null) {
                reputationPoints = userXMLWrapper.getReputationPoints();
            }
        }
        else {
                int currentReputationPoints = 0;
                if (userXMLWrapper.user().reputationPoints() != null) {
                    currentReputationPoints = userXMLWrapper.user().reputationPoints().intValue();
                }
                reputationPoints = currentReputationPoints - previousReputationPoints;
        }
        if (reputationPoints != 0) {
            UserReputationActivityLog.logUserReputationUpdate(reputationPoints, 0, userXMLWrapper.user());
        }
    }
    
    
    /**
     *
     * Finds the extended attribute by parsing value of the key string and locating its matching node in the extended
     * attribute xml document.
     *
     * @param user The user owner of the extended attribute.
     * @param key The value of the extended attribute in xpath format.
     * @return the Node in the extended attribute xml document that matches the key string.
     * @throws com.renrevia.foundation.exceptions.CVXMLException if there are problems in the extended attribute xml
     * document.
     */
    private Node findExtendedAttribute(UserInformation user, String key) throws CVXMLException {
        if (logger.isDebugEnabled()) {
            logger.debug("find extended attribute node with value: " + key);
        }
        // The key is upper-cased, so element names in the stored XML are matched in upper case;
        // "profile/city" looks for PROFILE and CITY.
        String xpath = key.toUpperCase();
        // The expression starts with "/" and each step adds another "/", so the first step
        // searches "//PROFILE" anywhere in the document and the next searches "//PROFILE/CITY".
        StringBuffer newXpath = new StringBuffer("/");
        // The stored XML is parsed only once per action and is then reused for every key.
        if (extendedAttributeDoc == null) {
            createExtendedAttributeXML(user);
        }
        // Matching starts at the root element, which becomes the parent when the first step finds
        // nothing.
        Element newElt = extendedAttributeDoc.getDocumentElement();
        Element oldElt = null;
        String eltName = null;
        for (StringTokenizer eltTokenizer = new StringTokenizer(xpath, "/"); eltTokenizer.hasMoreElements();) {
            eltName = (String)eltTokenizer.nextElement();
            newXpath.append("/");
            newXpath.append(eltName);
            if (logger.isDebugEnabled()) {
                logger.debug("processing node: " + newXpath.toString());
            }
            NodeList nl = XPathHelper.findNodesUsingExpression(newXpath.toString(), extendedAttributeDoc);
            // A missing step is created as a CDATA element under the last element found or
            // created, so the whole path exists afterwards.
            if (nl.getLength() < 1) {
                if (logger.isDebugEnabled()) {
                    logger.debug("node not found creating new node");
                }
                oldElt = newElt;
                newElt = DOMHelper.addCDataElement(oldElt, eltName);
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Node Found");
                }
                // When several nodes match, the first one in document order is used.
                newElt = (Element)nl.item(0);
            }
        }
        // Returns the element for the last path step, which is where the value is written.
        return newElt;
    }

    /**
     *
     * Based on the value of the attribute key, this methods finds and sets its matching extended attribute with the
     * value in valueArr.
     *
     * @param user The user who owns the extended attribute.
     * @param key The xpath format value of the extended attribute to set.
     * @param valueArr The array of string values for the extended attribute.
     */
    private void setExtendedAttribute(UserInformation user, String key, NSArray valueArr) {
        // Each value overwrites the text of the same element, so of ["a", "b"] only "b" remains.
        // An XML error is logged and the remaining values for this key are skipped, while
        // performAction carries on with the other keys.
        String value = null;
        try {
            int count = valueArr.count();
            for (int i=0; i < count; i++) {
                value = (String)valueArr.objectAtIndex(i);
                DOMHelper.setTextForElement((Element)findExtendedAttribute(user, key), value);
            }
        }
        catch (CVXMLException e) {
            e.appendLogInfo("Unable to set specified extended user property.");
            e.appendLogInfo("XPath : " + key + " Value : " + value);
            logger.error(e.loggedInfo());
        }
    }


    /**
     *
     * Using the extended attribute from the user argument, this method creates the extended attribute xml document
     * so that it can be used later by this action class.
     *
     * @param user The user with the extended attribute information.
     * @throws com.renrevia.foundation.exceptions.CVXMLException if there are problems creating the document.
     */
    private void createExtendedAttributeXML(UserInformation user) throws CVXMLException {
        try {
            NSArray extProps = user.userPropertyList();
            // Only the first stored property is read. An empty list or a missing property ends in
            // an exception rather than an empty document.
            UserProperty prop = (UserProperty)extProps.objectAtIndex(0);
            if (prop == null) {
                throw new CVXMLException();
            }
            // The parsed document is kept in extendedAttributeDoc for findExtendedAttribute and
            // the printing in performAction.
            extendedAttributeDoc =DOMHelper.stringToDocument(prop.xmlContent(), true);
        }
        catch (CVXMLException e) {
            // Extra context is added and the exception is rethrown to findExtendedAttribute, then
            // caught and logged in setExtendedAttribute.
            e.appendLogInfo("Unable to create extended user properties xml document.");
            throw e;
        }
    }

    /**
     * The password is shown only as "****" or null, so log output never contains it.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("EditProfileAction {\n");
        sb.append("userid = " + userid + ";\n");
        sb.append("password = " + (password != null ? "****" : null) + ";\n");
        sb.append("passwordhint = " + passwordhint + ";\n");
        sb.append("firstname = " + firstname + ";\n");
        sb.append("lastname = " + lastname + ";\n");
        sb.append("email = " + email + ";\n");
        sb.append("reportingusergroup = " + reportingUserGroup + ";\n");
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * A blank password is rejected without a comparison. Otherwise the trimmed value is checked
     * against the user's stored encrypted password by CVEncryption, and a security exception
     * counts as a mismatch.
     */
    protected boolean isUserEncryptedPasswordSameAsPasswordPassedIn(String password, UserInformation user)
    {
            boolean isValid = false;
            try
        {
                isValid = StringUtils.hasValue(password) && CVEncryption.validatePassword(password.trim(), user.password());
        }
        catch (CVSecurityException e)
        {
        	logger.error(e, e);
        	isValid = false;
        }
        return isValid;
    }


}
