/*
 * Public fields describing one discussion topic: its content and attachment, author, forum,
 * discussion and category, message count and last post. It also holds per-user values such as
 * views, solved and helpful counts, ratings and moderation state. It extends
 * IMDiscussionSecurityData, so each topic also carries the can* permission flags computed by
 * handleSecurity.
 */
package com.renrevia.client.beans;

import java.util.Date;

public class IMDiscussionTopicData
    extends IMDiscussionSecurityData
{
    public String title = null;
    public String body = null;
    /**
     * Attachment fields default to empty strings, while the other text fields default to null.
     */
    public String fileName = "";
    public String fileLocation = "";
    public Date dateAdded = null;
    public boolean closed = false;
    public String ipAddress = null;
    public String localeCode = null;
    /**
     * status and type start at -1 until callers set them.
     */
    public int status = -1;
    public int type = -1;
    public String userID = null;
    public String userName = null;

    public String guid = null;
    public String forumID = null;
    public String forumName = null;
    public String discussionID = null;
    public String discussion = null;
    public String discussionName = null;
    public String categoryID = null;
    public String categoryName = null;
    public String categoryReferenceKey = null;

    public int messageCount = 0;
    public Date lastPost = null;
    public String lastPostID = null;
    public String lastPostUser = null;
    public String lastPostUserID = null;

    //values user based:
    public int viewCount = 0;
    public boolean isQuestion = false;
    public boolean isNormal = false;
    public boolean isAnnouncement = false;
    /**
     * Solved and helpful counts and their available counterparts all start at zero and are filled
     * by callers.
     */
    public int solvedCount = 0;
    public int helpfulCount = 0;
    public int solvedAvailable = 0;
    public int helpfulAvailable = 0;

    public boolean isAnswered = false;
    public boolean hasHelpful = false;
    public boolean isSolved = false;
    //these change depending on if the user has viewed or it has changes since they last viewed
    public boolean hasViewed = false;
    public boolean hasChanges = false;

    //rating values
    public double actualRating = 0.0;
    public double weightedRating = 0.0;

    public boolean isUserOwner = false;
    public boolean hasRating = false;
    public int ratingType = 0;
    public boolean needsModeration = false;
}
