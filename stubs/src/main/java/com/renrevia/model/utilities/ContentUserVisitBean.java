// Stand-in for the IM platform's model utilities (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities;

import java.util.Date;

/**
 * A user's visit of a record in a locale, as read over JDBC: the record and when the user last viewed it.
 */
public class ContentUserVisitBean
{
	private final String contentID;

	private final Date dateModified;

	public ContentUserVisitBean(String contentID, Date dateModified)
	{
		this.contentID = contentID;
		this.dateModified = dateModified;
	}

	public String getContentID()
	{
		return contentID;
	}

	public Date getDateModified()
	{
		return dateModified;
	}
}
