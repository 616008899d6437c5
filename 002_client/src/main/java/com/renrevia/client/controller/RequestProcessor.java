package com.renrevia.client.controller;

import com.renrevia.client.actions.Action;
import com.renrevia.client.actions.ActionErrors;
import com.renrevia.client.actions.ActionValues;
import com.renrevia.client.actions.ActionWrapper;
import com.renrevia.client.actions.IMTagActions;
import com.renrevia.client.beans.ClientApplicationParameters;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.services.integration.FormDelegateHandler;
import com.renrevia.services.uploads.SCMultipartRequest;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Primary function is to allow for the calling of actions
 * on HTTP requests.  The request must specify an action name
 * for this class to know what action to call, as well as 
 * success and failure pages for post-action forwarding.  The
 * actionResults are put into the request for use in the returned
 * HTML page.  Action errors are put into session as a separate
 * object, in case the request is forwarded.
 *
 */
public class RequestProcessor{

    public static Logger logger = Logger.getLogger(RequestProcessor.class);
    
	public final static int MAX_SIZE_EXCEPTION_CODE = 550;
	public final static int MULTIPART_EXCEPTION_CODE = 551;
	private ServletContext context = null;
	
    public RequestProcessor(ServletContext context) {
		this.context = context;    
	}  


    /**
     * Processes requests from client by calling requests actions
     * If the action performs successfully, the user is redirected to the success page
     * otherwise they are redirected to the error page along with ActionWrapper in session
     * containing ActionErrors from the action
     * @param request Request from the client
     * @param response Servlet response to the client
     * @exception JspException Thrown if there is an error with the action processed
     * @exception ServletException Thrown if there is a problem with calling the servlet.
     * @exception IOException Thrown if there is a problem with getting input to or output from the servlet 
     */   
    public void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException, JspException
    {
		try {
		    SCMultipartRequest  multiPartRequest = null;
    	    boolean      isMultiPart             = SCMultipartRequest.isMultiPart(request);
    	    String       actionname              = null;
    	    String       successPage             = null;
    	    String       errorPage               = null;
		    boolean      delegateError		 = false;
			boolean      delegateValidate        = true;
			FormDelegateHandler handler			 = null;
			HashMap      args                    = null;
			long		 startTime				 = 0;
			long 		 endTime				 = 0;
			
    	    //if its a MultiPart Request then parse the request to read the parameters
	        if (isMultiPart) 
	        {    	
				if (logger.isDebugEnabled())
					logger.debug("Request is Multipart");
		        try 
		        {
		        	try
		        	{
		        		multiPartRequest = (SCMultipartRequest)request.getAttribute("multiPartRequest");
		        	}
		        	catch (Throwable t){/*Do nothing, just create another one*/}
		        	if (null == multiPartRequest)
		        		multiPartRequest = new SCMultipartRequest(request);
		        	
		        	multiPartRequest.setAppType(Configuration.getStringForKey("appType"));
		        	
		        	Enumeration parms = multiPartRequest.getParameterNames();
		    		if (logger.isDebugEnabled() && parms != null) {
		    			while (parms.hasMoreElements()) {
		    				String name  = (String)parms.nextElement();
		    				String value = multiPartRequest.getParameter(name);
		    				logger.debug("Param Name: " + name + " Value: " + value);
		    			}
		    		}
		    		actionname  =  multiPartRequest.getParameter("action");
		    		successPage =  multiPartRequest.getParameter("success");
		    		errorPage =  multiPartRequest.getParameter("error");
		        }
		        catch (CVSystemException e) 
		        {
		            logger.error("Can't parse request for multipart",e);
		            response.sendError(MULTIPART_EXCEPTION_CODE, "Can't parse multipart request");
		            return;
		        }
		        catch (IOException ioe)
              	{
			    	logger.error(ioe, ioe);
		            response.sendError(MULTIPART_EXCEPTION_CODE, "Unable to upload file at this time.  Contact system administrator for help.");
		            return;
              	}
		        catch (Throwable e) 
		        {
		            logger.error("Can't parse request for multipart",e);
		            response.sendError(MULTIPART_EXCEPTION_CODE, "Can't parse multipart request");
		            return;
		        }
		        
	        } //end if multiPart	

		        //Else "isMultiPart" step
	        else
	        {
				if (logger.isDebugEnabled())
					logger.debug("Request is not Multipart");
	        	 
				//need to parse the requst for action, success page,
				//and error page
				
				actionname  =  request.getParameter("action");
				successPage =  request.getParameter("success");
				errorPage =  request.getParameter("error");
			}	
				
			//decrypt the success and error urls when url encryption is enabled
			if(Configuration.getBooleanForKey("PageSuccessErrorUrlEncrypt"))
			{
				if (logger.isDebugEnabled())
					logger.debug("the success url be decryption: " + successPage);
				
				String successURL = CVEncryption.decryptUrl(successPage);
				
				if (logger.isDebugEnabled())
					logger.debug("the success url af decryption: " + successURL);
				
				
				if (logger.isDebugEnabled())
					logger.debug("the error url b4 decrption: " + errorPage);
				
				String errorURL = CVEncryption.decryptUrl(errorPage);
				
				if (logger.isDebugEnabled())
					logger.debug("the error url af decrption: " + errorURL);
				
				boolean badURL = false;
				if (successPage.equals(successURL))
				{
					badURL = true;
					if (logger.isDebugEnabled())
						logger.debug("Can't parse the success url: " + successPage);
				}
				else if (errorPage.equals(errorURL))
				{
					badURL = true;
					if (logger.isDebugEnabled())
						logger.debug("Can't parse the error url: " + errorPage);
				}
				
				if (badURL)
				{
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Can't parse the URL.");
					return;
				}
				
				successPage = successURL.replaceAll("&amp;", "&");
				errorPage = errorURL.replaceAll("&amp;", "&");
			}  
			// url encryption end
				
			if (logger.isDebugEnabled())
			{
				logger.debug("actionname: "+actionname);
				logger.debug("successPage: "+successPage);
				logger.debug("errorPage: "+errorPage);
			}
				
			processContentType(response);

				
			String forward = "";
		   	if (actionname == null)
			{
			   throw new ServletException("No action class specified!");
			}
		
			Action action = createActionForName(request, response, actionname, multiPartRequest);
			if (null == action){
			   throw new ServletException("Could not create class for "+actionname);
			}
				
			//Grab the form delegate class if one is configured for this action
			String delegateClass = ClientApplicationParameters.getParameter(actionname);
			if (null != delegateClass && delegateClass.length() > 0)
			{
				try
				{
					handler = new FormDelegateHandler(delegateClass);
					args = (multiPartRequest != null) ? buildParameterMap(multiPartRequest) : buildParameterMap(request);
				}
				catch (Exception e1)
				{
					//Not reported to the client; the delegate is skipped
			        delegateError = true;
				}
			}
				
			if (!delegateError && handler != null && args != null && args.size() > 0)
    			delegateValidate = handler.handleValidate(args);
			
			//Lets validate first
			if (delegateValidate && action.validate())
			{
				startTime = System.currentTimeMillis();
				if (!delegateError && handler != null && args != null && args.size() > 0)
					handler.handlePreSave(args);
				
				if(action.performAction())
				{
					if (logger.isDebugEnabled())
						logger.debug("actionname: "+actionname+" performed succesfull");
					forward = successPage;
					if (!delegateError && handler != null && args != null && args.size() > 0)
						handler.handlePostSave(args);
				}
				else
				{
					if (logger.isDebugEnabled())
						logger.debug("actionname: "+actionname+" performed failed");
					forward = errorPage;
	                /*
	                 * Because we're forwarding, we don't want to store ActionErrors or ActionValues in Request
	                 */
					ActionErrors errors = action.actionErrors();
					ActionValues values = action.actionValues();
					ActionWrapper wrapper = new ActionWrapper(errors, values);
					//Set the error object in session, cus we might forward
					if (request.getSession(false) != null)
						request.getSession(false).setAttribute(actionname, wrapper);
				}
				
				endTime = System.currentTimeMillis();
				logger.info("POST Action execution time : " + (endTime - startTime) + " ms");
				ActionValues results = action.actionResults();
				request.setAttribute("results", results);
			}
			else
			{
				forward = errorPage;
				/*
				 * Because we're forwarding, we don't want to store ActionErrors or ActionValues in Request
				 */
				ActionErrors errors = action.actionErrors();
				ActionValues values = action.actionValues();
				ActionWrapper wrapper = new ActionWrapper(errors, values);
				//Set the error object in session, cus we might forward
				if (request.getSession(false) != null)
					request.getSession(false).setAttribute(actionname, wrapper);
			}
			
			if (null != action.getExtraQueryString() && action.getExtraQueryString().length() > 0)
			{
				String extraInfo = action.getExtraQueryString();
				if (!extraInfo.startsWith("&"))
					extraInfo = "&" + extraInfo;
					
				forward += extraInfo;
			}
			
			//Release the action because the actionValue and actionErrors are already propagated if need be
			action.release();
			action = null;
			
			processForward(request,  response, forward);
		}
		catch (JspException e){
			logger.error(e,e);
			throw new ServletException(e);
		}
    }    
    
