package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * ChannelAttributeTEI
 * 
 *Tag Extra Info for the channel attribute tag
 */
public class ChannelAttributeTEI extends TagExtraInfo {

		public VariableInfo[] getVariableInfo(TagData tagData) {
			 // Without an id the variable takes ChannelAttributeTag.DEFAULT_ID, and that tag must
			 // store its Attribute under the same name.
			 String id = tagData.getId();
			 //use the channel attribute default if no id specified
			 if ( id == null ){
				 id = ChannelAttributeTag.DEFAULT_ID;
			 }
		     return new VariableInfo[] {
		            new VariableInfo( id, "com.renrevia.client.beans.Attribute", true, VariableInfo.NESTED )
		     };
		}

	}
