/*
 * Resolves one discussion board and exposes its settings, and optionally its per-locale metrics,
 * as an IMDiscussionBoardData bean in page scope under the tag id. getCurrentObject picks the
 * board by record id, then by reference key, and otherwise takes the current item of an enclosing
 * GenericIteratorTag. startTagHandler then resolves the locale and calls doScripting to build the
 * bean. The body is evaluated only when a board was found, and nested tags can read the board
 * through discussionBoard(). endTagHandler removes the page attribute and resets the fields for
 * reuse.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.IMDiscussionBoardData;
import com.renrevia.model.DBMetrics;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class IMDiscussionBoardRecordTag extends BaseTag {
  
  public static Logger logger = Logger.getLogger(IMDiscussionBoardRecordTag.class);
  
  private String recordid = null;
  private String referencekey = null;
  private String localecode = null;
  public IMDiscussionBoardData data = null;
  private DiscussionBoard discussionBoard = null;
  private boolean metrics = false;
  /**
   * Repetition index copied from an enclosing GenericIteratorTag; it is only set when the board
   * comes from that iterator.
   */
  public int index = 0;
  public static final String DEFAULT_ID = "discussionboardrecord";

  public IMDiscussionBoardRecordTag() {
    // Starts with the default id so the page attribute name matches the variable name
    // IMDiscussionBoardRecordTEI declares when no id attribute is given.
    id = DEFAULT_ID;
  }
  
  @Override
  protected int startTagHandler() throws javax.servlet.jsp.JspException {
    int result = SKIP_BODY;
    try {
      discussionBoard = getCurrentObject();
      if (discussionBoard != null) {
        if (logger.isDebugEnabled()) {
          logger.debug("found discussion board tag with refkey : " + discussionBoard.referenceKey());
        }
        Locale locale = null;
        // A non-blank locale code is resolved from the database and overrides the page locale;
        // otherwise the inherited page locale is used.
        if (localecode != null && localecode.trim().length() > 0) {
          locale = Locale.determineLocaleForCode(EOFactory.editingContext(), localecode);
        }
        else {
          locale = super.getLocale();
        }
        doScripting(discussionBoard, locale);
        result = EVAL_BODY_INCLUDE;
      }
      else {
        if (logger.isDebugEnabled()) {
          logger.debug("discussionBoard not found");
        }
        result = SKIP_BODY;
      }
    }
    catch (Throwable e) {
      // Any failure here, including a failed locale lookup, is logged and rethrown wrapped in a
      // JspException.
      logger.error("General exception occurred", e);
      throw new JspException(e);
    }
    return result;
  }

  @Override
  protected int endTagHandler() throws JspException {
    pageContext.removeAttribute(id);
    // Restores the default id because the constructor runs only once for an instance the container
    // reuses.
    id = DEFAULT_ID;
    discussionBoard = null;
    recordid = null;
    referencekey = null;
    localecode = null;
    data = null;
    metrics = false;
    return EVAL_PAGE;
  }

  public DiscussionBoard getCurrentObject() {
    DiscussionBoard obj = null;

    // Lookup precedence is a non-blank record id, then a non-blank reference key, then an
    // enclosing iterator; lookup errors are logged and leave the result null.
    if (recordid != null && recordid.trim().length()>0) {
      try {
        obj = (DiscussionBoard)super.discussionBoardForID(recordid);
      } catch (Throwable e) {
        logger.error("No DiscussionBoard found for guid: " + recordid, e);

      }
    }
    else if (referencekey != null && referencekey.trim().length()>0) {
      try {
        obj = (DiscussionBoard)DiscussionBoard.forReferenceKey(EOFactory.editingContext(),
          super.getSite(),
          referencekey);
      } catch (Throwable e) {
        logger.error("No DiscussionBoard found for refkey: " + referencekey, e);
      }
    }
    else {
      GenericIteratorTag parentTag = (GenericIteratorTag)findAncestorWithClass(this, GenericIteratorTag.class);
      if (parentTag != null) {
        // The cast assumes the enclosing iterator's current item is a DiscussionBoard.
        obj = (DiscussionBoard) parentTag.getCurrentObject();
        index = parentTag.getRepetitonIndex();
        if (obj == null && logger.isDebugEnabled()) {
          logger.debug("IMDiscussionBoardRecordTag.getCurrentObject() --- There is no object available for this tag");
        }
      }
      else if (logger.isDebugEnabled()) {
        logger.debug("No DiscussionBoard object was found for get Discussion Board record tag");
      }
    }
    return obj;
  }

  public void doScripting(DiscussionBoard value, Locale locale) {
    if (value != null) {
      this.data = new IMDiscussionBoardData();
      data.guid = value.guid();
      data.referenceKey = value.referenceKey();
      data.name = value.name(locale);
      data.index = index;
      // Absent numeric settings become -1, so a null abuse threshold gives abuseThreshold -1
      // rather than 0; the same holds for the helpful and solved quantities.
      data.abuseThreshold = (value.abuseThreshold() != null) ? value.abuseThreshold().intValue() : -1;
      data.enableAbuse = value.allowAbuse();
      data.helpfulPointsQuantity = (value.helpfulQuantity() != null) ? value.helpfulQuantity().intValue() : -1;
      data.solvedPointsQuantity = (value.solvedQuantity() != null) ? value.solvedQuantity().intValue() : -1;
      data.hasMessageRating = (value.messageRating() != null);
      data.hasTopicRating = (value.topicRating() != null);
      // Metrics are loaded only when the metrics attribute is true; if the board has no metrics
      // for the locale, the count fields keep the bean's defaults.
      if (metrics) {
        DBMetrics metrics = value.metricsForBoardAndLocale(locale);
        if (metrics != null) {
          data.forumCount = metrics.forumCountInt();
          data.topicCount = metrics.topicCountInt();
          data.messageCount = metrics.messageCountInt();
          data.lastPost = metrics.lastPostDate();
          data.lastPostID = metrics.lastPostMessageID();
          data.lastPostTopicID = metrics.lastPostTopicID();
          data.lastPostUser = metrics.lastPostUserName();
          data.lastPostUserID = metrics.lastPostUserID();
          data.viewCount = metrics.viewCountInt();
        }
      }
      // Publishes the bean under the tag id, the same name the TEI declares for the nested
      // scripting variable.
      pageContext.setAttribute(id, data);
    }
  }
  
  public IMDiscussionBoardData DiscussionBoardData() {
    return this.data;
  }
  public DiscussionBoard discussionBoard() {
    return discussionBoard;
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
  public String getRecordid() {
    return recordid;
  }
  public void setRecordid(String recordid) {
    this.recordid = recordid;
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
    if (referencekey != null) {
      // Reference keys are upper-cased before lookup; a null value keeps the previous key.
      this.referencekey = referencekey.toUpperCase();
    }
  }
  /**
   * @return Returns the metrics.
   */
  public boolean isMetrics() {
    return metrics;
  }
  /**
   * @param metrics The metrics to set.
   */
  public void setMetrics(boolean metrics) {
    this.metrics = metrics;
  }
}
