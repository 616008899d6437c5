/*
 * Public fields describing one forum: its identity, its category and discussion, counts, last-post
 * details, view state and rating flags. Because it extends IMDiscussionSecurityData, each forum
 * object also carries the can* permission flags that handleSecurity sets for the logged-in user.
 */
package com.renrevia.client.beans;

import java.util.Date;

public class IMDiscussionForumData
    extends IMDiscussionSecurityData
{
    public String guid = null;
    public String name = null;
    public String referenceKey = null;
    public String description = null;
    public String categoryReferenceKey = null;
    public String categoryDescription = null;
    public String categoryID = null;
    public String categoryName = null;
    public int index = 0;
    public String discussionID = null;
    public String discussion = null;

    public int topicCount = 0;
    public int messageCount = 0;
    public Date lastPost = null;
    public String lastPostID = null;
    public String lastPostUser = null;
    public String lastPostUserID = null;
    public String lastPostTopicID = null;

    //initial value will be set here
    public int viewCount = 0;

    //this needs to be updated when someone views it
    public boolean hasViewed = false;
    /**
     * Like hasViewed, this starts false and is set by callers.
     */
    public boolean hasChanges = false;

    public boolean hasTopicRating = false;
    public boolean hasMessageRating = false;
}
