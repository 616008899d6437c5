/*
 * Item is a mutable holder of public fields for one record and where it sits in a list. Strings
 * start empty, dates and the Document start null, counts start at zero, islive starts true and the
 * other flags start false. It has no logic beyond toString.
 */
package com.renrevia.client.beans;

import java.util.Date;

import org.w3c.dom.Document;

/**
 * Item data bean
 */
public class Item {
	public int index = 0;
	public String recordid = "";
	public int level = 0;
	public String resourcepath = "";
	public String secureresourcepath = "";
	public String metaresourcepath = "";
	public String securemetaresourcepath = "";
	public Date eventstartdate = null;
	public Date eventenddate = null;
	public String title = "";
	public String parenttitle = "";
	public Date dateadded = null;
	public Date publishdate = null;
	public int totalreplies = 0;
	public int replies = 0;
	public String parentrecordid = "";
	public Document doc = null;
	public int viewcount = 0;
	public boolean islive = true;
	public String documentid = "";
	public boolean hascases = false;
	public boolean hasratings = false;
	public boolean hasrelated = false;
	public String userguid = null;
	public boolean hasViewed =false;
	public boolean hasChanges =false;
	public boolean isLatestVersion =false;
	public boolean isPublished =false;
	
	public String toString()
	{
		// Prints only some fields. The secure and meta resource paths, doc, viewcount, documentid
		// and the has/is flags other than islive are left out, so they never show in logs.
		return "index=" + index + " recordid=" + recordid + " resourcepath=" + resourcepath + " level=" + level + " eventstartdate=" + eventstartdate + " eventenddate=" + eventenddate + " dateadded=" + dateadded + " publishdate=" + publishdate + " title=" + title + " totalreplies=" + totalreplies + " replies=" + replies + " parentrecordid=" + parentrecordid + " parenttitle=" + parenttitle + " islive=" + islive + " userguid=" + userguid;
	}
}
