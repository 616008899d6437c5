/*
 * Declares three Integer variables scoped to the tag body, named by appending pagenumber, offset
 * and maxitems to the tag id or to the default 'parent'; id 'x' yields xpagenumber, xoffset and
 * xmaxitems.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ParentContentIteratorTEI extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
        {
		String id = data.getId();
        
		if (id == null)
            id = ParentContentIteratorTag.DEFAULT_ID;
        return new VariableInfo[]{
            new VariableInfo(id + "pagenumber", "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo(id + "offset", "java.lang.Integer", true, VariableInfo.NESTED),
            new VariableInfo(id + "maxitems", "java.lang.Integer", true, VariableInfo.NESTED)};

        }
}
