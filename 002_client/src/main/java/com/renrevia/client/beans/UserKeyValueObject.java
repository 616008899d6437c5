package com.renrevia.client.beans;

import java.util.Date;

/**
 * TAG OBJECT USED IN PUBLIC MODULE TO DEFINE USER KEY VALUE ATTRIBUTES OBJECT
 */
public class UserKeyValueObject {

  /**
   * Public fields with no logic. All of them start null or false.
   */
  public Date dateadded = null;
  public Date datemodified = null;
  public String key = null;
  public String value = null;
  public String recordid = null;
  public boolean isSet = false; 

}
