/*
 * Public fields describing one discussion board: its configuration, its forum, topic and message
 * counts, last-post details, and its view count and rating flags. The configuration numbers start
 * at -1 and the counts at 0, and callers fill in every value.
 */
package com.renrevia.client.beans;

import java.util.Date;

public class IMDiscussionBoardData
{
    //configuration values
    public int abuseThreshold = -1;
    public boolean enableAbuse = false;
    public int helpfulPointsQuantity = -1;
    public int solvedPointsQuantity = -1;

    public String referenceKey = null;
    public String name = null;
    public String guid = null;
    public int index = 0;
    public int forumCount = 0;
    public int topicCount = 0;
    public int messageCount = 0;
    public Date lastPost = null;
    public String lastPostID = null;
    public String lastPostUser = null;
    public String lastPostUserID = null;
    public String lastPostTopicID = null;

    public int viewCount = 0;
    public boolean hasTopicRating = false;
    public boolean hasMessageRating = false;
}
