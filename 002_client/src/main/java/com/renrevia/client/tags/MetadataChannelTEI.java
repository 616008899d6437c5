/*
 * Declares a MetadataChannel scripting variable named by the tag's dataset attribute and visible
 * only inside the tag body; no default name is supplied when dataset is absent.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class MetadataChannelTEI extends TagExtraInfo {
    
    public MetadataChannelTEI() {
        super();
    }

     public VariableInfo[] getVariableInfo(TagData data){

        String dataset = (String)data.getAttribute("dataset");

        return new VariableInfo[] { new VariableInfo(dataset, "com.renrevia.client.beans.MetadataChannel", true,
                VariableInfo.NESTED) };
    }

}
