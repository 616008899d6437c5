package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 * This tag can only be used  within
* the .body of a schema.attribute.record tag, its used when a body
* is present in the tag.
*
 * @jsp.tag
 *      name="get.schema.item.attributevalue"
 *      tagclass="com.renrevia.client.tags.SchemaItemAttributeValueTag"
 *      variableclass="com.renrevia.client.beans.Attribute"
 *      body-content="JSP"
 *      description="gets the value for the given attribute"
 *		extends="com.renrevia.client.tags.SchemaItemAttributeTag"
 *
 * @jsp.attribute
 * 			name="attribute"
 * 			required="true"
 * 			rtexprvalue="true"
 * 			description="depricated"
 *
 * @jsp.variable
	 *   name-given="id"
	 *   variable-class="com.renrevia.client.beans.Attribute"
	 *   scope="AT_BEGIN"
	 */
public class SchemaItemAttributeValueTag extends SchemaItemAttributeTag
 {
	

	/**
	 * This will always process the body no matter what. 
	 */
	public int startTagHandler() throws JspException {
		
		// Forces the body-processing path, so the value is always published as an Attribute and
		// the body rendered, whatever processbody the page set.
		super.setProcessbody(true);

	return super.startTagHandler();
	

	}
	
}
