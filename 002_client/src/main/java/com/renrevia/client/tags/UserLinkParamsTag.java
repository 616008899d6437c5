/*
 * Prints a query-string fragment that carries the current user's credentials in encrypted form to
 * an edit action. startTagHandler packs the user's login, password, site key, client IP address
 * and an expiry time into one string and encrypts it with CVEncryption.encryptUrl. It then appends
 * unencrypted parameters for content id, success and error URLs, default view and the EDIT action.
 * Nothing is printed when the user, site, login, password or site key is missing, and
 * endTagHandler clears the per-use attributes.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.foundation.utilities.DateTimeUtils;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.webobjects.foundation.NSTimestamp;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class UserLinkParamsTag extends BaseTag {

    public static Logger logger = Logger.getLogger(UserLinkParamsTag.class);

    protected String success;
    protected String error;
    protected String contentid;


    /**
     * Set through the view attribute and sent as the defaultView parameter.
     */
    private String defaultView = null;

    public void setView(String value) {
        defaultView = value;
    }

    public String getView() {
        return defaultView;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getContentid() {
        return contentid;
    }

    public int startTagHandler() throws JspException {
        try {
            UserInformation user = super.getUser();
            Site site = super.getSite();

            System.out.println("\n\n **** success=" + success);
            System.out.println("\n\n **** error=" + error);
            System.out.println("\n\n **** contentid=" + contentid);
    
            // A missing user or site only logs a warning; the tag still skips its body and prints
            // nothing.
            if ( user != null && site != null ) {
                StringBuffer linkTag = new StringBuffer();
                String encryptedString = null;
    
                String userName = user.login();
                String password = user.password();
                String domain = site.referenceKey();
    
                System.out.println("\n\n **** username=" + userName);
                System.out.println("\n\n **** domain=" + domain);
    
                if ( userName != null && password != null && domain != null ) {
                    // ** these are our parameters to encrypt
                    StringBuffer sb = new StringBuffer();
                    // Fields inside the encrypted payload are separated by "?", giving the layout
                    // username=U?password=P?domain=D?ip=A?ttl=T.
                    sb.append("username=");
                    sb.append(userName);
                    sb.append("?password=");
                    sb.append(password);
                    sb.append("?domain=");
                    sb.append(domain);
                    // for IP verification
                    sb.append("?ip=").append(pageContext.getRequest().getRemoteAddr());

                    // now add a timestamp (ttl = time to live)
                    int timeout = 30 * 60; // default of 30 minutes...
                    try {
                        // If there is no session, the call on it fails with a RuntimeException,
                        // and the catch restores the 1800-second default.
                        timeout = pageContext.getSession().getMaxInactiveInterval();
                        // not handling negative and zero times... set time to default (1800 seconds...)
                        if (timeout < 1) {
                            timeout = 30 * 60; //default of 30 minutes here as well
                        }
                    } catch (RuntimeException e1) {
                        timeout = 30 * 60; //default of 30 minutes here as well
                    }
                    //time to live = the session timeout
                    NSTimestamp currentDate = DateTimeUtils.secondsAdjustedFromNow(timeout);
                    // getTime gives the expiry as milliseconds since the epoch, and that number is
                    // what goes into the payload.
                    long ttl = currentDate.getTime();
                    sb.append("?ttl=").append(ttl);

                    // and finally, encrypt them
                    encryptedString = CVEncryption.encryptUrl(sb.toString());
    
                    // The output starts with params= and has no leading separator, so the page
                    // must supply the ? or & in front of it.
                    linkTag.append("params=");
                    linkTag.append(encryptedString);
    
                    if (contentid != null)
                        linkTag.append("&contentid=" + contentid);
                    if (success != null)
                        linkTag.append("&successurl=" + URLEncoder.encode(success, super.getLocale().encoding()));
                    if (error != null)
                        linkTag.append("&errorurl=" + URLEncoder.encode(error, super.getLocale().encoding()));
                    if (defaultView != null)
                        linkTag.append("&defaultView=" + defaultView);
                    //add default edit action
                    linkTag.append("&action=EDIT");
    
                    // Written straight into the page at the tag's position.
                    pageContext.getOut().print(linkTag.toString());
                }
            } else {
                logger.warn("\n* Application tried to get encrypted parameters for a not logged in user or the site is not set");
            }

        } catch ( IOException e ) {
            throw new JspException(e);
        } catch (Throwable exception) {
            throw new JspException(exception);
        }
        // The tag never evaluates a body; its only output is the printed fragment.
        return SKIP_BODY;
    }

    /**
     * Resets the content id and URLs so a reused handler starts without them, and lets the rest of
     * the page run.
     */
    public int endTagHandler() throws JspException {

        contentid = null;
        success = null;
        error = null;

        return EVAL_PAGE;
    }

    /**
     * Summarises the three per-use attributes as text.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("UserLinkParams \n");
        sb.append("\n"); sb.append("contentid=" + contentid);
        sb.append("\n"); sb.append("success=" + success);
        sb.append("\n"); sb.append("error=" + error);

        return sb.toString();
    }
}
