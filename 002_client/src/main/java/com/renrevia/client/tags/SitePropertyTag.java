/*
 * Resolves one value for the current site and either writes it to the page or exposes it to the
 * tag body. startTagHandler calls getSiteProperty, which reads a system attribute (display name or
 * reference key) when systemattribute is set. Otherwise it wraps the extended properties of the
 * site, or of a view site, in an XML document and evaluates an xpath built from the attribute
 * against it. The resolved string is kept in resolvedValue so doInitBody can wrap it in an
 * Attribute under the tag's id, and endTagHandler clears the fields and that page attribute again.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.SiteProperty;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is used as the handler for site property operations.
 * It resolves either a system attribute of the site (domain or reference key) or,
 * through an xpath, a value from the site's extended properties, which are wrapped
 * in an xml document. The value is written out or, when the body is processed,
 * exposed under the tag's id.
 * 
 */
public class SitePropertyTag extends BaseTag {
  public static Logger logger = Logger.getLogger(SitePropertyTag.class);
  
  public static String DEFAULT_ID = "property";
  
  /**
   * Name of the root element of the generated document, so it is also the first step of every
   * xpath built below and the prefix of the application-scope cache keys.
   */
  public static final String root = "EXTENDED_SITE_PROPERTIES";
  
  protected String property;
  protected String propertypath;
  protected String view;
  private String resolvedValue = null;
  
  private boolean processbody = false;
  
  public void setProcessbody(boolean val) {
    this.processbody = val;    
  }
  
  public boolean getProcessbody() {
    return processbody;
  }
  
  public String getView() {
    return view;
  }

  public void setView(String val) {
    // A null value is ignored and the previous view is kept; the value is trimmed and upper-cased
    // before it is used as a reference key.
    if (val != null)
      this.view = val.trim().toUpperCase();
  }
  
  public String getSystemattribute() {
    return property;
  }

  public void setSystemattribute(String val) {
    // Only upper-cased here; surrounding spaces are trimmed later in getSiteProperty before the
    // comparisons.
    if (val != null)
      this.property = val.toUpperCase();
  }
  
  public String getAttribute() {
    return propertypath;
  }

  public void setAttribute(String val) {
    if (val != null)
      this.propertypath = val.trim().toUpperCase();
  }
  
  public void doInitBody() 
  throws JspException
  {
    Attribute attr = new Attribute();
    
    // A null or blank value leaves the Attribute in its default state, so exists is set only for a
    // non-blank value.
    if (resolvedValue != null && !resolvedValue.trim().equals(""))
    {
      if (logger.isDebugEnabled())
        logger.debug("resolvedValue exists = "+resolvedValue);
      
      attr.value = resolvedValue;
      attr.exists = true;
    }
    else
      if (logger.isDebugEnabled())
        logger.debug("resolvedValue is null ="+resolvedValue);
    
    pageContext.setAttribute(id, attr);
  }
  
  public int doAfterBody()
  throws JspException
  {
    super.doAfterBody();
    try 
    {
      BodyContent bc = super.getBodyContent();
      if (bc != null) 
      {
        JspWriter out = bc.getEnclosingWriter();
        bc.writeOut(out);
      } 
    } 
    catch (IOException e) 
    {
      throw new JspException(e);
    }
    
    // 0 equals SKIP_BODY, so the body is evaluated once and its buffered output is copied to the
    // enclosing writer above.
    return (0);
  }

  
  
  public int startTagHandler()
  throws JspException
  {
    int result = SKIP_BODY;

    if (processbody) {
      // The value must be resolved before the body starts, because doInitBody reads resolvedValue
      // and does not call getSiteProperty itself.
      getSiteProperty();
      result = EVAL_BODY_BUFFERED;
    } else {
      try
      {
        // getSiteProperty does not return null here, so an empty string is written when nothing
        // resolves.
        pageContext.getOut().write(getSiteProperty());
      } catch (IOException ex)
      {
        throw new JspException(ex);
      }
    }
    return (result);
  }
  
  /**
   * Clears every per-use field so a handler instance reused by the container starts empty, and
   * removes the page attribute so the value is not visible after the closing tag.
   */
  public int endTagHandler()
  throws JspException
  {
    // reset the tag
    this.property = null;
    this.propertypath = null;
    this.view = null;
    this.resolvedValue = null;
    
    this.processbody = false;
    
    // get rid of value
    pageContext.removeAttribute(id);
    
    return(EVAL_PAGE);
  }
  
