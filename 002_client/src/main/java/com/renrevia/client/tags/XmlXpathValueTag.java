package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 * Wrapper for the xpath get value tag. This is another variation
 * to the getXpath value which displays the body of the tag instead
 * of its value.
 * 
 * This wrapper uses all of the code on the getxpathtag, and only
 * sets the attributes that make this tag display the body. 
 * 
 * @jsp.tag name="xpathvalue" bodycontent="JSP" tei-class="com.renrevia.client.tags.XmlXpathTEI" parent="com.renrevia.client.tags.XmlContextTag" 
 * @jsp.variable name-from-attribute="id" alias="myobject-1" class="com.renrevia.client.beans.Attribute" variable-class="com.renrevia.client.beans.Attribute" scope="NESTED"
 */
public class XmlXpathValueTag extends XmlXpathTag {

	/**
	 * Overrides getXpath tag to set the flag for processing the body. 
	 */
	public int startTagHandler() throws JspException {
		// Sets processbody on every start, so this tag always prints its body instead of the
		// value; release in the parent resets it to false.
		super.setProcessbody(true);
		return super.startTagHandler();
	}
	
	
}
