/*
 * Looks up the site's management console URL at the start tag and either prints it straight to the
 * page or, with processbody set, buffers the body and first stores the URL as an Attribute page
 * attribute under the tag id. startTagHandler must fill urlToUse before doInitBody reads it.
 * endTagHandler resets both fields so a reused tag instance starts clean.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public class ManagementConsoleUrlTag extends BaseTag {
  public static String DEFAULT_ID="adminurl";
  private boolean processbody = false;
  private String urlToUse = null;

  public ManagementConsoleUrlTag() {
    super();
    // Presetting the id makes the page attribute match the variable name ManagementConsoleUrlTEI
    // declares when the page gives no id.
    super.id = DEFAULT_ID;
  }

  public boolean processbody() {
    return processbody;
  }

  public void setProcessbody(boolean processBody) {
    processbody = processBody;
  }
 
  public void doInitBody() throws JspException {
    Attribute attr = new Attribute();
    // A null or blank URL leaves value and exists unset on the Attribute, so the body still finds
    // the variable but cannot treat it as existing.
    if (urlToUse != null && !urlToUse.trim().equals("")) {
      attr.value = urlToUse;
      attr.exists = true;
    }

    if (logger.isDebugEnabled())
      logger.debug("setting attribute : " + id + " " + attr);

    pageContext.setAttribute(id, attr);

  }
  
  private String getUrl(){
    return super.getParameterForSite("MANAGEMENT_CONSOLE_URL");
  }
  
/**
  * Prints the management console URL, or exposes it to the body when processbody is set.
  */
  protected int startTagHandler() throws JspException {
    int result = SKIP_BODY;
    urlToUse = getUrl();

    if (processbody) {
      result = EVAL_BODY_BUFFERED;
    } else {
      try {

        pageContext.getOut().print(urlToUse);

      } catch (IOException e) {
        throw new JspException(e);
      }

    }
    return result;
  }
  
  
  public int doAfterBody() throws JspException {
    super.doAfterBody();
    try {
    
      BodyContent bc = super.getBodyContent();
      if (bc != null) {
        JspWriter out = bc.getEnclosingWriter();
        // Copies the buffered body once to the enclosing writer; returning SKIP_BODY then stops
        // any second pass over the body.
        bc.writeOut(out);
      }
    
    return SKIP_BODY;
    } catch(IOException e){
    	 throw new JspException(e);
    }
  }
  
  protected int endTagHandler() throws JspException {
      processbody = false;
      urlToUse = null;
      return EVAL_PAGE;
  }
}
