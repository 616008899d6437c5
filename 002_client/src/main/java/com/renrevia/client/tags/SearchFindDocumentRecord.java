/*
 * Publishes the nearest enclosing GenericIteratorTag's current element as a DocumentDetailObject
 * page attribute for the body, and removes it at the end tag. The current element may be either a
 * bare document ID string or a full record.
 */
package com.renrevia.client.tags;

import com.renrevia.search.DocumentDetailObject;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchFindDocumentRecord extends BaseTag
{
	public static Logger logger = Logger.getLogger(SearchFindDocumentRecord.class);
    public static String DEFAULT_ID = "id\t";
	private String id = null;
	private DocumentDetailObject rec=null;

	
	public SearchFindDocumentRecord()
	{
		super();
		id = DEFAULT_ID;
	}

  	public int startTagHandler() throws JspException
	{
		int result = EVAL_BODY_INCLUDE;
		GenericIteratorTag parentIteratorTag = (GenericIteratorTag)findAncestorWithClass(this, GenericIteratorTag.class);
		if (parentIteratorTag != null) {
			// A fresh record is made each time. A current object that is null, or neither a String
			// nor a DocumentDetailObject, therefore yields an empty record.
			rec = new DocumentDetailObject();
			// the current object may be a bare document id
			// or a full DocumentDetailObject
			if (parentIteratorTag.getCurrentObject() != null && parentIteratorTag.getCurrentObject() instanceof String){				
				rec.docid = (String)parentIteratorTag.getCurrentObject();				
			}
			else if (parentIteratorTag.getCurrentObject() != null && parentIteratorTag.getCurrentObject() instanceof DocumentDetailObject){
		        rec = (DocumentDetailObject)parentIteratorTag.getCurrentObject();
			}
			if (logger.isDebugEnabled()){
				logger.debug(" Recordid = "+rec.docid);
			}
		}
		// With no ancestor iterator, rec is null here, because it starts null and endTagHandler
		// clears it.
		pageContext.setAttribute(id,rec);
		return result;
	}

	public int endTagHandler() throws JspException
	{
		pageContext.removeAttribute(id);
		rec=null;
		return EVAL_PAGE;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SearchFindDocumentRecordTag:");
		// After the end tag rec is null, so this prints "Recid null".
		sb.append("Recid " + rec);

		return sb.toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
