package com.renrevia.client.tags;

import com.renrevia.client.beans.Token;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.Tag;
import com.renrevia.services.wrappers.AttributeSecurityWrapper;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.Enumeration;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Conditional Attribute Exists Tag
 * 
 * Evaluates if the node of the parent channel item has a non-empty value at the given xpath
 * 
 * <br>
 * 
 * <b>Attributes: </b> </td>
 * <ul>
 * <td><b>attribute</b></td>
 * <td>*String</td>
 * <td>xpath of the element or attribute to check</td>
 * <li>
 * </ul>
 * 
 * 
 */
public class ConditionalAttributeExistsTag extends ConditonalBaseTag {

	public static Logger logger = Logger.getLogger(ConditionalAttributeExistsTag.class);
		
	private String xpath = null;
	
	private Node node;
	
	private String nodeValue = null;
	
	/**
	 * Key under which the element's security result is cached in page scope.
	 */
	private String elementNameHash(Element inElement) {
		return String.valueOf(inElement.hashCode());
	}	
	
	/**
	 * Checks whether the current user passes the SECURITY restriction of the element.
	 * The result is cached per element in page scope.
	 * 
	 * @return true if the element is not restricted or the user has a matching group
	 */
	private boolean passSecurity(Element element) {
		
		String elementKey = this.elementNameHash(element);
		// One security evaluation per element per page; later checks on the same element read the
		// cached Boolean.
		Boolean resultBoolean= (Boolean)pageContext.getAttribute(elementKey, PageContext.PAGE_SCOPE);
		
		if(resultBoolean == null) {
			// Default
			boolean result = true;
			
			// Get the user groups assigned to the current node
			String userGroups = DOMHelper.textForAttribute(element, "SECURITY");
			// The labelled block lets the first matching user group end the search at once.
			checkGroups:
			{
				// If no SECURITY attribute is found, entry is not restricted.
				if (userGroups != null && userGroups.length() > 0)
					{
						// By default, security is denied
						result = false;

						NSMutableArray attributeUserGroups = AttributeSecurityWrapper.parseUserGroups(element);
						// With no parsed groups or no security tags for the user, result stays
						// false.
						if(attributeUserGroups != null && attributeUserGroups.count() > 0) {
							NSArray tagsForUser = super.getSecurityTags();
							if(tagsForUser != null && tagsForUser.count() > 0) {
								Enumeration e = tagsForUser.objectEnumerator();
								Tag userGroup;
								while(e.hasMoreElements()) {
									userGroup = (Tag)e.nextElement();
									if(attributeUserGroups.containsObject(userGroup.referenceKey())) {
										result = true;
										break checkGroups;
									}
								}
							}
						}
					}
			}
			resultBoolean = new Boolean(result);		
			pageContext.setAttribute(elementKey, resultBoolean, PageContext.PAGE_SCOPE);
		}
		
		return resultBoolean.booleanValue();
	}
	
	/**
	 * Evaluate the XPath
	 * 
	 * @throws CVXMLException
	 */
	private void evaluateXpath(Token token) throws CVXMLException {
		
		Node attrib = null;

		try {
			// With no xpath, nodeValue stays null and the body is skipped before negation.
			if (xpath != null) {
				// Use the cached xpath of the token when present,
				// otherwise evaluate the expression against the node
				if (null != token
						&& null != token.getCachedXpath()) {
					if(logger.isDebugEnabled()){
						logger.info("Using cachedXpath and xpath : " + token.getCachedXpath() + " "+ xpath);
						logger.info(token
								.getNode());
					}
					attrib = token
							.getCachedXpath()
							.selectSingleNode(
									token
											.getNode(),
									xpath);
				} else {
					if(logger.isDebugEnabled()) {
						logger.debug("CachedXpath not found!");
					}
					attrib = XPathHelper.findNodeUsingExpression(xpath, node);
				}
				// Element text is read only when its SECURITY check passes. An Attr value is read
				// directly, and any other node type leaves nodeValue null.
				if (null != attrib) {						
					if(attrib instanceof Element) {
						if(passSecurity((Element)attrib)) {
							nodeValue = DOMHelper.textForElement((Element)attrib);
						}
					} else if(attrib instanceof Attr) {
						nodeValue = ((Attr)attrib).getValue();
					}
				}
			}
		} catch (TransformerException e) {
			throw new CVXMLException(e);
		}
	}
	
	@Override
	protected int startTagHandler() throws JspException {
		int returnType = SKIP_BODY;

        // The tag must be nested in a channel item. Otherwise a message is recorded and the result
        // stays SKIP_BODY.
        ChannelItemTag parent = (ChannelItemTag)findAncestorWithClass(this, ChannelItemTag.class);
        if (parent != null) {
            node = parent.getNode();
            Token token = parent.getToken();
            if(node != null) {
            	try {
					evaluateXpath(token);
									
					// A value of only whitespace counts as absent.
					if(nodeValue != null && !nodeValue.trim().equals("")) {
						// Attribute exists
						if(logger.isDebugEnabled()) {
							logger.debug("Attribute exists.");
						}
						returnType = EVAL_BODY_INCLUDE;
					} else {
						// Attribute does not exists
						if(logger.isDebugEnabled()) {
							logger.debug("Attribute does not exists.");
						}
						returnType = SKIP_BODY;
					}
					
				} catch (CVXMLException e) {
					throw new JspException(e);
				}
            } else {
            	logger.warn("channel-attribute tag received a null node");
            }
        } else {
            messages.add("channel-attribute tag only allowed as child of channel-item");
        }
		
		// Negation also applies when the parent or node was missing, so negate="true" shows the
		// body then.
		returnType = super.reverseIfNegate(returnType);
		return returnType;
	}

	@Override
	public int endTagHandler() throws JspException {
		xpath = null;
		node = null;
		// evaluateXpath assigns nodeValue only on success, so a leftover value would make the next
		// use of this instance pass.
		nodeValue = null;
		return super.endTagHandler();
	}	

	
	public String getAttribute() {
		return xpath;
	}
	
	public void setAttribute(String attribute) {
		this.xpath = attribute;
	}	
}
