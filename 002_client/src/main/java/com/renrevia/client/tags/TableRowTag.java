/*
 * Takes the current AnswerTable.Row from the nearest enclosing GenericIteratorTag on each start,
 * stores it in page scope with its cells wrapped in a GenericIteratorData, and removes the row
 * attribute at the end tag.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.search.AnswerTable;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This tag exposes the current row of the enclosing
 * GenericIteratorTag as a page attribute named by its id,
 * and the row's cells as "id.cells".
 */
public class TableRowTag extends BaseTag {

	public static Logger logger = Logger.getLogger(TableRowTag.class);
	
	public static String DEFAULT_ID = "id";
	
	private TableRowTag wresponse = null;
	
	private AnswerTable.Row row = null;
	
	public TableRowTag () {
		id = DEFAULT_ID;

	}
	
	public int startTagHandler() throws JspException {
		int result = EVAL_BODY_INCLUDE;
		
		GenericIteratorTag parentIteratorTag = (GenericIteratorTag)findAncestorWithClass(this,GenericIteratorTag.class);
		if (parentIteratorTag != null) {
			// The current object must be an AnswerTable.Row; without an iterator ancestor the row
			// field keeps its earlier value.
			row = (AnswerTable.Row)parentIteratorTag.getCurrentObject();
			if (logger.isDebugEnabled())
				logger.debug(" Row = " + row);
		}
		try {
			pageContext.setAttribute(id, row);
			// With id "r" the cells go under "r.cells"; a row whose cells are null gets no cells
			// attribute.
			if (row.cells != null) {
				GenericIteratorData cells = new GenericIteratorData();
				cells.setData(row.cells);
				pageContext.setAttribute(id + ".cells",cells);
				if (logger.isDebugEnabled())
					logger.debug("Set the cells " + id + ".cells");
			}	
			
		} catch (Exception e) {
			logger.error(e,e);
		}
		
		if (logger.isDebugEnabled())
			logger.debug("and I set the row " + row);
		

		return result;
	}
	
	public void doInitBody () throws JspException
    {
        //NOOP
    }
	
	public int endTagHandler() throws JspException {
		// Only the row attribute is removed here; the cells attribute stays in page scope.
		pageContext.removeAttribute(id);
		wresponse = null;
		return EVAL_PAGE;
	}

	public AnswerTable.Row getRow() {
		return row;
	}
	
	public void setRow(AnswerTable.Row row) {
		this.row = row;
	}

}
