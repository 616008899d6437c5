/*
 * Exposes a single content recommendation to a JSP page. The record is either looked up directly
 * by the recordid attribute or taken from the current item of an enclosing GenericIteratorTag.
 * startTagHandler resolves the record through getCurrentObject. doScripting then wraps it, with
 * the page locale, in a RecommendData bean stored under the tag id, and the body runs only when a
 * record was found. endTagHandler removes that page attribute and resets every field so the
 * handler can be reused.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.RecommendData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentRecommendation;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class RecommendRecordTag extends BaseTag {
	public static Logger logger = Logger.getLogger(RecommendRecordTag.class);

	private GenericIteratorTag parentTag = null;
	private ContentRecommendation recommendation = null;
	private String recordid = null;
	private RecommendData data = null; 
	
	public static final String DEFAULT_ID = "recommendrecord";
	
	/**
	 * Repetition index copied from the enclosing iterator; it stays 0 when the record comes from
	 * recordid.
	 */
	public int index = 0;
	
    public RecommendRecordTag() {
        this.id = DEFAULT_ID;
    }
    
    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }
    
	public int endTagHandler() throws JspException {
		this.parentTag = null;
		// Removed before id is reset to DEFAULT_ID, so the attribute cleared is the one
		// doScripting stored under the id in use.
		this.pageContext.removeAttribute(id);
		recommendation = null;
		recordid = null;
		index = 0;
		data = null;
		id = DEFAULT_ID;
		return EVAL_PAGE;
	}
	
	public ContentRecommendation getRecommendationRecord() {
		return recommendation;
	}
	
    public RecommendData getData() {
        return data;
    }	
	
    public ContentRecommendation getCurrentObject() {
        ContentRecommendation obj = null;

        // A non-blank recordid takes precedence over any enclosing iterator; a blank or
        // whitespace-only value falls through to the ancestor lookup.
        if(recordid != null && recordid.trim().length() > 0) {
            EOEditingContext ec = EOFactory.editingContext();
            try {
                obj = (ContentRecommendation)AbstractEO.objectForID(ec, ContentRecommendation.eoEntityName(), recordid);
            } catch (CVDatabaseException cve) {
                if(RecommendRecordTag.logger.isDebugEnabled()) {
                    RecommendRecordTag.logger.debug("No recommendation found for guid: " + recordid);
                }
            }
        } else {
            parentTag = (GenericIteratorTag)findAncestorWithClass( this, GenericIteratorTag.class );

            if(parentTag != null) {
                // If the iterator's current object is not a ContentRecommendation this cast
                // throws, and startTagHandler turns that into a JspException.
                obj = (ContentRecommendation)parentTag.getCurrentObject();
                index = parentTag.getRepetitonIndex();
                if(obj == null) {
                    if (RecommendRecordTag.logger.isDebugEnabled()) {
                        RecommendRecordTag.logger.debug("RecommendationRecordTag.getCurrentObject() --- There is no object available for this recommendation");
                    }
                }
            } else {
                if (RecommendRecordTag.logger.isDebugEnabled()) {
                    RecommendRecordTag.logger.debug("No recommendation object was found for get recommendation record recommendation");
                }
            }
        }
        return obj;
    }
    
    public void doScripting(ContentRecommendation value, Locale locale){
        if(value!=null){
            data = new RecommendData(value,locale);
            // Copies the index captured in getCurrentObject, so getCurrentObject must run first.
            data.index = index;
            pageContext.setAttribute(id, data);
        }    
    }
	
    public int startTagHandler() throws JspException {
        int result = SKIP_BODY;
        try { 
            recommendation = getCurrentObject();
            if (recommendation != null) {
                if (RecommendRecordTag.logger.isDebugEnabled()) {
                	RecommendRecordTag.logger.debug("found recommendation");
                }
                doScripting(recommendation, super.getLocale());
                result = EVAL_BODY_INCLUDE;
            } else {
                if (RecommendRecordTag.logger.isDebugEnabled()) {
                	RecommendRecordTag.logger.debug("category recommendation not found");
                }
                result = SKIP_BODY;
            }    
            return result;
        } catch (Throwable t) {
            logger.error("General exception occurred", t);
            throw new JspException(t);
        }
    }
}
