package com.renrevia.client.tags;

import org.apache.log4j.Logger;

public class ChannelAttributeSearchInputTag extends FormInputTag {
	public static Logger logger = Logger.getLogger(ChannelAttributeSearchInputTag.class);

	/**
	 * The attribute also becomes the input name, so the request parameter carries the attribute's
	 * name.
	 */
	public void setAttribute( String attr ) {
        this.xpath = attr;
		// the xpath is just the name
        this.setName( xpath );        
    }
	
	/**
	 * Always empty, so the search field never pre-fills.
	 */
	protected String getPreFill() {
		return "";
	}
	
    /**
     * returns the xpath of the attribute
     */
    public String getAttribute() { return xpath; }
    
    private String xpath;
    	

    public ChannelAttributeSearchInputTag() {
        this.setType("text");
    }
}
