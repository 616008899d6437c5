package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <p>
 * Title: SubscriptionItem Tag Extra Info
 * </p>
 */
public class SubscriptionItemTEI extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
    {
        /* allocate our one VariableInfo (see below) */
        String id = data.getId();
        if (id == null)
        {
            id = "contentrecord";
        }

        // The declared class must match the SubscriptionObject that SubscriptionItem.doScripting
        // stores under the tag id. NESTED confines the variable to the tag body.
        return new VariableInfo[] { new VariableInfo(id, // var name
                "com.renrevia.client.beans.SubscriptionObject", // class name
                true, // declare
                VariableInfo.NESTED)};
    }

}
