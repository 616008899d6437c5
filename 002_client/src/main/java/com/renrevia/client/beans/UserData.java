/*
 * Holds one user's profile, visibility flags, ban state and reputation data in public fields that
 * callers set and read directly. UserXmlFormatter reads the four reputation fields to fill its
 * USERLEVEL element and writes empty elements when no UserData is set.
 */
package com.renrevia.client.beans;

import com.webobjects.foundation.NSArray;

import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * TAG OBJECT USED IN PUBLIC MODULE TO DEFINE USER FORM AND USER LIST 
 * ATTRIBUTES OBJECT
 */
public class UserData  {
  public static Logger logger = Logger.getLogger(UserData.class);
  private  NSArray users = null;
  public int count = 0;
  public String firstname = null;
  public String lastname = null;
  public String email = null;
  public String login = null;
  public String guid = null;
  public Date dateadded = null;
  public Date datemodified = null;
  /**
   * With the defaults, a UserData passed to the formatter still yields NUMBER and POINTS of 0, and
   * an empty CDATA section for the null title and description.
   */
  public int reputationPoints = 0;
  public int reputationLevel = 0;
  public String reputationLevelName = null;
  public String reputationLevelDescription = null;
  public boolean showName = false;
  public boolean showEmail = false;
  public boolean hasAvatar = false;
  public boolean isBanned = false;
  public Date bannedUntil = null;
  public String alias = null;
  public String avatarPath = null;
  public boolean isAdmin = false;
  public String locale = null;
  public int index = -1;
  public String xml = null;
  public Document doc = null;
  /**
   * Prints only the static logger, count, names, email, login, guid, index and xml. Reputation,
   * dates, flags, avatar and doc are left out.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("UserData[");
      buffer.append("logger = ").append(logger);
      buffer.append(", count = ").append(count);
      buffer.append(", firstname = ").append(firstname);
      buffer.append(", lastname = ").append(lastname);
      buffer.append(", email = ").append(email);
      buffer.append(", login = ").append(login);
      buffer.append(", guid = ").append(guid);
      buffer.append(", index = ").append(index);
      buffer.append(", xml = ").append(xml);
    buffer.append("]");
    return buffer.toString();
  }

  
  
}
