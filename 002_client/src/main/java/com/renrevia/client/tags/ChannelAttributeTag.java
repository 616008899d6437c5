/*
 * Renders one attribute of the enclosing channel item. startTagHandler finds the item: an ancestor
 * ChannelItemTag, or failing that the parentinlaw tag. evaluateXpath then resolves the uppercased
 * XPath against the item's node, checks the element against the user's security tags, and formats
 * dates or numbers into nodeValue. The value is either printed directly or, when processbody is
 * set, kept for doInitBody, which exposes it as an Attribute bean under id for the buffered body
 * that doAfterBody writes out. nodeValue, mask and nodesFound are instance state shared across
 * these calls, and endTagHandler clears them so the next use starts from empty.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.client.beans.Token;
import com.renrevia.foundation.exceptions.CVDataFormatException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.Locale;
import com.renrevia.services.wrappers.AttributeSecurityWrapper;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNumberFormatter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The channel-attribute tag is used to represent the output of a particular
 * attribute value for a channel-item. The evaluation and output of the
 * attribute will automatically be formatted based on the data type of the
 * attribute. Optionally the output can be formatted using a mask&#46;
 * 
 * @see ChannelItemTag
 *   
 * @jsp.tag name="channel-attribute" 
 *  body-content="JSP" 
 *  description="The evaluation and output of the attribute will automatically be formatted based on the data type of the attribute." 
 *  display-name="channel-attribute" 
 *  example="&lt;cm:channel-attribute attribute=&quot;%REF_NAME%&quot; /&gt;" 
 *  small-icon="/resources/cm_logo_jsptag.gif" 
 *  large-icon="/resources/cm_logo_jsptag_large.gif"
 */
public class ChannelAttributeTag extends IteratorTagSupport {
	public static Logger logger = Logger.getLogger(ChannelAttributeTag.class);

	/**
	 * Default for id, the page-scope name that doInitBody stores the Attribute bean under and that
	 * endTagHandler removes.
	 */
	public static String DEFAULT_ID = "attribute";
	/**
	 * Set by evaluateXpath. It is true when a node was found with a non-null value and false when
	 * the found node yielded null; it is left as is when no node matches.
	 */
	protected boolean nodesFound;
	/**
	 * Current output value, starting empty. evaluateXpath overwrites it, and the mask methods then
	 * read it as input and write the formatted result back into it.
	 */
	protected String nodeValue = "";
	/**
	 * The enclosing channel item's node, taken in startTagHandler and used as the XPath context
	 * when the token has no cached XPath.
	 */
	protected Node node;

	private String xpath;
	private boolean processbody;
	private String type;
	private String mask;
	/**
	 * Fallback parent, consulted only when no ChannelItemTag ancestor exists in the tag hierarchy.
	 */
	private Tag parentinlaw;
		
	public ChannelAttributeTag() {
		super();
		id = DEFAULT_ID;
	}
	
	/**
	 * @param val The processbody to set.
	 */
	public void setProcessbody(boolean val) {
		processbody = val;
	}
	/**
	 * @return Returns the processbody.
	 */
	public boolean getProcessbody() {
		return processbody;
	}
	/**
	 * @param xpath The attribute to set.
	 */
	public void setAttribute(String xpath) {
		// Stored uppercased, so an attribute value of ref_name is evaluated as the expression
		// REF_NAME.
		this.xpath = xpath.toUpperCase();
	}
	/**
	 * @return Returns the xpath.
	 */
	public String getAttribute() {
		return xpath;
	}
	/**
	 * @param val mask to apply to the attribute value for output.
	 * 
	 * @jsp.attribute
	 *  required="false"
	 *  rtexprvalue="true"
	 *  type="java.lang.String"
	 *  description="mask used to format the attribute value"
	 */
	public void setMask(String val) {
		mask = val;
	}
	/**
	 * @return Returns the mask.
	 */
	public String getMask() {
		return mask;
	}
	/**
	 * @jsp.attribute
	 *  required="false"
	 *  rtexprvalue="true"
	 *  type="java.lang.String"
	 *  description="data type of an attribute"
	 *  
	 * @param val type of attribute
	 */
	public void setType(String val) {
		type = val;
	}

