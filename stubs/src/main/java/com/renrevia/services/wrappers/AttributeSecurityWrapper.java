// Stand-in for the IM platform's wrappers (not in this project), written from their callers in 002_client.
package com.renrevia.services.wrappers;

import org.w3c.dom.Element;

import com.webobjects.foundation.NSMutableArray;

/**
 * The user groups an element of a record's XML is secured to: the reference keys listed in its SECURITY attribute
 * (separated by '+', ',' or spaces).
 */
public class AttributeSecurityWrapper
{
	public static final String SECURITY_ATTRIBUTE = "SECURITY";

	/**
	 * @return the reference keys of the element's user groups, in capitals; empty when the element is not secured
	 */
	public static NSMutableArray<String> parseUserGroups(Element element)
	{
		NSMutableArray<String> groups = new NSMutableArray<String>();
		String value = element == null ? null : element.getAttribute(SECURITY_ATTRIBUTE);
		if (value != null)
		{
			for (String key : value.split("[+,\\s]+"))
			{
				if (key.length() > 0 && !groups.containsObject(key.toUpperCase()))
				{
					groups.addObject(key.toUpperCase());
				}
			}
		}
		return groups;
	}
}
