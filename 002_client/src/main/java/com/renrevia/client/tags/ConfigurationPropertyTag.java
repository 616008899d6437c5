package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.client.beans.ClientApplicationParameters;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Prints a client application parameter and exposes it to the body as an Attribute bean under the
 * tag's id.
 */
public class ConfigurationPropertyTag extends BaseTag {

	public static Logger logger = Logger.getLogger(ConfigurationPropertyTag.class);
	
	private String propertyName;
	
	@Override
	protected int startTagHandler() throws JspException {
		
		// set the return code to be "evaluate the body tag"
		int result = EVAL_BODY_INCLUDE;
		
		// the data object that we send back to the page
		Attribute data = new Attribute();
		
		try {
			
			// make sure we can get the property name
			if ((propertyName == null) || (propertyName.trim().equals(""))){
				result = SKIP_BODY;
				throw new JspException("repository configuration not found!");
			}
			else {
				// go get the actual property value
				data.value = ClientApplicationParameters.getParameter(propertyName);
				
				// mark the property as found
				data.exists = true;
				
				// set the attribute of the page so the body can get it
				pageContext.setAttribute(id, data);
				
				// print to the Jsp the value
				pageContext.getOut().print( data.value);
			}

			
		} catch(Exception e) {
			
			// Catch everything
			logger.error("Unable to find requested property value: " + propertyName, e);
				
		}
		return result;
	}
	
	@Override
	protected int endTagHandler() throws JspException {
		// Cleared so a reused instance does not print the previous property.
		propertyName = null;
		return EVAL_PAGE;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	
    @Override
	public String toString() {
		StringBuffer sb = new StringBuffer("ConfigurationPropertyTag:propertyName=" + propertyName);
		return sb.toString();
	}
	
	
	
}
