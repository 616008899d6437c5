// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

/**
 * Base of the entities that keep the date they were added under the key dateAdded.
 */
public abstract class DatedEO extends AbstractEO
{
	public static String dateAddedKey()
	{
		return "dateAdded";
	}
}
