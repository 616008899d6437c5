package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Checks if a user has a role. If the user or the role cannot be found, an error message is written to the page.
 * Without a role attribute the role is taken from an enclosing role record tag; without a user attribute
 * the user is taken from an enclosing user record tag, or else the current user is used.
 * 
 * <userhasrole roleid="<uuid>" >  
 * 	or
 * <userhasrole role="<refKey>">
 * or
 * <userhasrole guid="<user uuid>">
 * or
 * <userhasrole userid="<User login id>">
 * 
 * Adding negate="true" reverses the result.
 * 
 */
public class ConditionalUserHasRoleTag extends ConditonalBaseTag {

	public static Logger logger = Logger.getLogger(ConditionalUserHasRoleTag.class);
	
	/**
	 * The field names do not match the attribute names: setGuid stores into userid, and setUserid
	 * stores the login into login.
	 */
	private String roleid = null;
	private String referenceKey = null;
	private String userid = null;
	private String login = null;
	
	/**
	 * @return The guid of the role object desired.
	 */
	public String getRoleid() {
		return this.roleid;
	}
	
	/**
	 * @param value The guid of the role object desired.
	 */
	public void setRoleid(String value) {
		this.roleid = value;
	}

	/**
	 * @return The refKey of the role object desired.
	 */
	public String getRole() {
		return this.referenceKey;
	}
	
	/**
	 * @param value The refKey of the role object desired.
	 */
	public void setRole(String value) {
		this.referenceKey = value;
	}	
	
	/**
	 * @return The login of the user
	 */
	public String getUserid() {
		return this.login;
	}
	
	/**
	 * @param value The login of the user
	 */
	public void setUserid(String value) {
		this.login = value;
	}
	
	/**
	 * @return The guid of the user for the current site.
	 */
	public String getGuid() {
		return this.userid;
	}
	
	/**
	 * @param value The guid of the user for the current site.
	 */
	public void setGuid(String value) {
		this.userid = value;
	}	
	
	/**
	 * Get a security role object
	 * 
	 * @return the role, or null if none was found
	 */
	private SecurityRole getCurrentRole() {
		// Order of lookup: roleid, then the role reference key, then an enclosing RoleRecordTag.
		// Any lookup failure is logged and yields null.
		SecurityRole obj = null;
		try {
			// If role guid is not null look up the Role Object by guid
			if(roleid != null) {
				EOEditingContext ec = EOFactory.editingContext();
				try {
					obj = (SecurityRole)(Object)AbstractEO.objectForID(ec, SecurityRole.eoEntityName(), roleid);
				} catch (Throwable ex) {
					logger.error(ex, ex);
				}	
			} else if(referenceKey != null && referenceKey.trim().length() > 0) {
				EOEditingContext ec = EOFactory.editingContext();
				try {
					// The key is trimmed and upper-cased, so role="admin" and role="ADMIN" look up
					// the same role.
					obj = SecurityRole.forReferenceKey(ec, referenceKey.trim().toUpperCase(), super.getSite());
				} catch (Throwable ex) {
					logger.error(ex, ex);
				}
			} else {
			    // Else we expect to find a role table in the local scope
				RoleRecordTag parentRecordTag = (RoleRecordTag)findAncestorWithClass(this, RoleRecordTag.class);
				if(parentRecordTag != null) {
					obj = parentRecordTag.getRoleObject();
				} 
			}
		} catch(Throwable e) {
			logger.error(e, e);
		}
		
		return obj;
	}
	
	/**
	 * Get a user information record
	 * 
	 * @return the user, or null if none was found
	 */
	private UserInformation getCurrentUser() {
		// Order of lookup: guid, then login within the current site, then an enclosing
		// UserRecordTag, then the current page user. A failed lookup yields null.
		UserInformation obj = null;
		if(userid != null && userid.trim().length() > 0) {
			// User might be a record user or the current user for the page
			EOEditingContext ec = EOFactory.editingContext();
			try {
				obj = (UserInformation)AbstractEO.objectForID(ec, UserInformation.eoEntityName(), userid);
			} catch (CVDatabaseException e) {
				if(logger.isDebugEnabled()) {
					logger.debug("No User found for guid: "+userid);
				}
			}
		} else if(login != null && login.trim().length() > 0) {
			// User might be a record user or the current user for the page
			EOEditingContext ec = EOFactory.editingContext();
			try {
				NSArray users = UserInformation.userWithIDInSite(ec, super.getSite(), login);
				if(users != null && users.count() > 0) {
					// If several users share the login, the first one returned is used.
					obj = (UserInformation)users.objectAtIndex(0);
				}
			} catch (CVDatabaseException e) {
				if(logger.isDebugEnabled()) {
					logger.debug("No User found for login: "+login);
				}
			}
		} else {
			// Else we expect to find a user table in the local scope
			UserRecordTag parentRecordTag = (UserRecordTag)findAncestorWithClass(this, UserRecordTag.class);
			if(parentRecordTag != null) {
				obj =  parentRecordTag.getUserRecord();
			} else {
				// By default use the current user.
				obj = super.getUser();
			}
		}
		
		return obj;
	}

	
	@Override
	protected int startTagHandler() throws JspException {
		
		int returnType = SKIP_BODY;
		
		// Get the current user & current role
		UserInformation user = this.getCurrentUser();
		SecurityRole roleObject = this.getCurrentRole();
		
		// If we lack either the role or the user then we have a problem that needs to be indicated
		if((user != null) && (roleObject != null)) {
			// Check that the user roles are valid
			if((user.securityRoles() != null) && user.securityRoles().containsObject(roleObject)) {
				returnType = EVAL_BODY_INCLUDE;
			} else {
				if(logger.isDebugEnabled()) {
					logger.debug("user does not have role = "+roleObject.referenceKey());
				}
				returnType = SKIP_BODY;
			}
		} else {
			// One of the parameters is null; report it on the page.
			if(user == null) {
				super.writeErrorMessageToJsp("User Not Found for userHasRole conditional tag");
			}
			if(roleObject == null){
				super.writeErrorMessageToJsp("Role Not Found for userHasRole conditional tag");
			}
		}
		
		returnType = super.reverseIfNegate(returnType);
		return returnType;
	}
	
	@Override
	public int endTagHandler() throws JspException {
		// Cleared so a reused instance falls back to the enclosing tags or the current user again.
		roleid = null;
		referenceKey = null;
		userid = null;
		login = null;
		return super.endTagHandler();
	}
	
}
