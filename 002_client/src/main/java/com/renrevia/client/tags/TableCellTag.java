/*
 * Reads the current object of the nearest enclosing GenericIteratorTag as a String and puts it in
 * page scope under the tag's id while the body runs, removing it at the end tag.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This tag exposes the current cell of the enclosing
 * GenericIteratorTag as a page attribute named by its id.
 */
public class TableCellTag extends BaseTag {

	public static Logger logger = Logger.getLogger(TableCellTag.class);
	
	public static String DEFAULT_ID = "id";
	
	private TableCellTag wresponse = null;
	
	private String cell = null;
	
	public TableCellTag () {
		id = DEFAULT_ID;

	}
	
	public int startTagHandler() throws JspException {
		int result = EVAL_BODY_INCLUDE;
		
		
		GenericIteratorTag parentIteratorTag = (GenericIteratorTag)findAncestorWithClass(this,GenericIteratorTag.class);
		if (parentIteratorTag != null) {
			// The current object must be a String or the cast fails; without an iterator ancestor
			// the cell keeps whatever value the field already holds.
			cell = (String)parentIteratorTag.getCurrentObject();
			if (logger.isDebugEnabled())
				logger.debug(" cell = " + cell);
		}
		pageContext.setAttribute(id, cell);

		return result;
	}
	
	public void doInitBody () throws JspException
    {
        //NOOP
    }
	
		public int endTagHandler() throws JspException {
			pageContext.removeAttribute(id);
			wresponse = null;
			return EVAL_PAGE;
		}

	public String getCell() {
		return cell;
	}
	
	public void setCell(String cell) {
		this.cell = cell;
	}
}
