/*
 * Declares three nested Integer variables, named by the tag id plus "pagenumber", "offset" and
 * "maxitems", with "iterator" as the default id. It also validates the three numeric attributes at
 * translation time.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Standard VariableInfo.NESTED TEI.
 *
 */
public class IteratorTEI extends TagExtraInfo 
{

	//-----------------------------------------------------------------------------
	// getVariableInfo
	// ----------------------------------------------------------------------------
	public VariableInfo[] getVariableInfo(TagData tagData) 
	{
		String id = tagData.getId();
		if (id == null)
			id = "iterator";

		return
			new VariableInfo[] {
			    	new VariableInfo(id + "pagenumber", "java.lang.Integer", true, VariableInfo.NESTED),
				    new VariableInfo(id + "offset", "java.lang.Integer", true, VariableInfo.NESTED),
					new VariableInfo(id + "maxitems", "java.lang.Integer", true, VariableInfo.NESTED)
			};
				
	}
	
	//-----------------------------------------------------------------------------
	// isValid
	// ----------------------------------------------------------------------------
	/**
	 * Return true if the items are non-negative ints
	 * @param tagData
	 * @return true if all int attributes are valid
	 */
	public boolean isValid(TagData tagData)
	{ 
		// All three must pass; an attribute that is absent or set at request time is always
		// accepted.
		return 
			validInt(tagData, "maxItems") && 
			validInt(tagData, "maxPageItems") && 
			validInt(tagData, "maxIndexPages");
	} 


	/**
	 * For a literal string, "10" passes while "-1" and "abc" fail. A value that is not a String
	 * passes unchecked.
	 */
	static boolean validInt(TagData tagData, String name)
	{
		Object val = tagData.getAttribute(name);
		if (val != null && val != TagData.REQUEST_TIME_VALUE)
		{
			if (val instanceof String)
			{
				String strVal = (String)val;
				try
				{
					if (Integer.parseInt(strVal) < 0)
					{
						return false;
					}
				}
				catch (NumberFormatException e)
				{
					return false;
				}
			}
		}
		return true;
	}
}
