package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Subscription;
import com.renrevia.model.UserInformation;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

/**
 * This is a simple tag that allows the user to subscribe to or unsubscribe from 
 * a given object in the application
 * 
 *
 */
public class SubscribeTag extends BaseTag {

	private String recordid = null;
	private String name = null;
	private String type = null;
	private String unsubscribe = null;
	private String userid = null;
	private String categories = null;
	private String viewlocale = null;
	private String subscriptionid = null;
	
	public SubscribeTag() {
		super();
	}
	
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public String getType() {
    return type;
  }
  
  public void setType(String type) {
    this.type = type;
  }
  
  public String getUnsubscribe() {
    return unsubscribe;
  }
  
  public void setUnsubscribe(String unsubscribe) {
    this.unsubscribe = unsubscribe;
  }
  
  public String getUserid() {
    return userid;
  }
  
  public void setUserid(String userid) {
    this.userid = userid;
  }
  
  public String getRecordid() {
    return recordid;
  }
  
  public void setRecordid(String recordid) {
    this.recordid = recordid;
  }
  
  public String getCategories() {
    return categories;
  }
  
  public void setCategories(String categories) {
    this.categories = categories;
  }
  
  public String getViewlocale() {
    return viewlocale;
  }
  
  public void setViewlocale(String viewlocale) {
    this.viewlocale = viewlocale;
  }
  
  public String getSubscriptionid() {
    return subscriptionid;
  }
  
  public void setSubscriptionid(String subscriptionid) {
    this.subscriptionid = subscriptionid;
  }

  /**
   * Based on the different criteria passed in, either creates a new subscription from the user to
   * an existing category or document / faq, or deletes an existing subscription for the user and 
   * the same type.
   */
  protected int startTagHandler() throws JspException {

    // The context stays locked for the whole operation and is unlocked in finally, even on
    // failure.
    EOEditingContext ec = EOFactory.actionEditingContext();

    // determine the type of the subscription
    int typeInt = Subscription.determineType(type);
    
    // A type that determineType maps to 0 counts as unknown; without a record id and a known type
    // nothing changes and only an error is logged.
    if (recordid != null && typeInt != 0) {
      // lock
      EOFactory.lock(ec);
      try {
      	// determine the user that we are subscribing for
      	UserInformation user = null;
      	// A non-empty userid subscribes that user; null or empty falls back to the current user.
      	if (userid != null && userid.length() > 0) { 
          user = super.getUserForId(userid);
      	} else {
      		user = super.getUser();
  	  	}
      	
  	  	if (user == null) {
  	  		throw new JspException("SubscribeTag: Could not determine User...");
  	  	}
  	  	
  	  	// Objects from other contexts must be brought into ec before they are related to or saved
  	  	// with a subscription.
  	  	user = (UserInformation)EOUtilities.localInstanceOfObject(ec,user);
  	  	// get the appropriate locale
  	  	Locale locale;
  	  	// Locale precedence is the viewlocale attribute, then the page locale, then the user's own
  	  	// locale.
  	  	if( super.getLocale() != null ){
  	  		locale = (Locale)EOUtilities.localInstanceOfObject(ec, super.getLocale() );
  	  	} else {
  	  		locale = user.locale();
  	  	}
  	  	
  	  	String strLocale = getViewlocale();
  	  	// if the locale is set through the viewlocale tag attribute, then use that setting
  	  	if( strLocale != null && !"".equals( strLocale ) ){
  	  		//we have a string representation of locale need to resolve it
  	  		locale = Locale.determineLocaleForCode( ec, strLocale );
  	  	}

        // haven't specified unsubscribe, therefore we want to subscribe
  	  	if (unsubscribe == null || unsubscribe.length() == 0 || !unsubscribe.equalsIgnoreCase("TRUE")) {

          // determine the length time of the subscription
          int end = 90;
          // Length in days is 90 unless SUBSCRIPTION_END_DAYS parses as an integer; a non-numeric
          // value keeps 90.
          String ed = ClientApplicationParameters.getParameter("SUBSCRIPTION_END_DAYS");
          if (ed != null && !ed.equals("")) {
            try {
              end = Integer.parseInt(ed);
            } catch (Exception ex) {
              if (logger.isDebugEnabled())
                logger.debug("Couldn't parse end days "+ed);
            }
          }
   
        	Subscription subscription = Subscription.createSubscription( ec,
            		                                                       user, 
                                                                   typeInt, 
                                                                   recordid, 
                                                                   end,
                                                                   locale, 
                                                                   categories, 
                                                                   getName());
          
            ec.insertObject(subscription);
          
            ec.saveChanges();
  	  	} else {
          Subscription subToDelete = Subscription.resolveSubscriptionToDelete(ec,user,recordid,typeInt,locale,getCategories(),subscriptionid);
          if (subToDelete != null ) {
            // The resolved subscription is moved into ec so the deletion is saved through this
            // context.
            subToDelete = (Subscription)EOUtilities.localInstanceOfObject(ec,subToDelete);
            if (subToDelete != null) {
              try {
                subToDelete.prepareForDeletion(ec);
                ec.deleteObject(subToDelete);
                ec.saveChanges();
              } catch (Exception ex) {
                // refetch the subscription and retry the deletion
                subToDelete = refreshSubscription(ec,subToDelete);
                // If the refetch finds nothing, this call throws and the outer catch reverts.
                subToDelete.prepareForDeletion(ec);
                ec.deleteObject(subToDelete);
                ec.saveChanges();
              }
            }      
          }
  	  	}
      } catch (Throwable err) {
          // Any failure, including the missing-user JspException above, discards unsaved changes
          // and is logged rather than rethrown, so the page still renders.
          ec.revert();
          logger.error(err,err);
      } finally {
          //unlock
          EOFactory.unlock(ec);
          
      }		
    } else {
    	logger.error("SubscribeTag.startTagHandler() recordid and type are required values");
    }
    
    return( SKIP_BODY );
  }

  /** 
   * reset state
   */
  protected int endTagHandler() throws JspException
  {
    // reset attributes
    recordid = null;
    name = null;
    type = null;
    unsubscribe = null;
    userid = null;
    return(EVAL_PAGE);
  }
  
  private Subscription refreshSubscription(EOEditingContext ec, Subscription sub) throws CVDatabaseException {
    Subscription result = null;
    
    // Refetching by guid replaces the snapshot held in ec with current database state; null when
    // no row matches.
    NSArray results = AbstractEO.refetchWithQualifier(ec, Subscription.eoEntityName(), AbstractEO.equalsQualifier(AbstractEO.recordIDNonClassKey(), sub.guid()));
    if (results != null && results.count() > 0) {
      result = (Subscription)results.objectAtIndex(0);
    }
    
    return result;
  }
}
