/*
 * Declares a sitemap page and lets its body evaluate. It keeps the page name, logon page, logon
 * and SSL flags, default flag, namespace and security handler as attributes that are read through
 * the getters. startTagHandler only checks that a logon page is given when logon is required, and
 * endTagHandler resets the per-use attributes.
 */
package com.renrevia.client.tags;

import com.renrevia.client.configuration.Configuration;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This tag is used to define the sitemap. Its body is evaluated as part of the page.
 * If the sitemap requires logon, a logon page must be set.
 * <p>
 * <b>Example:</b>
 * {@code <sitemap pagename="renrevia.home.pvc"></sitemap>}
 *
 */
public class SitemapTag extends BaseTag 
{
  public static Logger logger = Logger.getLogger(SitemapTag.class);
  
  private String pagename;
  private String logonpage;
  private boolean _default = false;
  private boolean requireslogon = false;
  private String securityhandler;
  private boolean ssl = false;
  private String namespace;
  
  // constructor
  public SitemapTag()
  {
  }

  // tag attribute setter methods
  public void setPagename(String val) { pagename = val;}
  public String getPagename() { return pagename;}

  public void setLogonpage(String val) { logonpage = val;}
  public String getLogonpage() { return logonpage;}

  public void setRequireslogon(boolean val) { requireslogon = val;}
  public boolean getRequireslogon() { return requireslogon;}
  
  public void setSsl(boolean val) { ssl = val;}
  public boolean getSsl() { return ssl;}
  
  public int startTagHandler()
  throws JspException
  {

   
    // Logon counts as required if either the tag attribute or the sitemapRequiresLogon
    // configuration key (default false) says so. A null or empty logon page then adds an HTML
    // warning to messages, but the body is still evaluated.
    boolean requireslogonInConfig = Configuration.getBooleanForKey("sitemapRequiresLogon",false);
    
    if ( (requireslogon || requireslogonInConfig ) && (logonpage==null || logonpage.equals(""))) {
      messages.add("<font color='red'><B>NOTE: if Sitemap page requires logon, then logon page must be set</B></font><br>");
    }
    
    return(EVAL_BODY_BUFFERED);
  }

  /**
   * Resets pagename, logonpage and the three flags for handler reuse; securityhandler and
   * namespace keep their last values.
   */
  public int endTagHandler()
  throws JspException
  {
    // reset attributes
    pagename = null;
    logonpage = null;
    requireslogon = false;
    _default = false;
    ssl = false;
    
    return(EVAL_PAGE);
  }  
  
  public String toString() { return("SitemapTag-sitemap:pagename=" + pagename + "; requireslogon=" + requireslogon + "; ssl=" + ssl+";logonpage="+logonpage+"; default="+_default+"; namespace="+namespace); }

  public boolean getDefault() {
    return _default;
  }

  public void setDefault(boolean val) {
    _default = val;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public String getSecurityhandler() {
    return securityhandler;
  }

  public void setSecurityhandler(String securityhandler) {
    this.securityhandler = securityhandler;
  }
}
