package com.renrevia.client.tags;

import com.renrevia.model.EOFactory;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.UserProperty;
import com.renrevia.model.XMLSchema;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This tag saves a user extended property. It looks for the user by scanning for an ancestor UserRecordTag, if an ancestor is not found
 * then it will save the extended property for the current logged in user.
 * see UserRecordTag
 * 
 * @jsp:tag name="save.user.extendedproperty"
 *          tagclass="com.renrevia.client.tags.SaveUserExtendedPropertiesTag"
 *          variableclass="" body-content="JSP" description=""
 */
public class SaveUserExtendedPropertiesTag extends SaveExtendedPropertiesTag {
	public static Logger logger = Logger.getLogger(SaveUserExtendedPropertiesTag.class);

	/**
	 * Saves inside a locked action editing context. The lock is always released in finally, and
	 * any failure reverts the context so a newly inserted property is not left pending. When no
	 * user is found, nothing is saved.
	 */
	public int startTagHandler() throws JspException {
		int result = SKIP_BODY;

		EOEditingContext ec = EOFactory.actionEditingContext();
		EOFactory.lock(ec);
		try {

			UserInformation user = null;
			// Site and user are brought into this editing context so the schema lookup, the new
			// property and its relationship all live in the context that gets saved.
			Site site = (Site) EOUtilities.localInstanceOfObject(ec, super.getSite());
			
			//check for an ancestor user
			 UserRecordTag parentTag = (UserRecordTag)findAncestorWithClass(this, com.renrevia.client.tags.UserRecordTag.class);
			
			 if(parentTag != null){
				 user = parentTag.getCurrentObject(ec);
			 }else{
				 //assuming this is the current logged in user
				 user = super.getUser();
			 }
			 

			 UserProperty property = null;
			 
			 if(user != null){
				 user = (UserInformation) EOUtilities.localInstanceOfObject(ec, user);
					 NSArray propertyList = user.userPropertyList();
					 // Fetched for both branches: a new property needs it, and saveProperty
					 // requires a non-null schema.
					 XMLSchema schema = XMLSchema.schemaWithTypeAndOwner(ec, LookupCode.userSchemaCode(ec), site);
					 if( propertyList != null
							 && propertyList.count() > 0){
						//grab the first one, there should only be one.
						property = (UserProperty) propertyList.objectAtIndex(0);
					 }else{
						// With no existing property, one is created and tied to the user and the
						// site's user schema.
						property = new UserProperty();
						ec.insertObject(property);
						property.setSchemaForXMLContent(schema);
						property.addObjectToBothSidesOfRelationshipWithKey(user,"user");
					 }
					super.setSchema(schema);
					super.setXmlProperty(property);
					super.saveProperty();
					// Commits the XML that saveProperty wrote into the property.
					ec.saveChanges();
				 }
			
		} catch (Throwable exception) {
			ec.revert();
			logger.error("SaveUserExtendedPropertiesTag -- Exception occurred while trying to save a user extended property. ",exception);
			throw new JspException(exception);
		}finally{
			EOFactory.unlock(ec);
		}
	
		return result;
	}

	public int endTagHandler()throws JspException {
		return super.endTagHandler();
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("SaveUserExtendedPropertiesTag \n");
		sb.append(super.toString());
		
		return sb.toString();
	}

}
