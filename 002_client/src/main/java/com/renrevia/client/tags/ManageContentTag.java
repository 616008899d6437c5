package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.foundation.utilities.DateTimeUtils;
import com.renrevia.foundation.utilities.IQSession;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.webobjects.foundation.NSTimestamp;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
*   This tag writes the encrypted parameter string used to open the content management pages
*   for the logged in user and the current site.
* <p>
* This table shows the parameters that can be used for this tag in addition to the ones explained in
* the BaseTag:
* </p>
* <table class="TagsTable" cellspacing="0" cellpadding="0" summary="This table shows the parameters for the ManageContentTag">
* <caption class="TagsTable"><b>ManageContentTag Parameters</b></caption>
*   <thead>
*   <tr>
*       <th scope="col"><b>Parameter</b></th>
*       <th scope="col"><b>Description</b></th>
*       <th scope="col"><b>Default</b></th>
*   </tr>
*   </thead>
* <tbody>    
*   <tr>
*       <td><b>action</b></td>
*       <td>The requested action to be executed. Valid values are ADD, EDIT, DELETE or MANAGE.
*       EDIT, DELETE and MANAGE take the content id from the enclosing ChannelItemTag.</td>
*       <td></td>
*       
*   <tr>
*       <td><b>success</b></td>
*       <td>The URL to direct the user to on success. Not used for MANAGE.</td>
*       <td></td>
*       
*   <tr>
*       <td><b>error</b></td>
*       <td>The URL to direct the user to in the case of an error. Not used for MANAGE.</td>
*       <td></td>
*       
*   <tr>
*       <td><b>channel</b></td>
*       <td>The channel of the content.</td>
*       <td></td>
*       
*   <tr>
*       <td><b>category</b></td>
*       <td>(optional) The category, passed in upper case.</td>
*       <td></td>
*       
*    <tr>
*        <td><b>view<b></td>
*       <td>(optional) The default view, passed in upper case.</td>
*       <td></td>
*       
*    <tr>
*        <td><b>localecode<b></td>
*       <td>(optional) The locale code.</td>
*       <td>the current locale</td>
*    </tbody>
* </table>
*/

public class ManageContentTag extends BaseTag{
    public static Logger logger = Logger.getLogger(ManageContentTag.class);

    
    // parameters
    protected String success;
    protected String error;
    protected String contentid;
    
    private String channel = null;
    private String action = null;
    private String defaultView = null;
    protected String category = null;
    protected String localecode = null;
    
    // Values for the action parameter
    private static int ADD = 1; // value for ADD action
    private static int EDIT = 2; // value for EDIT the content
    private static int DELETE = 3; // value for DELETE the content
    private static int MANAGE = 4; // value for MANAGE the content

    /**
     * used to set the success property
     */
    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * used to get the success property
     */
    public String getSuccess() {
        return this.success;
    }

    /**
     * used to set the error property
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * used to get the error property
     */
    public String getError() {
        return this.error;
    }

    /**
     * used to set the contentid property
     */
    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /**
     * used to get the contentid property
     */
    public String getContentid() {
        return this.contentid;
    }
    
    /**
     *  set the view
     *  
     */
     public void setView(String value){
         defaultView=value;
     }
     /**
      *  get the view
      *  
      */
     public String getView(){
         return defaultView;
     }
   
     /**
      *  set the category
      *  
      */
     public void setCategory(String value){
         category=value;
     }
   
     /**
      *  get the category
      *  
      */
     public String getCategory(){
         return category;
     }
     
    /**
     * used to get the channel property
     */
    public String channel() {
        return channel;
    }

    /**
     * used to set the channel property
     */
    public void setChannel(String value) {
        this.channel = value;
    }

    /**
     * used to get the action property
     */
    public String action() {
        return action;
    }

    /**
     * used to set the action property
     */
    public void setAction(String value) {
        this.action = value;
    }
    


    public String localecode() {
        return localecode;
    }

    public void setLocalecode(String localecode) {
        this.localecode = localecode;
    }

