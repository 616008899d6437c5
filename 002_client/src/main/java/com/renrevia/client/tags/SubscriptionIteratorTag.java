/*
 * Iterates over one user's subscriptions in a JSP page. At tag start it picks the user: the one
 * named by the userid attribute, or the logged-in user when that attribute is empty. It fetches
 * that user's subscriptions, narrowed by the type attribute when one is given, and hands the array
 * to the inherited array iteration. Nested SubscriptionItem tags read each current object from
 * there. A failed lookup or an empty result skips the body, and the selected-subscriptions field
 * is cleared when the tag ends.
 */
package com.renrevia.client.tags;

import com.renrevia.model.EOFactory;
import com.renrevia.model.Subscription;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

public class SubscriptionIteratorTag extends ArrayIteratorTag
{

    /**
     * Handed to nested SubscriptionItem tags through getSelectedSubscriptions and reset to null
     * when the tag ends.
     */
    private NSArray selectedSubscriptions = null;

    /**
     * Optional attribute naming the user whose subscriptions are listed; null or empty means the
     * logged-in user is used instead.
     */
    private String userid = null;

    /**
     * Optional attribute that, when it holds non-blank text, is turned into a type through
     * Subscription.determineType to narrow the fetch.
     */
    private String type = null;

    /**
     * This method is called at the begining of the tag's execution
     * 
     */
    public int startTagHandler() throws JspException
    {
        super.startTagHandler();
        int result = SKIP_BODY;
        NSArray subscriptions = retrieveSubscriptions();
        // A null result, from a failed lookup, and an empty array are treated alike: the array is
        // not assigned and the body is not evaluated.
        if (subscriptions != null && subscriptions.count() > 0)
        {
            result = EVAL_BODY_INCLUDE;
            super.setArray(subscriptions);
        }
        return result;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    /**
     * @return the subscriptions of the given or logged in user, or null if they could not be retrieved
     */
    private NSArray retrieveSubscriptions()
    {
        UserInformation user = null;
        EOEditingContext ec = EOFactory.editingContext();
        NSArray subscriptions = null;
        try
        {
            // A failure looking up the given id is only logged, so user stays null and the no-user
            // message below is recorded.
            if (userid != null && userid.length() > 0)
            {
                //get the user from user's guid
                try
                {
                    user = super.getUserForId(userid);
                }
                catch (Throwable e)
                {
                    logger.error(e, e);
                }
            }
            else
            {
                //fetch the logged in user
                user = super.getUser();
            }
            if (user != null)
            {
                if (type != null && type.trim().length() > 0)
                {
                    subscriptions = Subscription.fetchSubscriptions(ec, Subscription.determineType(type), user);
                }
                else
                {
                    // Without a type attribute the fetch passes 0 instead of a value derived from
                    // the attribute.
                    subscriptions = Subscription.fetchSubscriptions(ec, 0, user);
                }
            }
            else
            {
                messages.add("Could not determine logged in user!");
            }
        }
        catch (Exception e)
        {
            // Any exception during lookup or fetch is logged and null is returned, which
            // startTagHandler handles like an empty result.
            logger.error("Error retrieving subscriptions", e);
        }
        return subscriptions;
    }

    public Subscription getCurrentSubscription()
    {
        return (Subscription)super.getCurrentObject();
    }

    public NSArray getSelectedSubscriptions()
    {
        return selectedSubscriptions;
    }

    protected int endTagHandler() throws JspException
    {
        // The field is cleared before the parent's end handling so a reused tag instance does not
        // carry another page's selection.
        selectedSubscriptions = null;

        return super.endTagHandler();
    }

}
