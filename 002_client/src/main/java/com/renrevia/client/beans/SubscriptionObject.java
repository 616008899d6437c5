/*
 * A plain holder for one subscription's fields. Every field is public and starts as null, and the
 * active flag is stored as a string.
 */
package com.renrevia.client.beans;

import java.util.Date;

public class SubscriptionObject
{
	public String recordid = null;
	public String type = null;
	public Date dateadded = null;
	public Date datemodified = null;
	public Date enddate = null;
	public Date lastcrawl = null;
	public String name = null;
	public String userid = null;
	public String active = null;
	public String subscriptionid = null;
	public String categories = null;
	public String channelreferencekey = null;
	public String locale = null;

}