    /**
     * writes the encrypted parameters and the link parameters for the requested action
     */
    public int startTagHandler() throws JspException {
        // -1 marks a missing action or one that is not ADD, EDIT, DELETE or MANAGE. In that case
        // nothing is written and only a warning is logged.
        int actionSelection = -1;

        // Matching ignores case and surrounding spaces, so " edit " selects EDIT. The raw action
        // value, not the trimmed one, is what goes into the link.
        if (action != null && action.trim().equalsIgnoreCase("EDIT"))
            actionSelection = EDIT;
        else if (action != null && action.trim().equalsIgnoreCase("DELETE"))
            actionSelection = DELETE;
        else if (action != null && action.trim().equalsIgnoreCase("ADD"))
            actionSelection = ADD;
        else if (action != null && action.trim().equalsIgnoreCase("MANAGE"))
            actionSelection = MANAGE;

        try {
            UserInformation user = super.getUser();
            Site site = super.getSite();

            if (logger.isDebugEnabled()) {
                logger.debug("\n\n **** success=" + this.success);
                logger.debug("\n\n **** error=" + this.error);
                logger.debug("\n\n **** contentid=" + this.contentid);
                logger.debug("\n\n **** channel=" + this.channel);
                logger.debug("\n\n **** action=" + this.action);

            }

            // All three must hold before anything is printed. Otherwise the tag writes nothing and
            // still returns SKIP_BODY, so the page keeps rendering.
            if (user != null && site != null && actionSelection != -1) {

                StringBuffer linkTag = new StringBuffer();
                String encryptedString = null;

                String userName = user.login();
                String password = user.password();
                String domain = site.referenceKey();

                if (logger.isDebugEnabled()) {
                    logger.debug("\n\n **** username=" + userName);
                    logger.debug("\n\n **** domain=" + domain);
                }

                boolean ldapEnabled = ClientApplicationParameters.getBooleanParameter("LDAP_ENABLED");

                // check for null values
                if (userName != null && (password != null || ldapEnabled) && domain != null) {

                    // Entries are joined with '?' rather than '&' and the whole string is
                    // encrypted as one value. When LDAP is enabled and the password is null, the
                    // password entry is left out entirely.
                    StringBuffer sb = new StringBuffer();
                    sb.append("username=");
                    sb.append(userName);
                    if (password != null) {
                        sb.append("?password=");
                        sb.append(password);
                    }
                    sb.append("?domain=");
                    sb.append(domain);

                    // The client address of the current request is part of the encrypted
                    // parameters.
                    sb.append("?ip=").append(pageContext.getRequest().getRemoteAddr());

                    // The expiry follows the session timeout. A non-positive interval, or a
                    // failure reading it such as on an invalidated session, falls back to 1800
                    // seconds (30 minutes).
                    int timeout;
                    try {
                        timeout = pageContext.getSession().getMaxInactiveInterval();
                        if (timeout < 1)
                            timeout = 1800;
                    } catch (RuntimeException e) {
                        timeout = 1800;
                    }
                    NSTimestamp currentDate = DateTimeUtils.secondsAdjustedFromNow(timeout);
                    // ttl is an absolute time in milliseconds. For example, a 1800-second timeout
                    // gives the current time plus 1,800,000 ms.
                    long ttl = currentDate.getTime();

                    // Add parameter ttl to the URL
                    sb.append("?ttl=").append(ttl);

                    // Encrypt the parameter string
                    encryptedString = CVEncryption.encryptUrl(sb.toString());

                    // Only this value is encrypted. Everything appended after it is plain,
                    // '&'-separated query text.
                    linkTag.append("params=");
                    linkTag.append(encryptedString);

                    
                    
                    
                    // These actions take the content id from the enclosing ChannelItemTag. Without
                    // such a parent a CVSystemException is thrown and surfaces as a JspException.
                    // A parent with a null record id simply leaves contentid out.
                    if (actionSelection == EDIT || actionSelection == DELETE || actionSelection == MANAGE) {

                        ChannelItemTag parent = (ChannelItemTag) findAncestorWithClass(this, ChannelItemTag.class);
                        if (parent == null) {
                            CVSystemException e = new CVSystemException();
                            e.appendLogInfo("This tag should be a descendent from ChannelItemTag in order to get the contentid");
                            throw e;
                        }

                        if (logger.isDebugEnabled()) {
                            logger.debug("ManageContenTag - Parent is not null");
                        }
                        if (parent.getRecordid() != null) {

                            if (logger.isDebugEnabled()) {
                                logger.debug("ManageContenTag - parent.getRecordid(): " + parent.getRecordid());
                            }
                            linkTag.append("&contentid=" + parent.getRecordid());
                        }

                    }
                    
                    if(action!= null)
                        linkTag.append("&action=" + action);
                    
                    if(channel!= null)
                        linkTag.append("&channel=" + channel);

                    // The success and error URLs are URL-encoded with the current locale's
                    // encoding and are left out for MANAGE.
                    if (success != null & actionSelection != MANAGE)
                        linkTag.append("&successurl=" + URLEncoder.encode(success,super.getLocale().encoding()));
                    if (error != null & actionSelection != MANAGE)
                        linkTag.append("&errorurl=" + URLEncoder.encode(error,super.getLocale().encoding()));

                    // View and category are sent upper-cased, so "list" becomes "LIST".
                    if (defaultView != null) {

                        linkTag.append("&defaultView=" + defaultView.toUpperCase());
                    }
                    if (category != null) {

                        linkTag.append("&category=" + category.toUpperCase());
                    }
                    // A missing or empty localecode falls back to the current locale's code.
                    if(localecode != null && !localecode.equals(""))
                        linkTag.append("&localecode=" + localecode);
                    else {
                        linkTag.append("&localecode=" + super.getLocale().localeCode());
                    }
                    
                    linkTag.append('&');
                    linkTag.append("IQ_SESSION_ID");
                    linkTag.append('=');
                    linkTag.append(IQSession.getIQSessionID());
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug("\n\n *****linkTag: " + linkTag);
                    }
                    pageContext.getOut().print(linkTag.toString());

                }

            } else {
                // make an error report depending on what is null
                if (actionSelection == -1)
                    logger
                            .warn("\n* Action property problem. The Action Property is not defined for this tag or it is misspelled.");
                else {
                    logger
                            .warn("\n* Application tried to get encrypted parameters for a not logged in user or the site is not set.");
                }

            }

            // The body is always skipped, so the tag's only output is the parameter string.
            return SKIP_BODY;
        } catch (CVSystemException e) {
            // Every failure, including runtime errors, is wrapped in a JspException, so the page
            // sees one exception type.
            throw new JspException(e);
        } catch (IOException e) {
            throw new JspException(e);
        } catch (Throwable exception) {
            throw new JspException(exception);
        }
    }

    /**
     * Clears the per-use attributes so a reused tag instance does not carry them into its next
     * use.
     */
    public int endTagHandler() throws JspException {
    	this.contentid = null;
        this.success = null;
        this.error = null;
        this.action = null;
        this.category = null;
        this.channel=null;
        this.defaultView=null;
        return EVAL_PAGE;

    }

    /**
     * for debugging to see properties that where set
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("ManageContentTag \n");
        sb.append("\ncontentid=" + this.contentid);
        sb.append("\nsuccess=" + this.success);
        sb.append("\nerror=" + this.error);
        sb.append("\naction=" + this.action);
        sb.append("\nchannel=" + this.channel);

        return sb.toString();
    }
}
