/*
 * Writes the HTML for one wizard field item taken from the enclosing WizardFieldTag, choosing a
 * select option, a radio button, a checkbox or a text box from the item's type. Items of a group
 * arrive one per tag use, in order. The tag therefore prints the group label and the opening
 * select on the item with order 0, and the closing select on the item marked last. Values are
 * HTML-escaped with StringEscapeUtils, and the optional css attribute becomes a class attribute.
 */
package com.renrevia.client.tags;

import com.renrevia.search.WizardFieldObject;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Custom Tag RenreviaWizardField
 *
 */
public class WizardInputFieldTag extends BaseTag {

    public static Logger logger = Logger.getLogger(WizardInputFieldTag.class);	
	public static String DEFAULT_ID = "id";
	/**
	 * Item being rendered, taken from the parent tag on each start and cleared at the end.
	 */
	private WizardFieldObject wfield=null;
	private String css=null;

	/**
	 * Default constructor
	 */
	public WizardInputFieldTag() {
		this.id = DEFAULT_ID;		
	}


	/**
	 * @throws JspException
	 * @see com.renrevia.client.tags.BaseTag#startTagHandler()
	 */
	public int startTagHandler() throws JspException {
		
		int result = EVAL_BODY_INCLUDE;

		//get the parent wizard field tag
		WizardFieldTag parent = (WizardFieldTag) this.findAncestorWithClass(
				this, WizardFieldTag.class);
		// Without an enclosing WizardFieldTag, wfield stays null, nothing is printed, and the body
		// is still included.
		if (parent != null) {
            if (logger.isDebugEnabled()) logger.debug("Found the WizardFieldTag");
            wfield = parent.getWfield();
						
		}

        if (logger.isDebugEnabled()) logger.debug("WFIELD = " + wfield);
        
		if (wfield!=null) {

			
            if (logger.isDebugEnabled()) logger.debug("the array = " + wfield.groupdesc + " "
							+ wfield.last + " " + wfield.value + " "
							+ wfield.type);
                if (logger.isDebugEnabled()) logger.debug(" wfield order " + wfield.order);
                
			// An item with a null type, or with a type other than the four handled, prints
			// nothing.
			if (wfield.type != null) {
				
					String cssclass ="";
					if (css!=null)
						cssclass=" class=\""+css+"\" ";
					
					// The group description is printed once, before the first item of each group.
					if (wfield.order==0){
						try {
							this.pageContext.getOut().print(" " + wfield.groupdesc + "<br>");
						} catch (IOException e) {
							throw new JspException(e);
						}
					}
					
					if (wfield.type.equalsIgnoreCase("select")) {
						if (wfield.order==0) {
							try {
								this.pageContext.getOut().print("<select name=\"" + wfield.groupid + "\" "+cssclass+">");
							} catch (IOException e) {
								throw new JspException(e);
							}							
						}
						
						try {
							if (wfield.selected) {
								this.pageContext.getOut().print("<option selected value=\"" + StringEscapeUtils.escapeHtml(wfield.value) + "\">");
							} else {
								this.pageContext.getOut().print("<option value=\"" + StringEscapeUtils.escapeHtml(wfield.value) + "\">");
							}
							this.pageContext.getOut().print(wfield.itemdesc + "</option>");
						} catch (IOException e) {
							throw new JspException(e);
						}
						
						if (wfield.last){
							try {
								this.pageContext.getOut().print("</select>");
							} catch (IOException e) {
								throw new JspException(e);
							}
						}
						
					} else if (wfield.type.equalsIgnoreCase("radio")) {
						
						try {
							// Radio inputs are named by the group id, so a browser lets only one
							// item of the group be chosen.
							if (wfield.selected) {
								this.pageContext.getOut().print("<input checked=\"checked\" ");
							} else {
								this.pageContext.getOut().print("<input ");
							}
							this.pageContext.getOut().print(cssclass+" value=\"" + StringEscapeUtils.escapeHtml(wfield.value) + "\" type=\"radio\" name=\"" +wfield.groupid+ "\">"+wfield.itemdesc);
						} catch (IOException e) {
							throw new JspException(e);
						}
						
					} else if (wfield.type.equalsIgnoreCase("checkbox")) {
						
						if (logger.isDebugEnabled()) logger.debug("0- checkbox");
						try {
							if (wfield.selected) {
								this.pageContext.getOut().print("<input checked ");
							} else {
								this.pageContext.getOut().print("<input ");
							}
							
							// Checkboxes are named by the item id, so each box posts on its own.
							this.pageContext.getOut().print(cssclass+" value=\"" + StringEscapeUtils.escapeHtml(wfield.value) + "\" type=\"checkbox\" name=\"" +wfield.itemid+ "\">"+wfield.itemdesc+"</input>");
						} catch (IOException e) {
							throw new JspException(e);
						}	
						
						
					} else if (wfield.type.equalsIgnoreCase("text")) {
						
						try {
							this.pageContext.getOut().print("<input "+cssclass);
							// A literal "null" string is treated as no value, so the text box
							// renders empty.
							if (wfield.value != null && !wfield.value.equalsIgnoreCase("null")) {
								this.pageContext.getOut().print(" value=\"" + StringEscapeUtils.escapeHtml(wfield.value) + "\"");
							}
							this.pageContext.getOut().print(" type=\"text\" name=\"" +wfield.groupid+ "\">");
						} catch (IOException e) {
							throw new JspException(e);
						}						
					}
			}
            if (logger.isDebugEnabled()) logger.debug(" Result WizardField = " + wfield);
            if (logger.isDebugEnabled()) logger.debug(" Result item description = " + wfield.itemdesc);
			
		}
		return result;
	}

	/**
	 * @throws JspException
	 * @see javax.servlet.jsp.tagext.Tag
	 */
	public void doInitBody() throws JspException {
	}

	/**
	 * @throws JspException
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	public int endTagHandler() throws JspException {
		//clear all scripting variables once the tag has completed
		this.pageContext.removeAttribute(this.id);
		// The page attribute and the item are cleared so a reused instance starts without a field.
		wfield=null;
		
		return EVAL_PAGE;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("WizardFieldTag:");
		if (wfield != null){
			sb.append("renrevia result=" + wfield);
		} else {
			sb.append("No attributes set");
		}
		return sb.toString();
	}


	public String getCss() {
		return css;
	}


	/**
	 * @param css
	 */
	public void setCss(String css) {
		this.css = css;
	}
}
