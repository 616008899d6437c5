package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.apache.log4j.Logger;

/**
 * Base of the tags that work on the current item of an enclosing
 * <code>ChannelIteratorTag</code>: the item, attribute and paging tags.
 * <br /><br />
 * The start handler finds the iterator and keeps it as <code>pagerTag</code>,
 * which gives the index of the current item, the offset and size of the page,
 * the paging urls and the token of the current node. The end handler lets the
 * subclass clean up and lets go of the iterator.
 */
public abstract class IteratorTagSupport extends BaseTag {
	public static Logger logger = Logger.getLogger(IteratorTagSupport.class);

	/**
	 * The enclosing iterator, set by the start handler.
	 */
	protected ChannelIteratorTag pagerTag = null;

	public IteratorTagSupport() {
		super();
	}

	/**
	 * @return the enclosing iterator found by the start handler, or null if
	 *         the tag did not take its item from an iterator.
	 */
	public ChannelIteratorTag getIteratorTag() {
		return this.pagerTag;
	}

	/**
	 * Finds the enclosing iterator.
	 * 
	 * @return EVAL_BODY_INCLUDE
	 * @throws JspException
	 *             If the tag is not inside an iterator.
	 */
	@Override
	protected int startTagHandler() throws JspException {
		this.pagerTag = (ChannelIteratorTag) findAncestorWithClass(this, ChannelIteratorTag.class);

		if (this.pagerTag == null) {
			messages.add(getClass().getName() + " must be inside an iterator");
			throw new JspTagException(getClass().getName() + " must be inside an iterator");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("iterator " + this.pagerTag.getId() + " at index " + this.pagerTag.getIndex() + ", offset " + this.pagerTag.getOffset());
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Lets the subclass clean up, then lets go of the iterator.
	 * 
	 * @return EVAL_PAGE
	 */
	@Override
	protected int endTagHandler() throws JspException {
		customCleanup();
		this.pagerTag = null;

		return EVAL_PAGE;
	}

	/**
	 * Cleanup method can be overriden by sub-classes; called by the end
	 * handler.
	 */
	protected void customCleanup() throws JspException {
	}
}
