package com.renrevia.client.beans;

import java.util.Date;

/**
 * 
 * This is a simple data structure for holding things that have happened to a CVContent such as being created and edited. 
 *
 */
public class ContentHistoryObject {
	
	public String action;
	public String login;
	public String userFullName;
	public String version;
	public String comment;
	public Date date;
	

}
