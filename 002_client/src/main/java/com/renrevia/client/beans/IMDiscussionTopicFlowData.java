package com.renrevia.client.beans;

/**
 * This class holds the previous and next element of IMDiscussionTopicData
 */
public class IMDiscussionTopicFlowData
{
    /**
     * Both links stay null and both flags false until they are set.
     */
    public String previous = null;
    public String next = null;
    public boolean hasPrevious = false;
    public boolean hasNext = false;

}
