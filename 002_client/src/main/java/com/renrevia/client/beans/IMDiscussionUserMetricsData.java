package com.renrevia.client.beans;

import java.util.Date;

/**
 * Plain holder of one user's topic and message counts, name, id and dates.
 */
public class IMDiscussionUserMetricsData
{
    public int topicCount = 0;
    public int messageCount = 0;
    public String userName = null;
    public String userID = null;
    public Date userDateAdded = null;
    public Date userDateModified = null;
}
