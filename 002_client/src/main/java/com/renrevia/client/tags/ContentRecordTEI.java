package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra info for the contentRecord tag
 */
public class ContentRecordTEI extends TagExtraInfo {

  /**
   * Gets the variable info for the contentRecord tag
   * @param tagData Data for this tag, if specified at the page level
   * @return array of variable info
   */
  public VariableInfo[] getVariableInfo( TagData tagData) {
    // The variable name must match the attribute the tag sets: its id, or
    // ContentRecordTag.DEFAULT_ID when none is given. NESTED makes it visible only inside the
    // body.
    String name = tagData.getId();
    if( name == null ) {
          name = ContentRecordTag.DEFAULT_ID;
        }
        return new VariableInfo[]{ new VariableInfo(name, "com.renrevia.client.beans.ContentObject",
                                        true, VariableInfo.NESTED )
                  };
  }

}
