/*
 * Resolves one category Tag, copies its fields into a CategoryData bean stored in page scope under
 * this tag's id, and includes the body only when a category was found. startTagHandler calls
 * getCurrentObject to pick the Tag, chooses a locale, and passes both to doScripting to build the
 * bean. Nested CategoryPropertyTag instances read the bean through getData, while scriptlets read
 * it as the page attribute. endTagHandler removes that attribute and resets every field to its
 * default, so nothing carries into the next use of the instance.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.CategoryData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * CategoryRecordTag
 * 
 *A tag for encapsulating category attributes and data
 */
public class CategoryRecordTag extends BaseTag {
    public static Logger logger = Logger.getLogger(CategoryRecordTag.class);


	/**
	 * Set only when the category comes from an enclosing GenericIteratorTag, not when it is looked
	 * up by record id or reference key.
	 */
	private GenericIteratorTag parentTag = null;
	
	private Tag tag = null;
	
	private String recordid = null;
	
	private String referencekey = null;
	
	private String localecode = null;
	
	private int sortorder = 0;
	
	private String description = null;

    private CategoryData data = null;
	
	
	public static final String DEFAULT_ID = "categoryrecord";
	
	/**
	 * Holds the enclosing iterator's repetition index and is copied into data.index; it stays 0
	 * when the category is found by record id or reference key.
	 */
	public int index = 0;
	
	public CategoryRecordTag(){
		super();
		// This default matches the fallback in CategoryRecordTEI, so the declared scripting
		// variable and the page attribute share one name when no id is given.
		id = DEFAULT_ID;
	}
	
	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	
	public String getReferencekey() {
		return referencekey;
	}

	public void setReferencekey(String referencekey) {
		// normalize the reference key that's passed in
		if (referencekey != null){
			// Stored in upper case; a null argument leaves the previous value in place rather than
			// clearing it.
			this.referencekey = referencekey.toUpperCase();
		}
	}


    public int getSortorder() {
        return sortorder;
    }

    public void setSortorder(int sortorder) {
        this.sortorder = sortorder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // =========================================================================
	// End Tag
	// =========================================================================
	public int endTagHandler() throws JspException {
		parentTag = null;
		if ( id != null ){
			pageContext.removeAttribute(id);
		}
		tag = null;
		this.referencekey = null;
		this.recordid = null;
		this.index = 0;
        this.data = null;
        this.id = DEFAULT_ID;
		localecode = null;
		sortorder = 0;
		description = null;
		return EVAL_PAGE;
	}	

	public Tag getTagRecord() { return tag; }
    public CategoryData getData() { return this.data; }
	
	/**
	 * Record id wins over reference key, and a blank or whitespace-only value counts as absent. A
	 * CVDatabaseException from either lookup is logged and yields null, which makes
	 * startTagHandler skip the body.
	 */
	public Tag getCurrentObject() {
		Tag obj = null;
		//check to see if guid is specified 1st priority
		if ( recordid != null && recordid.trim().length() > 0 ){
			EOEditingContext ec = EOFactory.editingContext();
			try {
				obj = (Tag)AbstractEO.objectForID( ec, Tag.eoEntityName(), recordid );
			} catch ( CVDatabaseException e ){
				if (logger.isDebugEnabled()) logger.debug("No tag found for guid: " + recordid );
				//eat exception and leave object null
			}
			//check the refrencekeyS 2nd priority
		} else if ( referencekey != null && referencekey.trim().length() > 0 ){
			EOEditingContext ec = EOFactory.editingContext();
			try {
				obj = (Tag)Tag.subjectTagForReferenceKeyInDomain(ec, referencekey, super.getSite());
			} catch ( CVDatabaseException e ){
				if (logger.isDebugEnabled()) logger.debug("No tag found for refkey: " + referencekey );
				//eat exception and leave object null
			}		
		}
		
		else {
	        // With neither key given, the category is the current object of the nearest enclosing
	        // iterator, or null if there is none.
	        parentTag = (GenericIteratorTag)findAncestorWithClass(this, GenericIteratorTag.class);
	
	        if (parentTag != null) {
	        	obj = (Tag)parentTag.getCurrentObject();
				index = parentTag.getRepetitonIndex();
				if ( obj == null ){
					if (logger.isDebugEnabled()) logger.debug("UserRecordTag.getCurrentObject() --- There is no object available for this tag");
				}
	        } else {
	        	if (logger.isDebugEnabled()) logger.debug("No tag object was found for get tag record tag");
	        }
		}
		
		return obj;
	}

	/**
	 * The level is the number of dots in objectID. For example, "a.b.c" gives three tokens and a
	 * level of 2, a single segment gives 0, and an empty string gives -1.
	 */
	public int determineLevel(Tag val){
		String objectID = val.objectID();
		StringTokenizer st = new StringTokenizer(objectID, ".");
		int level = -1;
		while(st.hasMoreTokens()){
			st.nextToken();
			level++;
		}
		return level;
	}
	
	public void doScripting( Tag value, Locale locale ){
		
		if ( value != null ){
            this.data = new CategoryData();
            data.guid = value.guid();
			data.referencekey = value.referenceKey();
			data.name = value.displayName(locale);
			data.index = this.index;
			// A missing description becomes "" and a missing sort order becomes 0, so the bean
			// never holds null for these two fields.
			data.description = value.description(locale) != null?  value.description(locale) : "";
			data.sortorder = value.sortOrder() != null?  ((Integer)value.sortOrder()).intValue() : 0;
			int childCount = value.childCount();
			if (childCount > 0){
				data.haschildren = true;
			}else{
				data.haschildren = false;
			}
			// For a root category, parentid and parentreferencekey keep whatever defaults
			// CategoryData gives them.
			if (value.parent() != null){
				data.parentid = value.parent().guid();
				data.parentreferencekey = value.parent().referenceKey();
			}
			data.level = this.determineLevel(value);

				
		    // Published under the current id, which endTagHandler later removes.
		    pageContext.setAttribute(this.id, this.data);
			
		}
	}
	


	public int startTagHandler() throws JspException {
        int result = SKIP_BODY;

		try {

			tag = this.getCurrentObject();

			if ( tag != null ){
				if (logger.isDebugEnabled()) logger.debug("found category tag with refkey : " + tag.referenceKey() );
				Locale locale = null;
				// An explicit locale code takes precedence; otherwise the locale comes from the
				// base tag.
				if (localecode != null && localecode.trim().length() > 0){
					locale = Locale.localeForLocaleCode(EOFactory.editingContext(), localecode);
				}else{
					locale = super.getLocale();
				}

				this.doScripting(tag, locale);

				// found an object so process body
				result = EVAL_BODY_INCLUDE;
			}else{
				if (logger.isDebugEnabled()) logger.debug("category tag not found");
	            // the category object does not exist so skip body
	    		result = SKIP_BODY;
			}
		
		} catch (Throwable e) {
			// Any failure, including one from the locale lookup, is logged and rethrown as a
			// JspException.
			logger.error("General exception occurred",e);
			throw new JspException( e );
		}

		return result;
	}

	/**
	 * @return the localecode
	 */
	public String getLocalecode() {
		return localecode;
	}

	/**
	 * @param localecode the localecode to set
	 */
	public void setLocalecode(String localecode) {
		this.localecode = localecode;
	}

}
