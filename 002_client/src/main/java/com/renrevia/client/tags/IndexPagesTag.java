/*
 * Repeats its body once for each page link in the pager's index, setting the "pageUrl" and
 * "pageNumber" attributes before each pass. When there are more pages than getMaxIndexPages, the
 * links are limited to a window placed around the current page. The body is buffered on each pass
 * and written once to the enclosing writer after the last pass.
 */
package com.renrevia.client.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

public class IndexPagesTag extends IteratorTagSupport
{
  // ---------------------------------------
  // Constants
  // ---------------------------------------
  public static Logger logger = Logger.getLogger(IndexPagesTag.class);

  // ---------------------------------------
  // Class and instance variables
  // ---------------------------------------
  protected BodyContent bodyContent = null;
  /**
   * Index of the next page to expose; it runs from the window start up to lastPage.
   */
  protected int i = 0;
  /**
   * Exclusive upper bound of the page window.
   */
  protected int lastPage = 0;

  // ---------------------------------------
  // Base Tag Implementation
  // ---------------------------------------
  public void setBodyContent(BodyContent bc)
  {bodyContent = bc;}

  protected void customCleanup() throws JspException {}

  // ---------------------------------------
  // Tag Handlers
  // ---------------------------------------
  public int startTagHandler() throws JspException
  {
    super.startTagHandler();

    i = 0;
    lastPage = pagerTag.pageNumber(pagerTag.getItemCount());
    if ((lastPage > pagerTag.getMaxIndexPages()))
    {
      int currentPage = pagerTag.getPageNumber();
      // Example: with 20 pages and a maximum of 10, current page 18 gives i = 13; since 20 - 13 <
      // 10, i becomes 10, so pages 10 to 19 are shown. Current page 5 gives i = 0, and lastPage is
      // cut to 10.
      i = currentPage - (pagerTag.getMaxIndexPages() / 2);
      //adjust the beginning index if necessary
      if (i < 0)
        i = 0;
      //adjust the beginning if still at the end of the list
      if (lastPage - i < pagerTag.getMaxIndexPages())
        i -= (pagerTag.getMaxIndexPages() - (lastPage - i));
      //adjust lastpage if necessary
      if (lastPage > i + pagerTag.getMaxIndexPages())
        lastPage = i + pagerTag.getMaxIndexPages();
    }

    return EVAL_BODY_BUFFERED;
  }

  /**
   * Exposes the first page before the first body pass, so with zero pages the body still runs once
   * for index 0.
   */
  public void doInitBody()throws JspException
  {
    pageContext.setAttribute("pageUrl", pagerTag.getPageUrl(i));
    pageContext.setAttribute("pageNumber", pagerTag.getPageNumber(i));
    i++;
  }

  public int doAfterBody() throws JspException
  {
    super.doAfterBody();
    // Each pass exposes the next page and asks for the body again until i reaches lastPage.
    if (i < lastPage)
    {
      pageContext.setAttribute("pageUrl", pagerTag.getPageUrl(i));
      pageContext.setAttribute("pageNumber", pagerTag.getPageNumber(i));
      i++;
      return EVAL_BODY_BUFFERED;
    }
    else
    {
      try
      {
        // All passes are accumulated in bodyContent, so output appears only when this runs.
        bodyContent.writeOut(bodyContent.getEnclosingWriter());
        return SKIP_BODY;
      }
      catch (IOException e)
      {
        throw new JspTagException(e.toString());
      }
    }
  }


  public int endTagHandler() throws JspException
  {
    super.endTagHandler();
    // Clears the per-use state so a reused handler starts from a fresh window.
    bodyContent = null;
    i = 0;
    lastPage = 0;

    return EVAL_PAGE;
  }
}
