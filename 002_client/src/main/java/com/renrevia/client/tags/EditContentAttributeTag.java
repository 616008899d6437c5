/*
 * Child tag that hands one named value to the enclosing EditContentDataTag while it starts. Four
 * date attribute names are parsed with the mask into the parent's timestamp fields. Any other name
 * becomes an upper-case descendant XPath; it is checked against the parent's list of valid XPaths
 * with bracketed predicates removed, then stored in the parent's values dictionary. The parent's
 * start handler must already have run so that its XPath list and dictionary exist, and
 * endTagHandler clears the fields so a reused instance starts clean.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDataFormatException;
import com.renrevia.foundation.utilities.DateTimeUtils;

import javax.servlet.jsp.JspException;

/**
 * 
 * Tag to allow a developer to add an attribute inside a {@link com.renrevia.client.tags.EditContentDataTag content data tag}.
 * 
 */
public class EditContentAttributeTag extends BaseTag {

    public String attribute = null;
    
    public String value = null;
    
    public String mask = null;
    
    /**
     * Set in startTagHandler from the nearest EditContentDataTag ancestor and cleared in
     * endTagHandler.
     */
    public EditContentDataTag parentTag = null; 
    
    /**
     * These names are compared after trimming and ignoring case, and select a parent timestamp
     * instead of an XPath entry.
     */
    public static final String DISPLAYSTARDATE_KEY = "DISPLAYSTARTDATE"; 
        
    public static final String DISPLAYENDDATE_KEY = "DISPLAYENDDATE";
    
    public static final String EVENTSTARDATE_KEY = "EVENTSTARTDATE";
    
    public static final String EVENTENDDATE_KEY = "EVENTENDDATE";
    
    
    
    /**
     * @return Returns the attribute.
     */
    public String getAttribute() {
        return attribute;
    }
    
    /**
     * @param attribute The attribute to set.
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
    
    /**
     * @return Returns the mask.
     */
    public String getMask() {
        return mask;
    }
    /**
     * @param mask The mask to set.
     */
    public void setMask(String mask) {
        this.mask = mask;
    }
    /**
     * @return Returns the value.
     */
    public String getValue() {
        return value;
    }
    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * @see com.renrevia.client.tags.BaseTag#startTagHandler()
     */
    protected int startTagHandler() throws JspException {
        
        //-- get parent tag.
        this.parentTag = (EditContentDataTag)findAncestorWithClass(this, EditContentDataTag.class);
        
        if(this.parentTag == null){
            // A missing ancestor aborts the page before any attribute is read.
            throw new JspException("Tag not embeded in Save Content Attribute Tag");
        }
        
        if( attribute== null || attribute.trim().length() <= 0 ){
            throw new JspException("Attribute is not allowed to be null or empty");
        }
        
        if(attribute.trim().equalsIgnoreCase(DISPLAYSTARDATE_KEY)){
            try{
                // A parse failure is rethrown as a JspException naming the value and mask, and the
                // parent's field keeps its earlier value.
                this.parentTag.displayStartDate = DateTimeUtils.formatDateThrowException(value,mask);
            }catch (CVDataFormatException cvDataException ){
                throw new JspException("Could not format Display Start date: "+ value +" With mask: " + mask);
            }
        }else if (attribute.trim().equalsIgnoreCase(DISPLAYENDDATE_KEY)){
            try{
                this.parentTag.displayEndDate = DateTimeUtils.formatDateThrowException(value,mask);
            }catch (CVDataFormatException cvDataException ){
                throw new JspException("Could not format Display End date: "+ value +" With mask: " + mask);
            }
        }else if (attribute.trim().equalsIgnoreCase(EVENTSTARDATE_KEY)){
            try{
                this.parentTag.eventStartDate = DateTimeUtils.formatDateThrowException(value,mask);
            }catch (CVDataFormatException cvDataException ){
                throw new JspException("Could not format Event Start date: "+ value +" With mask: " + mask);
            }
        }else if (attribute.trim().equalsIgnoreCase(EVENTENDDATE_KEY)){
            try{
                this.parentTag.eventEndDate = DateTimeUtils.formatDateThrowException(value,mask);
            }catch (CVDataFormatException cvDataException ){
                throw new JspException("Could not format Event End date: "+ value +" With mask: " + mask);
            }
        }else{
            //-- turn the attribute into an xpath.
            attribute = "//" +attribute.toUpperCase();              
        
            //-- check if this attribute is valid.
            String testXpath = attribute.replaceAll("\\[[^\\]]*\\]", "");
     
            // A null list counts as invalid. The error is written into the page rather than
            // thrown, so rendering continues.
            if( this.parentTag.getValidXpaths() == null || !this.parentTag.getValidXpaths().containsObject(testXpath)){
                super.writeErrorMessageToJsp("Not a valid attribute according to schema. Attribute: "+attribute);
            }else{
                // A null value is not stored, which leaves any earlier entry for the same key in
                // place.
                if(value != null){
                    parentTag.getValuesDict().setObjectForKey(value, this.attribute);
                }
            }
        }
        
        // The body of this tag is never evaluated.
        return SKIP_BODY;
    }
    
    /**
     * @see com.renrevia.client.tags.BaseTag#endTagHandler()
     */
    protected int endTagHandler() throws JspException {
        
        this.parentTag = null;
        this.attribute = null;
        this.value = null;
        this.mask = null;
        
        return EVAL_PAGE;
    }
}
