// Stand-in for the IM search engine's request data (not in this project), written from its callers in 001_client.
package com.renrevia.search.impl;

import com.renrevia.search.CCAInfo;
import com.renrevia.search.ClientInfo;
import com.renrevia.search.RequestInfo;
import com.renrevia.search.SearchInfo;
import com.renrevia.search.UserInfo;
import com.renrevia.util.ito.IQSerializeUtilities;

public class RequestInfoImpl implements RequestInfo
{
	private static final long serialVersionUID = 1L;

	private String sessionId;

	private int transactionId;

	private ClientInfo clientInfo;

	private UserInfo userInfo;

	private SearchInfo searchInfo;

	private CCAInfo ccaInfo;

	private String token;

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public int getTransactionId()
	{
		return transactionId;
	}

	public void setTransactionId(int transactionId)
	{
		this.transactionId = transactionId;
	}

	public ClientInfo getClientInfo()
	{
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo)
	{
		this.clientInfo = clientInfo;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public SearchInfo getSearchInfo()
	{
		return searchInfo;
	}

	public void setSearchInfo(SearchInfo searchInfo)
	{
		this.searchInfo = searchInfo;
	}

	public CCAInfo getCCAInfo()
	{
		return ccaInfo;
	}

	public void setCCAInfo(CCAInfo ccaInfo)
	{
		this.ccaInfo = ccaInfo;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String toXml()
	{
		return IQSerializeUtilities.xmlSerializeObject(this);
	}
}
