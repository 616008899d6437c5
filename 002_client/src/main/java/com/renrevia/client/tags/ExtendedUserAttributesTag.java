/*
 * Form input bound to one element of the site's user schema, named by attributename. At start it
 * normalises the name to a descendant XPath and looks up the matching schema attribute, with the
 * schema cached in page scope. That attribute then sets the input type, and the page fails if the
 * XPath is not in the schema. For pre-fill inside an EditProfileTag editing an existing user, it
 * parses the XML of the user's first property record and reads the element's text at that XPath.
 * For checkboxes it marks the box when that text is "y".
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.EOFactory;
import com.renrevia.model.LookupCode;
import com.renrevia.model.UserInformation;
import com.renrevia.model.UserProperty;
import com.renrevia.model.XMLSchema;
import com.renrevia.model.XMLSchemaAttribute;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExtendedUserAttributesTag extends AbstractXMLImputTag {

	public static Logger logger = Logger.getLogger(ExtendedUserAttributesTag.class);
	
	public ExtendedUserAttributesTag() {
		super();
		super.setName("extendeduserattribute:");

	}
	
	
	/**
	 * @return the user schema of the site, cached in the page context
	 */
	private XMLSchema getSchema(){
		
		//-- check if the schema is in the page context
		XMLSchema schema = (XMLSchema)this.pageContext.getAttribute("SC_SCHEMA_FOR_USER", PageContext.PAGE_SCOPE);
		// Cached under SC_SCHEMA_FOR_USER in page scope, so the tags on one page share a single
		// lookup. A null result is not cached, and the next tag tries again.
		if(schema == null){
			EOEditingContext ec = EOFactory.editingContext();
			try {
				schema = XMLSchema.schemaWithTypeAndOwner(ec, LookupCode.userSchemaCode(ec), super.getSite()); 
				if(schema != null){
					//-- save it for the next time. 
					this.pageContext.setAttribute("SC_SCHEMA_FOR_USER", schema, PageContext.PAGE_SCOPE);
				}
			} catch (CVDatabaseException e) {
				// A database error is logged and null is returned, so the caller looks up the
				// attribute with a null schema.
				logger.error("Can't get User Schema", e);
			}
		}
		
		return schema;
	}

	
	/**
	 * @see com.renrevia.client.tags.BaseTag#startTagHandler()
	 */
	public int startTagHandler() throws JspException {
		
		// Default type, set before setInputType is given the schema attribute.
		super.setType("text");
        super.shouldUseSpecialCheckBox = true;
		//--look up schemaAttribute element
        EOEditingContext ec = EOFactory.editingContext();
		
		if(logger.isDebugEnabled()){
			logger.debug("Getting SchemaAttribute"); 
		}
		
		try{
		  
            String xpath = this.attributename;
            
            //-- do a pre check.
            // it should be an xpath. 
            if(xpath!= null && !xpath.trim().startsWith("//")){
                // For example "phone" becomes "//phone". A name already starting with "//" after
                // trimming is kept exactly as given.
                xpath = "//"+ xpath;
            }
            
            if(logger.isDebugEnabled()){
                logger.debug("xpath to use: "+ xpath);
            }
            
			XMLSchemaAttribute att = XMLSchemaAttribute.schemaAttributeForSchemaAndXpath(ec, this.getSchema(), xpath);
			// An XPath missing from the schema adds an error to the request and aborts the page.
			if(att == null){
				super.appendErrorMessageToRequest("Tag: user.input.attribute -- Found xpath that is not part of the user schema. Attribute: "+this.attributename); 
				JspException jspException = new JspException("Tag: user.input.attribute -- Found xpath that is not part of the user schema. Attribute: "+ this.attributename);
                throw jspException;
			}else{
				//-- good. this is a valid attribute. 
				this.setInputType(att);
			}
		}catch(CVDatabaseException cvDataException){
			// A database error is only logged at debug level, and the tag still renders through
			// the parent.
			if(logger.isDebugEnabled()){
				logger.debug("Can't find XMLSchemaAttribute object for xpath: "+ this.attributename);
			}
		}
		

		return super.startTagHandler();
	}
	
	
    /**
     * @see com.renrevia.client.tags.FormInputTag#getPreFill()
     */
    protected String getPreFill() {
        
    	if(logger.isDebugEnabled()){
    		logger.debug("PREFILL - Getting prefill data for extended user attributes");
    	}
        String result = "";

        EditProfileTag parent = (EditProfileTag)this.findAncestorWithClass(this, EditProfileTag.class);

        // Pre-fill applies only when an existing user is being edited; otherwise the result stays
        // empty.
        if (parent != null && !parent.getCreatenew()) {

            UserInformation user = parent.getUserToUse();

            try {

                if (user != null) {

                    if(logger.isDebugEnabled()){
                    	logger.debug("About to get userPropertyList"); 
                    }
                    NSArray extProps = user.userPropertyList();
                    if(logger.isDebugEnabled()){
                    	logger.debug("Done getting userPropertyList");
                    }
                    
                    if (extProps != null && extProps.count() > 0) {

                    	if(logger.isDebugEnabled()){
                    		logger.debug("Extended Properties array is not null"); 
                    	}
                    	
                        // get the xml content of the property.
                        UserProperty prop = (UserProperty)extProps.objectAtIndex(0);

                        // Only the first property record is read, and its XML holds every extended
                        // attribute.
                        if(prop != null){
                        	
                        	if(logger.isDebugEnabled()){
                        		logger.debug("Property for user is not null");
                        	}
                        	Document extendedAttributeDoc = DOMHelper.stringToDocument(prop.xmlContent(), true);
                            // Repeats the start handler's normalisation so both steps address the
                            // same element.
                            String xpath = (this.attributename != null && this.attributename.trim().startsWith("//")) ? this.attributename : "//" + this.attributename;
                            
                            if(logger.isDebugEnabled()){
                            	logger.debug(extendedAttributeDoc); 
                            	logger.debug("Using xpath : "+xpath);
                            }
                            
                            Node n = XPathHelper.findNodeUsingExpression(xpath, extendedAttributeDoc);
                            if(n != null){
								
								// If the matched node is not an element the cast throws, the
								// Throwable handler logs it, and an empty result is returned.
								result = DOMHelper.textForElement((Element)n);
								
								if(super.type != null && super.type.equals("checkbox")){
									// Only "y", in any case and with surrounding spaces, checks
									// the box; "yes" or "true" leaves it unchecked.
									if( result != null && result.trim().equalsIgnoreCase("y") ){
										super.markCheckBox(true);
									}else{
										super.markCheckBox(false);
									}
								}
							}
                         }

                    } else {
                        
                    	if(logger.isDebugEnabled()){
                    		logger.debug("Extended user properties are null for user: "+ user.login()); 
                    	}
                    }
                } else {
                    
                	if(logger.isDebugEnabled()){
                		logger.debug("user is null"); 
                	}
                }
            } catch (CVXMLException ex) {
                // Both handlers log and return the result reached so far, so rendering continues.
                logger.error("Error getting pre-fill value for "+ this.attributename, ex);
            } catch(Throwable t){
                logger.error("Error getting pre-fill value for "+ this.attributename,t);
            }
        }

        return result;
    }
	
	
    public int endTagHandler() throws JspException {
        
        return super.endTagHandler();
    }
}
