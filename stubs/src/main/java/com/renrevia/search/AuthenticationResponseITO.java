// Stand-in for the IM platform's sign-in answer (not in this project), written from its callers in 001_client.
package com.renrevia.search;

import java.io.Serializable;

public class AuthenticationResponseITO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String authenticationToken;

	private String sessionId;

	private UserInfo userInfo;

	public AuthenticationResponseITO(String authenticationToken, String sessionId, UserInfo userInfo)
	{
		this.authenticationToken = authenticationToken;
		this.sessionId = sessionId;
		this.userInfo = userInfo;
	}

	public String getAuthenticationToken()
	{
		return authenticationToken;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}
}
