package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.client.beans.IXMLContainerTag;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tag used to retrieve the value of an element in a XML container by using XPath 
 * This tag requires a {@link com.renrevia.client.beans.IXMLContainerTag} as an ancester 
 * It might have a Tag {@link XmlContextTag} as a parent.
 * 
 * In addition, it provides some variabels according to the id:
 * <table border="1">
 *  <tr>
 * 		<td>If the attribute exists</td>
 * 		<td>${id}</td>
 * 		<td>${id}.exists</td>
 * 		<td>Boolean</td>
 * 	</tr>
 *  <tr>
 * 		<td>The value of the attribute</td>
 * 		<td>${id}</td>
 * 		<td>${id}.value</td>
 * 		<td>String</td>
 * 	</tr>
 * </table>
 * @jsp.tag name="xpath" bodycontent="JSP" 
 * 	tei-class="com.renrevia.client.tags.XmlXpathTEI" 
 * 	parent="com.renrevia.client.tags.XmlContextTag"
 * @jsp.variable name-from-attribute="id" 
 * 	class="com.renrevia.client.beans.Attribute" 
 * 	variable-class="com.renrevia.client.beans.Attribute" 
 * 	scope="NESTED"
 */
public class XmlXpathTag extends BaseTag {
	/** Logger for this class. */
	public static Logger logger = Logger.getLogger(XmlXpathTag.class);

	/** Attribute for use in order to access client bean. */
	private String xpath = null;

	/** Default XMLTag ID attribute value */
	public static String DEFAULT_ID = "xpathattribute";
	
	/** Attribute for displaying the body of the value tag (xpathvalue) instead of its value.*/
	private boolean processbody = false;
	
	/**
	 *  Constructor method for the tag. 
	 *  It sets the default id value.
	 */
	public XmlXpathTag() {
		super();
		id = DEFAULT_ID;
	}

	/**
	 * Sets the processbody property for the tag.
	 * @param val true if we want the body processed for this tag.
	 */
	public void setProcessbody(boolean val){
		this.processbody = val;
	}
	
	
	/**
	 * Returns the value of the processbody property for the tag.
	 * @return boolean true if its body is to be processed, false otherwise.
	 */
	public boolean getProcessbody(){
		return (this.processbody);
	}
	
	/**
	 * Returns the XML path to be processed.
	 * @return String xmlPath to be set as the default attribute of the tag.
	 * @jsp.attribute required="true" rtexprvalue="false"
	 */
	public String getAttribute() {
		return xpath;
	}

	/**
	 * Sets xpath into this tag for later use.
	 * @param xpath default xpath attribute for this object
	 */
	public void setAttribute(String xpath) {
		this.xpath = xpath;
	}

	/* (non-Javadoc)
	 * @see com.renrevia.client.tags.BaseTag#startTagHandler()
	 */
	protected int startTagHandler() throws JspException {
		/** Return value SKIP_BODY */
		int result = SKIP_BODY;
		
		/** Default value for parameter = null */
		String value = null;
		/** Here we will have the DOM to retrieve the params*/
		Document doc;
		
		IXMLContainerTag parentTag = (IXMLContainerTag) findAncestorWithClass(
				this, IXMLContainerTag.class);
		// Obtaining the parentTag and creating new attribute with default values.
		if (parentTag != null) {
			// Published before the lookup, so the variable exists with an unset value even when
			// the document is missing, no node matches or the XPath fails.
			Attribute attr = new Attribute();
			// Setting the attribute object (in case there is no value).. 
			if (logger.isDebugEnabled())
				logger.debug("setting attribute : " + this.id + " " + attr);
			pageContext.setAttribute(this.id, attr);
			// Obtains the document to process.
			doc = parentTag.getDocument();
			if (doc != null) {
				try {
					// The expression is searched anywhere in the document and in upper case.
					if(!xpath.startsWith("//"))
						xpath = "//"+xpath;
					// Because the whole expression is upper-cased, only upper-case element names
					// in the document can match.
					Node node = XPathHelper.findNodeUsingExpression(xpath.toUpperCase(), doc);
					if (node != null) {
						value = DOMHelper.textForElement((Element)node);
						// Blank or whitespace-only text leaves exists unset, yet a non-null value
						// is still printed below.
						if (value!=null&&value.trim().length()>0){
							attr.value = value;
							attr.exists = true;
						}
					}
				} catch (CVXMLException e) {
					// XPath errors are only logged; the tag then carries on as if nothing was
					// found.
					logger.error(e, e);
				}
			}
			if (logger.isDebugEnabled())
				logger.debug("found value  = " + value + " for attribute = "
						+ xpath);
			// Some attibutes are not processed, they are just assigned into a variable.
			if(processbody){
				// When processbody is set, the body is buffered and printed in place of the value,
				// which is then available only through the variable.
				result = EVAL_BODY_BUFFERED;
			}
			else if (value != null) {
				/* Actually printing the value onto the outstream */
				try {
					pageContext.getOut().write(value);
				} catch (IOException e) {
					throw new JspException(e.toString());
				}
			} 
		} else {
			// The tag needs an enclosing IXMLContainerTag to supply the document.
			throw new JspException("Get Xpath Tag is not inclosed by an allowed parent tag");
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.renrevia.client.tags.BaseTag#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
		super.doAfterBody();
		try {
			BodyContent bc = super.getBodyContent();
			if (bc != null) {
				JspWriter out = bc.getEnclosingWriter();
				// Copies the buffered body to the enclosing writer once; returning SKIP_BODY stops
				// any further evaluation.
				bc.writeOut(out);
			}
		} catch (IOException e) {
			throw new JspException(e);
		}

		return SKIP_BODY;
	}
	
	/* (non-Javadoc)
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	protected int endTagHandler() throws JspException {
		// Removes the variable so it does not stay visible after the tag.
		pageContext.removeAttribute(id);
		return EVAL_PAGE;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
		// Clears xpath and processbody here, because endTagHandler leaves them as they are.
		xpath = null;
		processbody = false;
	}

}