    protected Action createActionForName(HttpServletRequest req, HttpServletResponse resp, String name, SCMultipartRequest multiPartRequest)throws JspException
    {
        Action result = null;
        
        try
        {
            if(name != null)
            {
                Map<String, String> classNamesMap = IMTagActions.getClassNamesWithPackageName();

                if(classNamesMap == null || ! classNamesMap.containsKey(name))
                {
                    logger.error("Invalid action name : " + name);
                    throw new JspException("Invalid action name : " + name);
                }
                
                Class temp = Class.forName(classNamesMap.get(name));
                result =  (Action) temp.newInstance();
                if(result != null)
                {
                    result.setServletResponse(resp);
                    result.setServletRequest(req);
                    result.setServletContext(this.context);
                    result.setMultiPartRequest(multiPartRequest);
                    result.init();
                }
            }
        }
        catch(Throwable t)
        {
            throw new JspException(t);
        }

        return result;
    }

    protected void processContentType(HttpServletResponse response){
        response.setContentType("text/html");
    }    

    protected void processForward(HttpServletRequest request, HttpServletResponse response, String forward)
    throws IOException, ServletException
    {
		if(forward != null)
		{
			String query = "";

			if (logger.isDebugEnabled())
				logger.debug("forward to : "+forward);

			int parmsStart = forward.indexOf("&");
			if (parmsStart > 0){
				query = forward.substring(parmsStart);
				forward = forward.substring(0, parmsStart);
			}

			String nextpage = resolvePage(request.getSession(),forward,response,request);

			if (logger.isDebugEnabled())
				logger.debug("forward to : "+nextpage+" to :"+forward+query);

			if(nextpage != null)
			{
				response.sendRedirect(response.encodeRedirectURL(request.getContextPath()+"/index?page="+forward+query));
			}
			// any other place within this site only
			else if (forward != null && forward.startsWith("/") && !forward.startsWith("//") && !forward.startsWith("/\\"))
			{
				response.sendRedirect(response.encodeRedirectURL(forward+query));
			}
			else
			{
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}
    }

    private String resolvePage(HttpSession session, String page, HttpServletResponse resp, HttpServletRequest req) throws ServletException {
	return Index.resolvePage(session,page, resp, req);
    }

    private HashMap buildParameterMap(SCMultipartRequest request)
    {
    	HashMap map = new HashMap();
    	String n = null;
    	Enumeration e = request.getParameterNames();

    	while (e != null && e.hasMoreElements())
		{
			n = (String)e.nextElement();
			map.put(n, request.getParameter(n));
		}

    	return map;
    }

    private HashMap buildParameterMap(HttpServletRequest request)
    {
    	HashMap map = new HashMap();
    	String n = null;
    	Enumeration e = request.getParameterNames();

    	while (e.hasMoreElements())
		{
			n = (String)e.nextElement();
			map.put(n, request.getParameter(n));
		}

    	return map;
    }
}
