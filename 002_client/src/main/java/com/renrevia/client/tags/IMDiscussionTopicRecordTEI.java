/*
 * Tells the JSP container which typed page variable the topic record tag exposes to its body,
 * defaulting to the tag's own default id.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IMDiscussionTopicRecordTEI extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
    String id = data.getId();
    if (id == null) {
      id = "discussiontopicrecord";
    }

    // NESTED scope means the variable is declared only between the start and end tags, matching
    // the tag removing it in endTagHandler.
    return new VariableInfo[] { new VariableInfo(id, "com.renrevia.client.beans.IMDiscussionTopicData", true, VariableInfo.NESTED) };
  }
}
