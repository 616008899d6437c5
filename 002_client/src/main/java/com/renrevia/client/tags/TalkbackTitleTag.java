package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * TalkbackTitleTag.java - This tag is designed to fetch the Title of a Topic which belongs to Talkback.
 * Example : Amazing food, Location is not convenient etc.
 * 
 */
public class TalkbackTitleTag extends ChannelAttributeTag 
{   
	/*
	 * Declarations and initializations
	 */
	public static Logger logger	= Logger.getLogger(TalkbackTitleTag.class);	

	/**
     * Called at the start tag of this tag.
     * @return the result of the parent tag's start handler.
     */
	public int startTagHandler() throws JspException 
	{
		//Initializing the super class's attribute with the talkback title.
		super.setAttribute("TALKBACK/TITLE");  
		
		// The attribute is set before the parent's start handler runs, so every start of this tag
		// delegates with the key "TALKBACK/TITLE".
		return super.startTagHandler();
	}
}
