/*
 * Text form input named "firstname" that pre-fills with the user's first name inside an
 * EditProfileTag that is editing an existing user, and is empty otherwise.
 */
package com.renrevia.client.tags;

import com.renrevia.model.UserInformation;

import org.apache.log4j.Logger;

public class FirstNameInputTag extends FormInputTag {

	public static Logger logger = Logger.getLogger(FirstNameInputTag.class);

	
	
    public FirstNameInputTag() {

    	super();
        
        super.setName("firstname");
        super.setType("text");
    }
    
    
    /**
     * @see com.renrevia.client.tags.FormInputTag#getPreFill()
     */
    protected String getPreFill() {
       // Stays empty with no EditProfileTag ancestor, in create mode, or when no user was
       // resolved.
       String result = ""; 
       
       EditProfileTag parent = (EditProfileTag)this.findAncestorWithClass(this, EditProfileTag.class);
       
       if(parent != null && !parent.getCreatenew()){
           
            UserInformation user = parent.getUserToUse();
            
            if(user != null){
                result = user.firstName();
            }
       }
       
       return result;
    }
}
