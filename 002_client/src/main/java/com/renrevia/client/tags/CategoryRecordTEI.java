package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * CategoryRecordTEI
 * 
 *Tag Extra Info for the category record tag
 */
public class CategoryRecordTEI extends TagExtraInfo {

		public VariableInfo[] getVariableInfo(TagData data) {
			 // Without an id the variable is named categoryrecord, the same name CategoryRecordTag
			 // stores its CategoryData under by default.
			 String id = data.getId();
			 //use category record as default if no id specified
			 if ( id == null ){
				 id = CategoryRecordTag.DEFAULT_ID;
			 }
		     return new VariableInfo[] {
		            new VariableInfo( id, "com.renrevia.client.beans.CategoryData", true, VariableInfo.NESTED )
		     };
		}

	

}
