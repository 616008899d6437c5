/*
 * Declares the scripting variable the forum record tag exposes to its body: an
 * IMDiscussionForumData bean named by the id attribute, or by the record tag's default id when
 * none is given.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IMDiscussionForumRecordTEI extends TagExtraInfo {

    public IMDiscussionForumRecordTEI() {
        super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {

        String id = data.getId();
        if (id == null)
            id = IMDiscussionForumRecordTag.DEFAULT_ID;

        return new VariableInfo[] {
            new VariableInfo(id, "com.renrevia.client.beans.IMDiscussionForumData", true, VariableInfo.NESTED)
        };        

    }
}
