/*
 * JSP tag handler that gathers search terms while its body is evaluated and then runs one search
 * with the tag's attributes. `addTerm` fills the term list, and `doAfterBody` then picks a path
 * from `isAttributeLevel`. One path is a channel search keyed by attribute/value pairs, and the
 * other is a full-text search over the joined values. `endTagHandler` restores every field to its
 * declared default, so state does not leak into the next use of the handler instance.
 */
package com.renrevia.client.tags;

import com.renrevia.client.actions.ChannelSearchAction;
import com.renrevia.client.actions.FullTextSearchAction;
import com.renrevia.client.beans.SearchTermData;
import com.webobjects.foundation.NSMutableArray;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * This will perform search based on the argument 
 */
public class AutoSearchActionTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(AutoSearchActionTag.class);
	
	private String channels;
	private String  categories;
	private String views;
	/**
	 * Defaults to 200 and is reset to 200 at end tag. It is passed to the actions as text, so the
	 * default arrives as "200".
	 */
	private Integer maxRecords = new Integer(200);
	private boolean matchAllCategories = false;
	/**
	 * True becomes the match type "all" in the attribute-level search, and false becomes "any".
	 * The full-text search receives it as "true" or "false".
	 */
	private boolean matchAllTerms = true;
	private boolean isAttributeLevel = false;
	private String sortby = null;
	private String direction = null;
	/**
	 * Only the full-text search receives this value.
	 */
	private String casenumber = null;
	
	/**
	 * Stays null until the first `addTerm`, and a null list means `doAfterBody` runs no search at
	 * all.
	 */
	private NSMutableArray terms = null; 
	
	public boolean getIsattributelevel()
	{
		return this.isAttributeLevel;
	}
	public void setIsattributelevel(boolean isattrLevel)
	{
		this.isAttributeLevel = isattrLevel;
	}
	
	public String getCategories()
	{
		return this.categories;
	}
	public void setCategories(String value)
	{
		this.categories = value;
	}
		
	public String  getChannels()
	{
		return this.channels;
	}
	public void setChannels(String value)
	{
		this.channels = value;
	}
	public boolean getMatchallcategories()
	{
		return this.matchAllCategories;
	}
	public void setMatchallcategories(boolean value)
	{
		this.matchAllCategories = value; 
	}
	public boolean getMatchallterms()
	{
		return this.matchAllTerms;
	}
	public void setMatchallterms(boolean value)
	{
		this.matchAllTerms = value;
	}
	public Integer getMaxrecords()
	{
		return this.maxRecords;
	}
	public void setMaxrecords(Integer value)
	{
		this.maxRecords = value;
	}
	
	public String getViews()
	{
		return this.views;
	}
	public void setViews(String value)
	{
		
		this.views = value;
	}
	public void  setSortby(String val)
	{
		this.sortby =  val;
	}
	public String getSortby() {
		return this.sortby;
	}
	public void  setDirection(String val)
	{
		this.direction =  val;
	}
	public String getDirection() {
		return this.direction;
	}
	/**
	 * Creates the list on first use and appends every value, duplicates included, in arrival
	 * order.
	 */
	public void addTerm(SearchTermData value)
	{
		if(this.terms == null)
		{
			this.terms = new NSMutableArray();
		}
		
		this.terms.addObject(value);
	}
	
	/**
	 * Turns the collected terms into a Hashtable of attribute to value and hands it to a
	 * `ChannelSearchAction` together with the tag attributes.
	 */
	private void doAttributeLevelSearch() throws JspException {
		try
		{
			ChannelSearchAction action = new ChannelSearchAction();
			
			action.setServletContext(this.pageContext.getServletContext());
			action.setServletRequest((HttpServletRequest) this.pageContext.getRequest());
			
			Enumeration e = this.terms.objectEnumerator();
			SearchTermData data = null;
			Hashtable params = new Hashtable();
			while(e.hasMoreElements())
			{
				data = (SearchTermData) e.nextElement();
				// Terms missing an attribute or a value are skipped. A repeated attribute keeps
				// only the last value, e.g. color=red then color=blue leaves color=blue.
				if( (data.getAttribute() != null) && (data.getValue() != null) )
					params.put(data.getAttribute(),data.getValue());				
			}
			String matchtype = "any";
			if(this.matchAllTerms)
			{
				matchtype = "all";
			}
			action.initForTag(this.channels,matchtype, this.views, this.categories, String.valueOf(this.maxRecords), String.valueOf(this.matchAllCategories),params, this.sortby,this.direction);
			// If validation fails, the search is silently not performed.
			if(action.validate())
			{
				action.performAction();
			}
		} catch (JspException e)
		{
			throw e;
		}
		
	}
	/**
	 * Joins every non-null term value into one query string, each followed by a space. For
	 * example, "red" and "car" give "red car ".
	 */
	private void doFullTextSearch() throws JspException {
		try
		{
			FullTextSearchAction action = new FullTextSearchAction();
			
			action.setServletContext(this.pageContext.getServletContext());
			action.setServletRequest((HttpServletRequest) this.pageContext.getRequest());
			
			Enumeration e = this.terms.objectEnumerator();
			SearchTermData data = null;
			StringBuffer sb = new StringBuffer();
			while(e.hasMoreElements())
			{
				data = (SearchTermData) e.nextElement();
				if(data.getValue() != null)
					sb.append(data.getValue()).append(" ");				
			}
			
			// Unlike the attribute-level path, `performAction` runs without a prior `validate`
			// call.
			action.initForTag(this.channels, sb.toString(), this.views, this.categories, String.valueOf(this.maxRecords), String.valueOf(this.matchAllCategories), String.valueOf(this.matchAllTerms), this.sortby,this.direction,this.casenumber);
			action.performAction();
		} catch (JspException e)
		{
			throw e;
		}
	}
	/**
	 * @exception JspException
	 */
	protected int startTagHandler() throws JspException {
		// Do nothing now		 
		return Tag.EVAL_BODY_INCLUDE;
	}
	
	public int doAfterBody() throws JspException {
		// The search runs here, after the body, so every term added while the body was evaluated
		// is already in the list.
		if (this.terms != null) {
			if (this.isAttributeLevel) {
				this.doAttributeLevelSearch();
			} else {
				this.doFullTextSearch();
			}
		}
		return super.doAfterBody();
	}

	/**
	 * Relase all the resources
	 * @exception JspException
	 */
	protected int endTagHandler() throws JspException {
		
		// Resets every field to its declaration default so a reused tag instance starts clean.
		this.channels = null;
		this.categories = null;
		this.views = null;
		this.maxRecords = new Integer(200);
		this.matchAllCategories = false;
		this.matchAllTerms = true;
		this.isAttributeLevel = false;
		
		this.terms = null;
		
		this.sortby = null;
		this.direction = null;
		
		this.casenumber = null;
		
		return Tag.EVAL_PAGE;
	}
	public String getCasenumber() {
		return casenumber;
	}
	public void setCasenumber(String casenumber) {
		this.casenumber = casenumber;
	}

}
