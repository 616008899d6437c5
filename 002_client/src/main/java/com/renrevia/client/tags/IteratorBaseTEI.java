/*
 * Declares a nested scripting variable of type com.renrevia.client.beans.Iterator, named by the
 * tag id or "iterator" by default, matching the page attribute that IteratorBaseTag stores.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IteratorBaseTEI extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
  	String id = data.getId();
  	if (id == null)
  		id = "iterator";

      //return variable info
      return
        new VariableInfo[] {
          new VariableInfo(
            id,
            "com.renrevia.client.beans.Iterator",
            true,
            VariableInfo.NESTED) };
  }

}
