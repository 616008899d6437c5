/*
 * Handles a discussion board form post that creates or edits either a topic or a message, with at
 * most one file attachment. init reads and cleans the form values from a plain or multipart
 * request, validate checks text, upload errors and attachment rules, and performAction locks an
 * editing context and dispatches on the type parameter to handleTopicObject or
 * handleMessageObject. Each handler resolves its target objects, checks permissions, fills a
 * TopicWrapper or MessageWrapper, saves, sends the attachment over FTP, auto-subscribes on add,
 * and commits. Calls must run as init, validate, performAction: the attachment file list, the kept
 * attachment name and the user are only set during validate.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.IMDiscussionSecurityData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVFTPException;
import com.renrevia.foundation.exceptions.CVSecurityException;
import com.renrevia.foundation.exceptions.CVValidationException;
import com.renrevia.foundation.utilities.CVAbstractFileManager;
import com.renrevia.foundation.utilities.CVConfigParameterChecker;
import com.renrevia.foundation.utilities.MIMETypeUtil;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBForum;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBMessageFile;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DBTopicFile;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.ReputationLevel;
import com.renrevia.model.Site;
import com.renrevia.model.Subscription;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.EOAttributeValidator;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.CVFTPHelper;
import com.renrevia.services.discussion.MessageWrapper;
import com.renrevia.services.discussion.TopicWrapper;
import com.renrevia.services.reputation.ReputationServices;
import com.renrevia.services.uploads.SCFileItem;
import com.renrevia.services.webcomponents.TempDirectoryFactory;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.jsp.JspException;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * One instance holds the parsed values of a single submission; its fields carry state from init
 * through validate into the handlers, so it is not meant to be reused for another request.
 */
public class IMDiscussionMessageAction extends ActionBase {

    public static Logger logger = Logger.getLogger(IMDiscussionMessageAction.class);

    public static final String TOPIC_TYPE_ATTRIBUTE = "topictype";
	
	public static final String MESSAGE_TYPE_ATTRIBUTE = "messagetype";

	public static final String TITLE_ATTRIBUTE = "title";

	public static final String TEXTVAL_ATTRIBUTE = "textvalue";

    public static final String FILE_ATTACHED = "fileattached";
    
    public static final String FILE_REMOVED = "fileremoved";

	public static final String LOCALECODE_ATTRIBUTE = "localecode";

	public static final String FORUM_ID = "forumid";

	public static final String TOPIC_ID = "topicid";

	public static final String MESSAGE_ID = "messageid";

	public static final String MODE = "mode";

    public static final String TYPE = "type";
	
	public static final String LOCALE_CODE = "localecode";

	public static final String PARENT_ID = "parentid";

	public static final String PUBLISH = "publish";
	
	public static final String TYPE_TOPIC = "TOPIC";
	
	public static final String TYPE_MESSAGE = "MESSAGE";
	
	public static final String MODE_ADD = "ADD";

	public static final String MODE_EDIT = "EDIT";

	/**
	 * Title and body are re-decoded as UTF-8 and stripped of incompatible characters in init; the
	 * title may later be shortened by truncTitle before a topic is saved.
	 */
	private String title = null;
	private String body = null;
	/**
	 * Non-null only for multipart requests; in the handlers its presence alone marks a new upload
	 * for the attachment permission check.
	 */
	private NSArray<SCFileItem> files = null;
    /**
     * Set only when validating an existing attachment in edit mode, so the handlers can keep that
     * attachment name when no new file arrives.
     */
    private String filename = null;
    /**
     * Only tested for null: any value of the fileremoved parameter counts as a request to drop the
     * existing attachment.
     */
    private String fileRemoved = null;
	private String localeCode  = null;
	private String forumid = null;
	private String topicid = null;
	private String messageid = null;
	private String parentid = null;
	private String mode = null;
    private String type = null;
	private String publishString  = null;
	private String topicType  = null;
	private String messageType  = null;

	/**
	 * True only when mode, trimmed, equals "EDIT" exactly; unlike the type parameter, case
	 * matters, so "edit" means add mode.
	 */
	public boolean isEditMode = false;
    
    /**
     * Resolved by retrieveUserAndLocaleInfo; the user is set once and then kept, while the locale
     * is looked up again on each call.
     */
    private UserInformation user  = null;
    private Locale locale  = null;
    /**
     * Null when the parameter is absent, 1 when it cannot be parsed; the topic handler later
     * defaults it to 1 on add or to the stored type on edit.
     */
    private Integer selectedTopicType = null;
    private Integer selectedMessageType = null;
    /**
     * Stays true unless the publish parameter is "false" in any case with surrounding spaces; it
     * is applied only to new messages.
     */
    public boolean publish = true;

    /**
     * Built in validateFileType from the one file getFile wrote; non-null tells the handlers to
     * attach uploads and performAction to write success audit entries.
     */
    private ArrayList<File> uploadedFiles = null;

