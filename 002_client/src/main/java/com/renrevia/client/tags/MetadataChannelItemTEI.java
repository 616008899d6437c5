/*
 * Declares one MetadataItem scripting variable, visible from the start tag on and named by the tag
 * id, or "metaitem" when none is given, matching MetadataChannelItemTag.DEFAULT_ID.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class MetadataChannelItemTEI extends TagExtraInfo {
    public MetadataChannelItemTEI() {
        super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {

        String id = data.getId();
        if(id == null) {
            id = "metaitem";
        }

        return new VariableInfo[] { new VariableInfo(id, "com.renrevia.client.beans.MetadataItem", true,
                VariableInfo.AT_BEGIN) };
    }

}