  private String getSiteProperty() {
    String result = "";

    Site site = super.getSite();
    Site repositoryView = null;
    
    EOEditingContext ec = EOFactory.editingContext();
    
    try {
      
      if (site != null) {
        
        // get the view in order to look
        // at its properties if necessary 
        if (view != null) {
          if (logger.isDebugEnabled())
            logger.debug("view="+view);
          
          // repositoryView stays null when no view is set, which later selects the site's own
          // properties and reference key.
          repositoryView = Site.siteFromRefKey(ec,site,view);

          if (logger.isDebugEnabled())
            logger.debug("Repository view="+repositoryView);
          
        }

        if (property != null) {
          if (logger.isDebugEnabled())
            logger.debug("Getting property "+property);
          
          property = property.toUpperCase().trim();
          // Example: systemattribute=" refkey" becomes "REFKEY" and returns the view's reference
          // key when a view resolved, else the site's; DOMAIN or REPOSITORY return the site's
          // display name for the tag locale and ignore the view.
          if (property.equals("DOMAIN") || property.equals("REPOSITORY") ) {
            result = site.displayName( super.getLocale());
          }
          else if (property.equals("REFKEY") || property.equals("REFERENCEKEY") ) {
            if (repositoryView != null)
              result = repositoryView.referenceKey();
            else
              result = site.referenceKey();
          } else {
            // Any other name leaves result empty and only records a message.
            messages.add("Invalid property value - "+property);
          }
        } else if (propertypath != null) {
          
          if (logger.isDebugEnabled())
            logger.debug("Getting propertypath "+propertypath);

          // See if we have existing xml doc wrap attrib!
          Object cachedXpath = null;
          
          // use cached xpath for site extended attributes
          String xpathname = "";
          // Example: site key S1 and view key V give the cache key EXTENDED_SITE_PROPERTIES_S1_V;
          // the objects live in application scope, so they are shared across requests.
          if (view != null)
            xpathname = "EXTENDED_SITE_PROPERTIES_"+site.referenceKey()+"_"+repositoryView.referenceKey();
          else
            xpathname = "EXTENDED_SITE_PROPERTIES_"+site.referenceKey();
          
          cachedXpath = (Object)pageContext.getAttribute(xpathname+"_CACHED_XPATH",PageContext.APPLICATION_SCOPE);
 
          Object doc = (Object)pageContext.getAttribute(xpathname,PageContext.APPLICATION_SCOPE);

          if (logger.isDebugEnabled())
            logger.debug("Using cachedXpath variable : "+xpathname+"_CACHED_XPATH");

          // The document is rebuilt from the database whenever either cached object is missing.
          if ( cachedXpath == null || doc == null)
          {
            if (logger.isDebugEnabled())
              logger.debug("Retrieving extended site properties from database and wrapping them in xml");

            StringBuffer sb = new StringBuffer();
            
            // append the params to the base
            sb.append("<"+root+">");
            sb.append("<"+site.referenceKey()+">");
            
            NSArray extProps = null;
            if (repositoryView != null) {
              sb.append("<"+repositoryView.referenceKey()+">");
              extProps = repositoryView.sitePropertyList();
            }
            else 
              extProps = site.sitePropertyList();
            
             if (logger.isDebugEnabled())
              logger.debug("extProps="+extProps);
            
            // properties are appended from last to first
            for (int i = extProps.count(); i > 0; ) {
              // Counting down from count(), the list [A, B, C] is written as C, B, A;
              // selectSingleNode returns the first match in document order, so for duplicate
              // element names the entry latest in the list wins.
              sb.append(((SiteProperty)extProps.objectAtIndex(--i)).xmlContent());
            }
                     
            if (repositoryView != null) {
              sb.append("</"+repositoryView.referenceKey()+">");
            }
            sb.append("</"+site.referenceKey()+">");
            
            
            sb.append("</"+root+">");
            
            if (logger.isDebugEnabled())
              logger.debug("siteproperty xml="+sb.toString());
            
            try {
              // A parse error is only logged, which leaves doc and cachedXpath as they were before
              // this block.
              doc = DOMHelper.stringToDocument(sb.toString(),true);
              if (logger.isDebugEnabled())
                logger.debug((Document)doc);
              
              pageContext.setAttribute(xpathname,doc,PageContext.APPLICATION_SCOPE);
              cachedXpath = new CachedXPathAPI();

              if (logger.isDebugEnabled())
              {
                logger.debug("cachedXpath created : "+cachedXpath);
              }
              pageContext.setAttribute("EXTENDED_SITE_PROPERTIES_CACHED_XPATH",cachedXpath,PageContext.APPLICATION_SCOPE);


            } catch (CVXMLException e) {
              logger.error("Error creating extended site properties xml",e);
            }
          }

            // get the view - if necessary
            String xpath = "/"+root+"/"+site.referenceKey();
            // Example: site key S1, view key V and attribute COLOR give
            // /EXTENDED_SITE_PROPERTIES/S1/V/COLOR; without a view the view step is dropped.
            if (view != null && repositoryView != null) {
              xpath += "/"+repositoryView.referenceKey()+"/"+propertypath;
              } else
                xpath += "/"+propertypath;

            if (logger.isDebugEnabled())
              logger.debug("Using xpath : "+xpath);

          
          try {
            // Any Throwable from the lookup or the text extraction is logged as a warning, and
            // result keeps its empty value.
            Node n = ((CachedXPathAPI)cachedXpath).selectSingleNode((Document)doc,xpath);
            result = DOMHelper.textForElement((Element)n);
          }
          catch (Throwable t)
          {
            logger.warn("Unable to get site property "+xpath,t);
          }
          
          if (logger.isDebugEnabled())
            logger.debug("Result : "+result);
          
        } else {
          // When both are set, systemattribute takes precedence over attribute.
          messages.add("Either property or propertypath must be set");
        }
      } else {
        logger.error("No site properties were retrieved because no site was found");
      }

      if (result == null) {
         result = "";
      }
      
    } catch (Exception  e) {
      // Other exceptions are logged by message only; result keeps whatever was assigned before the
      // failure.
      logger.error("Exception found: e=" + e.getMessage() );
     }

    // so we have it if we need it later            
    resolvedValue = result;  
    // Assigned on every path, even after a caught exception, so doInitBody sees the same value
    // that would otherwise have been written.
    return resolvedValue;
  }

  
  public String toString() {
    StringBuffer sb = new StringBuffer("SitePropertyTag:");
    
    if (property != null)
      sb.append("property=" + property);
    else 
      if (propertypath != null)
        sb.append("propertypath=" + propertypath);
      else
        sb.append("No attributes set");
    
    return sb.toString();
  }
}
