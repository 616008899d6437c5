/*
 * Resolves one discussion message and exposes it to the JSP page as an IMDiscussionMessageData
 * bean stored in page scope under the tag id. If recordid is set, startTagHandler looks the
 * message up by id and hides it unless the message and its topic are published and forum security
 * allows it; otherwise it takes the current item of the enclosing GenericIteratorTag. doScripting
 * copies the message, topic, forum and board fields into the bean and then narrows the permission
 * flags by topic state. The body is included only when a message was found, and endTagHandler
 * removes the bean and resets every attribute to its default so the next use of this handler
 * instance starts clean.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.IMDiscussionMessageData;
import com.renrevia.client.beans.IMDiscussionSecurityData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBForum;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBMessageFile;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.services.application.CVResourcePathHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

public class IMDiscussionMessageRecordTag extends BaseTag {
    public static Logger logger = Logger.getLogger(IMDiscussionMessageRecordTag.class);

    /**
     * When non-blank, lookup by this id takes precedence over the enclosing iterator.
     */
    private String recordid = null;
    /**
     * Bean built by doScripting; readable through discussionTopicData until endTagHandler clears
     * it.
     */
    public IMDiscussionMessageData data = null;

    private DBMessage message = null;
    /**
     * Repetition index copied from the parent iterator; it stays 0 when the message comes from
     * recordid.
     */
    public int index = 0;
    /**
     * When true, doScripting also calls messageCount to fill the reply counts.
     */
    public boolean childrenproperties = false;

    public static final String DEFAULT_ID = "discussionmessagerecord";

    public IMDiscussionMessageRecordTag() {
        super();
        // Without an explicit id, the bean is stored under "discussionmessagerecord".
        id = DEFAULT_ID;
    }

    /**
     * Finds the message either by the recordid attribute or from the enclosing iterator tag.
     * A message found by recordid is only shown if it is published and security allows it.
     * An IMDiscussionMessageData is then created and placed in the pageContext referencing the value.
     * 
     * @return int = EVAL_BODY_INCLUDE if a message was found, otherwise SKIP_BODY
     */
    protected int startTagHandler() throws JspException {
        int result = SKIP_BODY;

        try {
            // A null result covers four cases: not found, unpublished, denied by security, or no
            // enclosing iterator.
            message = (DBMessage) getCurrentObject();

            if (message != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("found discussion message with objectid: " + message.objectID());
                }

                doScripting(message);
                result = EVAL_BODY_INCLUDE;
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("discussion message not found");
                }

                result = SKIP_BODY;
            }
        }
        catch (Throwable e) {
            // Any failure, including runtime errors inside doScripting, is logged and rethrown
            // wrapped in a JspException.
            logger.error("General exception occurred", e);
            throw new JspException(e);
        }

        return result;
    }

    /**
     * The end tag handler is called when processing of the body is complete.
     */
    protected int endTagHandler() throws JspException {
        // The attribute must be removed before id is reset, because afterwards id would name the
        // default attribute instead of the one actually set.
        pageContext.removeAttribute(id);
        id = DEFAULT_ID;

        this.message = null;

        this.recordid = null;
        this.childrenproperties = false;
        this.data = null;
        this.index = 0;

        return EVAL_PAGE;
    }

    /**
     * Retrieves the current record from the eo.
     * 
     * @return DBMessage retrieved based off recordid passed, or the objectAtIndex of an
     *         iterator record
     */
    public DBMessage getCurrentObject() {
        DBMessage obj = null;

        // A null, empty or whitespace-only recordid falls through to the iterator branch.
        if ((recordid != null) && (recordid.trim().length() > 0)) {
            try {
                obj = (DBMessage) AbstractEO.objectForID(EOFactory.editingContext(), DBMessage.eoEntityName(), recordid);

                if (obj != null) {
                    // Both the message and its topic must be published for the message to be
                    // shown.
                    boolean showObject = obj.isPublished() && obj.topic().isPublished();

                    if (showObject == false) {
                        obj = null;
                        // Records error code 5010 in page scope for the page to read; the tag then
                        // skips its body.
                        pageContext.setAttribute("IMERRORCODE", String.valueOf(5010),
                                PageContext.PAGE_SCOPE);
                    }

                    // Security is checked only after the publish check passes, so an unpublished
                    // message always reports 5010 and never 5000.
                    if (showObject) {

                        // Security is evaluated against the forum of the message's topic, together
                        // with the current user and the tag's security tags.
                        showObject = IMDiscussionSecurityData.checkSecurity(pageContext,
                                                                            obj.topic().forum(),
                                                                            super.getUser(),
                                                                            null,
                                                                            null,
                                                                            super.getSecurityTags(),
                                                                            1,
                                                                            false);

                        if (!showObject) {
                            obj = null;
                            // Error code 5000 marks a published message that security denied.
                            pageContext.setAttribute("IMERRORCODE",
                                                     String.valueOf(5000),
                                                     PageContext.PAGE_SCOPE);
                        }

                    }
                }

            }
            catch (CVDatabaseException e) {
                // If the lookup throws, obj is still null, so the tag skips its body; the failure
                // is logged only at debug level.
                if (logger.isDebugEnabled()) {
                    logger.debug("No Discussion Topic found for guid: " + this.recordid);
                }
            }
        }
        else {
            // get the object from the iterator loop
            GenericIteratorTag parentTag = (GenericIteratorTag) findAncestorWithClass(this, GenericIteratorTag.class);

            if (parentTag != null) {
                obj = (DBMessage) parentTag.getCurrentObject();
                this.index = parentTag.getRepetitonIndex();

                if ((obj == null) && (logger.isDebugEnabled())) {
                    logger.debug("IMDiscussionMessageRecordTag.getCurrentObject() --- " + "There is no object available for this tag");
                }
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("No DBTopic object was found for get "
                            + "Discussion Topic record tag");
                }
            }
        }

        return obj;
    }

    /**
     * Creates a <code>IMDiscussionMessageData</code> and places it in the pageContext under the tag id.
     */
    public void doScripting(DBMessage value) {
        // A null value changes nothing, leaving data and the page attribute as they were.
        if (value != null) {
            data = new IMDiscussionMessageData();
            DiscussionBoard board = value.discussionBoard();
            DBForum forum = value.topic().forum();

            data.title = value.title();
            data.body = value.body();

            if (value.hasAttachments()) {
                // Only the first attachment's file name is exposed, even when there are several.
                data.fileName = ((DBMessageFile) value.attachments().get(0)).filename();
                data.fileLocation = CVResourcePathHelper.dbMessageResourceURL(super.getSite().referenceKey(), value);
            }

            data.dateAdded = value.dateAdded();
            data.guid = value.guid();
            data.ipAddress = value.ipAddress();
            data.localeCode = value.locale().localeCode();

            // When status or type is null, the bean keeps its own default for that field.
            if (value.status() != null) {
                data.status = value.status().intValue();
            }

            if (value.type() != null) {
                data.type = value.type().intValue();
            }

            data.userID = value.userID();
            data.userName = value.userName();
            data.objectID = value.objectID();

            // The reply target is the parent's author for a nested reply and the topic's author
            // for a top-level message.
            if (value.parent() != null) {
                data.parentID = value.parent().guid();
                data.replyUserID = value.parent().userID();
                data.replyUserName = value.parent().userName();
            }
            else {
                data.replyUserID = value.topic().userID();
                data.replyUserName = value.topic().userName();
            }

            data.topicID = value.topic().guid();
            data.forumID = forum.guid();
            data.discussionID = board.guid();
            data.discussion = board.referenceKey();
            data.needsModeration = value.needsModeration();

            if (forum.category() != null) {
                data.categoryID = forum.category().guid();
            }

            data.level = value.level();
            data.isNormal = value.isNormalType();
            data.isAnnouncement = value.isAnnouncementType();

            if (childrenproperties) {
                // The second, total count is fetched only when this first count is above 0;
                // otherwise hasChildren and totalReplyCount keep their bean defaults.
                data.messageReplyCount = value.messageCount(false, true);

                if (data.messageReplyCount > 0) {
                    data.hasChildren = true;
                    data.totalReplyCount = value.messageCount(true, true);
                }
            }

            // The rating fields are filled only when the board has a messageRating configured.
            data.hasRating = board.messageRating() != null;

            if (data.hasRating) {
                Number ratingType = board.messageRating().ratingType();

                if (ratingType != null) {
                    data.ratingType = ratingType.intValue();
                }

                if (value.actualRating() != null) {
                    data.ratingForMessage = value.actualRating().doubleValue();
                }
            }

            // The helpful and solved flags are read only for question-type topics.
            if (value.topic().isQuestionType()) {
                data.isHelpful = value.isHelpfulAnswer();
                data.isSolved = value.isSolvedAnswer();
            }

            // For an anonymous request, isUserOwner keeps its bean default.
            if (super.getUser() != null) {
                data.isUserOwner = super.getUser().guid().equals(value.userID());
            }

            // The permission flags read below are the values on data after this call; the
            // following lines only AND them, so they can turn a permission off but never on.
            data.handleSecurity(this.pageContext,
                                super.reputationForRepository(),
                                forum,
                                super.getUser(),
                                data.userID,
                                super.getSite(),
                                super.getSecurityTags());

            // Check to see if role can reply or edit topics or messages based off topic status
            data.canPostMessage = data.canPostMessage && !value.topic().isClosed() && !data.isAnnouncement;
            data.canPostMessage = data.canPostMessage && !value.topic().isClosed() && !data.isAnnouncement;
            // A closed topic disables editing, rating, solution management and abuse reports,
            // whatever the role allows.
            data.canEditTopic = data.canEditTopic && !value.topic().isClosed();
            data.canEditMessage = data.canEditMessage && !value.topic().isClosed();
            data.canRateMessage = data.canRateMessage && !value.topic().isClosed();
            data.canRateTopic = data.canRateTopic && !value.topic().isClosed();
            data.canManageSolutions = data.canManageSolutions && !value.topic().isClosed();
            data.canReportAbuse = data.canReportAbuse && !value.topic().isClosed();

            // Editing an announcement also requires canPostAnnouncement. Example: isAnnouncement
            // true and canPostAnnouncement false forces canEditMessage to false even on an open
            // topic.
            if (data.isAnnouncement && !data.canPostAnnouncement) {
                data.canEditMessage = false;
            }

            // Uses the two-argument setAttribute, which stores in page scope under the current id.
            pageContext.setAttribute(id, data);
        }
    }

    /**
     * Returns the discussionTopicData for this tag.
     * 
     * @return the <code>IMDiscussionMessageData</code> created from this tag
     */
    public IMDiscussionMessageData discussionTopicData() {
        // Returns null before the start tag and after the end tag has run.
        return data;
    }

    public DBMessage message() {
        // Returns the message resolved in startTagHandler, or null after endTagHandler.
        return message;
    }

    public String getRecordid() {
        return this.recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public boolean isChildrenproperties() {
        return this.childrenproperties;
    }

    public void setChildrenproperties(boolean childrenproperties) {
        this.childrenproperties = childrenproperties;
    }
}
