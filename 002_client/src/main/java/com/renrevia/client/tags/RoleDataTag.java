/*
 * Loads a list of security roles and publishes it as a GenericIteratorData bean under the page
 * attribute named by dataset, skipping the tag body. With webroles set it takes the site's
 * web-based roles for the current locale. Otherwise it takes the roles of the user picked by
 * userToUse and sorts them by name. endTagHandler resets all four attributes.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.model.EOFactory;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class RoleDataTag extends BaseTag {
	public static Logger logger = Logger.getLogger(RoleDataTag.class);
	
	private String userid = null;
	private String login = null;
	private boolean webroles = false;
	private String dataset;
	
	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
	
	public String getDataset() {
		return dataset;
	}
	
    public void setDataset(String dataset) {
        this.dataset = dataset;
    }
    
    public String getUserid() {
    	return userid;
    }
    
    public void setUserid(String userid) {
    	this.userid = userid;
    }
    
	public boolean getWebroles() {
		return webroles;
	}
	
	public void setWebroles(boolean webroles) {
		this.webroles = webroles;
	}
    
    private UserInformation userToUse(EOEditingContext ec){
        UserInformation user = null;
        // Precedence is userid, then login, then the logged-in user; a failed lookup by userid or
        // login yields null and does not fall back to the next option.
        if(userid!=null&&userid.trim().length()>0){
        		try{
        			user =super.getUserForId(userid);
        		}catch(Throwable t){
        			if(logger.isDebugEnabled()) {
        				logger.debug("No User found for guid: " + userid);
        			}								
        		}
        }else if(login!=null&&login.trim().length()>0){
        		try {
        			user =super.getUserForLogin(login);
        		}catch(Throwable t){
        			if(logger.isDebugEnabled()) {
        				logger.debug("No User found for login: " + login);
        			}
        		}
        }else{
        		user = super.getUser();
        }
        return user;
    }

    public int startTagHandler() throws JspException{
		EOEditingContext ec = EOFactory.editingContext();
		try {

	    	GenericIteratorData data = new GenericIteratorData();
	    	NSArray result =null;
	    	if(webroles) {
	    		result = SecurityRole.webBasedRolesInSite(ec, super.getLocale(), super.getSite());
	    	} else {
	    		UserInformation user = userToUse(ec);
	    		if(user != null) {
				result = (NSArray)user.securityRoles();
		    		if(result != null) {
		    			result = SecurityRole.sortListByName(result, super.getLocale());
		    		}
	    		}
	    	}

    		// When no roles are found the bean is still stored, without data and with its default
    		// count, so later tags find an empty dataset rather than none.
    		if(result != null && result.count() > 0 ){
    			if(logger.isDebugEnabled()) {
    				logger.debug("Records found: " + result.count());
    			}
    			data.setData((NSArray)result);
    			data.count = result.count();
    		} else {
                if(logger.isDebugEnabled()) {
                    logger.debug("NO RECORDS FOUND!");
                }
		}
	    // dataset must be set; a null attribute name makes setAttribute throw, which the handler
	    // below reports and rethrows as a JspException.
	    pageContext.setAttribute(dataset,data);
	    return SKIP_BODY;
	} catch (Throwable t) {
	    // Every failure is recorded in messages before being rethrown.
	    messages.add(t);
	    throw new JspException(t);
       
        }
    }

	public int endTagHandler() throws JspException {
		this.userid = null;
		this.dataset = null;
		this.login = null;
		this.webroles = false;
		return EVAL_PAGE;
	}
}
