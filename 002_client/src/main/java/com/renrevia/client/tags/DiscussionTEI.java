/*
 * Declares, for the tag it describes, a new scripting variable of type Data named by the dataset
 * attribute, available from the start tag on.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DiscussionTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
	String dataset = data.getAttributeString("dataset");

	return new VariableInfo[] { new VariableInfo(dataset,
		"com.renrevia.client.beans.Data", true,
		VariableInfo.AT_BEGIN) };
    }
}
