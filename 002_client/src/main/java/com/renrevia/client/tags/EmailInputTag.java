/*
 * Text form input named "email" that pre-fills with the user's email when it sits inside an
 * EditProfileTag that is not creating a new user.
 */
package com.renrevia.client.tags;

import com.renrevia.model.UserInformation;

import org.apache.log4j.Logger;

public class EmailInputTag extends FormInputTag {

	public static Logger logger = Logger.getLogger(EmailInputTag.class);
    
    public static final String EMAIL_KEY = "email";
	
	
    public EmailInputTag() {

    	super();
        
        super.setName(EMAIL_KEY);
        super.setType("text");
    }
    
    /**
     * @see com.renrevia.client.tags.FormInputTag#getPreFill()
     */
    protected String getPreFill() {
        
        // The empty default covers a missing ancestor, create mode and a null user.
        String result = "";
              
        EditProfileTag parent = (EditProfileTag)this.findAncestorWithClass(this, EditProfileTag.class);
        
        if(parent != null && !parent.getCreatenew()){
            
            UserInformation user = parent.getUserToUse();
            
            if(user != null){
                result = user.email();
            }
        }
        
        return result;
    }
}
