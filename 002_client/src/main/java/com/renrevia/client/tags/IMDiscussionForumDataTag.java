/*
 * Lists the forums of one discussion board, optionally limited to categories and filtered by the
 * page's security tags, and stores them as a GenericIteratorData in page scope under the dataset
 * name. startTagHandler first resolves the board through fetchDiscussionBoard, then calls
 * fetchForumData, which builds the category list through fetchCategories before querying. The body
 * is never evaluated, and endTagHandler clears every attribute and the resolved board.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.DBForum;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class IMDiscussionForumDataTag extends BaseTag {
	public static Logger logger = Logger.getLogger(IMDiscussionForumDataTag.class);

	private String dataset = null;
	private String discussion = null;
	private String discussionid = null;
	private String categories = null;
	private String localecode = null;
	/**
	 * Set in startTagHandler before fetchForumData reads it; while it is null the forum query is
	 * skipped.
	 */
	private DiscussionBoard board = null;

	public NSArray fetchForumData(EOEditingContext ec) {
		NSArray result = null;
		try {
    NSArray cats = fetchCategories();
    boolean enableCategories = true;
    // A null or empty category list turns category filtering off, so every forum of the board that
    // passes the security check is returned.
    if (null == cats || cats.count() == 0) {
      enableCategories = false;
    }      
 
    result = DBForum.forumsForDiscussionBoardAndCategoriesAndSecurity(ec, board, cats, enableCategories, super.getSecurityTags());
		}
		catch (CVDatabaseException e) {
			// Database errors are logged and give null, which startTagHandler treats as no
			// records.
			logger.error(e, e);
		}
		return result;
	}

  private NSArray fetchCategories() throws CVDatabaseException {
    NSArray results = null;
    // An explicit categories attribute wins over an enclosing CategoryRecordTag, which adds a
    // single-element list only when it has a current category.
    if (categories != null && categories.trim().length() > 0) {
      results = super.parseCategories(categories);
    } else {
    	CategoryRecordTag parentTag = (CategoryRecordTag) findAncestorWithClass(this, CategoryRecordTag.class);
    	if (parentTag != null) {
    		Tag cat = (Tag) parentTag.getTagRecord();
        if (cat != null)
          results = new NSArray(cat);
    	}
    }
    return results;
  }

  private void fetchDiscussionBoard() throws Throwable {
    // An enclosing IMDiscussionBoardRecordTag takes precedence over the discussionid and
    // discussion attributes; lookup errors propagate to startTagHandler, which wraps them in a
    // JspException.
    IMDiscussionBoardRecordTag parentTag = (IMDiscussionBoardRecordTag)findAncestorWithClass(this, IMDiscussionBoardRecordTag.class);
    if (parentTag != null) {
      board = (DiscussionBoard)parentTag.discussionBoard();
    }
    else if (discussionid != null && discussionid.trim().length()>0) {
      board = (DiscussionBoard)super.discussionBoardForID(discussionid);
    }
    else if (discussion != null && discussion.trim().length()>0) {
      board = DiscussionBoard.forReferenceKey(EOFactory.editingContext(), super.getSite(), discussion);
    }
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
    if (result == null) {
      result = super.getLocale();
    }
		return result;
	}

	@Override
	protected int startTagHandler() throws JspException {
		if (id == null) { // Just double check if id is null, if so, use a default id
			id = "imdiscussionforumdata";
		}
		EOEditingContext ec = EOFactory.editingContext();
		try {
      fetchDiscussionBoard();
			GenericIteratorData data = new GenericIteratorData();
      // Without a board no query runs, but an iterator without data is still published under the
      // dataset name.
      if (board != null) {
        NSArray result = fetchForumData(ec);
        if (result != null && result.count() > 0) {
          if (logger.isDebugEnabled()) {
            logger.debug("Records found: " + result.count());
          }
          data.setData(result);
          data.count = result.count();
        }
        else if (logger.isDebugEnabled()) {
          logger.debug("NO RECORDS FOUND!");
        }
      }
      else if (logger.isDebugEnabled()) {
        logger.debug("DISCUSSION BOARD IS NULL");
      }
			pageContext.setAttribute(dataset, data);
			return SKIP_BODY;
		}
		catch (Throwable e) {
			// The error is recorded in the inherited messages collection before being rethrown.
			messages.add(e);
			throw new JspException(e);
		}
	}

	@Override
	protected int endTagHandler() throws JspException {
		dataset = null;
		discussion = null;
    discussionid = null;
		categories = null;
		localecode = null;
    board = null;
		return EVAL_PAGE;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String val) {
		if (val != null && !val.equals("")) {
			// Dataset names are trimmed; null or empty values keep the earlier name.
			dataset = val.trim();
		}
	}

	/**
	 * @return Returns the localecode.
	 */
	public String getLocalecode() {
		return localecode;
	}
	/**
	 * @param localecode
	 *            The localecode to set.
	 */
	public void setLocalecode(String localecode) {
		this.localecode = localecode;
	}
  /**
   * @return Returns the categories.
   */
  public String getCategories() {
    return categories;
  }
  /**
   * @param categories
   *            The categories to set.
   */
  public void setCategories(String categories) {
    if (categories != null && categories.trim().length()>0) {
      // Category and reference-key values are trimmed and upper-cased; null or blank values are
      // ignored.
      this.categories = categories.trim().toUpperCase();
    }
  }
  /**
   * @return Returns the discussion.
   */
  public String getDiscussion() {
    return discussion;
  }
  /**
   * @param discussionboard The discussionboard to set.
   */
  public void setDiscussion(String discussionboard) {
    if (discussionboard != null && discussionboard.trim().length()>0) {
      this.discussion = discussionboard.trim().toUpperCase();
    }
  }
  /**
   * @return Returns the discussionid.
   */
  public String getDiscussionid() {
    return discussionid;
  }
  /**
   * @param discussionboardid The discussionid to set.
   */
  public void setDiscussionid(String discussionboardid) {
    this.discussionid = discussionboardid;
  }
}
