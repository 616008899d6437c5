/*
 * Form input tag preset as a text field named searchstring whose pre-filled value is always empty.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class SearchInputTag extends FormInputTag {
	public static Logger logger = Logger.getLogger(SearchInputTag.class);
	
	
	public SearchInputTag() {
		super();
		this.setName("searchstring");
		setType("text");
	}
	/**
	 * @see com.renrevia.client.tags.FormInputTag#getPreFill()
	 */
	protected String getPreFill() {
		return "";
	}
	
}
