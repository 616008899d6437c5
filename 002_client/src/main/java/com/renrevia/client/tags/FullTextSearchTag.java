package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * The full text search tag
 */
public class FullTextSearchTag extends FormTag {

	/**
	 * Static reference for log4j
	 */
	public static Logger logger = Logger.getLogger(FullTextSearchTag.class);

	private String channels;
	private String categories;
	private String views;
	private Integer maxRecords = new Integer(200);
	private boolean matchAllCategories = false;
	private boolean matchAllTerms = true;
	private String sortby = null;
	private String direction = null;

	/**
	 * Constructor. Defaults the form's action to the FullTextSearchAction.
	 */
	public FullTextSearchTag() {
		super();
		// FormTag.endTagHandler never clears the action, so this default stays for a reused
		// instance unless setAction changes it.
		super.setAction("FullTextSearchAction");
	}

	/**
	 * @param channels
	 */
	public void setChannels(String channels) {
		this.channels = channels;
	}

	/**
	 * @return Returns the channels.
	 */
	public String getChannels() {
		return channels;
	}

	/**
	 * @return the categories
	 */
	public String getCategories() {
		return categories;
	}

	/**
	 * @param categories
	 *            the categories to set
	 */
	public void setCategories(String categories) {
		this.categories = categories;
	}

	/**
	 * @return Returns the maxrecords.
	 */
	public int getMaxrecords() {
		return this.maxRecords.intValue();
	}

	/**
	 * @param val
	 *            The maxrecords to set.
	 */
	public void setMaxrecords(int val) {
		this.maxRecords = new Integer(val);
	}

	/**
	 * @return the views
	 */
	public String getViews() {
		return views;
	}

	/**
	 * @param views
	 *            the views to set
	 */
	public void setViews(String views) {
		this.views = views;
	}

	public boolean getMatchallcategories() {
		return matchAllCategories;
	}

	/**
	 * @param val
	 *            boolean
	 */
	public void setMatchallcategories(boolean val) {
		matchAllCategories = val;
	}

	public boolean getMatchallterms() {
		return matchAllTerms;
	}

	/**
	 * @param matchAllTerms
	 */
	public void setMatchallterms(boolean matchAllTerms) {
		this.matchAllTerms = matchAllTerms;
	}

	public void setSortby(String val) {
		sortby = val;
	}

	/**
	 * @return Returns the sortby.
	 */
	public String getSortby() {
		return sortby;
	}

	public void setDirection(String val) {
		direction = val;

	}

	/**
	 * @return Returns the direction.
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * @see com.renrevia.client.tags.FormTag#startTagHandler()
	 */
	public int startTagHandler() throws JspException {
		// fill in the hidden fields from this tag, then the inherited stuff
		super.addHiddenField("channels", channels);
		super.addHiddenField("views", views);
		// maxRecords and the two match flags are never blank, so they are always posted. The
		// string fields post only when set and not blank.
		super.addHiddenField("maxRecords", String
				.valueOf(maxRecords.intValue()));
		super.addHiddenField("categories", categories);
		super.addHiddenField("matchAllCategories",
				String.valueOf(this.matchAllCategories));
		super.addHiddenField("matchAllTerms", String
				.valueOf(this.matchAllTerms));
		super.addHiddenField("sortby", sortby);
		super.addHiddenField("direction", direction);

		// The fields must be added before super.startTagHandler, which prints them with the
		// opening form tag.
		return super.startTagHandler();
	}

	/**
	 * @see com.renrevia.client.tags.FormTag#endTagHandler()
	 */
	public int endTagHandler() throws JspException {
		// remove references to enclosed objects
		channels = null;
		categories = null;
		views = null;
		// Restores the constructor defaults. super.endTagHandler then drops the hidden fields, so
		// the next use starts with none.
		maxRecords = new Integer(200);
		matchAllCategories = false;
		matchAllTerms = true;
		sortby = null;
		direction = null;

		return super.endTagHandler();
	}
}
