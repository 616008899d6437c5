/*
 * Looks up the site's STATIC_RESOURCE_PATH parameter and either prints it or, in body mode,
 * exposes it to the body as an Attribute under id. startTagHandler resolves the path into
 * resourceToUse, doInitBody reads it, and endTagHandler clears it before delegating to the base
 * class.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class StaticResourcePath extends ResourcePathBase {
  
  public static String DEFAULT_ID = "staticresourcepath";
  private boolean processbody = false;
  private String resourceToUse = null;

  public StaticResourcePath() {
    // This default id matches the one StaticResourcePathTEI declares when the page gives no id.
    id = DEFAULT_ID;
  }
  
  public boolean processbody() {
    return this.processbody;
  }
  
  public void setProcessbody(boolean processBody) {
    this.processbody = processBody;
  }
  
  public void doInitBody() 
  throws JspException
  {
    Attribute attr = new Attribute();
    
    // exists is set only for a non-blank path, so a missing parameter yields an Attribute left in
    // its default state.
    if (resourceToUse != null && !resourceToUse.trim().equals(""))
    {
      attr.value = resourceToUse;
      attr.exists = true;
    }
        if (logger.isDebugEnabled())
      logger.debug("setting attribute : "+id+" "+attr);

    pageContext.setAttribute(id, attr);
  }
  
  private String pathToUse() {
    String resource = null;
    // look up the site's static resource path

    try {
      String staticPath =
        super.getParameterForSite("STATIC_RESOURCE_PATH");
      if (super.notEmpty(staticPath)) {
        //add trailing slash
        if (!staticPath.endsWith("/")) {
          // Example: /static becomes /static/, so a file name can be appended directly.
          staticPath += "/";
        }
        resource = staticPath;
      } else {
        logger.warn("Could not fetch application paramerters for user static resource path with key: " +
                    "STATIC_RESOURCE_PATH" + "  and site: " +
                    super.getSite());
      }
    } catch (Exception e) {
      logger.error("Error fetching static resource path with key: " +
                   "STATIC_RESOURCE_PATH" +
                   "  and site: " + super.getSite());
    }
    // Null when the parameter is empty or the lookup throws; both cases are only logged.
    return resource;
  }
  
  protected int startTagHandler()
  throws JspException
  {
    int result = SKIP_BODY;
    resourceToUse = pathToUse();
    
    if (processbody) {
      result = EVAL_BODY_BUFFERED;
    } else {
      try
      {
        // JspWriter.print writes the text null when resourceToUse is null.
        pageContext.getOut().print(resourceToUse);
      } catch (IOException ex)
      {
        throw new JspException(ex);
      }
    }
    return(result);
  }

  protected int endTagHandler()
  throws JspException
  {
    processbody = false;
    resourceToUse = null;
    return super.endTagHandler();
  }

}