	@Override
	public void init() {
        try {
            if(logger.isDebugEnabled()) logger.debug("IMDiscussionMessageAction init()");
			// The request's declared encoding is used to convert title and body to UTF-8; an
			// unsupported encoding lands in the catch at the end of init.
			String enc = getServletRequest().getCharacterEncoding();
            // Both branches read the same parameters, but only the multipart branch can pick up
            // uploaded files and the removal flag, so plain posts never change attachments.
            if (getMultiPartRequest() == null) {
                title = StringUtils.stringToUTF8(enc, request.getParameter(TITLE_ATTRIBUTE));
                title = StringUtils.removeIncompatibilityCharacters(title);
                body = StringUtils.stringToUTF8(enc, request.getParameter(TEXTVAL_ATTRIBUTE));
                body = StringUtils.removeIncompatibilityCharacters(body);
                localeCode = request.getParameter(LOCALECODE_ATTRIBUTE);
                topicType = request.getParameter(TOPIC_TYPE_ATTRIBUTE);
                messageType = request.getParameter(MESSAGE_TYPE_ATTRIBUTE);
                forumid = request.getParameter(FORUM_ID);
                topicid = request.getParameter(TOPIC_ID);
                messageid = request.getParameter(MESSAGE_ID);
                parentid = request.getParameter(PARENT_ID);
                mode = request.getParameter(MODE);
                type = request.getParameter(TYPE);
                publishString = request.getParameter(PUBLISH);
            } else {
                title = StringUtils.stringToUTF8(enc, multiPartRequest.getParameter(TITLE_ATTRIBUTE));
                title = StringUtils.removeIncompatibilityCharacters(title);
                body = StringUtils.stringToUTF8(enc, multiPartRequest.getParameter(TEXTVAL_ATTRIBUTE));
                body = StringUtils.removeIncompatibilityCharacters(body);
                localeCode = multiPartRequest.getParameter(LOCALECODE_ATTRIBUTE);
                topicType = multiPartRequest.getParameter(TOPIC_TYPE_ATTRIBUTE);
                messageType = multiPartRequest.getParameter(MESSAGE_TYPE_ATTRIBUTE);
                forumid = multiPartRequest.getParameter(FORUM_ID);
                topicid = multiPartRequest.getParameter(TOPIC_ID);
                messageid = multiPartRequest.getParameter(MESSAGE_ID);
                parentid = multiPartRequest.getParameter(PARENT_ID);
                mode = multiPartRequest.getParameter(MODE);
                type = multiPartRequest.getParameter(TYPE);
                publishString = multiPartRequest.getParameter(PUBLISH);
                files = multiPartRequest.getUploadedFiles();
                fileRemoved = multiPartRequest.getParameter("fileremoved");
            }
			if(publishString != null && publishString.trim().equalsIgnoreCase("FALSE")){
				publish = false;
			}
			if(mode != null && mode.trim().equals(MODE_EDIT)){
				isEditMode = true;
			}
			// The emptiness test trims but parseInt does not: a topictype of " 3 " passes this
			// test, then parseInt throws and the type falls back to 1.
			if(topicType != null && topicType.trim().length() > 0){
               try{
                   int tempVal = Integer.parseInt(topicType);
                   selectedTopicType = new Integer(tempVal);
               }
               catch(Exception e){
                   logger.error("Attempt to set topic type failed. Invalid number");
                   selectedTopicType = new Integer(1);
               }
			}
			// Same parsing rule as the topic type, so an unparsable message type also becomes 1
			// rather than failing the request.
			if(messageType != null && messageType.trim().length() > 0){
               try{
                   int tempVal = Integer.parseInt(messageType);
                   selectedMessageType = new Integer(tempVal);
               }
               catch(Exception e){
                   logger.error("Attempt to set message type failed. Invalid number");
                   selectedMessageType = new Integer(1);
               }
			}
        } catch (UnsupportedEncodingException e) {
            errors.add(new ActionError(1007));
            initializationFailed = true;
            initFailureMsg = e.getMessage();
            logger.error(e,e);
        }
	}

