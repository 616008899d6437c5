/*
 * Resolves one security role and publishes its data to the page for the tag body. getCurrentRole
 * picks the role from the record id, else from a reference key looked up for the current site,
 * else from the current object of an enclosing GenericIteratorTag. startTagHandler then runs
 * doScripting, which fills a RoleData bean and stores it as a page attribute under the tag id.
 * endTagHandler removes that attribute and resets every field so the next use starts empty.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.RoleData;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.SecurityRole;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * 
 * @jsp:tag name="get.role.record"
 *          tagclass="com.renrevia.client.tags.RoleRecordTag"
 *          variableclass="com.renrevia.client.beans.RoleData"
 *          body-content="JSP"
 *          description=""
 */
public class RoleRecordTag extends BaseTag{

	public static Logger logger = Logger.getLogger(RoleRecordTag.class);
	public static final String DEFAULT_ID = "rolerecord";
	/**
	 * Repetition index of the enclosing iterator. Only the iterator path in getCurrentRole sets
	 * it, so lookups by id or by key leave it at 0.
	 */
	public int index=0;
	public SecurityRole role=null;
	private RoleData data=null;
	private String recordid=null;
	private String referenceKey=null;
	
	/**
	 * @return the recordid
	 */
	public String getRecordid() {
		return recordid;
	}

	/**
	 * @param compositeKey the id of the role record to look up
	 *
	 * @jsp:attribute name="compositekey" 
	 * 				  required="false"
	 * 				  rtexprvalue="true"
	 */
	public void setRecordid(String compositeKey) {
		this.recordid = compositeKey;
	}


	/**
	 * @param role the reference key of the role to set
	 *
	 * @jsp:attribute name="role" 
	 * 				  required="false"
	 * 				  rtexprvalue="true"
	 */
	public void setRole(String role) {
		this.referenceKey = role;
	}
	/**
	* @return the reference key of the role
	*/
	public String getRole() {
		return referenceKey;
	}
	/**
	* @return the role object
	*/
	public SecurityRole getRoleObject() {	
		return role;
	}
	
	/**
	* @return the role data
	*/
	public RoleData getRoleData() {	
		return data;
	}
   
	public int endTagHandler()throws JspException {
		pageContext.removeAttribute(id);
		role=null;
		index=0;
		data=null;
		recordid=null;
		referenceKey=null;
		// Restores the default variable name, because a JSP container may reuse a tag instance
		// with a different id.
		super.id = DEFAULT_ID;
		return EVAL_PAGE;
	}
	
  public SecurityRole getCurrentRole(){
	
		SecurityRole obj=null;
  	
		try{
		 // The record id takes precedence over the reference key. A blank reference key counts as
		 // absent and falls through to the iterator.
		 if(recordid!=null){
				 EOEditingContext ec=EOFactory.editingContext();
				 try{
					 obj=(SecurityRole)AbstractEO.objectForID(ec,SecurityRole.eoEntityName(),recordid);
				 }catch(Throwable e){
					 logger.error(e,e);
				 }
		 }else if(referenceKey!=null&&referenceKey.trim().length()>0){
			 
			 EOEditingContext ec=EOFactory.editingContext();
			 try{
				 // The key is trimmed and upper-cased before the lookup, so " admin " is searched
				 // as "ADMIN".
				 obj=SecurityRole.forReferenceKey(ec,referenceKey.trim().toUpperCase(),super.getSite());
			 }catch(Throwable e){
				 logger.error(e,e);
			 }
			 
		 }else{
		
			GenericIteratorTag genericParentTag=(GenericIteratorTag)findAncestorWithClass(this,GenericIteratorTag.class);
			if(genericParentTag!=null){
				// The cast expects the iterator to be walking SecurityRole objects. Any failure
				// here, like the lookup failures above, is logged and yields null.
				obj=(SecurityRole)genericParentTag.getCurrentObject();
				this.index=genericParentTag.getRepetitonIndex();
				if(obj==null){
					if(logger.isDebugEnabled()){
						logger.debug("RoleRecordTag.getCurrentRole() --- GenericIteratorTag - There is no object available for this tag");
					}
				}
			}else{
				if(logger.isDebugEnabled()){
					logger.debug("No role object was found for get role record tag");
				}
			}
		 }
		}catch(Throwable e){
			logger.error(e,e);
		}
		return obj;
	}
	
		
	public void doScripting(){
	
		this.data=new RoleData();
		this.data.guid=role.guid();
		this.data.referencekey=role.referenceKey();
		this.data.name=role.displayName(super.getLocale());
		this.data.index=index;
		if(logger.isDebugEnabled()){
			logger.debug("\nrole data"+this.data);
		}
		pageContext.setAttribute(id,data);
	}
	
	public int startTagHandler() throws JspException {
	
		int result=EVAL_BODY_INCLUDE;
		role = getCurrentRole();
		
		// A null role skips the body and publishes nothing. A failure while building the bean is
		// rethrown as a JspException.
		if(role!=null) {
		 if(logger.isDebugEnabled()){
			logger.debug("found role with refkey : "+role.referenceKey());
		 }
		 try{
			doScripting();
		 }catch(Throwable e){
			logger.error("General exception occurred",e);
			throw new JspException(e);
		 } 
		 
	   }else{
	     result=SKIP_BODY;
	   }

	return result;
}
}
