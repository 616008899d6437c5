package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TagExtraInfo (TEI) for BatchPageIteratorTag class. This class defines the set of scripting variables (name and type) that
 * each tag instance will have.
 */
public class BatchPageIteratorTEI extends TagExtraInfo {

	@Override
	public VariableInfo[] getVariableInfo(TagData data) {
		String id = data.getId();

		// Without an id attribute, the scripting variable is named "pageiterator".
		if (id == null) {
			id = "pageiterator";
		}

		// initialize variable info array
		VariableInfo[] vi = new VariableInfo[1];
		// Declared as new and NESTED, so the variable is visible only inside the tag's body.
		vi[0] = new VariableInfo(id, "com.renrevia.client.beans.BatchPageData", true, VariableInfo.NESTED);
		return vi;
	}

}
