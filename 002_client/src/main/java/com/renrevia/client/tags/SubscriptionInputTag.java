package com.renrevia.client.tags;

import com.renrevia.model.Subscription;
import com.webobjects.foundation.NSArray;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/** Renders a checkbox, together with a hidden input, for the current subscription
 	of the enclosing subscriptionitem tag.
 	Example: {@code <subscriptionitem id="smr" documentid="guid">
 	 <subscriptioninput checked="true" showtext="true" />
 	 </subscriptionitem>
 	} 
 	<p>
 	If you need to handle the event when a checkbox has been modified, just
     place an onclick event on the checkbox.
 */

public class SubscriptionInputTag extends FormInputTag {
  
  private SubscriptionItem parentTag = null;
  private Subscription subscription = null;
  public static final String INPUT_NAME = "cv_subscription_input_checkbox";
  public static final String HIDDEN_INPUT_NAME = "cv_subscription_hidden_input";	
  private boolean showtext = true;
  private boolean preChecked = false;
	
	 /*
	  * Initialize the tag and put all beginning text.
	  *@return SKIP_BODY
	 */
	public int startTagHandler() throws JspException
	{

		String output = "";
    
		System.out.println("****** in startTagHandler() for SubscriptionInputTag");

		//Find the parent subscriptionitem tag
		parentTag = (SubscriptionItem)findAncestorWithClass(this, SubscriptionItem.class);
		
		// Needs an enclosing SubscriptionItem for the current subscription; otherwise nothing is
		// written and only a page message is added.
		if (parentTag != null) {    
			//This tag knows of the parentTag it is child of, so create the input tag for that type
			subscription = parentTag.getCurrentSubscription();
      
			output = createInputTag();
			
			if (logger.isDebugEnabled()) {
				logger.debug(output);
			}

			//stream the input back into the page
			try {
				pageContext.getOut().print(output.toString());
			} catch (IOException e) {
				throw new JspException(e);
			}
		} else {
			messages.add("answer tag only allowed as child of SubscriptionItem");
		}
	
	
		return(SKIP_BODY);
	}
	
	public String createInputTag() {
		StringBuffer sb = new StringBuffer();
		
    if (subscription != null) {
      // put the hidden tag for this input somewhere
      sb.append("<input name=\""+HIDDEN_INPUT_NAME+"\" type=\"hidden\" value=\""+subscription.guid()+"\"/>");
      
      sb.append("<input");
      sb.append(" type=\"checkbox\"");
      sb.append(" name=\"").append(INPUT_NAME).append("\"");
      
      sb.append(" value=\"");
      sb.append(subscription.guid());
      sb.append("\" ");
      
      // Checked when the parent reports this guid as selected or when the checked attribute is
      // true.
      if (isSubscriptionChecked() || preChecked) {
				sb.append(" checked ");
			}
      
			sb.append(getCss());
      
			sb.append("/>");
			
			if (getShowtext()) {
				sb.append(subscription.name());
			}
			
		} else {
		  System.out.println("****** there is no subscription object to create an input for");
			messages.add("there is no subscription object to create a input for");
		}
		
		return sb.toString();
	}
	
	private boolean isSubscriptionChecked() {
		boolean result = false;
		NSArray selectedSubscriptions = getSelectedSubscriptions();
		
		// Selection is matched by guid, the same value written as the checkbox value.
		if (selectedSubscriptions != null && selectedSubscriptions.count() > 0) {
			// see if the recordid is set to the input subscription
			if (selectedSubscriptions.containsObject(subscription.guid())) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Return the array of subscriptions that have been checked  
	 * for the current user
	 * 
	 * @return an NSArray, or null if there is no parent tag
	 */
	public NSArray getSelectedSubscriptions() {
		NSArray results = null;
		if (parentTag != null) {
			results = parentTag.getSelectedSubscriptions();
		}
		return results;
	}
	
	/**
	 * Reset state and return appropriate control value
	 * 
	 */
	public int endTagHandler()
	throws JspException
	{
		int results = super.endTagHandler();
    
		// Handlers may be reused, so showtext returns to its initial true and preChecked to false.
		parentTag = null;
		type = null;
    subscription = null;
    showtext = true;
		preChecked = false;
    
		return results;
	}

    /**
     * DO WE RENDER SUBSCRIPTION NAME WITH INPUT ?
     * 
     */
    public boolean getShowtext() {
      return showtext;
    }
  
    public void setShowtext(boolean showtext) {
      this.showtext = showtext;
    }

    /**
     * Is the subscription checked prior to any submission?
     */
    public boolean getChecked() {
      return preChecked;
    }
  
    public void setChecked(boolean val) {
      preChecked = val;
    }
}