	/**
	 * @see ActionBase#validate()
	 */
	@Override
	public boolean validate() {
		boolean result = false;
		ActionError actionError = null;

		// The two empty checks are exclusive: if both title and body are blank only the title
		// error is added, and the body error appears only once a title is given.
		boolean titleError = (title == null) || title.trim().length() == 0;
		boolean bodyError = (body == null) || body.trim().length() == 0;
		
		if(titleError){
			super.setExtraQueryString("&errorcode=5101");
			errors.add(new ActionError(TITLE_ATTRIBUTE, 5101));
		}
		else if(bodyError){
			super.setExtraQueryString("&errorcode=5102");
			errors.add(new ActionError("body", 5102));
		}
        
        // A fresh editing context used only for attribute checks; title and body are checked
        // against the DBTopic attribute rules for messages as well as topics.
        EOEditingContext validationEC = EOFactory.editingContext();

        if(title != null && !EOAttributeValidator.validateEOAttributeString(validationEC, "DBTopic", "title", title)){
            if(logger.isDebugEnabled()) logger.debug("TITLE VALIDATION FAILED");
            errors.add(new ActionError(TITLE_ATTRIBUTE, 1010));
        }

        if(body != null && !EOAttributeValidator.validateEOAttributeString(validationEC, "DBTopic", "body", body)){
            if(logger.isDebugEnabled()) logger.debug("BODY VALIDATION FAILED");
            errors.add(new ActionError("body", 1010));
        }

        // Plain requests skip every attachment check, since they cannot carry files.
        if(multiPartRequest != null){
            // A recorded upload exception adds error 5204 and skips the file name and MIME checks
            // entirely.
            if(multiPartRequest.getUploadException() != null){
                if(logger.isDebugEnabled()) logger.debug("FILE SIZE VALIDATION FAILED");
                errors.add(new ActionError("files", 5204));
                super.setExtraQueryString("&errorcode=5204");    
            }else{
                //retrieve user and locale from appcontext
                this.retrieveUserAndLocaleInfo(null);
                try {
                    // Besides checking, this call writes the upload to disk or fetches the
                    // existing attachment, and fills uploadedFiles or filename for performAction.
                    actionError = validateFileType();
                    if(actionError != null){
                        if(logger.isDebugEnabled()) logger.debug("FILETYPE VALIDATION FAILED");
                        errors.add(actionError);
                        super.setExtraQueryString("&errorcode=" + actionError.errorCode);
                    }
                } catch (JspException e) {
                    errors.add(new ActionError(e.getMessage(), 1016));
                    logger.error(e,e);
                }
            }
        }
		
		// The errors list also holds anything added in init, so an encoding failure there makes
		// validation fail too.
		if(errors.size() == 0){
			result = true;	
		}
		else {
			// On failure the entered title, body and the base name of the first uploaded file are
			// handed back so the form can be shown again.
			values.add(TITLE_ATTRIBUTE, title);
			values.add(TEXTVAL_ATTRIBUTE, body);
			if(files!=null){
                 String filename = FilenameUtils.getName(files.get(0).getFileName());
				values.add("attachment", filename);
			}
			result = false;
		}
		return result;
	}
    
    /**
     * Localizes the user and locale into ec, creating a context when null. A localecode parameter
     * takes priority over the base action's locale; an unknown code is only logged, leaving locale
     * at its earlier value, which is null on the first call.
     */
    private void retrieveUserAndLocaleInfo(EOEditingContext ec){
        try{
            if(ec == null) ec = EOFactory.editingContext();
            if(user == null) user = (UserInformation)EOUtilities.localInstanceOfObject(ec,super.getUser());
            if(localeCode != null && localeCode.trim().length() > 0){
                Locale tmpLocale = fetchLocale();
                if(tmpLocale == null){
                    throw new CVDatabaseException("Can't save message. Locale not found with code = " + localeCode);
                }
                locale = (Locale)EOUtilities.localInstanceOfObject(ec,tmpLocale);
            }
            else{
                locale = (Locale)EOUtilities.localInstanceOfObject(ec,super.getLocale());
            }
        }catch(CVDatabaseException e){
            logger.error(e,e);
        }
    }

