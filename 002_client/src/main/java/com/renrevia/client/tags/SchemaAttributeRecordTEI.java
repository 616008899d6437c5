package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Defines the scripting variable of the schema attribute record tag.
 */
public class SchemaAttributeRecordTEI extends TagExtraInfo {

	/**
	 * VariableInfo objects define the scripting variable
	 * 
	 * @param data
	 *            the tag data
	 * @return the scripting variable, named by the tag id or the default id
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		// The variable name must match the key the tag stores its data under; without an id it
		// falls back to the tag's default. NESTED limits it to the tag body.
		String id = data.getId();

		if (id == null) {
			id = SchemaAttributeRecordTag.DEFAULT_ID;
		}
		return new VariableInfo[] { new VariableInfo(id,
				"com.renrevia.client.beans.SchemaAttributeData", true,
				VariableInfo.NESTED) };
	}
}
