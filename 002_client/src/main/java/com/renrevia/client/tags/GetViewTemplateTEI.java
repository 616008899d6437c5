/*
 * Declares a new ViewData scripting variable, named by the tag id or viewid when none is given,
 * visible only inside the tag body.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetViewTemplateTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData tagData) {
        String id = tagData.getId();
        if (id == null) {
            id = "viewid";
        }

        return new VariableInfo[] { new VariableInfo(id,
                "com.renrevia.client.beans.ViewData", true, VariableInfo.NESTED) };
    }

}
