/*
 * Prints the name of the subscription held by the nearest enclosing SubscriptionItem tag and never
 * evaluates its own body. The name comes from the subscription that the item tag stored during its
 * own start handling, so this tag must sit inside that item's body. When there is no enclosing
 * item, or the item holds no subscription, nothing is printed and a message is recorded instead.
 */
package com.renrevia.client.tags;

import com.renrevia.model.Subscription;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class SubscriptionNameTag extends BaseTag
{

    public int startTagHandler() throws JspException
    {
        /*
         * A subscriptionname tag writes the name of the current subscription.
         */
        String output = "";
        System.out.println("***** IN Start Tag Handler for subscriptionNameTag");
        /*
         * This tag needs to have a subscription object passed into it
         */
        SubscriptionItem parentTag = (SubscriptionItem)SubscriptionInputTag.findAncestorWithClass(this,
                SubscriptionItem.class);
        if (parentTag != null)
        {
            // Null here means the enclosing item found no current object in its iterator when it
            // started.
            Subscription subscription = parentTag.getCurrentSubscription();
            if (subscription != null)
            {
                output = subscription.name();

                if (logger.isDebugEnabled())
                {
                    logger.debug(output);
                }
                // just here to see the tag fire
                System.out.println("***** output = " + output);
                try
                {
                    // IO failures from the page writer are rethrown as a JspException carrying the
                    // original cause.
                    pageContext.getOut().print(output);
                }
                catch (IOException ioe)
                {
                    throw new JspException(ioe);
                }
            }
            else
            {
                System.out.println("***** There is no subscription object in parentTag");
                messages.add("There is no subscription object in parentTag");
            }
        }
        else
        {
            System.out.println("***** subscription name tag only allowed as child of SubscriptionItem");
            messages.add("subscription name tag only allowed as child of SubscriptionItem");
        }

        return SKIP_BODY;
    }

    /**
     * This tag holds no per-use state, so there is nothing to reset before returning.
     */
    public int endTagHandler() throws JspException
    {
        return EVAL_PAGE;
    }
}
