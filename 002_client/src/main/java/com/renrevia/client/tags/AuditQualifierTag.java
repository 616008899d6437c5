package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Adds a condition to the enclosing auditdata tag, which fetches the audit records that meet its conditions: the
 * records whose attribute (a key of {@link com.renrevia.client.beans.AuditMappingHelper}, e.g. userlogin or
 * dateadded) compares to the value by the operator (=, !=, &lt;, &lt;=, &gt;, &gt;=, like; = by default).
 * A blank value adds no condition.
 */
public class AuditQualifierTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(AuditQualifierTag.class);

	private String attribute = null;
	private String operator = "=";
	private String value = null;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	protected int startTagHandler() throws JspException {
		AuditDataTag parent = (AuditDataTag) findAncestorWithClass(this, AuditDataTag.class);
		if (parent == null) throw new JspException("An auditqualifier tag must be inside an auditdata tag");

		if (value != null && value.trim().length() > 0) parent.addQualifier(attribute, value.trim(), operator);

		return SKIP_BODY;
	}

	protected int endTagHandler() throws JspException {
		attribute = null;
		operator = "=";
		value = null;

		return EVAL_PAGE;
	}
}