    /**
     * Returns null when there is no configuration, no file or every check passes; otherwise an
     * error on FILE_ATTACHED with code 5203 for a new upload or 5205 for an existing attachment.
     */
    private ActionError validateFileType() throws JspException{
        ActionError actionError = null;
        CVConfigurationManager confManager = CVConfigurationManager.cachedInstanceForRepository(getSite().referenceKey());
        
        if(confManager == null) return actionError;

        String fileNameToValidate = null;
        String commentBeginning = null;
        // Default code for a new upload; replaced below when an existing attachment is being
        // checked.
        int errorCode = 5203;
        File aFile = null;
        
        aFile = getFile();
        if(aFile != null){
            fileNameToValidate = aFile.getName();
        }
        //in edit mode without a new upload, the existing attachment is validated
        if(isEditMode && aFile != null && files == null){
            // The name is also stored in filename so the handlers keep the existing attachment on
            // save.
            commentBeginning = "EXISTING FILENAME";
            errorCode = 5205;
            filename = fileNameToValidate;
        }
        else if(files != null){
            // The list holds exactly what getFile returned, so only one uploaded file is ever
            // attached.
            uploadedFiles = new ArrayList<File>();
            uploadedFiles.add(aFile);
            commentBeginning = "UPLOADING FILENAME";
        }
        // Three checks run in order and the first failure writes one audit entry and returns: the
        // configured pattern, invalid characters, then MIME type.
        if(fileNameToValidate != null){
            Pattern fileNamePattern = null;
            String fileFormat = confManager.valueForKey(CVConfigParameterChecker.getFieldNameAsString("DISCUSSION_BOARD_FILE_UPLOAD_FORMAT"));
            // A missing or invalid pattern skips only the pattern check; the character and MIME
            // checks still run.
            if(fileFormat != null){
                try{
                    fileNamePattern = Pattern.compile(fileFormat);
                }
                catch(PatternSyntaxException e){
                    logger.error("Value for configuration parameter, DISCUSSION_BOARD_FILE_UPLOAD_FORMAT, is not a valid valid regular expression.", e);
                }
                if(fileNamePattern != null){
                    // matches() must cover the whole name: with a pattern of .*\.pdf, the name
                    // a.pdf passes but a.pdf.exe fails.
                    Matcher fileNameMatcher = fileNamePattern.matcher(fileNameToValidate);
                    if(!fileNameMatcher.matches()){
                        String comments = commentBeginning +" "+fileNameToValidate+" FAIL REGEX PATTERN FROM INFOCENTER FORUM";
                        SecurityAuditLog.info(SecurityAuditLog.SecurityAction.FILE_UPLOAD_FAIL_REGEX_PATTERN, locale, getSite(), user, comments, request.getRemoteAddr());
                        return new ActionError(FILE_ATTACHED,errorCode);
                    }
                }
            }
            String invalidCharacters = confManager.valueForKey(CVConfigParameterChecker.getFieldNameAsString("FILE_ATTACHMENT_INVALID_CHARACTERS"));
            if(StringUtils.containInvalidCharacters(fileNameToValidate, invalidCharacters)){
                String comments = commentBeginning+" "+fileNameToValidate+" CONTAIN INVALID CHARACTERS FROM INFOCENTER FORUM";
                SecurityAuditLog.info(SecurityAuditLog.SecurityAction.FILE_UPLOAD_FAIL_INVALID_CHARACTERS, locale, getSite(), user, comments, request.getRemoteAddr());
                return new ActionError(FILE_ATTACHED,errorCode);
            }
            // parseBoolean gives true only for "true" in any case, so a missing or other value
            // turns the MIME check off.
            boolean checkMIME = Boolean.parseBoolean(confManager.valueForKey(CVConfigParameterChecker.getFieldNameAsString("DISCUSSION_BOARD_MIME_TYPE_VALIDATE")));
            if(checkMIME && !MIMETypeUtil.validate(aFile)){
                String comments = commentBeginning+" "+fileNameToValidate+" MISMATCH MIME TYPE FROM INFOCENTER FORUM";
                SecurityAuditLog.info(SecurityAuditLog.SecurityAction.FILE_UPLOAD_FAIL_MIME_TYPE_MISMATCH, locale, getSite(), user, comments, request.getRemoteAddr());
                return new ActionError(FILE_ATTACHED, errorCode);
            }
           
        }
        return actionError;
    }

    /**
     * For an upload, writes the first item to the session temp directory and returns it; the loop
     * only moves to the next item when writing throws, so it returns null if all fail. Without an
     * upload, edit mode with no removal request fetches the existing attachment; otherwise null.
     */
    private File getFile() throws JspException
    {
        File actualFile = null;
        if(files != null){
            Iterator<SCFileItem> iterator = files.iterator();   
            while (iterator.hasNext())
            {
                SCFileItem fileItem = (SCFileItem)iterator.next();            
                try 
                {
                    File tempDir = TempDirectoryFactory.sessionTempDirectory(getSession());
                    String fileName = CVAbstractFileManager.fileNameFromPathAndFileName(fileItem.getFileName());
                    actualFile = new File(tempDir, fileName);
                    fileItem.write(actualFile);
                    // Returning after the first successful write means later items in the list are
                    // never written.
                    return actualFile;
                } 
                catch (IOException ioe) 
                {
                   logger.error("Error: Failed to access session temp directory", ioe);
                }
                catch (Exception e) 
                {        
                   logger.error("Error: Failure while adding uploaded files", e);
                }
            }
        }
        else if (isEditMode && fileRemoved == null) {
           return getExistingFile();
        }

        return actualFile;
    }