	public String getType() {
		return type;
	}

	/**
	 * @param parentinlaw The parentinlaw to set.
	 */
	public void setParentinlaw(Tag parentinlaw) {
		this.parentinlaw = parentinlaw;
	}
	/**
	 * @return Returns the parentinlaw.
	 */
	public Tag getParentinlaw() {
		return parentinlaw;
	}
	
	/**
	 * Reformats nodeValue, which must hold a timestamp in yyyy-MM-dd HH:mm:ss form read as GMT,
	 * using mask and the page locale; with no mask, nodeValue is left as is. A parse failure is
	 * thrown as CVDataFormatException, while an invalid mask is logged and replaced by a locale or
	 * default pattern.
	 */
	protected void applyDateMask() throws CVDataFormatException {
		if (logger.isDebugEnabled())
			logger.debug("applying date mask");
		
		if (mask == null) {
			if (logger.isDebugEnabled())
				logger.debug("no mask - date has already been formatted correctly");
		}
		else {
			if (logger.isDebugEnabled())
				logger.debug("found a date mask");
			
			java.util.Date date = null;
			java.text.SimpleDateFormat sdFormat = null;
			try {
				sdFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				if (logger.isDebugEnabled())
					logger.debug("parsing date : " + nodeValue);
				
				date = sdFormat.parse(nodeValue);
			}
			catch (java.text.ParseException e) {
				throw new CVDataFormatException(e);
			}

			if (date != null) {							
				// With no page locale the output locale is en_US. Otherwise a code such as fr_CA
				// yields language fr and country CA, and a code without an underscore, such as de,
				// yields a language-only Locale.
				String lang = "en";
				String country = "US";
				Locale loc = super.getLocale();
				java.util.Locale javaLocale = null;
				
				if (loc != null) {
					StringTokenizer tokenizer = new StringTokenizer(loc.localeCode(),"_");
					if (tokenizer.hasMoreElements())
						lang = (String)tokenizer.nextElement();
					if (tokenizer.hasMoreElements())
						country = (String)tokenizer.nextElement();
					else country = null;
				}
				
				if (country == null)
					javaLocale = new java.util.Locale(lang);
				else javaLocale = new java.util.Locale(lang,country);
				
				try {
					sdFormat = new java.text.SimpleDateFormat(mask,javaLocale);
				}
				catch (IllegalArgumentException e) {
					CVDataFormatException cvdfe = new CVDataFormatException(e);
					cvdfe.appendLogInfo("Invalid mask : " + mask + " to format date " + nodeValue);
					
					logger.error(cvdfe,cvdfe);
					
					if (loc != null) {
						if (logger.isDebugEnabled())
							logger.debug("using default date formatter from Locale: " + loc.localeCode());
						
						// Every lowercase m in the locale's display pattern becomes M, so
						// dd/mm/yyyy becomes dd/MM/yyyy and is read as month rather than minute.
						sdFormat = new java.text.SimpleDateFormat(loc.dateFormatDisplay().replaceAll("m","M"));
					}
					else {
						// With neither a usable mask nor a page locale, the default
						// SimpleDateFormat pattern and locale are used.
						sdFormat = new java.text.SimpleDateFormat();
					}
				}
				
				StringBuffer sb = new StringBuffer();
				sdFormat.format(date,sb,new java.text.FieldPosition(0));
				
				// An empty formatting result keeps the raw value rather than blanking the output.
				if (sb.length() > 0)
					nodeValue = sb.toString();
				
				if (logger.isDebugEnabled())
					logger.debug("date formatted to : " + nodeValue);
			}
		}
	}
	
