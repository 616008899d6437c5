/*
 * Holds an error code as text and as a number, plus a message. errorCode starts at -1.
 */
package com.renrevia.client.beans;

public class DisplayErrorCodeData {
	
	public String errorCodeString = null;
	public int errorCode = -1;
	public String errorMessage = null;

}
