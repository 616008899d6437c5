// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.webobjects.foundation.NSArray;

/**
 * A mail to send and the SMTP server to send it through.
 */
public class CVMailInfo
{
	public String host;

	public boolean useAuth;

	public String userName;

	public String authPass;

	public String from;

	public NSArray<String> tos;

	public String subject;

	public String textContent;
}
