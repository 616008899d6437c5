/*
 * Exposes the current item of the nearest enclosing iterator tag as a page attribute named by the
 * tag id. startTagHandler asks getCurrentObject for the item, stores it and includes the body, or
 * skips the body when no item is found. endTagHandler removes the attribute and resets state so
 * the instance can be reused.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ContentObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * This tags is used to take the content registered by the content_data tag
 * and display it. It takes the current ContentObject of the enclosing iterator tag
 * and stores it in the PageContext under the tag id; if no content object is
 * available the body is skipped.
 */
public class ContentRecordTag extends BaseTag
{
	// FIELDS

	public static Logger logger = Logger.getLogger( ContentRecordTag.class );
	/**
	 * Set only when no ContentRecordsIteratorTag encloses this tag.
	 */
	private GenericIteratorTag genericIteratorTag = null;
	private ContentRecordsIteratorTag contentRecordsIteratorTag = null;
	private ContentObject record = null;
    private ContentObject data = null;
	private boolean userviews = false;
	public static final String DEFAULT_ID = "contentrecord";
	/**
	 * Repetition index of the iterator at the time of the last lookup.
	 */
	public int index = 0;

	public ContentRecordTag() {
		super();
		id = DEFAULT_ID;
	}

	public int endTagHandler() throws JspException {
		contentRecordsIteratorTag = null;
		genericIteratorTag = null;
		pageContext.removeAttribute(id);
		record = null;
		index = 0;
        data = null;
        // The id is restored to DEFAULT_ID only after the attribute is removed, because the
        // removal above must use the id from this use.
        id = DEFAULT_ID;
		userviews = false;
		return EVAL_PAGE;
	}

    public ContentObject getData() {
        return record;
    }

	public ContentObject getCurrentObject() {
		ContentObject obj = null;
		// A ContentRecordsIteratorTag ancestor takes precedence, so the viewed and changed flags
		// it sets on its items reach the page; the generic ancestor is searched only as a
		// fallback.
		contentRecordsIteratorTag = (ContentRecordsIteratorTag) this.findAncestorWithClass(this, ContentRecordsIteratorTag.class);
		if (contentRecordsIteratorTag == null) {
			genericIteratorTag = (GenericIteratorTag) this.findAncestorWithClass(this, GenericIteratorTag.class);
		}
		if (contentRecordsIteratorTag != null) {
			obj = (ContentObject) contentRecordsIteratorTag.getCurrentObject();
			index = contentRecordsIteratorTag.getRepetitonIndex();
			if (obj == null && logger.isDebugEnabled()) {
				logger.debug("contentRecordTag.getCurrentObject() --- There is no object available for this tag");
			}
		} else if (genericIteratorTag != null) {
			obj = (ContentObject) genericIteratorTag.getCurrentObject ();
			index = genericIteratorTag.getRepetitonIndex();
			if (obj == null && logger.isDebugEnabled()) {
				logger.debug("contentRecordTag.getCurrentObject() --- There is no object available for this tag");
			}
		} else {
			if( logger.isDebugEnabled() )
				logger.debug( "No content record object was found for get content record tag" );
		}

		return obj;
	}

	public int startTagHandler() throws JspException {
		int result = Tag.SKIP_BODY;
		try
		{
			record = (ContentObject)getCurrentObject();
			if( record != null)
			{
				if( logger.isDebugEnabled() )
					logger.debug( "found record whit guid: "+record.recordid);
				// Body content reads the record from page scope under the id, which is
				// contentrecord by default.
				pageContext.setAttribute( id, (Object) record);
				result = Tag.EVAL_BODY_INCLUDE;
			}
			else
			{
				if( logger.isDebugEnabled() )
					logger.debug( "content record not found" );
				result = Tag.SKIP_BODY;
			}
		}
		catch (Throwable e) {
			// Failures are logged and then rethrown as a JspException.
			logger.error("General exception occurred", e);
			throw new JspException(e);
		}
		return result;
	}
}