    /**
     * Picks the topic or message by the type parameter and downloads its first attachment over
     * FTP. It returns null when the object is missing, has no attachments or the type is neither
     * value, and throws when the needed id is blank.
     */
    private File getExistingFile() throws JspException
    {
        File actualFile = null;
        EOEditingContext ec = EOFactory.editingContext();
        try {
           if(type != null && type.trim().equalsIgnoreCase(TYPE_TOPIC)){
                if(topicid!=null && topicid.trim().length() > 0){
                   DBTopic topic = (DBTopic)AbstractEO.objectForID(ec, DBTopic.eoEntityName(), topicid);
                   if(topic!=null && topic.hasAttachments()){
				       // Only the attachment at index 0 is fetched and validated.
				       String tempFileName = ((DBTopicFile)topic.attachments().objectAtIndex(0)).filename();
                       actualFile = CVFTPHelper.getFileDBTopic(getFtpConnectionInfo(), getSite().referenceKey(), topic, tempFileName);
                   }
                }
                else{
                    throw new JspException("No topicid supplied for edit mode");
                }
            }
            else if(type != null && type.trim().equalsIgnoreCase(TYPE_MESSAGE)){
                if(messageid!=null && messageid.trim().length() > 0){
                    DBMessage message = (DBMessage)AbstractEO.objectForID(ec, DBMessage.eoEntityName(), messageid);
                    if(message != null && message.hasAttachments()){
                        String tempFileName = ((DBMessageFile)message.attachments().objectAtIndex(0)).filename();
                        actualFile = CVFTPHelper.getFileDBMessage(getFtpConnectionInfo(), getSite().referenceKey(), message, tempFileName);
                    }
                }
                else{
                    throw new JspException("No messageid supplied for edit mode");
                }
            }
        }
        catch (CVDatabaseException e) 
        {
            logger.error(e,e);
            throw new JspException(e);
        }
        catch(CVFTPException ioe)
        {
            logger.error(ioe,ioe);
            throw new JspException(ioe);
        }
        return actualFile;
    }
	/**
	 * Returns null for a blank code, a lookup that throws (logged here) or no match;
	 * retrieveUserAndLocaleInfo treats any null as locale not found.
	 */
	private com.renrevia.model.Locale fetchLocale(){
		com.renrevia.model.Locale result = null;
		if(localeCode != null && localeCode.trim().length() > 0){
			try {
				result = com.renrevia.model.Locale.determineLocaleForCode(EOFactory.editingContext(), localeCode);
			} catch (CVDatabaseException e) {
				logger.error(e,e);
			}
		}
		return result;
	}

	/**
	 * @see ActionBase#performAction()
	 */
	@Override
	public boolean performAction() throws JspException {
		if(initializationFailed){
			throw new JspException(initFailureMsg);
		}		
		
		boolean result = false;
        
		// The lock covers the whole dispatch and the finally block always releases it, including
		// when a JspException escapes.
		EOEditingContext ec = EOFactory.actionEditingContext();

		EOFactory.lock(ec);
		try{               
            // Re-resolves into this context so the handlers relate objects from one context; the
            // user is kept from validate if already set.
            retrieveUserAndLocaleInfo(ec);
		    // The type is compared ignoring case and surrounding spaces; any other value,
		    // including none, throws without saving.
		    if(type != null && type.trim().equalsIgnoreCase(TYPE_TOPIC)){
	           handleTopicObject(ec);
	        }
	        else if(type != null && type.trim().equalsIgnoreCase(TYPE_MESSAGE)){
	           handleMessageObject(ec);
	        }
	        else{
	            throw new JspException("No object type passed in.");
	        }
            // Success audit entries are written only after a handler returned normally, one per
            // file in uploadedFiles.
            if (uploadedFiles != null)
            {
                Iterator<File> iterator = uploadedFiles.iterator();   
                while (iterator.hasNext())  
                {
                    File file = (File)iterator.next();
                    String fileName = file.getName();
                    String comments = "UPLOADED FILENAME " + fileName + " FROM INFOCENTER FORUM SUCCESSFULLY";
                    SecurityAuditLog.info(SecurityAuditLog.SecurityAction.FILE_UPLOADED_SUCCESSFULLY, locale, getSite(), user, comments, request.getRemoteAddr());
                }
            }
        }
		catch(CVSecurityException e){
            ec.revert();
			super.setExtraQueryString("&errorcode=5000");
			errors.add(new ActionError("create topic or message", 5000));
            logger.error(e,e);
            result = false;
            return result;
		}
		catch(CVValidationException e){
            ec.revert();
            if(logger.isDebugEnabled()) logger.debug(e);
            // 1006 is the code handleTopicObject sets when the locale is not one of the board's
            // locales; every other validation code is reported as 5100.
            if(e.getValidationCode().equals(String.valueOf(1006))){
                super.setExtraQueryString("&errorcode=1006");
                errors.add(new ActionError("create topic or message", 1006));
                result = false;
                return result;
            }
			super.setExtraQueryString("&errorcode=5100");
			errors.add(new ActionError("create topic or message", 5100));
            result = false;
            return result;
        }catch(CVDatabaseException e){
            // Database failures are recorded as error 1016 and also rethrown, unlike the two cases
            // above.
            ec.revert();
            errors.add(new ActionError(e.getMessage(),1016));
            logger.error(e,e);
            throw new JspException(e);
        }
        finally{
            EOFactory.unlock(ec);
        }
        // Reached only when no exception left the try block.
        result = true;

        return result;
	}
    
