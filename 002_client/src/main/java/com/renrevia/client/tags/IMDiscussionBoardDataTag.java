/*
 * Fetches the discussion boards of the current site that match an optional views filter, the
 * chosen locale and the page's security tags, and publishes them as a GenericIteratorData under
 * the dataset name in page scope. startTagHandler drives the work by calling
 * fetchDiscussionBoardData, which parses the views through fetchViews and resolves the locale
 * through localeToUse before running the query. The tag never evaluates its body, and
 * endTagHandler clears the attributes so a reused instance starts fresh.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class IMDiscussionBoardDataTag extends BaseTag {
  public static Logger logger = Logger.getLogger(IMDiscussionBoardDataTag.class);
  
  private String dataset = null;
  private String views = null;
  private String localecode = null;
  
  public NSArray fetchDiscussionBoardData(EOEditingContext ec) {
    NSArray result = null;
    try {
      NSArray viewsToUse = fetchViews();
      // With no views attribute the query runs with whatever parseViews returns for null; when a
      // views attribute is given but parses to null, the query is skipped and result stays null.
      if (views == null || viewsToUse != null) {
        result = DiscussionBoard.discussionBoardsForRepositoryAndViewsAndLocaleAndUsergroups(ec, super.getSite(),
          viewsToUse, localeToUse(), true, super.getSecurityTags());
      }
    }
    catch (CVDatabaseException e) {
      // Database errors are logged and swallowed, so the caller gets null and publishes an
      // iterator without data.
      logger.error(e, e);
    }
    return result;
  }
  
  private Locale localeToUse() {
    Locale result = null;
    if (localecode != null && localecode.trim().length() > 0) {
      try {
        result = Locale.determineLocaleForCode(EOFactory.editingContext(), localecode);
      }
      catch (CVDatabaseException e) {
        logger.error(e, e);
      }
    }
    else {
      result = super.getLocale();
    }
    // Falls back to the page locale when a code was given but resolved to nothing or its lookup
    // failed.
    if (result == null) {
      result = super.getLocale();
    }
    return result;
  }

  public NSArray fetchViews() throws CVDatabaseException {
    return super.parseViews(views);
  }
  
  @Override
  protected int startTagHandler() throws JspException {
    if (id == null) { // Just double check if id is null, if so, use a default id
      id = "imdiscussionboarddata";
    }
    EOEditingContext ec = EOFactory.editingContext();
    try {
      GenericIteratorData data = new GenericIteratorData();
      NSArray result = fetchDiscussionBoardData(ec);
      if (result != null && result.count() > 0) {
        if (logger.isDebugEnabled()) {
          logger.debug("Records found: "  + result.count());
        }
        data.setData(result);
        data.count = result.count();
      } else if (logger.isDebugEnabled()) {
        logger.debug("NO RECORDS FOUND!");
      }
      // The iterator is stored whether or not records matched, so the page always finds an object
      // under the dataset name.
      pageContext.setAttribute(dataset,data);
      return SKIP_BODY;
    }
    catch (Throwable e) {
      messages.add(e);
      throw new JspException(e);
    }
  }
  
  @Override
  protected int endTagHandler() throws JspException {
    dataset = null;
    views = null;
    localecode = null;
    return EVAL_PAGE;
  }
  
  public String getDataset() {
    return this.dataset;
  }
  public void setDataset(String val) {
    if (val != null && !val.equals("")) {
      this.dataset = val;
    }
  }
  /**
   * @return the views
   */
  public String getViews() {
    return views;
  }
  /**
   * @param views the views to set
   */
  public void setViews(String views) {
    if (views != null && views.trim().length()>0) {
      // Views are upper-cased here; a null or blank value leaves any earlier value in place.
      this.views = views.toUpperCase();
    }
  }
  /**
   * @return the localecode
   */
  public String getLocalecode() {
    return localecode;
  }
  /**
   * @param localecode the localecode to set
   */
  public void setLocalecode(String localecode) {
    this.localecode = localecode;
  }
}
