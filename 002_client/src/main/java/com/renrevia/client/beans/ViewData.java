package com.renrevia.client.beans;

/**
 * Java Object representing a view XML field (A View is
 * part of a Content Profile for a document).
 */
public class ViewData {

  /**
   * Public fields with no logic. value starts null and exists starts false.
   */
  public String value = null;
  public boolean exists = false;
  
  public String toString() {
    return "value=" + value + " exists=" + exists;
  }
}
