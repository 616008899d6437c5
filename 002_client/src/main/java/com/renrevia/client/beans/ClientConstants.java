/*
 * Holds one public string constant used as a key for request error messages.
 */
package com.renrevia.client.beans;

public class ClientConstants {

	public static final String REQUEST_ERROR_MESSAGE_KEY = "CVREQUESTERRORMESSAGE";
	
}
