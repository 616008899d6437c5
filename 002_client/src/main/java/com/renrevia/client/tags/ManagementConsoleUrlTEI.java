/*
 * Declares to the JSP translator one scripting variable of type Attribute, named by the tag's id
 * or, when no id is given, by ManagementConsoleUrlTag.DEFAULT_ID, visible from the start tag
 * onward.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ManagementConsoleUrlTEI extends TagExtraInfo {
  public ManagementConsoleUrlTEI() {
    super();
  }

  public VariableInfo[] getVariableInfo(TagData tagData) {

    String id = tagData.getId();
    if (id == null) {
      id = ManagementConsoleUrlTag.DEFAULT_ID ;
    }

    return new VariableInfo[] { new VariableInfo(id, "com.renrevia.client.beans.Attribute", true,
        VariableInfo.AT_BEGIN) };
  }
}
