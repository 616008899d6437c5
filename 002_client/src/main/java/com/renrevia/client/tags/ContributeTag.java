package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.XMLSchema;
import com.renrevia.model.XMLSchemaAttribute;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.util.Enumeration;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This class renders the form for a Contribute tag,
 * which allows to create a new document inside a specific channel and category
 */
public class ContributeTag extends WysiwygFormTag {
 
  public static Logger logger = Logger.getLogger(ContributeTag.class);
  // CONSTANTS
  public static final String CHANNEL_ATTRIBUTE = "channel";
  /**
   * These constants are the hidden field names posted to ContributeAction.
   */
  public static final String DEPARTMENTS_ATTRIBUTE = "departments";
  public static final String CATEGORIES_ATTRIBUTE = "categories";
  public static final String GROUPS_ATTRIBUTE = "groups";
  public static final String PUBLISH_ATTRIBUTE = "publish";
  public static final String CASENUMBER_ATTRIBUTE = "casenumber";
  public static final String CASEDESCRIPTION_ATTRIBUTE = "casedescription";
  public static final String CASEINCIDENT_ATTRIBUTE = "caseincident";
  public static final String LOCALE_CONTRIBUTE_ATTRIBUTE = "locale";

  // FIELDS
  private String channel = null;
  private String views = null;
  private String categories = null;
  private String userGroups = null;
  /**
   * The default is true, and endTagHandler restores it.
   */
  private boolean publish = true;
  private String casenumber = null;
  private String casedescription = null;
  private String caseincident = null;
  private String localeCode = null;
  private NSMutableDictionary attXpathDict = null;

  public ContributeTag() {
    super();
    setAction( "ContributeAction" );
  }

