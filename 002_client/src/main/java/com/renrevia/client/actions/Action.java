/*
 * Defines the contract for request-handling actions. A caller supplies the servlet request,
 * response, context, optional multipart request and an extra query string. It then runs validate
 * and performAction and reads the errors, input values and results. init and release are the hooks
 * at the start and end of an action's use.
 */
package com.renrevia.client.actions;

import com.renrevia.services.uploads.SCMultipartRequest;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public interface Action
{

	
	public HttpServletRequest getServletRequest();
	
	public HttpServletResponse getServletResponse();
	
	public boolean validate();

	public ActionErrors actionErrors();
	
	public ActionValues actionValues();

	/**
	 * Results hold the data that processing returns, and they are kept apart from the input
	 * values.
	 */
	public ActionValues actionResults();
	
	public void resetErrors();
	

	/**
	 * Returns whether the action succeeded and may throw JspException.
	 */
	public boolean performAction() throws JspException;
	
	public void setServletResponse(HttpServletResponse val);
	
	public void setServletRequest(HttpServletRequest val);
	
	public void setMultiPartRequest(SCMultipartRequest multiPartRequest);
	
	public SCMultipartRequest getMultiPartRequest();
	
	public ServletContext getServletContext();

	public void setServletContext(ServletContext context);
	
	public String getExtraQueryString();
	
	public void setExtraQueryString(String queryString);
	
	public void init();
	
	public void release();
	
}
