package com.renrevia.client.beans;

/**
 * Plain holder of forum, topic and message counts, each starting at zero.
 */
public class IMDiscussionCategoryMetricsData
{
    public int forumCount = 0;
    public int topicCount = 0;
    public int messageCount = 0;
}
