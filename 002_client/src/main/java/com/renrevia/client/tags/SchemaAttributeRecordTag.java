/*
 * Exposes the schema attribute that an enclosing GenericIteratorTag is currently on, as a
 * SchemaAttributeData bean stored in the page under the tag id. startTagHandler reads the
 * iterator's current object and repetition index. doScripting copies the attribute's flags, sizes,
 * type and xpath into the bean, and endTagHandler removes it again. getData lets nested tags read
 * the same bean.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.SchemaAttributeData;
import com.renrevia.model.XMLSchemaAttribute;

import javax.servlet.jsp.JspException;

/**
 * 
 * @jsp:tag name="get.schema.attribute.record"
 *          tagclass="com.renrevia.client.tags.SchemaAttributeRecordTag"
 *          variableclass="com.renrevia.client.beans.SchemaAttributeData"
 *          body-content="JSP" description=""
 */

public class SchemaAttributeRecordTag extends BaseTag {
	public int index = 0;
	public static final String DEFAULT_ID = "attributerecord";

	private SchemaAttributeData data = null;

	public SchemaAttributeRecordTag() {
		super();
		super.id = DEFAULT_ID;
	}

	public void doScripting(XMLSchemaAttribute att) {
		if (att != null) {

			data = new SchemaAttributeData();
			data.name = att.name(super.getLocale());
			data.ismasteridentifier = att.isMasterIdentifier();
			data.isnode = att.isComplexType();
			data.isreadonly = att.isReadOnly();
			// Required means minOccurs is at least 1, so a null or 0 minOccurs gives false.
			data.isrequired = (att.minOccurs() != null && att.minOccurs()
					.intValue() >= 1);
			data.issearchable = att.isNonFileSearchAttribute();
			data.isindexable = att.isNonFileIndexable();
			data.referencekey = att.systemValue();
			data.sortorder = att.sortOrder().intValue();
			data.height = att.textHeight();
			data.width = att.textWidth();
			data.issecured = att.isSecured();
			if (att.lookupCode() != null) {
				data.type = att.lookupCode().systemValue();
			}

			// strip the leading "//" from the xpath
			String xpath = att.xpath();
			if (xpath != null) {
				xpath = xpath.substring(2);
			}
			data.xpath = xpath;
			data.index = index;
			// A node counts as repeating when it is complex and has no maxOccurs bound.
			data.isrepeatingnode = data.isnode && att.maxOccurs() == null;

			pageContext.setAttribute(id, data);

		}
	}

	public SchemaAttributeData getData() {
		return data;
	}

	/**
	 * The body is always included, even with no iterator or no current object; in that case no
	 * bean or page attribute is set.
	 */
	protected int startTagHandler() throws JspException {

		GenericIteratorTag genericParentTag = (GenericIteratorTag) findAncestorWithClass(
				this, GenericIteratorTag.class);
		if (genericParentTag != null) {

			XMLSchemaAttribute attribute = (XMLSchemaAttribute) genericParentTag
					.getCurrentObject();
			this.index = genericParentTag.getRepetitonIndex();
			if (attribute != null) {
				doScripting(attribute);
			} else {
				if (logger.isDebugEnabled()) {
					logger
							.debug("SchemaAttributeRecordTag.startTagHandler() --- GenericIteratorTag - There is no object available for this tag");
				}
			}
		}

		return EVAL_BODY_INCLUDE;
	}

	protected int endTagHandler() throws JspException {

		this.index = 0;
		// Clears the bean so a reused instance does not expose stale data through getData.
		pageContext.removeAttribute(id);
		data = null;
		return EVAL_PAGE;
	}

}