	/**
	 * Parses nodeValue as a Double and formats it with an NSNumberFormatter built from mask. When
	 * mask is null or rejected, a locale-based formatter is used instead, with the same en_US
	 * default and locale-code split as applyDateMask. Non-numeric input such as abc is thrown as
	 * CVDataFormatException and leaves nodeValue unchanged.
	 */
	protected void applyNumberMask() throws CVDataFormatException {
		logger.info("applying number mask");
		
		Double d = null;
		try {
			d = new Double(nodeValue);
		}
		catch (NumberFormatException e) {
			throw new CVDataFormatException(e);
		}

		NSNumberFormatter formatter = null;
		Locale loc = super.getLocale();
		String lang = "en";
		String country = "US";
		
		if (mask != null) {
			//apply mask using NSNumberFormatter
			try {
				formatter = new NSNumberFormatter(mask);
			}
			catch (IllegalArgumentException e) {
				CVDataFormatException cvdfe = new CVDataFormatException(e);
				cvdfe.appendLogInfo("Invalid mask : " + mask + " to format number " + nodeValue);				
				logger.error(cvdfe,cvdfe);
				if (logger.isDebugEnabled())
					logger.debug("using default date formatter from locale " + (loc == null ? lang + "_" + country : loc.localeCode()));				
			}
		}
		
		// Reached when there is no mask, or after the mask constructor threw and left formatter
		// null.
		if (formatter == null) {
			java.util.Locale javaLocale = null;
			
			if (loc != null) {
				StringTokenizer tokenizer = new StringTokenizer(loc.localeCode(),"_");
				if (tokenizer.hasMoreElements())
					lang = (String)tokenizer.nextElement();
				if (tokenizer.hasMoreElements())
					country = (String)tokenizer.nextElement();
				else country = null;
			}
			
			if (country == null)
				javaLocale = new java.util.Locale(lang);
			else javaLocale = new java.util.Locale(lang,country);
			
			formatter = new NSNumberFormatter();
			formatter.setLocale(javaLocale);
			formatter.setLocalizesPattern(true);
		}
		
		StringBuffer sb = new StringBuffer();
		formatter.format(d,sb,new java.text.FieldPosition(0));
		nodeValue = sb.toString();		
		
		if (logger.isDebugEnabled()) {
			logger.debug("formatted number based on " + 
					(mask == null ? "locale " + (loc == null ? lang + "_" + country : loc.localeCode()) + " to " : "mask of " + mask + " to ") + 
					nodeValue);
		}
	}
	
	/**
	 * The key is the element's hash code as text, so cached security results are held per element
	 * within the page scope.
	 */
	private String elementNameHash(Element element) {
		return String.valueOf(element.hashCode());
	}
	
	/**
	 * Decides whether the current user may see the element and caches the answer in page scope, so
	 * each element is evaluated once per page. An element listing no user groups is visible. One
	 * that lists groups is visible only if some security tag of the user has a reference key among
	 * them, so a user with no tags is refused.
	 */
	private boolean passSecurity(Element element) {
		String elementKey = elementNameHash(element);
		Boolean resultBoolean = (Boolean)super.pageContext.getAttribute(elementKey, PageContext.PAGE_SCOPE);
		if(resultBoolean == null) { // Element was not yet checked
			boolean result = true;
			NSMutableArray attributeUserGroups = AttributeSecurityWrapper.parseUserGroups(element);
			if(attributeUserGroups != null && attributeUserGroups.count() > 0) {
				// Start locked
				result = false;
				// Now look for a match
				NSArray tagsForUser = super.getSecurityTags();
				if(tagsForUser != null && tagsForUser.count() > 0 ) {
					Enumeration e = tagsForUser.objectEnumerator();
					while(e.hasMoreElements()){
						com.renrevia.model.Tag userGroup = (com.renrevia.model.Tag)e.nextElement();
						if(attributeUserGroups.containsObject(userGroup.referenceKey())) {
							result = true;
							break;
						}
					}
				}
			}
			resultBoolean = new Boolean(result);
			super.pageContext.setAttribute(elementKey, resultBoolean, PageContext.PAGE_SCOPE);			
		}
		return resultBoolean.booleanValue();
	}
	
