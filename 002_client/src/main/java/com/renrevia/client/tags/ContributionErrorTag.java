package com.renrevia.client.tags;

import org.apache.log4j.Logger;

/**
 * This class displays an error message for a given Attribute or field in a contribution
 */
public class ContributionErrorTag extends ActionErrorTag {

  public static final Logger logger = Logger.getLogger( ContributionErrorTag.class.getName() );
  
  protected String attributeName;

  public String getAttribute(){
    return attributeName;
  }
  
  /**
   * attributeName must not be null. It is upper-cased and used as the id, e.g. "title" becomes
   * "TITLE".
   */
  public void setAttribute( String attributeName ){
    this.attributeName = attributeName.toUpperCase();
    super.setId( this.attributeName );
  }
}
