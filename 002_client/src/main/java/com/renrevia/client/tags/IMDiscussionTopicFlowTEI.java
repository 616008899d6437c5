package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class is the tag extra info class for the discussion topic flow tag. It names the
 * variable for the page scope that is available within the tag.
 */
public class IMDiscussionTopicFlowTEI extends TagExtraInfo {
    /**
     * Returns the name of the IMDiscussionTopicFlowData in page scope, available only inside
     * the tag body.
     *
     * @see javax.servlet.jsp.tagext.TagExtraInfo
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        String id = data.getId();

        // Without an id attribute, the scripting variable is named imtopicflow.
        if (id == null) {
            id = "imtopicflow";
        }

        // The variable is declared NESTED, so it exists only inside the tag body.
        return new VariableInfo[] {new VariableInfo(id,
                "com.renrevia.client.beans.IMDiscussionTopicFlowData",
                true,
                VariableInfo.NESTED)};
    }
}
