/*
 * Tells the JSP container which typed page variable the user metrics tag exposes, named by the
 * tag's id attribute or a fixed default.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IMDiscussionUserMetricsTEI extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
    String id = data.getId();
    if (id == null) {
      id = "discussionusermetrics";
    }

    // The declared type must match the object the tag stores under that id, since the generated
    // page code casts it.
    return new VariableInfo[] { new VariableInfo(id, "com.renrevia.client.beans.IMDiscussionUserMetricsData", true, VariableInfo.NESTED) };
  }
}
