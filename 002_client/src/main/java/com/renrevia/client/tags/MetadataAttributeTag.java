/*
 * Inside a MetadataChannelItemTag, resolves one attribute of the parent's current content channel
 * or data form: its reference key, its name in the page locale, or the parent's current iteration
 * index. The value is printed directly, or, with processbody set, wrapped in an Attribute and
 * stored as a page attribute under the tag id for the body, which is written out once.
 * endTagHandler clears the fields and removes that page attribute.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.model.Locale;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

/**
*   This class can only be used in a parent tag.  
*   The parent tag is a MetadataChannelItemTag.
*   <p>
*   This tag returns the reference key, the name or the index of the parent's
*   content channel or data form.
*   </p>
*/
@SuppressWarnings("unused")
public class MetadataAttributeTag extends BaseTag {
  public static Logger logger = Logger.getLogger(MetadataAttributeTag.class);
  
  public static String DEFAULT_ID = "metadataattribute";
  

  private String attribute=null;
  private boolean processbody = false;
  private String resultString=null;
  private static final String REFERENCE_KEY = "referencekey";
  private static final String NAME = "name";
  private static final String INDEX = "index";

  /**
   * default constructor
   */
  public MetadataAttributeTag() {
	super();
    super.id = DEFAULT_ID;
  }
  	
  public void setProcessbody(boolean val){
    this.processbody = val;
  }
  
  public boolean getProcessbody(){
    return this.processbody;
  }
  
  /**
   * used to set the attribute property
   */
  public void setAttribute(String val){
      // Stores the name upper-cased; a null argument throws NullPointerException here because
      // toUpperCase is called on it.
      this.attribute=val.toUpperCase();
  }
  
  /**
   * used to get the attribute property
   */
  public String getAttribute(){
      return this.attribute;
  }
    
   public int startTagHandler() throws JspException {
       int result = SKIP_BODY;
       // Starting empty means an unknown attribute name, or a parent whose typeOfData is neither
       // channel nor data form, yields an empty string, which doInitBody treats as not existing.
       resultString="";
        
        // find parent
        MetadataChannelItemTag parent = (MetadataChannelItemTag) findAncestorWithClass(this, MetadataChannelItemTag.class);
        if(parent!= null && attribute != null){ 
           //check to see which one is type of parent
            if(parent.getTypeOfData() == MetadataChannelItemTag.CHANNEL_DATA){
                if ( attribute.trim().equalsIgnoreCase(REFERENCE_KEY) ){
                    resultString= parent.getContentChannel().referenceKey();                
                }else if ( attribute.trim().equalsIgnoreCase(NAME) ){
                    Locale locale = super.getLocale();
                    // Without a locale the name stays empty; there is no fallback to another
                    // locale.
                    if (locale != null)
                        resultString= parent.getContentChannel().name(locale);
                }else if ( attribute.trim().equalsIgnoreCase(INDEX) ){
                    // The index is the parent's iteration position, so it is read the same way for
                    // both data types.
                    resultString= String.valueOf(parent.getCurrentIndex());
                }
            } else if(parent.getTypeOfData() == MetadataChannelItemTag.DATA_FORM_DATA){
                if ( attribute.trim().equalsIgnoreCase(REFERENCE_KEY) ){
                    resultString= parent.getDataForm().referenceKey();                
                }else if ( attribute.trim().equalsIgnoreCase(NAME) ){
                    Locale locale = super.getLocale();
                    if (locale != null)
                        resultString= parent.getDataForm().name(locale);
                }else if ( attribute.trim().equalsIgnoreCase(INDEX) ){
                    resultString= String.valueOf(parent.getCurrentIndex());
                }
            }
           
       } else {
          // Adds a message instead of throwing, so the tag still prints or exposes the empty
          // result.
          messages.add("metadata-attribute tag only allowed as child of metadata-item");
        }
       
     // The body is evaluated only in processbody mode, where the value reaches the page through
     // doInitBody rather than being printed here.
     if (processbody){
          result = EVAL_BODY_BUFFERED;
      } else {
          try
                {   
                    pageContext.getOut().print(resultString);     
                } catch (IOException e)
                {
                    throw new JspException(e);
                }
      }
        return result;
    }



    public void doInitBody() throws JspException {
      Attribute attr = new Attribute();
      
      // Example: a resultString of " " is blank after trim, so the Attribute keeps value and
      // exists unset.
      if(resultString != null && !resultString.trim().equals("")){
        
        attr.value = resultString;
        attr.exists = true;
      }
      
      pageContext.setAttribute(super.id,attr);
    }
    
    
    public int doAfterBody() throws JspException {
      super.doAfterBody();
      try {
      
        BodyContent bc = super.getBodyContent();
        if (bc != null) {
          JspWriter out = bc.getEnclosingWriter();
          bc.writeOut(out);
        }
      
      return SKIP_BODY;
      } catch(IOException e){
      	 throw new JspException(e);
      }
    }
    

    /**
    * Call this method when the tag is closed
    */
    public int endTagHandler() throws JspException {
      this.attribute = null;
      this.resultString=null;
      this.processbody = false;
      // Removing the attribute means a lookup under this id after the tag ends finds nothing
      // rather than the last value.
      pageContext.removeAttribute(super.id);
      return EVAL_PAGE;
    }

    /**
    * To make debugging easier.
    */
    public String toString() {
        StringBuffer sb = new StringBuffer("MetadataAttributeTag:attribute="+this.attribute);
        sb.append("id=" + this.id + " ");
        return sb.toString();
    }
}