    private void handleTopicObject(EOEditingContext ec) throws JspException, CVDatabaseException, CVSecurityException, CVValidationException{
        DBTopic topic = null;
        DBForum forum = null;
        // Tags are moved into ec only when non-empty; an empty or null array is passed on as is.
        NSArray securityTags = super.getSecurityTags();
        if(securityTags != null && securityTags.count() > 0){
            securityTags = EOUtilities.localInstancesOfObjects(ec,securityTags);
        }
        
        Site repositoryToUse = (Site)EOUtilities.localInstanceOfObject(ec, super.getSite());
        // Edit mode loads the topic by id and takes the forum from it; a type given in the request
        // overrides the stored one.
        if(isEditMode){
            if(topicid!=null && topicid.trim().length() > 0){
            topic = (DBTopic)AbstractEO.objectForID(ec, DBTopic.eoEntityName(), topicid);
                if(topic != null){
                    forum = topic.forum();
                    if(selectedTopicType == null && topic.type() != null){
                        selectedTopicType = (Integer)topic.type();
                    }
                }
                else{
                    throw new JspException("No topic found for topicid = " + topicid);
                }
            }
            else{
                throw new JspException("No topicid supplied for edit mode");
            }
        }
        else{
            // Add mode defaults the type to 1 and requires an existing forum, so selectedTopicType
            // is never null in the checks below.
            if(selectedTopicType == null){
                selectedTopicType = new Integer(1);
            }
            if(forumid!=null && forumid.trim().length() > 0){
            forum = (DBForum)AbstractEO.objectForID(ec, DBForum.eoEntityName(), forumid);
                if(forum == null){
                    throw new JspException("No forum found for forumid = " + forumid);
                }
            }
            else{
                throw new JspException("No forumid supplied for add mode. A forum is required to create a new Topic");
            }
        }
        
		//Check security for creating or editing a topic.
        boolean isAuthorized = false;
        ReputationLevel level = null;
        // An anonymous user gets a null reputation level.
        if (user != null){
            level = ReputationServices.levelForUser(user, repositoryToUse);
        }
        if(isEditMode){
            // The edit check passes the topic owner's id and true, while add checks pass no owner;
            // codes differ by case: 5 to edit, 6 for announcements, 3 for a new topic.
            isAuthorized = IMDiscussionSecurityData.checkSecurity(null, forum, user, topic.userID(), level,  securityTags, 5, true);//edit topic                 

            //editing an announcement additionally requires the announce permission
            if(isAuthorized && (topic.isAnnouncementType() || (selectedTopicType != null && selectedTopicType.intValue() == 3))){
                isAuthorized = IMDiscussionSecurityData.checkSecurity(null, forum, user, null, level,  securityTags, 6, false);
            }
        }
        else{
            //announcement topics require the announce permission
            if(selectedTopicType.intValue() == 3){
                isAuthorized = IMDiscussionSecurityData.checkSecurity(null, forum, user, null, level,  securityTags, 6, false);
            }
            else{
                isAuthorized = IMDiscussionSecurityData.checkSecurity(null, forum, user, null, level,  securityTags, 3, false);//new topic
            }
            
            
        }
        if(!isAuthorized){
            throw new CVSecurityException("User Is not Authorized");
        }    
        
        // The chosen locale must be one of the discussion board's locales; otherwise the 1006
        // validation code reaches performAction.
        if (!forum.discussionBoard().locales().contains(locale)) {
            CVValidationException ex = new CVValidationException();
            ex.setValidationCode(String.valueOf(1006));
            throw ex;
        }
        
        TopicWrapper wrapper = new TopicWrapper(topic);
        wrapper.setActiveUser(user);
        wrapper.setSelectedType(selectedTopicType);
        wrapper.setForum(forum);
        wrapper.setIpAddress(super.getClientIpAddress());
        wrapper.setSelectedLocale(locale);
        // Shortened before setTitle so the stored title never exceeds 99 bytes once it passes 100.
        title = truncTitle(title);
        wrapper.setTopic(topic);
        wrapper.setBody(body);
        wrapper.setTitle(title);
        
        // A separate check with code 12 guards attachments: it only blocks when a file was
        // uploaded or, in edit mode, an existing attachment is being removed, so unauthorized
        // users can still post text.
        isAuthorized = IMDiscussionSecurityData.checkSecurity(null, forum, user, null, level,  securityTags, 12, false);

        if(!isAuthorized && (files != null || (isEditMode && topic.hasAttachments() && fileRemoved!=null))){
            throw new CVSecurityException("User Is not Authorized");
        }  

        // A new upload replaces the name list; otherwise the kept existing name from
        // validateFileType is passed.
        if(uploadedFiles != null){
            Iterator<File> iterator = uploadedFiles.iterator();   
            while (iterator.hasNext())  
            {
                File file = (File)iterator.next();
                wrapper.addToFileNameArray(file.getName());
                wrapper.addUploadedFile(file);
            }
        }
        else if(filename!=null){
            wrapper.addToFileNameArray(filename);
        }
        
        // The save is given the base action's locale while the topic's locale was set above from
        // the request.
        wrapper.doSave(ec, user, super.mailInfo(), super.getSite(), super.getLocale());

        // FTP failures are only logged, so the topic is still committed without its file.
        try{
            CVFTPHelper.saveDBTopicAttachment(getFtpConnectionInfo(), getSite().referenceKey(), wrapper);
        }catch(Exception e){
            logger.error(e,e);
        }
        
        //Subscribe User if not subscribed
        if (!isEditMode) {
            try {
                if (Subscription.userEnabledAutoSubscription(ec, user, true) &&
                    !Subscription.isSubscribedForTopic(ec, user, wrapper.getTopic().guid())) {
                    
                    int end = 90;
                    
                    CVConfigurationManager confManager = CVConfigurationManager.cachedInstanceForRepository(user.currentSite().referenceKey());
                    
                    String ed = confManager.valueForKey("SUBSCRIPTION_END_DAYS");
                    
                    if (ed != null && !ed.equals("")) {
                        try {
                            end = Integer.parseInt(ed);
                            
                        }catch (Exception e) {
                            if(logger.isDebugEnabled()) logger.debug("Couldn't parse end days " + ed);
                        }
                    }
                
                    Subscription.subscribeUserToTopic(ec, user, wrapper.getTopic(), end);
                }
            }catch (Exception e) {
                logger.error(e,e);
            }
        }
        
       // Commits the topic and any subscription together; a failure here reaches performAction's
       // catch blocks.
       ec.saveChanges();

        if(!isEditMode){
            try{
                StringBuffer sb = new StringBuffer();
                // For a new topic the redirect gets the title capped at 200 chars and the body at
                // 255, both URL encoded: a 300 char body sends its first 255.
                sb.append("&newdoctitle=" + ((title!=null) ? URLEncoder.encode((title.length()>200) ? title.substring(0, 200) : title,"utf-8") : ""));
                sb.append("&newdocexcerpt=" + ((body!=null) ? URLEncoder.encode((body.length()>255) ? body.substring(0, 255) : body,"utf-8") : ""));
                sb.append("&newguid=" + wrapper.getTopic().guid());
                sb.append("&newtopic=true");
                super.setExtraQueryString(sb.toString());
            }catch(UnsupportedEncodingException e){
                errors.add(new ActionError(1007));
            }
        }
    }
    
