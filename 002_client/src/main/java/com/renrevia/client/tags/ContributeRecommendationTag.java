package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This class renders the form for a recommendation tag,
 * which allows to create a recommendation for a given document
 */
public class ContributeRecommendationTag extends WysiwygFormTag {
 
  public static Logger logger = Logger.getLogger(ContributeRecommendationTag.class);
  
  // FIELDS
  private String channel = null;
  private String categories = null;
  private String priority = null;
  private String localecode = null;
  private String docid = null;
  private String contentid = null;
  private String views = null;

  public ContributeRecommendationTag() {
    super();
    // Names the action the form is submitted to.
    setAction( "RecommendAction" );
  }

  /** Setter for property channel.
   * @param val New value of property channel.
   *
   */
  public void setChannel( String val ) {
      // A null value is ignored, so the previous value stays. Values are stored upper-cased, e.g.
      // "news" becomes "NEWS".
      if( val != null ) {
          channel = val.toUpperCase();
      }
  }

  /** Getter for property channel.
   * @return Value of property channel.
   *
   */
  public String getChannel() {
      return channel;
  }
  
  public String getDocid() {
    return docid;
  }
  public void setDocid(String id) {
    docid = id;
  }
  public String getContentid() {
    return contentid;
  }
  public void setContentid(String id) {
    contentid = id;
  }
  
  
/** Getter for property categories.
   * @return Value of property categories.
   *
   */
  public String getCategories() {
      return categories;
  }

  /** Setter for property categories.
   * @param categories New value of property categories.
   *
   */
  public void setCategories( String categories ) {
      // Same rule as channel: null is ignored and the value is upper-cased.
      if( categories != null ) {
          this.categories = categories.toUpperCase();
      }
  }

  /**
   * Setter for property views.
   * @param views New value of property views.
   */
  public void setViews(String views) {
    // Same rule as channel: null is ignored and the value is upper-cased.
    if( views != null ) {
        this.views = views.toUpperCase();
    }
  }

  /**
   * Getter for property views.
   * @return Value of property views.
   */
  public String getViews() {
    return this.views;
  }



/**
   * This method is called when the start tag is encountered
   * during the JSP execution.
   */
  public int startTagHandler() throws JspException {
    // Each property becomes a hidden field before the parent renders the form, including null
    // ones. The field names are the ones RecommendAction receives.
    addHiddenField( "channel", channel );
    addHiddenField( "categories", categories );
    addHiddenField( "priority", priority );
    addHiddenField( "localecode", localecode );
    addHiddenField( "docid", docid );
    addHiddenField( "contentid", contentid );
    addHiddenField( "views", views );
    return super.startTagHandler();
  }

  /**
   * Resets these properties before the parent's own cleanup. docid and contentid are not reset
   * here.
   */
  public int endTagHandler() throws JspException {
    channel = null;
    priority = null;
    categories = null;
    localecode = null;
    views = null;
    return super.endTagHandler();
  }

  public String toString() {
      StringBuffer sb = new StringBuffer( "ContributeRecommendation:channel="+channel+" ");
      sb.append( "priority="+priority +" " );
      sb.append( "categories="+categories +" " );
      sb.append( "views="+views +" " );

      sb.append( super.toString() );

      return sb.toString();
  }
    /**
     * @return Returns the localecode.
     */
    public String getLocalecode() {
        return localecode;
    }
    /**
     * @param localecode The localecode to set.
     */
    public void setLocalecode( String localecode ) {
        this.localecode = localecode;
    }}
