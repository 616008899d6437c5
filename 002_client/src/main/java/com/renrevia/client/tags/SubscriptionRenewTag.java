/*
 * Renews one subscription, looked up by recordid, while holding the editing-context lock, and only
 * when it belongs to the current user. The renewal length comes from the SUBSCRIPTION_END_DAYS
 * parameter. The end handler clears recordid so a reused tag instance starts without one.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Subscription;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

/**
 * This tag lets you renew a subscription. You will probably want to put this in a page that
 * uses icontent:whereami to properly validate a user.
 */
public class SubscriptionRenewTag extends BaseTag
{
	private String recordid = null;
	public String getRecordid()
	{
		return recordid;
	}
	public void setRecordid(String referencekey)
	{
		this.recordid = referencekey;
	}
	
	protected int startTagHandler() throws JspException
	{
		
		EOEditingContext ec = EOFactory.actionEditingContext();
		if(this.recordid!=null) {
			EOFactory.lock(ec);
			try {
				Subscription _subscription = (Subscription)(Object)AbstractEO.objectForID(ec,Subscription.eoEntityName(),this.recordid);
				// Default of 90 days holds when the parameter is missing, empty or not an integer,
				// e.g. "abc" is debug-logged and 90 is kept.
				int end = 90;
				String endDays = ClientApplicationParameters.getParameter("SUBSCRIPTION_END_DAYS");
				if(endDays!=null && !endDays.equals("")) {
					try {
						end = Integer.parseInt(endDays);
					}catch(Exception e) {
						if(logger.isDebugEnabled()) {logger.debug("Couldn't parse end days " + endDays);}
					}
				}
				// only the user's own subscription
				if(getUser() != null && getUser().guid().equals(_subscription.userID())) {
					_subscription.renew(end);
					// Any failure in lookup, renew or save is logged and rethrown as a
					// JspException.
					ec.saveChanges();
				}
    		}catch(Exception e) {logger.error(e,e); throw new JspException("Couldn't renew subscription " + this.recordid, e);}
			finally{
				// Unlocking in finally releases the context even when renewal fails.
				EOFactory.unlock(ec); 
			}
		}else{
			// A missing recordid fails before any lock is taken.
			throw new JspException("recordid is a required value");
		}
		return SKIP_BODY;
	}
	protected int endTagHandler() throws JspException
    {
        this.recordid = null;
        return EVAL_PAGE;
    }
	
}