    /**
     * Null or empty returns unchanged; over 100 UTF-8 bytes the first 99 bytes are decoded again.
     * A 120 char ASCII title becomes 99 chars, while exactly 100 bytes is kept.
     */
    private String truncTitle(String topic) {
        String ret = topic;
        if (topic != null && !topic.equals("")) {
            try {
                byte[] tp = topic.getBytes("UTF-8");
                if (tp != null && tp.length > 100) {
                    if(logger.isDebugEnabled()) logger.debug("TRUNCATING TITLE BECAUSE GREATER THAN 100 " + topic);
                    ret = new String(tp, 0, 99, "UTF-8");
                    if(logger.isDebugEnabled()) logger.debug("Truncated Value: " + ret);
                }
            }catch (UnsupportedEncodingException e) {
                //should not be possible.
            }
        }
        return ret;
    }
    
    private void handleMessageObject(EOEditingContext ec) throws JspException, CVDatabaseException, CVSecurityException{
        DBMessage message = null;
        DBMessage parent = null;
        DBTopic topic = null;
        NSArray securityTags = super.getSecurityTags();
        if(securityTags != null && securityTags.count() > 0){
            securityTags = EOUtilities.localInstancesOfObjects(ec,securityTags);
        }
        
        Site repositoryToUse = (Site)EOUtilities.localInstanceOfObject(ec, super.getSite());
        // Edit mode loads the message by id and takes its parent and topic from it; a requested
        // type overrides the stored one.
        if(isEditMode){
            if(messageid!=null && messageid.trim().length() > 0){
            message = (DBMessage)AbstractEO.objectForID(ec, DBMessage.eoEntityName(), messageid);
                if(message != null){
                    if(selectedMessageType == null && message.type() != null){
                        selectedMessageType = (Integer)message.type();
                    }
                    parent = message.parent();
                    topic = message.topic();
                }
                else{
                    throw new JspException("No message found for messageid = " + messageid);
                }
            }
            else{
                throw new JspException("No messageid supplied for message edit mode.");
            }
        }
        else{
            if(selectedMessageType == null){
                selectedMessageType = new Integer(1);
            }
            // A topicid is required even when a parentid is given, and the parent's topic then
            // replaces it: topicid A with a parent in topic B posts into B.
            if(topicid!=null && topicid.trim().length() > 0){
				topic = (DBTopic)AbstractEO.objectForID(ec, DBTopic.eoEntityName(), topicid);
				if(parentid != null && parentid.trim().length() > 0){
					parent = (DBMessage)AbstractEO.objectForID(ec, DBMessage.eoEntityName(), parentid);
					if(parent == null){
						throw new JspException("No parent message found for parentid = " + parentid);
					}
					topic = parent.topic();
				}
				if(topic == null){
					throw new JspException("No topic found for topicid = " + topicid + "A topic is requiered for creating a message.");
				}
            }
            else{
                throw new JspException("No topicid supplied for messaage add mode. A topic is requiered for creating a message.");
            }
        }
		
		//Check security for creating or editing a message.
        boolean isAuthorized = false;
        ReputationLevel level = null;
        if (user != null){
            level = ReputationServices.levelForUser(user, repositoryToUse);
        }
        if(isEditMode){
            // Permissions are checked on the topic's forum with codes 4 to edit, 6 for
            // announcements and 2 for a new message; the edit check passes the message owner's id.
            isAuthorized = IMDiscussionSecurityData.checkSecurity(null, topic.forum(), user, message.userID(), level,  securityTags, 4, true);//edit message 
            //editing an announcement additionally requires the announce permission
            if(isAuthorized && (message.isAnnouncementType() || (selectedMessageType != null && selectedMessageType.intValue() == 3))){
                isAuthorized = IMDiscussionSecurityData.checkSecurity(null, topic.forum(), user, null, level,  securityTags, 6, false);
            }
        }
        else{
            //announcement messages require the announce permission
            if(selectedMessageType.intValue() == 3){
                isAuthorized = IMDiscussionSecurityData.checkSecurity(null, topic.forum(), user, null, level,  securityTags, 6, false);
            }
            else{
                isAuthorized = IMDiscussionSecurityData.checkSecurity(null, topic.forum(), user, null, level,  securityTags, 2, false);//new message
            }
            
            
        }
        if(!isAuthorized){
            throw new CVSecurityException("User Is not Authorized");
        }     

        MessageWrapper wrapper = new MessageWrapper(message);
        wrapper.setActiveUser(user);
        wrapper.setIpAddress(super.getClientIpAddress());
        wrapper.setMessage(message);
        wrapper.setBody(body);
        wrapper.setTitle(title);
        // The publish flag is applied only to new messages, so an edit keeps the stored publish
        // state.
        wrapper.setNew(!isEditMode);
		wrapper.setParentMessage(parent);
		if(!isEditMode){
			wrapper.setPublish(publish);
		}
        // The message takes its topic's locale, not the localecode parameter, so no board locale
        // check happens here.
        wrapper.setSelectedLocale(topic.locale());
        wrapper.setSelectedType(selectedMessageType);
        wrapper.setTopic(topic);
        
        // Same attachment guard as for topics: blocks only a new upload or the removal of an
        // existing attachment.
        isAuthorized = IMDiscussionSecurityData.checkSecurity(null, topic.forum(), user, null, level,  securityTags, 12, false);

        if(!isAuthorized && (files != null || (isEditMode && message.hasAttachments() && fileRemoved != null))){
           throw new CVSecurityException("User Is not Authorized");
        }
        if(uploadedFiles != null){
            Iterator<File> iterator = uploadedFiles.iterator();   
            while (iterator.hasNext())  
            {
                File file = (File)iterator.next();
                wrapper.addToFileNameArray(file.getName());
                wrapper.addUploadedFile(file);
            }
        }
        else if(filename!=null){
            wrapper.addToFileNameArray(filename);
        }
        wrapper.doSave(ec, user, super.mailInfo(), super.getSite(), super.getLocale());
        
        try{
            // FTP failures are only logged, so the message is still committed without its file.
            CVFTPHelper.saveDBMessageAttachment(getFtpConnectionInfo(), getSite().referenceKey(), wrapper);
        }catch(Exception e){
            logger.error(e,e);
        }
        
        //Subscribe User if not subscribed
        if (!isEditMode) {
            try {
                // New messages subscribe the user to the message's topic with the same end-day
                // rule as topics; the call passes false where the topic handler passes true.
                if (Subscription.userEnabledAutoSubscription(ec, user, false) &&
                    !Subscription.isSubscribedForTopic(ec, user, topic.guid())) {
                    
                    int end = 90;
                    
                    CVConfigurationManager confManager = CVConfigurationManager.cachedInstanceForRepository(user.currentSite().referenceKey());
                    
                    String ed = confManager.valueForKey("SUBSCRIPTION_END_DAYS");
                    
                    if (ed != null && !ed.equals("")) {
                        try {
                            end = Integer.parseInt(ed);
                            
                        }catch (Exception e) {
                            if(logger.isDebugEnabled()) logger.debug("Couldn't parse end days " + ed);
                        }
                    }
                
                    Subscription.subscribeUserToTopic(ec, user, topic, end);
                }
            }catch (Exception e) {
                logger.error(e,e);
            }
        }
        
        // Commits the message and any subscription in one step.
        ec.saveChanges();

        if(!isEditMode){
            // New messages only report their guid; no title or excerpt is added, unlike new
            // topics.
            super.setExtraQueryString("&newguid=" + wrapper.getMessage().guid());
        }
    }
	/**
	 * @see ActionBase#release()
	 */
	@Override
	public void release() {
	}
}
