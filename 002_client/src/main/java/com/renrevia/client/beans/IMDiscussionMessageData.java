/*
 * Public fields describing one discussion message: its content, attachment, author, its place in
 * the topic, forum, discussion and category, reply counts and rating state. It extends
 * IMDiscussionSecurityData, so the same object also carries the per-user can* permission flags.
 */
package com.renrevia.client.beans;

import java.util.Date;

public class IMDiscussionMessageData
    extends IMDiscussionSecurityData
{
    public Date dateAdded = null;
    public String guid = null;
    public String body = null;
    /**
     * Attachment fields start as empty strings rather than null, unlike the other text fields.
     */
    public String fileName = "";
    public String fileLocation = "";
    public String ipAddress = null;
    public String localeCode = null;
    public String objectID = null;
    public String parentID = null;
    /**
     * status and type start at -1, not 0, until callers assign them.
     */
    public int status = -1;
    public String title = null;
    public String topicID = null;
    public String forumID = null;
    public String discussionID = null;
    public String discussion = null;
    public String categoryID = null;
    public int type = -1;
    public int level = 0;
    public String userID = null;
    public String userName = null;
    public boolean hasChildren = false;
    public int messageReplyCount = 0;
    public int totalReplyCount = 0;
    public String replyUserName = null;
    public String replyUserID = null;

    public double ratingForMessage = 0.0;
    public boolean isSolved = false;
    public boolean isHelpful = false;
    public boolean isNormal = false;
    public boolean isAnnouncement = false;
    public boolean isUserOwner = false;
    public boolean hasRating = false;
    public int ratingType = 0;
    public boolean needsModeration = false;
}
