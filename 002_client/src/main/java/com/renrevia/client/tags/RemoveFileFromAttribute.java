/*
 * Renders a checkbox inside an EditProfileTag, named after one attribute of the extended user
 * profile and prefilled with that attribute's current text. The attribute name is upper-cased,
 * turned into an XPath and checked against the site's user schema, which getSchema caches per
 * page. The XPath is then evaluated against the XML of the user's first UserProperty, and any text
 * found becomes the input's value before the inherited FormInputTag handler renders it.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RemoveFileFromAttribute extends FormInputTag {
	
	private String attributename;
	
	public RemoveFileFromAttribute()
	{
		setName( "removefileattribute:" );
		setType( "checkbox" );
	}
	
	/**
	 * Returns an HTML NAME fragment made of the prefix and the attribute, e.g. attribute "photo"
	 * gives NAME="removefileattribute:PHOTO"; an empty name yields an empty string.
	 */
	public String getName()
    {
   	   	String res = "";
    	
        if( !name.equals( "" ) )
        {
            res = "NAME=\"" + name + attributename + "\"";
        }
        
        return res;
    }
	
	public String getAttribute()
	{
		return attributename;
	}
	
	public void setAttribute( String val )
	{
		// Stored upper-cased; both getName and the XPath built in startTagHandler use this form.
		attributename = val.toUpperCase();
	}

	private XMLSchema getSchema()
	{
	    // The user schema is looked up once per page and shared with later tags through this
	    // page-scope attribute; a null result is not cached, so the next caller retries the
	    // lookup.
	    XMLSchema schema = (XMLSchema) pageContext.getAttribute("SC_SCHEMA_FOR_USER", pageContext.PAGE_SCOPE);

	    if (schema == null) {
	        // get the schema for the user schema (document type is user)
	        EOEditingContext ec = EOFactory.editingContext();
	        try {
	            schema = XMLSchema.schemaWithTypeAndOwner(ec, LookupCode.userSchemaCode(ec), super.getSite());
	        
	            if(schema != null) {
	                pageContext.setAttribute("SC_SCHEMA_FOR_USER",schema, pageContext.PAGE_SCOPE);
	            }
	        } catch (CVDatabaseException _e) {
	            logger.error("Can't get User Schema", _e);
	        }
	    }
        
	    return schema;
	}

	public int startTagHandler() throws JspException
	{
		if(logger.isDebugEnabled()) {
			logger.debug("REMOVE FILE -- Extended User Attribute Start Tag Handler");
		}

		EditProfileTag parent = (EditProfileTag)findAncestorWithClass(this, EditProfileTag.class);
		
		// Prefilling only happens when editing an existing user; outside an EditProfileTag or when
		// creating a new user the tag renders without a value.
		if( parent != null && !parent.getCreatenew() )
		{
			UserInformation user = parent.getUserToUse();
			
			EOEditingContext ec = EOFactory.editingContext();
			
			try {
				String xpath = attributename;
				// Relative names are made to match anywhere in the document: "PHOTO" becomes
				// "//PHOTO", while a name already starting with // is kept.
				if( xpath != null && xpath.trim().startsWith("//") == false ) {
					xpath = "//" + xpath;
				}
				
				if(logger.isDebugEnabled()) {
					logger.debug("xpath to use: " + xpath);
				}
				
				XMLSchemaAttribute att = XMLSchemaAttribute.schemaAttributeForSchemaAndXpath(ec, getSchema(), xpath);
				// An attribute missing from the schema is reported on the request and aborts the
				// tag; this JspException is not caught by the handlers below.
				if (att == null) {
					appendErrorMessageToRequest("Tag: user.input.remove.file -- Found xpath that is not part of the user schema. Attribute: " + attributename);
					throw new JspException("Tag: user.input.remove.file -- Found xpath that is not part of the user schema. Attribute: " + attributename);
				}
				
				if(user != null) {
					String result = null;
					
					if(logger.isDebugEnabled()) {
						logger.debug("About to get userPropertyList");
					}
				    NSArray extProps = user.userPropertyList();
				    if(logger.isDebugEnabled()) {
				    	logger.debug("Done getting userPropertyList");
				    }
				    if(extProps != null && extProps.count() > 0) {
				        if(logger.isDebugEnabled()) {
				        	logger.debug("Extended Properties array is not null");
				        }
				        // only the first user property is used
				        UserProperty prop = (UserProperty)extProps.objectAtIndex(0);
				        if(prop != null) {
				        	if(logger.isDebugEnabled()) {
				        		logger.debug("Property for user is not null");
				        	}
			                Document extendedAttributeDoc = DOMHelper.stringToDocument(prop.xmlContent(), true);
				        	
				        	if(logger.isDebugEnabled())
				        	{
				        		logger.debug(extendedAttributeDoc);
				        		logger.debug("Using xpath : " + xpath);
				        	}
				        	
				        	Node foundNode = XPathHelper.findNodeUsingExpression(xpath, extendedAttributeDoc);
				 
				        	if(foundNode != null)
				        	{
				        		Element element = (Element) foundNode;
				        		result = DOMHelper.textForElement(element);
	
				        		if(result != null)
				        		{
					        		// A null text leaves the input's value unchanged.
					        		super.setValue(result);	
				        		}
				        	}
				        	
				        }
				        
				    } else if(logger.isDebugEnabled()) {
			                logger.debug("Extended user properties are null for user: " + user.login());
			        
				    }
				} 
				else
				{
					if(logger.isDebugEnabled()) {
						logger.debug("user is null");
					}
				}
			} catch (CVDatabaseException e) {
				// Database and XML failures are only logged, and the checkbox is still rendered
				// without a prefilled value.
				if(logger.isDebugEnabled()) {
					logger.debug("Can't find XMLSchemaAttribute object for xpath: " + attributename);
				}
				
			} catch (CVXMLException e) {
				if(logger.isDebugEnabled()) {
					logger.debug("Can't find XMLSchemaAttribute object for xpath: " + attributename);
				}
			} 
					
		}
		
	    return super.startTagHandler();
	}
}