	/**
	 * Resolves xpath to a single node, preferring the token's cached XPath evaluated against the
	 * token's node and otherwise searching from the item node. An element yields its text only
	 * when it passes security, and its schema type may then format it; an attribute node yields
	 * its value. A null xpath or no match leaves nodeValue and nodesFound untouched, and a failed
	 * security check leaves nodeValue unchanged.
	 */
	protected void evaluateXpath(Token token) throws CVXMLException {
		Node attrib = null;
		
		try {
			if (xpath != null) {
				if ((token != null) && (token.getCachedXpath() != null) ) {
					if (logger.isDebugEnabled()) {
						logger.info("Using cachedXpath and xpath : " + token.getCachedXpath() + " " + xpath);
						logger.info(token.getNode());
					}
					attrib = token.getCachedXpath().selectSingleNode(token.getNode(), xpath);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("CachedXpath not found!");
					}
					attrib = XPathHelper.findNodeUsingExpression(xpath, node);
				}

				if (attrib != null) {
					if (attrib instanceof Element) {
						Node attributeForSecurityTest = attrib;
						// For LIST attributes, a DISPLAY child is judged by its parent element's
						// security.
						if (isThisTypeOfAttribute("LIST") &&
								attrib.getNodeName().equalsIgnoreCase("DISPLAY")) {
							attributeForSecurityTest = attrib.getParentNode();
						}
						if (passSecurity((Element)attributeForSecurityTest)) {
							nodeValue = DOMHelper.textForElement((Element)attrib);
							if (nodeValue != null) {							
								if (isThisTypeOfAttribute("DATE") ||
										isThisTypeOfAttribute("DATETIME") ||
										isThisTypeOfAttribute("TIME")) {
									// Schema types replace mask with the locale's display format:
									// DATE uses the date pattern, DATETIME joins the date and time
									// patterns with a space, and TIME uses the time pattern.
									if (super.getLocale() == null) {
										// no page locale: keep the mask as given
									} else if (isThisTypeOfAttribute("DATE")){
										mask = super.getLocale().dateFormatDisplay().replaceAll("m","M");
									} else if (isThisTypeOfAttribute("DATETIME")) {
										mask = super.getLocale().dateFormatDisplay().replaceAll("m","M") + " " + super.getLocale().timeFormatDisplay();
									} else if (isThisTypeOfAttribute("TIME")) {
										mask = super.getLocale().timeFormatDisplay();
									}
									try {
										applyDateMask();
									}
									catch (CVDataFormatException e) {
										logger.error(e,e);
									}
								} else if (isThisTypeOfAttribute("FLOAT") ||isThisTypeOfAttribute("INTEGER")) {
									try {
										applyNumberMask();
									}
									catch (CVDataFormatException e) {
										logger.error(e,e);
									}
								}
							}
						}
					}	
					else {
						if(attrib instanceof Attr) {
							nodeValue = ((Attr) attrib).getValue();
						}						
					}
					if (nodeValue != null) {
						if (logger.isDebugEnabled())
							logger.debug("found node with value : " + nodeValue);
						nodesFound = true;
					}
					else {
						// A null text result counts as not found and resets the output to empty.
						nodesFound = false;
						nodeValue = "";
					}
				}
			}
		}
		catch (TransformerException e) {
			throw new CVXMLException(e);
		}
	}

	/**
	 * Finds the channel item, evaluates the attribute, and applies the mask selected by the tag's
	 * type attribute to a non-blank value. A missing parent and formatting failures are reported
	 * through messages rather than thrown, while XPath and write errors become JspException.
	 */
	@Override
	public int startTagHandler() throws JspException {
		//The body is only evaluated (buffered) when processbody is set;
		//otherwise the value is written directly and the body is skipped.
		int result = Tag.SKIP_BODY;
		
		ChannelItemTag parent = null;
		
		Tag tempParent = getParentinlaw();
		parent = (ChannelItemTag)findAncestorWithClass(this,com.renrevia.client.tags.ChannelItemTag.class);
	
		// An ancestor ChannelItemTag wins; parentinlaw is used only when none is found.
		if (parent == null && tempParent instanceof ChannelItemTag)
		{
			parent = (ChannelItemTag)tempParent;
		}
		
		if (parent != null) {
			node = parent.getNode();
			Token token = parent.getToken();
			if (node != null) {
				try {
					evaluateXpath(token);
				}
				catch (CVXMLException e) {
					throw new JspException(e);
				}
								
				// This pass uses the tag's own type attribute, DATE or NUMBER ignoring case,
				// separately from the schema type handled in evaluateXpath; any other value leaves
				// the text as is.
				if ((this.type != null) && (nodeValue != null) && (nodeValue.trim().length() > 0)) {
					
					try {						
						if (this.type.equalsIgnoreCase("DATE")) {
							applyDateMask();
						}
						else if (this.type.equalsIgnoreCase("NUMBER")) {
							applyNumberMask();
						} 
					}
					catch(CVDataFormatException e) {
						messages.add("Unable to format attribute using mask " + mask);
						logger.warn(e);
					}
				}
			}
			else {
				logger.warn("channel-attribute tag received a null node");
			}
		}
		else {
			messages.add("channel-attribute tag only allowed as child of channel-item");
		}
		
		if (processbody) {
			result = BodyTag.EVAL_BODY_BUFFERED;
		}
		else {
			try {
				// Without a parent or a node, nodeValue is still printed, which is the empty
				// string after a reset.
				pageContext.getOut().print(nodeValue);
			}
			catch (java.io.IOException e) {
				throw new JspException(e);
			}
		}				
		
		return result;
	}
	
	/**
	 * @see com.renrevia.client.tags.IteratorTagSupport#doInitBody()
	 */
	@Override
	public void doInitBody() throws JspException {
		// A fresh Attribute is stored on each call. When no non-blank value was found, it is
		// published with neither value nor exists set.
		Attribute attr = new Attribute();
		//only mark the attribute as existing if evaluateXpath found a non-blank value
		if (nodesFound && nodeValue != null && !nodeValue.trim().equals("")) {
			attr.value = nodeValue;
			attr.exists = true;
		}
		pageContext.setAttribute(id,attr);
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
	 */
	@Override
	public int doAfterBody() throws JspException {
		super.doAfterBody();
		//the buffered body content is written out to the enclosing writer here
		try {
			BodyContent bc = super.getBodyContent();
			// Writing is skipped when no body content was set.
			if (bc != null) {
				JspWriter out = bc.getEnclosingWriter(); 
				bc.writeOut(out);
			}
		}
		catch (IOException e) {
			throw new JspException(e);
		}
		// Returning SKIP_BODY ends iteration, so the body is evaluated once.
		return Tag.SKIP_BODY;
	}
	
	/**
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	@Override
	public int endTagHandler() throws JspException {
		// Resets every per-use setting so a handler instance reused by the container starts clean,
		// and removes the page attribute that doInitBody published under id.
		super.endTagHandler();
		this.parentinlaw = null;
		this.xpath = null;
		this.nodesFound = false;
		this.nodeValue = "";
		this.processbody = false;
		this.type = null;
		this.mask = null;
		pageContext.removeAttribute(id);
		return EVAL_PAGE;	
	}

	/**
	 * Cleanup method can be overriden by sub-classes.
	 * @see com.renrevia.client.tags.BaseTag#customCleanup()
	 */
	@Override
	protected void customCleanup() throws JspException {
		
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("ChannelAttributeTag:" + "xpath=" + xpath + " ");
		if (id != null)
			sb.append("id=" + id + " ");
		
		if (type != null)
			sb.append("type=" + type + " ");
		
		if (mask != null)
			sb.append("mask=" + mask + " ");
		
		sb.append("processbody=" + processbody);
		
		return sb.toString();
	}
	
	private SchemaAttributeRecordTag getParentIfSchemaAttributeRecordTag() {
		Tag parent = getParent();
		if (parent instanceof SchemaAttributeRecordTag) {
			return (SchemaAttributeRecordTag)parent;
		} else
			return null;
	}

	/**
	 * True only when the direct parent is a SchemaAttributeRecordTag whose data type equals
	 * thisType, ignoring case. Any other parent makes every type check false, so no schema-based
	 * formatting happens.
	 */
	private boolean isThisTypeOfAttribute(String thisType) {
		boolean isThisType = false;
		SchemaAttributeRecordTag parent = getParentIfSchemaAttributeRecordTag();
		if (parent != null && parent.getData() != null && thisType.equalsIgnoreCase(parent.getData().type)) {
			isThisType = true;
		}
		return isThisType;
	}
}
