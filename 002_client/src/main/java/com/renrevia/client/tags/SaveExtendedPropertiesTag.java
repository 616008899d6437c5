/*
 * Writes a single text value into the XML content of an extended property. Callers set the schema,
 * the property, the xpath and the value, then call saveProperty. It rebuilds the DOM from the
 * stored XML, finds the one element the xpath selects, replaces that element's text, and stores
 * the reserialized document back on the property. Persisting the changed property is left to the
 * caller. startTagHandler here only skips the body, and endTagHandler clears all four inputs.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.XMLCreator;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.XMLProperty;
import com.renrevia.model.XMLSchema;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base tag for saving an extended property; it should not be referenced
 * directly in a jsp page.
 * 
 * @jsp:tag name="save.extended.property" abstract="true"
 *          tagclass="com.renrevia.client.tags.SaveExtendedPropertiesTag"
 *          variableclass="" body-content="JSP" description=""
 **/

public class SaveExtendedPropertiesTag extends BaseTag {
	public static Logger logger = Logger.getLogger(SaveExtendedPropertiesTag.class);

	private String xpath = null;

	private String valueToSave = null;

	private XMLProperty xmlProperty = null;

	private XMLSchema schema = null;

	public void setSchema(XMLSchema val) {
		this.schema = val;
	}

	public XMLSchema getSchema() {
		return this.schema;
	}

	/**
	 * @param value
	 *            the xpath of the node to save
	 * 
	 * @jsp:attribute name="xpath" required="true" rtexprvalue="true"
	 */
	public void setAttribute(String value) {
		this.xpath = value;
	}


	public String getAttribute() {
		return this.xpath;
	}

	/**
	 * @param value
	 *            the valueToSave to set
	 */
	public void setValue(String value) {
		this.valueToSave = value;
	}


	public String getValue() {
		return this.valueToSave;
	}

	public void setXmlProperty(XMLProperty value) {
		this.xmlProperty = value;
	}

	public XMLProperty getXmlProperty() {
		return this.xmlProperty;
	}

	public void saveProperty() throws JspException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("\n\n **** xpath=" + this.xpath);
			}
			// The property, the schema and a non-empty xpath are all needed. If any of them is
			// missing, only a debug line is logged and the property is left unchanged.
			if (this.xmlProperty != null && this.schema != null
					&& this.xpath != null && !this.xpath.equals("")) {

				// Prefixing "//" makes the path match at any depth, so "city " becomes "//city".
				// The prefixed form is stored back in the field.
				this.xpath = "//" + this.xpath.trim();

				String xmlString = this.xmlProperty.xmlContent();
				XMLCreator creator = new XMLCreator();
				Document doc = creator.createDocument(this.schema, xmlString);
				NodeList list = XPathHelper.findNodesUsingExpression(this.xpath,
						doc);
				if (list != null) {
					// More than one match is treated as an error, which the catch below turns into
					// a JspException.
					if (list.getLength() > 1) {
						if (logger.isDebugEnabled()) {
							logger
									.debug("\nSaveExtendedPropertiesTag.startTagHandler() Can't process tag, xpath returned more than one node and this tag is designed to save a single node.");
						}
						CVXMLException xmlException = new CVXMLException();
						throw xmlException;
					}

					Element elementToBeSaved = (Element) list.item(0);
					// A null value is written as empty text, which clears the element.
					if (this.valueToSave == null) {
						this.valueToSave = "";
					}
					DOMHelper.setTextForElement(elementToBeSaved,
							this.valueToSave);
					// The document is reserialized without an XML declaration and replaces the
					// property's whole content.
					this.xmlProperty.setXmlContent(DOMHelper
							.printOmitXMLDeclaration(doc));
					if (logger.isDebugEnabled()) {
						logger.debug("\n\n *** THIS IS THE UPDATED XML: "
								+ DOMHelper.printOmitXMLDeclaration(doc));
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger
								.debug("\nSaveExtendedPropertiesTag.startTagHandler() No nodes found for xpath : "
										+ this.xpath);
					}
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger
							.debug("\nSaveExtendedPropertiesTag.startTagHandler() No value provided for XmlProperty or xpath. XmlProperty = "
									+ this.xmlProperty + "\n xpath: "
									+ this.xpath);
				}
			}
		} catch (CVXMLException e) {
			// Every failure, XML or otherwise, is logged and rethrown as a JspException, so
			// callers see one exception type.
			logger.error("\nSaveExtendedPropertiesTag -- XML Error ", e);
			throw new JspException(e);
		} catch (Throwable exception) {
			logger.error("\nSaveExtendedPropertiesTag -- An Error has occurred ",
					exception);
			throw new JspException(exception);
		}
	}

	/**
	 * Saves nothing. Subclasses override this to look up the property and call saveProperty.
	 */
	public int startTagHandler() throws JspException {
		int result = SKIP_BODY;

		return result;
	}

	public int endTagHandler() throws JspException {
		this.schema = null;
		this.xpath = null;
		this.valueToSave = null;
		this.xmlProperty = null;

		return EVAL_PAGE;
	}

	/**
	 * The schema is not included in this text.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("SaveExtendedPropertiesTag \n");

		sb.append("\nxpath=" + this.xpath);

		sb.append("\nvalueToSave=" + this.valueToSave);

		sb.append("\nxmlProperty=" + this.xmlProperty);

		return sb.toString();
	}

}
