package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 *   Variant of the metadata attribute tag that always processes its body.
 *   The attribute value is exposed as a page attribute instead of being printed.
 **/
public class MetadataAttributeValueTag extends MetadataAttributeTag {

    public MetadataAttributeValueTag() {
        super();
    }
    
    /**
     * Sets processbody before each start because endTagHandler resets it, so the value is exposed
     * instead of printed.
     */
    public int startTagHandler() throws JspException {
        super.setProcessbody(true);
      return super.startTagHandler();
    }

}
