package com.renrevia.client.tags;

import com.renrevia.client.beans.SubscriptionObject;
import com.renrevia.model.Subscription;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

/**
 * This tag takes the current subscription of the enclosing SubscriptionIteratorTag and scripts a bean describing it
 * into the pagecontext for each iteration.
 */
public class SubscriptionItem extends BaseTag
{
    /**
     * The parent tag for this tag must be of type SubscriptionIteratorTag.
     * 
     */
    private SubscriptionIteratorTag parentTag = null;

    /**
     * This represents the persistent object for the current iteration. It is necessary to keep track of this at the
     * tag level so that this object will be available to other tags and is not lost in between iterations
     */
    private Subscription subscription = null;

    /** This is the name of the bean to put into the context and the default ID used to retrieve this tag/bean */
    public static final String DEFAULT_ID = "subscription";

    /**
     * Holds the bean that was last scripted, so a null passed to doScripting leaves it in place.
     */
    private SubscriptionObject data = null;

    /**
     * Constructor for SubscriptionItem
     */
    public SubscriptionItem()
    {
        super();
        // Pooled instances get this id back from endTagHandler. With no id attribute the bean is
        // scripted as "subscription".
        this.id = DEFAULT_ID;
    }

    /**
     * This method removes the scripted bean from the page context and resets the tag.
     * 
     * @see com.renrevia.client.tags.BaseTag#endTagHandler()
     */
    protected int endTagHandler() throws JspException
    {
        /*
         * clean up the tag (this is usually a re-used object!)
         */
        this.parentTag = null;
        // Removes the attribute under the current id before the id is reset below. Swapping these
        // lines would leave a bean stored under a custom id in the page context.
        this.pageContext.removeAttribute(this.id);
        this.subscription = null;
        this.id = DEFAULT_ID;
        this.data = null;
        return EVAL_PAGE;
    }

    /**
     * This method takes the current subscription of the enclosing iterator, creates a SubscriptionObject bean from it
     * and scripts it into the page context. If no subscription is available, the body is skipped.
     * 
     * @see com.renrevia.client.tags.BaseTag#startTagHandler()
     */

    protected int startTagHandler() throws JspException
    {
        boolean result = true;
        subscription = getSubscription();
        if (subscription != null)
        {
            SubscriptionObject subObject = new SubscriptionObject();
            // Types 1 to 4 fill recordid and type. Any other value leaves both unset, but the bean
            // is still scripted with the common fields below.
            switch (subscription.subscriptionType().intValue())
            {
            // channel
            case 1:
                    subObject.recordid = subscription.contentChannel().referenceKey();
                    subObject.type="CHANNEL";
                    break;
            // content
            case 2:
                    // Content subscriptions need both content and locale present, since the
                    // document id and locale code are read without checks.
                    subObject.recordid = subscription.content().documentID();
                    subObject.locale = subscription.locale().localeCode();
                    subObject.type="CONTENT";
                    break;
            // forum
            case 3:
                    subObject.recordid = subscription.forumID();
                    subObject.type = "FORUM";
                    break;
            // topic
            case 4:
                    subObject.recordid = subscription.topicID();
                    subObject.type = "TOPIC";
                    
            }
            subObject.dateadded = subscription.dateAdded();
            subObject.datemodified = subscription.dateModified();
            subObject.enddate = subscription.endDate();
            subObject.lastcrawl = subscription.lastCrawl();
            subObject.name = subscription.name();
            subObject.userid = subscription.userID();
            subObject.active = subscription.active();
            subObject.subscriptionid= subscription.guid();
            // Category names are rendered for the locale reported by the base tag.
            subObject.categories = subscription.getCategoriesString(super.getLocale());
            doScripting(subObject);
            result = true;
        }
        else
        {
            // With no current subscription the body is skipped and only a message is recorded; no
            // bean is scripted for this iteration.
            messages.add("Unable to find an object in this iteration");
            result = false;
        }
        if (result)
        {
            return EVAL_BODY_INCLUDE;
        }
        else
        {
            return SKIP_BODY;
        }
    }

    public void doScripting(SubscriptionObject value)
    {
        /*
         * This scripts the bean.
         */
        if (value != null)
        {
            this.data = (SubscriptionObject)value;
            pageContext.setAttribute(this.id, this.data);
        }
    }

    public Subscription getCurrentSubscription()
    {
        return this.subscription;
    }

    /**
     * This method returns the selected subscriptions of the parent iterator. This method is just here so the children
     * of this tag do not have to worry about which parent they are enclosed in
     * 
     * @return the selected subscriptions, or null if there is no parent tag
     */
    public NSArray getSelectedSubscriptions()
    {
        // Stays null until getSubscription has located the enclosing iterator during this tag use.
        NSArray results = null;
        if (this.parentTag != null)
        {
            results = this.parentTag.getSelectedSubscriptions();
        }
        return results;
    }

    public Subscription getSubscription()
    {
        Subscription obj = null;
        // The ancestor lookup runs once per tag use. endTagHandler clears the cached parent, so a
        // pooled instance searches again.
        if (this.parentTag == null)
        {
            this.parentTag = (SubscriptionIteratorTag)findAncestorWithClass(this, SubscriptionIteratorTag.class);
        }
        if (this.parentTag != null)
        {
            // The iterator's current object is cast to Subscription, so the iterator must hold
            // only Subscription objects.
            obj = (Subscription)this.parentTag.getCurrentObject();
            if (obj == null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Subscription.getCurrentObject() --- There is no object available for this tag");
                }
            }
        }
        else
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("SubscriptionItem.getCurrentObject() --- No parent SubscriptionIteratorTag was found for this tag.");
            }
            messages.add("This tag is not enclosed between surrounding SubscriptionIteratorTag");
        }
        return obj;

    }

}
