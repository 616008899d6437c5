/*
 * Backs a WebObjects login page whose fields userid, password, request and queryString are filled
 * in by the page. isValid sets the error flags the page can show, and doLogin passes the
 * credentials to a LoginAction. A successful action redirects to index with the query string. A
 * failed one sets notFoundError and keeps the user on this page.
 */
package com.renrevia.client.manager;

import com.renrevia.client.Application;
import com.renrevia.client.actions.LoginAction;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORedirect;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class ManagerLogin extends WOComponent
  {
  static Logger logger = Logger.getLogger(ManagerLogin.class);


  public String queryString = null;
  public boolean userError = false;
  public boolean passwordError = false;
  public boolean pageError = false;
  public boolean notFoundError = false;
  public String userid;
  public String password;
  public HttpServletRequest request=null;


  public ManagerLogin(WOContext context)
    {
    super(context);
    }
    
  public boolean isValid()
    {
    // Each flag is reset first so errors from an earlier submit don't linger; blank means null or
    // only whitespace, so a userid of "  " sets userError.
    pageError = false;
    userError = false;
    passwordError = false;
    notFoundError = false;
    userError = (userid==null || userid.trim().equals("") );
    passwordError = (password==null || password.trim().equals("") );
    pageError = (userError || passwordError);
    return !pageError;
    }
    
  public WOComponent doLogin()
    {
    WORedirect redirect = null;
    if (this.isValid())
      {
      LoginAction action = new LoginAction();
      action.setServletContext(Application.getServletContext());
      action.setValues(userid, password);      
      action.setServletRequest(request);
      try
        {
        boolean result = action.performAction();
        if (logger.isDebugEnabled())
           logger.debug("Action result = " + result);

        if (result)
          {
          redirect = new WORedirect(this.context());
          // The query string is appended as is; a null queryString becomes the text "null" through
          // string concatenation.
          redirect.setUrl("../../../../index?"+queryString);         
          }
        else
          {
          notFoundError = true;
          }
        }
      catch(JspException e)
        {
        logger.error(e,e);
        }
      }    
    // Null is returned when validation fails, when the action returns false, or when it throws
    // JspException (which is only logged); only success yields a redirect.
    return redirect;
    }
  }
