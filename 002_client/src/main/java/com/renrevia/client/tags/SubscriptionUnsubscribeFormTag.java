/*
 * Form tag whose constructor sets the action to SubscriptionUnsubscribeAction, so every instance
 * submits there; other behaviour comes from FormTag.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

/**
 * Form tag that submits to the SubscriptionUnsubscribeAction.
 */
public class SubscriptionUnsubscribeFormTag extends FormTag
{
    public static Logger logger = Logger.getLogger(NewsLetterSubscribeFormTag.class);
    
    private String userid = null;
        
    public SubscriptionUnsubscribeFormTag()
    {
        super.setAction("SubscriptionUnsubscribeAction");
    }

	
	
}
