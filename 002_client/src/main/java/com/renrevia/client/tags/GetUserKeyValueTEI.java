/*
 * Declares the scripting variable for GetUserKeyValueTag: a new UserKeyValueObject named by the
 * tag id, or key without one, available from the start tag onward.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Tag extra info for the GetUserKeyValueTag.
 * 
 */
public class GetUserKeyValueTEI extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
        String id = data.getId();
        if (id == null) {
            id = "key";
        }

        return new VariableInfo[] { new VariableInfo(id,
                "com.renrevia.client.beans.UserKeyValueObject", true,
                VariableInfo.AT_BEGIN) };
    }

}
