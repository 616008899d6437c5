/*
 * Form tag that posts to EditProfileAction and prepares a profile edit form. Its start handler
 * sets multipart encoding and adds hidden fields for create mode, roles, the user guid and
 * autologin. It then resolves the user to show, a supplied guid or else the current user, and
 * records the admin and skip-password flags in the session before delegating to the parent form
 * tag. Nested input tags read getCreatenew and getUserToUse to decide what to pre-fill.
 */
package com.renrevia.client.tags;

import com.renrevia.client.actions.EditProfileAction;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class EditProfileTag extends WysiwygFormTag {

    public static Logger logger = Logger.getLogger(EditProfileTag.class);

    /**
     * When true, nested inputs pre-fill nothing and the form posts sccreateuser=true.
     */
    private boolean createNew = false;

    /**
     * Guid of the user to edit; null or blank means the current user.
     */
    private String userguid = null;

    /**
     * Resolved in startTagHandler and read by nested input tags for pre-fill.
     */
    private UserInformation user = null;

    private boolean autologin = false;

    /**
     * Written to the session as scisadmin on every start, so a value left by an earlier page is
     * always overwritten.
     */
    private boolean isadmin = false;

    private String roles = null;

    private String schedule = null;

    private String reportingUserGroup = null;
    
    /** Don't validate password **/
    private boolean donotvalidatepassword = false;
    
    public EditProfileTag() {
        super();
        // Fixes the form action to EditProfileAction for every instance.
        super.setAction("EditProfileAction");
    }

    /**
     * @return Returns the schedule.
     */
    public String getSchedule() {
        return this.schedule;
    }

    /**
     * @param val
     *            The schedule to set.
     */
    public void setSchedule(String val) {
        this.schedule = val;
    }

    /**
     * @return Returns the userid.
     */
    public String getUserid() {
        // Exposed to pages as the userid attribute but stored as userguid.
        return userguid;
    }

    /**
     * @param userid
     *            The userid to set.
     */
    public void setUserid(String userid) {
        this.userguid = userid;
    }

    /**
     * @return Returns the createNew.
     */
    public boolean getCreatenew() {
        return createNew;
    }

    /**
     * @param createNew
     *            The createNew to set.
     */
    public void setCreatenew(boolean createNew) {
        this.createNew = createNew;
    }

    /**
     * @return Returns the isadmin.
     */
    public boolean getAdminuser() {
        return isadmin;
    }

    /**
     * @param isadmin
     *            The isadmin to set.
     */
    public void setAdminuser(boolean isadmin) {
        this.isadmin = isadmin;
    }

    /**
     * @return Returns the roles.
     */
    public String getRoles() {
        return roles;
    }

    /**
     * @param roles
     *            The roles to set.
     */
    public void setRoles(String roles) {
        this.roles = roles;
    }

    private UserInformation retrieveUser() throws JspException {
        UserInformation usr = null;

        // A blank or whitespace-only guid falls back to the logged-in user, which may be null.
        if (userguid == null || userguid.trim().equals("")) {
            usr = super.getUser();
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Using supplied guid: " + userguid);
            }
            EOEditingContext ec = EOFactory.editingContext();
            try {
                usr = (UserInformation)AbstractEO.objectForID(ec, UserInformation.eoEntityName(), userguid);
            } catch (CVDatabaseException dbException) {
                // The error is added to the request for the page, and the fetch failure is
                // rethrown carrying the exception's logged info.
                super.appendErrorMessageToRequest("Can't fetch user object with guid: " + userguid);
                if (logger.isDebugEnabled()) {
                    logger.debug("Can't fetch user object with guid: " + userguid);
                }
                JspException ex = new JspException(dbException.loggedInfo());
                throw ex;

            }
        }

        return usr;
    }

    public UserInformation getUserToUse() {
        return this.user;
    }

    /**
     * @return Returns the autologin.
     */
    public boolean getAutologin() {
        return autologin;
    }

    /**
     * @param autologin
     *            The autologin to set.
     */
    public void setAutologin(boolean autologin) {
        this.autologin = autologin;
    }

    /**
     * @return Returns the reportingUserGroup.
     */
    public String getReportingUserGroup() {
        return reportingUserGroup;
    }
    /**
     * @param reportingUserGroup The reportingUserGroup to set.
     */
    public void setReportingUserGroup(String reportingUserGroup) {
        this.reportingUserGroup = reportingUserGroup;
    }

    /**
     * @see com.renrevia.client.tags.BaseTag#startTagHandler()
     */
    public int startTagHandler() throws JspException {
        // Set before delegating, so the parent form tag renders with this encoding.
        super.setEnctype("multipart/form-data");
        this.addHiddenField("sccreateuser", String.valueOf(createNew));
        if (roles != null) {
            this.addHiddenField("scsecurityroles", roles);
        }
        // Resolved before the parent start runs, so nested inputs in the body can read it.
        this.user = this.retrieveUser();

        // A blank guid is still sent as a hidden field, even though retrieveUser treated it as
        // absent.
        if (userguid != null) {
            this.addHiddenField("userguid", userguid);
        }

        this.addHiddenField("autologin", String.valueOf(autologin));

        if (isadmin) {
            //set the isadmin flag in the session
            super.getRequest().getSession().setAttribute("scisadmin", Boolean.TRUE);
        } else {
            super.getRequest().getSession().setAttribute("scisadmin", Boolean.FALSE);
        }
        
        // Stored in the session under the action's own key so EditProfileAction can read it on
        // submit.
        if (this.donotvalidatepassword) {
            super.getRequest().getSession().setAttribute(EditProfileAction.DO_NOT_VALIDATE_PASSWORD, Boolean.TRUE);
        } else {
            super.getRequest().getSession().setAttribute(EditProfileAction.DO_NOT_VALIDATE_PASSWORD, Boolean.FALSE);
        }
        
        return super.startTagHandler();

    }

    /**
     * @see com.renrevia.client.tags.BaseTag#endTagHandler()
     */
    public int endTagHandler() throws JspException {

        // Resets the per-use fields. isadmin, donotvalidatepassword, schedule and
        // reportingUserGroup keep their values between uses.
        this.createNew = false;
        this.userguid = null;
        this.user = null;
        this.autologin = false;
        this.roles = null;

        return super.endTagHandler();
    }

    public String toString() {
        return "EditProfileTag:" + super.toString();
    }

    /**
     * @return the donotvalidatepassword
     */
    public boolean isDonotvalidatepassword() {
        return donotvalidatepassword;
    }

    /**
     * @param donotvalidatepassword the donotvalidatepassword to set
     */
    public void setDonotvalidatepassword(boolean donotvalidatepassword) {
        this.donotvalidatepassword = donotvalidatepassword;
    }
    
    
}
