/*
 * Writes one field of the role provided by the enclosing RoleRecordTag: the attribute name,
 * referencekey or recordid, with recordid mapped to the role's guid. Any other attribute, a
 * missing attribute or a missing RoleRecordTag ancestor writes nothing.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.RoleData;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

public class RolePropertyTag extends BaseTag {
    
	public static Logger logger = Logger.getLogger(RolePropertyTag.class);

	public String property = null;

	public static String DEFAULT_ID = "roleattribute";    

    public String getAttribute() {
        return property;
    }

    public void setAttribute(String val) {
        if(val != null) {
        	// A null value is ignored, leaving any earlier property in place; otherwise it is
        	// stored upper-cased and trimmed, which the case-insensitive comparisons below accept.
        	property = val.toUpperCase().trim();
        }
    }
    
	public String resolveProperty() {
		String propertyValue = null;
        if( this.property != null ) {
        	// the role data comes from the enclosing role record tag
			RoleRecordTag parentTag = (RoleRecordTag)findAncestorWithClass( this, RoleRecordTag.class );
			
			if(parentTag != null) {
				if(logger.isDebugEnabled()) {
					logger.debug("getting role property");
				}
				RoleData data = parentTag.getRoleData();
	        
				if(this.property.equalsIgnoreCase("name")) {
					propertyValue = data.name;
				} else if(this.property.equalsIgnoreCase("referencekey")) {
					propertyValue = data.referencekey;
				} else if(this.property.equalsIgnoreCase("recordid")) {
					propertyValue = data.guid;
				}
	        } else {
				if(logger.isDebugEnabled()) {
					logger.debug("tag is not embeded inside a getRoleRecord tag");
				}
	        }
        } else {
        	if(logger.isDebugEnabled()) { 
	        	logger.debug("Found role attribute tag with no attribute specified");
	        }
        }
		return propertyValue;
	} 

	public int startTagHandler() throws JspException {
		int result = SKIP_BODY;
		String propertyValue = resolveProperty();
		try {
		    if(propertyValue!=null){
		        pageContext.getOut().write(propertyValue);
		    }
		} catch (java.io.IOException e) {
			// Only the IOException's text is kept, not the exception itself.
			throw new JspException ( e.toString() );
		}
		return result;
	}     
    
    public int doAfterBody() throws JspException
    {
         // Once the body has run, its buffered output is copied to the enclosing writer, and
         // SKIP_BODY stops a second pass.
         super.doAfterBody();
         try {
             BodyContent bc = super.getBodyContent();
             if(bc != null) {
                 JspWriter out = bc.getEnclosingWriter();
                 bc.writeOut(out);
             }
             return SKIP_BODY;
         } catch (java.io.IOException e) {
             throw new JspException(e);
         }
    }
    
	public int endTagHandler() throws JspException {
		// Cleared so a reused handler does not keep the previous attribute.
		property = null;		
		return EVAL_PAGE;
	}
}
