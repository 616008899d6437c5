package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Defines the scripting variable of the schema item attribute tag.
 */
public class SchemaItemAttributeTEI extends TagExtraInfo {

	/**
	 * VariableInfo objects define the scripting variable
	 * 
	 * @param tagData
	 *            the tag data
	 * @return the scripting variable, named by the tag id or the default id
	 */
	public VariableInfo[] getVariableInfo(TagData tagData) {
		// Declares an Attribute variable named by the tag id, or "schemaproperty" when none is
		// given, visible only inside the tag body.
		String id = tagData.getId();

		if (id == null) {
			id = SchemaItemAttributeTag.DEFAULT_ID;
		}
		return new VariableInfo[] { new VariableInfo(id,
				"com.renrevia.client.beans.Attribute", true,
				VariableInfo.NESTED) };
	}
}
