/*
 * Deletes the subscriptions ticked in a request form that belong to the current user.
 * performAction reads the checkbox values as record IDs, fetches the matching Subscription objects
 * into an editing context, and passes them to deleteSubscriptions, which deletes and saves them
 * one at a time. If a deletion fails, refreshObject refetches the subscription by its guid and the
 * deletion is tried once more. Any error that escapes performAction reverts the context and is
 * rethrown as a JspException.
 */
package com.renrevia.client.actions;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Subscription;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SubscriptionUnsubscribeAction extends ActionBase {

	/**
	 * logging utility to output application messages
	 */
	public static Logger logger = Logger.getLogger(SubscriptionUnsubscribeAction.class);

	/* (non-Javadoc)
	 * @see com.renrevia.client.actions.ActionBase#init()
	 */
	public void init() {		
		
	}

	/* (non-Javadoc)
	 * @see com.renrevia.client.actions.ActionBase#release()
	 */
	public void release() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.renrevia.client.actions.ActionBase#performAction()
	 */
	public boolean performAction() throws JspException {
		EOEditingContext ec = EOFactory.actionEditingContext();
		// The lock is held for the whole action and released by the unlock in the finally block on
		// every path, including the error path.
		EOFactory.lock(ec);
		try {
			String[] selectedSubscriptions = request.getParameterValues("cv_subscription_input_checkbox");
			// If no checkbox is ticked, nothing is fetched or deleted, and the action still
			// returns true.
			if(selectedSubscriptions != null && selectedSubscriptions.length > 0) {
				NSArray subscriptionsToDelete = 
					AbstractEO.objectsForIDs(ec, Subscription.eoEntityName(), new NSArray(selectedSubscriptions));
				if(subscriptionsToDelete != null && subscriptionsToDelete.count() > 0) {
					deleteSubscriptions(ec, subscriptionsToDelete);
				}
			}
		} catch (Throwable t) {
            // Reverting discards only unsaved changes, so subscriptions already saved as deleted
            // stay deleted.
            ec.revert();
            StringBuffer sb = new StringBuffer();
            sb.append("Unable to perform unsubscribe action \n");
            logger.error(sb.toString(), t);
            throw new JspException(t);
		} finally {
            EOFactory.unlock(ec);
        }
		return true;
	}
	
	private void deleteSubscriptions(EOEditingContext ec, NSArray _selectedObjects) {
        if (_selectedObjects == null || _selectedObjects.count() <= 0)
            return;
        Subscription subToDelete = null;
        // Walks from the last index down to zero, with the decrement done at the top of the try
        // block; for three objects it visits indices 2, 1 and 0.
        for (int i = _selectedObjects.count(); i > 0;) {
            try {
                i--;
            	subToDelete = 
            		(Subscription)EOUtilities.localInstanceOfObject(ec, 
            			(Subscription)_selectedObjects.objectAtIndex(i));
            	// only the user's own subscriptions
            	if(subToDelete != null && getUser() != null && getUser().guid().equals(subToDelete.userID())) {
            		subToDelete.prepareForDeletion(ec);
            		ec.deleteObject(subToDelete);
            		// Saving after each deletion means a later failure does not undo the earlier
            		// deletions.
            		ec.saveChanges();
            	}
            } catch (Exception e) {
                // retry once with a freshly fetched copy of the subscription
                try {
                	subToDelete = refreshObject(ec, subToDelete);
                	subToDelete.prepareForDeletion(ec);
                	ec.deleteObject(subToDelete);
                	ec.saveChanges();
                } catch (Exception e1) {
                    // When the retry also fails, the error is logged and the loop moves on to the
                    // next subscription.
                    logger.error(e1, e1);
                }
            }
        }
    }

	/**
	 * Returns the first subscription whose record ID equals the given guid, or null when the
	 * refetch finds none.
	 */
	private Subscription refreshObject(EOEditingContext ec, Subscription sub) throws CVDatabaseException {
        Subscription result = null;
        NSArray  results  = 
        	AbstractEO.refetchWithQualifier(ec, Subscription.eoEntityName(), 
        		AbstractEO.equalsQualifier(AbstractEO.recordIDNonClassKey(), sub.guid()));
        if(results != null && results.count() > 0) {
        	result = (Subscription)results.objectAtIndex(0);
        }
        return result;
    }
}
