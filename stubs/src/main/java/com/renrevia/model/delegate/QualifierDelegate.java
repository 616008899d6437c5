// Stand-in for the IM platform's model delegates (not in this project), written from their callers in 002_client.
package com.renrevia.model.delegate;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * Object ids (the dotted paths of sites and tags in their trees, "1.4.2") for qualifiers over trees.
 */
public class QualifierDelegate
{
	/**
	 * @return the ids of the path of the object id from the top (or from below the root id, when given) down to the
	 *         object itself: "1.4.2" gives "1", "1.4", "1.4.2"
	 */
	public static NSArray<String> disectObjectId(String objectId, String rootObjectId)
	{
		NSMutableArray<String> path = new NSMutableArray<String>();
		if (objectId == null)
		{
			return path;
		}
		int dot = -1;
		do
		{
			dot = objectId.indexOf('.', dot + 1);
			String id = dot < 0 ? objectId : objectId.substring(0, dot);
			if (rootObjectId == null || id.startsWith(rootObjectId + "."))
			{
				path.addObject(id);
			}
		}
		while (dot >= 0);
		return path;
	}

	/**
	 * @return the object ids that lie under none of the others, so that matching them and what lies under them
	 *         matches the whole list
	 */
	public static NSArray<String> hierarchicalObjectIds(NSMutableArray<String> objectIds)
	{
		NSMutableArray<String> tops = new NSMutableArray<String>();
		for (String id : objectIds)
		{
			boolean under = false;
			for (String other : objectIds)
			{
				if (id.startsWith(other + "."))
				{
					under = true;
					break;
				}
			}
			if (!under && !tops.containsObject(id))
			{
				tops.addObject(id);
			}
		}
		return tops;
	}
}
