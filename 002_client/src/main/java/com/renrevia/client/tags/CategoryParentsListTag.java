package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Stores the chain of a category and its parents, from the category itself up to the root,
 * as a GenericIteratorData in the page attribute named by dataset.
 */
public class CategoryParentsListTag extends BaseTag  {
	private static final long serialVersionUID = 4448769535023254590L;
	
	public static Logger logger = Logger.getLogger(CategoryParentsListTag.class);
	//this is the eo guid
	private String recordid = null;

	private String referencekey = null;
	private String dataset = null;
	
	/**
	 * Reference key wins over recordid; when both are null or empty no lookup runs and an empty
	 * array is returned, never null.
	 */
	private NSArray retrieveParentsList(EOEditingContext ec) throws CVDatabaseException {
		Tag tag = null;
		NSArray result = new NSMutableArray();
		if (null != referencekey && !"".equals(referencekey)) {
			tag = Tag.subjectTagForReferenceKeyInDomain(ec, referencekey, super.getSite());
		} else if (null != recordid && !"".equals(recordid)){
			tag = (Tag)AbstractEO.objectForID(ec, Tag.eoEntityName(), recordid);
		}
		
		// Walks parent links until parent() returns null, so the array runs from the category
		// itself first to the root last.
		while (null != tag) {
			result.add(tag);
			tag = (Tag)tag.parent();
		}
		
		return result;
	}
	
	public int startTagHandler() throws JspException {
		EOEditingContext ec = EOFactory.editingContext();
		try {
			GenericIteratorData data = new GenericIteratorData();
			NSArray result = retrieveParentsList(ec);
			data.setData(result);
			// count is set apart from the data and must stay equal to the array size.
			data.count = result.size();
			// dataset must be set, because PageContext.setAttribute rejects a null name.
			pageContext.setAttribute(dataset,data);
			return SKIP_BODY;
		} catch (Throwable e) {
			messages.add(e);
			throw new JspException(e);
		} 
	}
	
	// =========================================================================
	// End Tag
	// =========================================================================
	public int endTagHandler() throws JspException {
		// Clears every attribute so a reused tag instance does not carry values into its next use.
		dataset = null;
		id = null;
		recordid = null;
		referencekey = null;
		return EVAL_PAGE;
	}

	/**
	 * @return the recordid
	 */
	public String getRecordid() {
		return recordid;
	}

	/**
	 * @param recordid the recordid to set
	 */
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	/**
	 * @return the referencekey
	 */
	public String getReferencekey() {
		return referencekey;
	}

	/**
	 * @param referencekey the referencekey to set
	 */
	public void setReferencekey(String referencekey) {
		this.referencekey = referencekey;
	}

	/**
	 * @return the dataset
	 */
	public String getDataset() {
		return dataset;
	}

	/**
	 * @param dataset the dataset to set
	 */
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

}
