/*
 * Finds a category and a discussion board, counts the board's forums, topics and messages in that
 * category for a locale, and publishes the counts as an IMDiscussionCategoryMetricsData in page
 * scope under the tag id. getCategoryObject takes the category from a record id or an enclosing
 * CategoryRecordTag. getBoardObject takes the board from a guid, a reference key or an enclosing
 * IMDiscussionBoardRecordTag. startTagHandler evaluates the body only when both are found, and
 * endTagHandler removes the attribute and resets every field.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.IMDiscussionCategoryMetricsData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Exposes the forum, topic and message counts of a category within a discussion board.
 */
public class IMDiscussionCategoryMetricsTag extends BaseTag {
  public static Logger logger = Logger.getLogger(IMDiscussionCategoryMetricsTag.class);
  private String recordid = null;
  private String discussionid = null;
  private String discussion = null;
  public IMDiscussionCategoryMetricsData data = null;
  private Tag category = null;
  private DiscussionBoard board = null;
  /**
   * Passed unchanged to each of the three count methods on the category.
   */
  private boolean hierarchical = false;
  private String localecode = null;
  public int index = 0;
  public static final String DEFAULT_ID = "discussioncategorymetrics";

  public IMDiscussionCategoryMetricsTag() {
    // The default id matches the TEI fallback, so the scripting variable and the page attribute
    // share one name.
    id = DEFAULT_ID;
  }
  
  @Override
  protected int startTagHandler() throws javax.servlet.jsp.JspException {
    int result = SKIP_BODY;
    try {
      category = getCategoryObject();
      board = getBoardObject();
      // Both objects are required; if either lookup fails, the body is skipped and no bean is
      // published.
      if ((category != null && board != null)) {
        if (logger.isDebugEnabled()) {
          logger.debug("found category with refkey: " + category.referenceKey() );
          logger.debug("found discussion board with refkey: " + board.referenceKey());
        }
        Locale locale = null;
        // A non-blank locale code is resolved from the database; otherwise the page locale
        // applies.
        if (localecode != null && localecode.trim().length() > 0) {
          locale = Locale.determineLocaleForCode(EOFactory.editingContext(), localecode);
        } else {
          locale = super.getLocale();
        }
        doScripting(locale);
        result = EVAL_BODY_INCLUDE;
      }
      else {
        if (logger.isDebugEnabled()) {
          logger.debug("discussion message not found");
        }
        result = SKIP_BODY;
      }
    } catch (Throwable e) {
      logger.error("General exception occurred", e);
      throw new JspException(e);
    }
    return result;
  }

  @Override
  protected int endTagHandler() throws JspException {
    pageContext.removeAttribute(id);
    // Restoring the default id keeps a reused instance from carrying over the id attribute of its
    // previous use.
    id = DEFAULT_ID;
    category = null;
    board = null;
    recordid = null;
    discussionid = null;
    discussion = null;
    hierarchical = false;
    localecode = null;
    data = null;
    index = 0;
    return EVAL_PAGE;
  }

  public Tag getCategoryObject() {
    Tag obj = null;

    // A non-blank record id takes precedence over the enclosing category tag; a failed id lookup
    // is logged at debug level only and returns null.
    if (recordid != null && recordid.trim().length() > 0) {
      try {
        obj = (Tag)AbstractEO.objectForID(EOFactory.editingContext(), Tag.eoEntityName(), recordid);
      } catch (CVDatabaseException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("No Catgory found for guid: " + recordid);
        }
      }
    } else {
      CategoryRecordTag parentTag = (CategoryRecordTag) findAncestorWithClass(this, CategoryRecordTag.class);
      if (parentTag != null) {
        obj = (Tag) parentTag.getTagRecord();
        if (obj == null && logger.isDebugEnabled()) {
          logger.debug("IMDiscussionCategoryMetricsTag.getCategoryObject() --- There is no category available for this tag");
        }
      } else if (logger.isDebugEnabled()) {
        logger.debug("No category object was found for IMDiscussionCategoryMetricsTag");
      }
    }
    return obj;
  }

  public DiscussionBoard getBoardObject() {
    DiscussionBoard obj = null;
    // Precedence is guid, then reference key, then an enclosing IMDiscussionBoardRecordTag; any
    // lookup error is logged at debug level and leaves the result null.
    if (discussionid != null && discussionid.trim().length()>0) {
      try {
        obj = (DiscussionBoard)super.discussionBoardForID(discussionid);
      } catch (Throwable e) {
        if (logger.isDebugEnabled()) {
          logger.debug("No DiscussionBoard found for guid: " + discussionid);
        }
      }
    }
    else if (discussion != null && discussion.trim().length()>0) {
      try {
        obj = (DiscussionBoard)DiscussionBoard.forReferenceKey(EOFactory.editingContext(), super.getSite(), discussion);
      } catch (Throwable e) {
        if (logger.isDebugEnabled()) {
          logger.debug("No DiscussionBoard found for referencekey: " + discussion);
        }
      }
    }
    else {
      IMDiscussionBoardRecordTag parentTag = (IMDiscussionBoardRecordTag) findAncestorWithClass(this, IMDiscussionBoardRecordTag.class);
      if (parentTag != null) {
        // Reuses the board the enclosing record tag already resolved, which is null when that tag
        // found none.
        obj = (DiscussionBoard) parentTag.discussionBoard();
        if (obj == null && logger.isDebugEnabled()) {
          logger.debug("IMDiscussionCategoryMetricsTag.getBoardObject() --- There is no discussion board available for this tag");
        }
      }
      else if (logger.isDebugEnabled()) {
        logger.debug("No discussion board object was found for IMDiscussionCategoryMetricsTag");
      }
    }
    return obj;
  }

  /**
   * Runs only after startTagHandler has checked that category and board are non-null, since both
   * are dereferenced here without checks.
   */
  private void doScripting(Locale locale) {
    this.data = new IMDiscussionCategoryMetricsData();
    data.forumCount = category.forumCountForCategory(board, hierarchical);
    data.messageCount = category.messageCountForCategory(board, hierarchical, locale, true);
    data.topicCount = category.topicCountForCategory(board, hierarchical, locale);
    // Replaces any earlier page attribute with the same id; endTagHandler removes it again.
    pageContext.setAttribute(id, data);
  }
  
  public IMDiscussionCategoryMetricsData discussionCategoryData() {
    return this.data;
  }

  /**
   * @return Returns the recordid.
   */
  public String getRecordid() {
    return recordid;
  }
  /**
   * @param recordid The recordid to set.
   */
  public void setRecordid(String recordid) {
    this.recordid = recordid;
  }
  /**
   * @return Returns the hierarchical.
   */
  public boolean isHierarchical() {
    return hierarchical;
  }
  /**
   * @param hierarchical The hierarchical to set.
   */
  public void setHierarchical(boolean hierarchical) {
    this.hierarchical = hierarchical;
  }
  /**
   * @return Returns the discussionid.
   */
  public String getDiscussionid() {
    return discussionid;
  }
  /**
   * @param discussionid The discussionid to set.
   */
  public void setDiscussionid(String discussionid) {
    this.discussionid = discussionid;
  }
  /**
   * @return Returns the localecode.
   */
  public String getLocalecode() {
    return localecode;
  }
  /**
   * @param localecode The localecode to set.
   */
  public void setLocalecode(String localecode) {
    this.localecode = localecode;
  }
  /**
   * @return Returns the discussionboard.
   */
  public String getDiscussion() {
    return discussion;
  }
  /**
   * @param discussionboard The discussionboard to set.
   */
  public void setDiscussion(String discussionboard) {
    this.discussion = discussionboard;
  }
}
