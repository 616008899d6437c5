package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declares the tag body's variable. Its name must match the attribute the record tag sets, so both
 * fall back to DEFAULT_ID.
 */
public class IMDiscussionBoardRecordTEI extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData data) {
    String id = data.getId();
    if (id == null) { // Just double check if id is null, if so, use a
      // default id
      id = IMDiscussionBoardRecordTag.DEFAULT_ID; // Use this id to store the
      // discussionboard query bean in
      // pageContext
    }
    return (new VariableInfo[] { new VariableInfo(id, "com.renrevia.client.beans.IMDiscussionBoardData",
      true, VariableInfo.NESTED)});
  }
}
