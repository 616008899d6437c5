package com.renrevia.client.beans;

import javax.servlet.jsp.PageContext;

/**
 * A wrapper class used as an accessor class for page variables.
 */
public class Utilities
{ 
  private PageContext pageContext;
  /**
   * Overwritten on every getUserLoggedIn call and not read anywhere else.
   */
  private boolean userLoggedIn;
    
  /**
   * Constructor
   */
  public Utilities()
  {
    
  }
    
  public void setPageContext(PageContext pc)
  {
    pageContext = pc;
  }
    
  /**
   * Checks if user is logged into session
   * @return boolean
   */
  public boolean getUserLoggedIn()
  {
    // Any non-null session attribute named "user" counts as logged in. setPageContext must be
    // called first.
    Object user = pageContext.getAttribute("user", PageContext.SESSION_SCOPE);
    if (user == null)
      userLoggedIn = false; 		// User is not logged in 
    else 
      userLoggedIn = true;    	// User is logged in 
	
    return userLoggedIn;
  }
}
