/*
 * Declares four body-scoped variables named from the tag id, or WizardIteratorTag's default id.
 * Three are Integers (page number, offset, max items), and the fourth is the Iterator itself. For
 * example, id "p" gives "ppagenumber", "poffset", "pmaxitems" and "p".
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SearchPortletIteratorTagTEI extends TagExtraInfo {
    
    public VariableInfo[] getVariableInfo(TagData tagData) {
      String id = tagData.getId();
      if(id == null){
          id = WizardIteratorTag.DEFAULT_ID;
      }

      return	
        	new VariableInfo[] { 
        	new VariableInfo(id+"pagenumber","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo(id+"offset","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo(id+"maxitems","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo(id,"com.renrevia.client.beans.Iterator",true,VariableInfo.NESTED) };
      }
}
