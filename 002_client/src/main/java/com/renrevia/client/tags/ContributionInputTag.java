/*
 * Renders a form input for one field of a content-channel contribution, choosing the input's name
 * from the tag's attribute name. startTagHandler needs an enclosing ContributeTag, or one stored
 * on the request. It maps four fixed date keys to a name carrying the date mask and three case
 * fields to fixed names. Anything else is treated as an xpath that must appear in the parent's
 * schema dictionary before setInputType configures the input. Name, type and the special checkbox
 * flag are reset at each start and end, so settings from one use of the instance do not leak into
 * the next.
 */
package com.renrevia.client.tags;

import com.renrevia.model.XMLSchemaAttribute;
import com.webobjects.foundation.NSDictionary;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class ContributionInputTag extends AbstractXMLImputTag {
	public static Logger logger = Logger
			.getLogger(ContributionInputTag.class);

	public static final String XML_ATTRIBUTE_KEY = "xmlattribute";

	public static final String CONTENT_DATE_KEY = "contentdate";

	public static final String CONTENT_DATA_KEY = "contentdata";

	private String dateMask = null;
	public static final String DISPLAYSTARDATE_KEY = "DISPLAYSTARTDATE";
	public static final String DISPLAYENDDATE_KEY = "DISPLAYENDDATE";

	public static final String EVENTSTARDATE_KEY = "EVENTSTARTDATE";
	public static final String EVENTENDDATE_KEY = "EVENTENDDATE";

	/**
	 * Matches a bracketed numeric index such as "[3]", which is stripped so that indexed xpaths
	 * match the schema keys.
	 */
	private static final String nodeInfoRegex = "\\[[0-9]+\\]";

	/**
	 * The default name "xmlattribute:" and type "text" are also restored by endTagHandler.
	 */
	public ContributionInputTag() {
		super();
		setName(XML_ATTRIBUTE_KEY + ":");
		setType("text");
	}

	public String getMask() {
		return dateMask;
	}

	public void setMask(String dateMask) {
		this.dateMask = dateMask;
	}

	/**
	 * Records the message on the request and returns the exception without throwing it; each
	 * caller throws the result itself.
	 */
	private JspException maskException() {
		String errorMessagetouse = "Tag: input.channel.contribution"
				+ "\0 -- Date Mask is needed for a "
				+ "attribute of type date";
		appendErrorMessageToRequest(errorMessagetouse);
		JspException jspException = new JspException(errorMessagetouse);
		return jspException;
	}

	@Override
	public int startTagHandler() throws JspException {
		//reset the super class structure to default
		setType("text");
		super.shouldUseSpecialCheckBox = true;

		// check to see that the ContributeTag is my parent, and make
		// sure that
		// the attribute specified is within the schema
		ContributeTag parent = (ContributeTag) findAncestorWithClass(this, ContributeTag.class);
		// Without an enclosing ContributeTag, the parent may be supplied as the request attribute
		// "parentContributeTag".
		if (parent == null) {
			parent = (ContributeTag) pageContext.getRequest().getAttribute(
					"parentContributeTag");
		}

		if (parent != null) {
			if (attributename != null && attributename.trim().length() > 0) {

				// Date keys are compared exactly after trimming, and each one needs a non-blank
				// mask; with mask "MM/dd/yyyy" the name becomes "contentdate:MM/dd/yyyy:".
				if (attributename.trim().equals(DISPLAYSTARDATE_KEY)) {
					if (dateMask != null && dateMask.trim().length() > 0) {
						setName(CONTENT_DATE_KEY + ":" + dateMask + ":");
					} else {
						throw maskException();
					}
				} else if (attributename.trim().equals(DISPLAYENDDATE_KEY)) {
					if (dateMask != null && dateMask.trim().length() > 0) {
						setName(CONTENT_DATE_KEY + ":" + dateMask + ":");
					} else {
						throw maskException();
					}
				} else if (attributename.trim().equals(EVENTSTARDATE_KEY)) {
					if (dateMask != null && dateMask.trim().length() > 0) {
						setName(CONTENT_DATE_KEY + ":" + dateMask + ":");
					} else {
						throw maskException();
					}
				} else if (attributename.trim().equals(EVENTENDDATE_KEY)) {
					if (dateMask != null && dateMask.trim().length() > 0) {
						setName(CONTENT_DATE_KEY + ":" + dateMask + ":");
					} else {
						throw maskException();
					}
				} else if (attributename.trim().equalsIgnoreCase(
						"casenumber")) {
					// The case fields match regardless of letter case and bypass the schema
					// lookup, so they need no entry in the parent's xpath dictionary.
					attributename = "";
					setName("casenumber");
				}

				else if (attributename.trim().equalsIgnoreCase(
						"caseincident")) {
					attributename = "";
					setName("caseincident");
				} else if (attributename.trim().equalsIgnoreCase(
						"casedescription")) {
					setType("text");
					setMaxlength("125");
					attributename = "";
					setName("casedescription");
				} else {
					//it is not one of the internally defined values,
					//check to see if it is in the xml definition
					XMLSchemaAttribute att = null;
					// Builds the lookup key: "event/date[1]" becomes "//event/date[1]", then
					// "//event/date" once the index is removed.
					String xpath = attributename;
					if (xpath != null && !xpath.trim().startsWith("//")) {
						xpath = "//" + xpath;
					}

					xpath = xpath.replaceAll(nodeInfoRegex, "");

					if (logger.isDebugEnabled()) {
						logger.debug("xpath to use: " + xpath);
					}

					NSDictionary dict = parent.getAttXpathDict();

					if (dict != null) {
						att = (XMLSchemaAttribute) dict.objectForKey(xpath);
					}

					// An attribute missing from the schema, or a parent with no xpath dictionary,
					// is reported on the request and aborts the tag.
					if (att == null) {
						String errorMessagetouse = "Tag: input.channel.contribution"
								+ "\0 -- Found xpath that is not part of the content channel schema. Attribute: "
								+ attributename;

						appendErrorMessageToRequest(errorMessagetouse);

						JspException jspException = new JspException(
								errorMessagetouse);
						throw jspException;
					}
					setInputType(att);
				}
			}
		}// report an error if no ContributeTag parent is found
		 else{
			String errorMessagetouse = "Tag: input.channel.contribution"
					+ "\0 -- Tag is not enclosed in "
					+ "form.channel.contribution"
					+ "\0tags. Attribute: "
					+ attributename;

			appendErrorMessageToRequest(errorMessagetouse);

			new JspException(errorMessagetouse);
		 }
		return super.startTagHandler();
	}

	/**
	 * Contributions are always entered fresh, so no prefilled value is offered.
	 */
	@Override
	protected String getPreFill() {
		// these are entered by the user, no populating from prefill base
		return "";
	}

	@Override
	public int endTagHandler() throws JspException {
		// return to the default
		setType("text");
		setName(XML_ATTRIBUTE_KEY + ":");
		return super.endTagHandler();
	}

}
