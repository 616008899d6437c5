package com.renrevia.client.beans;

/**
 * TAG OBJECT USED IN PUBLIC MODULE TO DEFINE METADATA ATTRIBUTES OBJECT
 */
public class UserAnswer {
  public String question = null;
  public String answer = null;
  public String value = null; 
  public String type = null;
  public boolean required = false;
  public boolean errorFlag = false;
  
  // Flag that indicates that answer exceeded maximum file size limit
  public boolean maxSizeErrorFlag = false;
  
  /**
   * Plain public-field holder. toString leaves out maxSizeErrorFlag.
   */
  public String toString() {
    return "Type = " + type + "\nQuestion = " + question + "\nAnswer = " + answer + "\nValue = " + value 
    	+ "\nRequired = " + required + "\nErrorFlag = " + errorFlag;
  }
}
