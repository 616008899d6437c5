// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

/**
 * The counts of a discussion forum in a locale (see {@link DBMetrics}).
 */
public class DBForumMetrics extends DBMetrics
{
	DBForumMetrics(DBForum forum, Locale locale)
	{
		super(1, forum.topics(), locale);
	}
}
