package com.renrevia.client.tags;

import com.renrevia.client.beans.SearchTermData;

import javax.servlet.jsp.JspException;

/**
 * @jsp:tag name="search.term"
 *          tagclass="com.renrevia.client.tags.SeachTermTag"
 *          variableclass="com.renrevia.client.beans.SearchTermData"
 *          description="This tags represents the term that will be searched on."
 */
public class SeachTermTag extends BaseTag {

    private String attribute = null;
	private String value = null;
		
	
	/**
	 * @link #setAttribute
	 * @return
	 */
	public String getAttribute() {
		return this.attribute;
	}
	/**
	 * @param attribute
	 *            the attribute to search on
	 * @jsp:attribute name="attribute" required="false" rtexprvalue="true"
	 */
	public void setAttribute(String attribute) {
        // Trimmed; a null is ignored so the value reset by endTagHandler stays.
        if (attribute != null) {
                this.attribute = attribute.trim();
        }
	}
	
	
	/**
	 * @link #setValue
	 * @return
	 */
	public String getValue(){
	    
		return value;
	}



	/**
	 * @jsp:attribute name="value" required="true" rtexprvalue="true" 
	 * @param value
	 */
	public void setValue(String value){
	    this.value = value;
	}


	/**
	 * Adds one search term to the enclosing AutoSearchActionTag and never renders a body; outside
	 * such a tag it does nothing. For attribute-level searches a term without an attribute is
	 * dropped; otherwise only the value is passed and the attribute is ignored.
	 */
	protected int startTagHandler() throws JspException {
	    
	    AutoSearchActionTag parentTag=(AutoSearchActionTag)findAncestorWithClass(this, com.renrevia.client.tags.AutoSearchActionTag.class);
	    
	    if(parentTag !=null){
	        if(parentTag.getIsattributelevel()){
	            
	            if(this.attribute !=null && this.attribute.length() >0){
	                SearchTermData data = new SearchTermData();
	                data.setAttribute(this.attribute);
	                data.setValue(this.value);
	                parentTag.addTerm(data); //add to the parent tag list 
	            }   
	        }else{
	            SearchTermData data = new SearchTermData();
	            data.setValue(this.value);
	            parentTag.addTerm(data); //add to the parent tag list 
	        }
	    }
	    
	    return SKIP_BODY;
	}

	protected int endTagHandler()throws JspException {
	    this.attribute = null;
		this.value=null;
		
		return EVAL_PAGE;
	}


}
