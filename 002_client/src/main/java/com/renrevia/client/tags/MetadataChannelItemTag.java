package com.renrevia.client.tags;

import com.renrevia.client.beans.MetadataItem;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Survey;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
*   This exposes a channel or a dataform to the nested tags, either from the
*   current iteration or looked up by type and reference key.
**/
public class MetadataChannelItemTag extends MetadataItemTag {
    public static Logger logger = Logger.getLogger(MetadataChannelItemTag.class);

    /**
     * variables to store internal data
     */
    private ContentChannel contentChannel = null;
    private Survey dataForm = null;

    public static final String DEFAULT_ID = "metaitem";
    
    public static final int CHANNEL_DATA = 1;
    public static final int DATA_FORM_DATA = 2;
    
    /**
     * Stays -1 until a channel or data form is found. MetadataAttributeTag reads it to choose
     * which object to query.
     */
    private int typeOfData = -1;

    /**
     * allowed values ofr type parameter
     */
    private static final String CHANNEL_TYPE = "channel";
    private static final String DATA_FORM_TYPE = "dataform";
    
    /**
     * the values used in type and referencekey passed in by user, can only be needed when no object is as parameter
     */
    private String type = null;
    private String referencekey=null;
    
    /**
     * This is an internal method
     */
    public void setTypeOfData(int value){
        this.typeOfData = value;
    }
    
    /**
     * This is an internal method
     */
    public int getTypeOfData(){
        return this.typeOfData;
    }
    
    /**
     * This is an internal method
     */
    public void setContentChannel(ContentChannel val){
        this.contentChannel=val;
    }
    
    /**
     * This is an internal method
     */
    public ContentChannel getContentChannel(){
        return this.contentChannel;
    }
    
    /**
     * This is an internal method
     */
    public void setDataForm(Survey val){
        this.dataForm=val;
    }
    
    /**
     * This is an internal method
     */
    public Survey getDataForm(){
        return this.dataForm;
    }
    
    
    /**
     * initialize channel related tags
     */    
    public void createChannelScriptingVariables(ContentChannel channel,MetadataItem it){
        // Fills the item from the channel; hasratings is true whenever the channel has any rating.
        // The item is stored under this tag's id, the name the TEI declares.
        it.index = super.getCurrentIndex();
        it.recordid = channel.guid();
        it.hasdiscussion = channel.channelHasTalkBack();
        it.hasratings = (channel.rating() != null);
        pageContext.setAttribute(id,it);
    }

    /**
     * initialize dataForm related tags
     */    
        
    public void createDataFormScriptingVariables(Survey survey,MetadataItem it){
        it.index = super.getCurrentIndex();
        it.recordid = survey.guid();
        pageContext.setAttribute(id,it);
    }
    
        
    /**
     * A non-blank referencekey with a type selects the object by lookup. Otherwise the current
     * iteration object is used.
     */
    public int startTagHandler() throws JspException {
        int result = EVAL_BODY_INCLUDE;
        MetadataItem item = new MetadataItem();
        Object currentObject = null;
        
        if ( this.referencekey != null && referencekey.trim().length()>0){
            // The key is upper-cased before the lookup, so "news" is looked up as "NEWS".
            this.referencekey = referencekey.toUpperCase();
            // With a key but a missing or unrecognised type, nothing is looked up and the current
            // object is not used as a fallback. The tag then reports that no object was found and
            // skips its body.
            if ( this.type != null && type.trim().length()>0  ){
                if ( type.trim().equalsIgnoreCase(CHANNEL_TYPE) ){
                        try {
                            currentObject = super.channelForReferenceKey(referencekey);    
                        }catch (CVDatabaseException e) {
                          logger.error(e,e);
                        }
                } else if ( type.trim().equalsIgnoreCase(DATA_FORM_TYPE) ){
                        try {
                            currentObject = Survey.surveyForRefKey(EOFactory.editingContext(),super.getSite(),referencekey);
                        }catch (CVDatabaseException e){
                          logger.error(e,e);
                        }
                }
            }//end if type
        }else{
            currentObject = super.getCurrentObject();
        }
        
        if ( currentObject != null ){
                if ( currentObject instanceof ContentChannel ){
                    setTypeOfData(CHANNEL_DATA);
                    setContentChannel((ContentChannel)currentObject);
                    createChannelScriptingVariables((ContentChannel)currentObject,item);
                } else if ( currentObject instanceof Survey ){
                    setTypeOfData(DATA_FORM_DATA);
                    setDataForm((Survey)currentObject);
                    createDataFormScriptingVariables((Survey)currentObject,item);
                } else{
                  // Any object other than a ContentChannel or a Survey records a message and skips
                  // the body.
                  if(logger.isDebugEnabled())
                    logger.debug("MetadataChannelItemTag startTagHandler() -- Tried to use MetadataChannelItemTag for a Iteration that is not composed of a defined object");
                    messages.add("This tag requieres the iteration to be composed of a defined object.");            
                    result=SKIP_BODY;
                }
            
        } else {
            messages.add("Unable to find an object in this iteration");            
            result=SKIP_BODY;
        }

        return result;
    }
    


    /**
     * Removes the page attribute and resets all state, including referencekey and type, so a
     * reused instance does not repeat the previous lookup.
     */
    public int endTagHandler() throws JspException {
        pageContext.removeAttribute(id);
        contentChannel=null;
        dataForm=null;
        typeOfData = -1;
        referencekey=null;
        type=null;

        return EVAL_PAGE;
    }

    /**
    * To make debugging easier.
    */
    public String toString(){
        StringBuffer sb = new StringBuffer("MetadataChannelItemTag:");
        return sb.toString();
    }

    /**
     * @return Returns the referencekey.
     */
    public String getReferencekey() {
        return referencekey;
    }
    /**
     * @param referencekey The referencekey to set.
     */
    public void setReferencekey(String referencekey) {
        this.referencekey = referencekey;
    }
    
    
    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }
    /**
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
}
