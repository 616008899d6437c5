package com.renrevia.client.tags;

import com.renrevia.model.UserInformation;

import org.apache.log4j.Logger;

/**
 * Produces an input tag with the type set to text and the name set to userid.
 */
public class UseridInputTag extends FormInputTag
{
	public static Logger logger = Logger.getLogger (UseridInputTag.class);
	public static final java.lang.String USERID_KEY = "userid" ;

	public UseridInputTag()
	{
		super() ;
		this.setName(UseridInputTag.USERID_KEY) ;
		this.setType("text") ;
	}
	
	/**
	 * Pre-fills the login only inside an EditProfileTag that is editing an existing user. It is
	 * empty when creating a user, outside such a tag, or when no user is available.
	 */
	protected String getPreFill()
	{
        String result = "" ;
		EditProfileTag parent = (EditProfileTag)findAncestorWithClass(this,EditProfileTag.class) ;
		if (parent != null)
		{
			if (!parent.getCreatenew())
			{
			    UserInformation user = parent.getUserToUse() ;
			    if (user != null)
			    	result = user.login() ;
			}
		}
		return result ;
	}
}
