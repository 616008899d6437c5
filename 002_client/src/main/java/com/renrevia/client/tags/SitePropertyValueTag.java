package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 * This class is used as the handler for site property values.
 * It always processes its body, exposing the resolved site property
 * under the tag's id.
 * 
 */
public class SitePropertyValueTag extends SitePropertyTag {

  public int startTagHandler()
  throws JspException
  {
    // Forces body processing, so the value is exposed under id instead of written.
    super.setProcessbody(true);
    return super.startTagHandler();
  }  
}
