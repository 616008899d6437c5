/*
 * Renders a form posting to PageEmailAction that carries the email subject and the address of the
 * page to send as hidden fields. The address is either built from the current request plus a page
 * name or taken verbatim from the url attribute, and whichever setter runs last wins. Both fields
 * are cleared at the end tag so a reused handler starts empty.
 */
package com.renrevia.client.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class PageEmailTag extends FormTag
{
    public static Logger logger = Logger.getLogger(PageEmailTag.class);
    public static String SUBJECT_ATTRIBUTE = "subject";
    public static String PAGE_ATTRIBUTE = "page";


    private String page;
    private String subject;


    public PageEmailTag()
    {
    	super();
    	setAction("PageEmailAction");
    }

  	public void setSubject(String val)
    {
        this.subject = val;
    }

  	public void setPage(String val)
    {
    	
		// For val 'home' this is the scheme, '://', host, ':', port, then the context path and
		// '/index?page=home'. It relies on pageContext being set, which the container does before
		// attribute setters.
		this.page = pageContext.getRequest().getScheme() + "://" + pageContext.getRequest().getServerName()  + ":" +  pageContext.getRequest().getServerPort() + ((HttpServletRequest) pageContext.getRequest()).getContextPath() + "/index?page=" + val;
    	
    	if (logger.isDebugEnabled())logger.debug("url of page to send is : " + this.page);
    }

  	public void setUrl(String val)
    {
        this.page = val;
    }

    
    public int startTagHandler() throws JspException
    {
        addHiddenField(PageEmailTag.SUBJECT_ATTRIBUTE,this.subject);
        addHiddenField(PageEmailTag.PAGE_ATTRIBUTE,this.page);

        return super.startTagHandler();
    }
    
	public int endTagHandler()throws JspException
		{
		this.page = null;
		this.subject = null;
		
		return super.endTagHandler();
		}
     

  	 public String toString()
     {
      StringBuffer sb = new StringBuffer("PageEmailTag:");
      sb.append("subject=" + this.subject + " ");
      sb.append("page=" + this.page + " ");
      sb.append(super.toString());

      return sb.toString();
    }


}