  /** Setter for property channel.
   * @param val New value of property channel.
   *
   */
  public void setChannel( String val ) {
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
  /**
   * Setter for property views.
   * @param val New value of property views.
   */
  public void setViews( String val ) {
      if( val != null ) {
        this.views = val.toUpperCase();
      }
  }

  /**
   * Getter for property views.
   * @return Value of property views.
   */
  public String getViews() {
    return views;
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
      if( categories != null ) {
          this.categories = categories.toUpperCase();
      }
  }

  /** Getter for property groups.
   * @return Value of property groups.
   *
   */
  public String getGroups() {
      return userGroups;
  }

  /** Setter for property groups.
   * @param userGroups New value of property groups.
   *
   */
  public void setGroups( String userGroups ) {
      // Unlike channel, categories and views, groups are kept in their given case. Null is still
      // ignored.
      if( userGroups != null ) {
          this.userGroups = userGroups;
      }
  }

  /**
   * This method is called when the start tag is encountered
   * during the JSP execution.
   */
  public int startTagHandler() throws JspException {
    // Multipart encoding must be set before the parent start logic renders the form.
    super.setEnctype("multipart/form-data");
    addHiddenField( CHANNEL_ATTRIBUTE, channel );
    // views is posted under the "departments" field name.
    addHiddenField( DEPARTMENTS_ATTRIBUTE, views);
    addHiddenField( CATEGORIES_ATTRIBUTE, categories );
    addHiddenField( GROUPS_ATTRIBUTE, userGroups );
    // Always posted, as "true" or "false".
    addHiddenField( PUBLISH_ATTRIBUTE, String.valueOf( publish) );
    // The case fields are posted only when non-blank. The other fields are added even when null.
    if (casenumber != null && casenumber.trim().length() > 0) {
      addHiddenField( CASENUMBER_ATTRIBUTE, casenumber );
    }
    if (casedescription != null && casedescription.trim().length() > 0) {
      addHiddenField( CASEDESCRIPTION_ATTRIBUTE, casedescription );
    }
    if (caseincident != null && caseincident.trim().length() > 0) {
      addHiddenField( CASEINCIDENT_ATTRIBUTE, caseincident );
    }
    addHiddenField( LOCALE_CONTRIBUTE_ATTRIBUTE, localeCode );
    // The xpath dictionary is built before the form is rendered. This tag stays on the request
    // under "parentContributeTag" until endTagHandler removes it.
    processXpathDictionary();
    pageContext.getRequest().setAttribute( "parentContributeTag", this );
    return super.startTagHandler();
  }

  public NSMutableDictionary getAttXpathDict() {
    return attXpathDict;
  }

  public boolean getPublish() {
    return publish;
  }

  public void setPublish(boolean publish){
    this.publish = publish;
  }

  /**
   * Maps each schema attribute by its xpath, creating the dictionary on first use. A later schema
   * overwrites entries with the same xpath, so metadata attributes replace response-schema ones.
   */
  private void processSchema(XMLSchema schema)
  {
    NSArray atts = schema.schemaAttributes();
    if( attXpathDict == null )
      attXpathDict = new NSMutableDictionary();
    Enumeration e = atts.objectEnumerator();
    while( e.hasMoreElements() ) {
    XMLSchemaAttribute att = ( XMLSchemaAttribute )e.nextElement();
    attXpathDict.setObjectForKey( att, att.xpath() );
    }

  }
  /**
   * Any failure, including a JspException from fetchChannel, is only logged. The form still
   * renders, and attXpathDict may stay null.
   */
  public void processXpathDictionary() throws JspException {
    try {
      if (logger.isDebugEnabled())
        logger.debug("creating xapth - attribute dictionary");
      fetchChannel();
      if (contentChannel != null){
        processSchema(contentChannel.responseSchema());
        if (contentChannel.hasMetaDataSchema())
          processSchema(contentChannel.metaDataSchema());
      }else{
        if (logger.isDebugEnabled()) logger.debug("Could not create dict because contentchannel was not found");
      }
      if (logger.isDebugEnabled())
        logger.debug("XpathAttDict: "+ attXpathDict);
    }catch (Exception e) {
        logger.error(e,e);
    }

  }
  /**
   * contentChannel is cleared first so a failed lookup never leaves the previous channel in place.
   * A database error becomes a JspException without the original cause attached.
   */
  public ContentChannel fetchChannel() throws JspException {
    if (logger.isDebugEnabled())
      logger.debug("about to fetch contentChannel for referenceket: " + getChannel());
    contentChannel = null;
    try {
      contentChannel = super.channelForReferenceKey(getChannel());
      if( channel == null)
        throw new JspException("No contentchannel has been found with reference key: " + getChannel());
    }catch( CVDatabaseException e ){
      throw new JspException("A database exception has occurred trying to fetch a contentchannel with reference key: " + getChannel());
    }
    return contentChannel;
  }
  /**
   * Resets every property, publish back to true, and removes the request attribute set in
   * startTagHandler.
   */
  public int endTagHandler() throws JspException {
    channel = null;
    contentChannel = null;
    views = null;
    categories = null;
    userGroups = null;
    attXpathDict= null;
    publish = true;
    casenumber = null;
    casedescription = null;
    caseincident = null;
    localeCode = null;
    pageContext.getRequest().removeAttribute( "parentContributeTag" );
    return super.endTagHandler();
  }

  public String toString() {
      StringBuffer sb = new StringBuffer( "ContributeTag:channel="+channel+" ");
      sb.append( "views="+views +" " );
      sb.append( "categories="+categories +" " );
      sb.append( "usergroups="+userGroups +" " );
      sb.append( "casenumber="+casenumber+" " );
      sb.append( "casedescription="+casedescription+" " );
      sb.append( "caseincident="+caseincident+" " );
      sb.append( "localeCode="+localeCode+" " );
      sb.append( super.toString() );

      return sb.toString();
  }

    /**
     * @return Returns the casenumber.
     */
    public String getCasenumber() {
        return casenumber;
    }
    /**
     * @param casenumber The casenumber to set.
     */
    public void setCasenumber( String casenumber ) {
        this.casenumber = casenumber;
    }
    /**
     * @return Returns the casedescription.
     */
    public String getCasedescription() {
        return casedescription;
    }
    /**
     * @param casedescription The casedescription to set.
     */
    public void setCasedescription( String casedescription ) {
        this.casedescription = casedescription;
    }
    /**
     * @return Returns the caseincident.
     */
    public String getCaseincident() {
        return caseincident;
    }
    /**
     * @param caseincident The caseincident to set.
     */
    public void setCaseincident( String caseincident ) {
        this.caseincident = caseincident;
    }
    /**
     * @return Returns the locale.
     */
    public String getLocalecode() {
        return localeCode;
    }
    /**
     * @param locale The locale to set.
     */
    public void setLocalecode( String locale ) {
        this.localeCode = locale;
    }
}
