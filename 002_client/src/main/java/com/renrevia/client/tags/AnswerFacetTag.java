/*
 * Publishes the current element of the nearest enclosing GenericIteratorTag, cast to AnswerFacet,
 * as a page attribute named by id (default "id") while the body runs, and removes it at the end
 * tag.
 */
package com.renrevia.client.tags;

import com.renrevia.search.AnswerFacet;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/** Exposes the current answer facet of the enclosing iterator as a page attribute. */
public class AnswerFacetTag extends BaseTag
  {
  public static Logger logger = Logger.getLogger(AnswerFacetTag.class);
  public static String DEFAULT_ID = "id";
  private AnswerFacetTag wresponse = null;
  private AnswerFacet iresult = null;

  public AnswerFacetTag() { id = DEFAULT_ID;}

  public int startTagHandler() throws JspException {
    int result = EVAL_BODY_INCLUDE;
    // Outside an iterator nothing is read, and the iresult field is published as it stands, which
    // may be null.
    GenericIteratorTag parentIteratorTag = (GenericIteratorTag) SearchFacetTag.findAncestorWithClass(this,GenericIteratorTag.class);
    if (parentIteratorTag != null)	{
      iresult = (AnswerFacet) parentIteratorTag.getCurrentObject();
      if(logger.isDebugEnabled()) {
        logger.debug(" RenreviaResult = "+ iresult);
        logger.debug(" Excerpt = " );
      }
    }
    pageContext.setAttribute(id, iresult);
    return result;
  }

   public void doInitBody() throws JspException { }

  public int endTagHandler() throws JspException{    
    // Removing the attribute keeps the facet from leaking past this tag into the rest of the page.
    pageContext.removeAttribute(id);
    wresponse = null;
    return EVAL_PAGE;
  }

  public AnswerFacet getIresult() {
    return iresult;
  }
  public void setIresult(AnswerFacet iresult) {
    this.iresult = iresult;
  }
}
