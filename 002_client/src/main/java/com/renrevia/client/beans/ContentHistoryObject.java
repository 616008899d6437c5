package com.renrevia.client.beans;

import java.util.Date;

/**
 * 
 * This is a simple data structure for holding things that have happened to a CVContent such as being created and edited. 
 *
 */
public class ContentHistoryObject {
	
	/**
	 * Fields are public and filled directly, with no setters or checks, so any of them may be
	 * null.
	 */
	public String action;
	public String login;
	public String userFullName;
	public String version;
	public String comment;
	public Date date;
	
	// read by the pages through ContentHistoryRecordTag's page attribute
	public String getAction() {
		return action;
	}

	public String getLogin() {
		return login;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public String getVersion() {
		return version;
	}

	public String getComment() {
		return comment;
	}

	public Date getDate() {
		return date;
	}

}
