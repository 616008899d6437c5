/*
 * Search form tag whose action is "ChannelSearchAction". startTagHandler writes the channel, match
 * type, views, record cap, categories, match-all flag, sortby and direction as hidden fields, then
 * defers to FormTag's start handling. endTagHandler clears the attributes and restores the
 * 200-record cap so the instance can be reused.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class ChannelSearchTag extends FormTag
{
	public static Logger logger = Logger.getLogger(ChannelSearchTag.class);

	private String channel;
	private String matchtype;
	private String sortattribute;
	private String sortdirection = "ASC";
	private String categories;
	private String views;
	/**
	 * The default cap of 200 records is restored in endTagHandler.
	 */
	private Integer maxRecords = new Integer(200);
	private boolean matchAllCategories = false;
	private String sortby = null;
	private String direction = null;

	public ChannelSearchTag()
	{
	  super();
	  setAction("ChannelSearchAction");
	}

	public void setSortattribute(String sort){
		sortattribute = sort;
	}

	public String getSortattribute(){
		return sortattribute;
	}

	/**
	 * Any value other than a case-insensitive "ASC", including an empty string, becomes "DESC". So
	 * "asc" gives "ASC" and "down" gives "DESC".
	 */
	public void setSortdirection(String direction)
	{
		direction = direction.toUpperCase();
		if(direction != null && (direction.equals("") || !direction.equalsIgnoreCase("ASC"))){
			sortdirection = "DESC";
		}else{
			sortdirection = "ASC";
		}
	}

	public String getSortdirection(){
		return sortdirection;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public String getChannel()
	{
		return this.channel;
	}

	public void setMatchtype(String matchtype)
	{
		this.matchtype = matchtype;
	}

	public String getMatchtype(){
		return this.matchtype;
	}

	public String getCategories() {
		return this.categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public int getMaxrecords() {
		return this.maxRecords;
	}

	public void setMaxrecords(int val) {
		this.maxRecords = new Integer(val);
	}

	public String getViews() {
		return this.views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public boolean getMatchallcategories() {
		return this.matchAllCategories;
	}

	public void setMatchallcategories(boolean val) {
		this.matchAllCategories = val;
	}

	public void setSortby(String val) {
		this.sortby = val;
	}

	public String getSortby() {
		return this.sortby;
	}

	public void setDirection(String val) {
		this.direction = val;
	}

	public String getDirection() {
		return this.direction;
	}

	public int startTagHandler() throws JspException
	{

		addHiddenField("channel", channel);
		addHiddenField("matchtype", matchtype);
		addHiddenField("views",views);
		// The cap is sent as a decimal string such as "200", and the flag below as "true" or
		// "false".
		addHiddenField("maxRecords",String.valueOf(maxRecords.intValue()));
		addHiddenField("categories",categories);
		addHiddenField("matchAllCategories",String.valueOf(matchAllCategories));
		addHiddenField("sortby",sortby);
		addHiddenField("direction",direction);

		return super.startTagHandler();
	}

	public int endTagHandler() throws JspException
	{
		this.channel = null;
		this.matchtype = null;
		this.sortdirection = null;
		this.sortattribute = null;
		this.categories = null;
		this.views = null;
		this.maxRecords = new Integer(200);
		this.matchAllCategories = false;
		this.sortby = null;
		this.direction = null;

		return super.endTagHandler();
	}


}
