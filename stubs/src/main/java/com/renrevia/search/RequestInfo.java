// Stand-in for the IM search engine's request data (not in this project), written from its callers in 001_client.
package com.renrevia.search;

import java.io.Serializable;

public interface RequestInfo extends Serializable
{
	public String getSessionId();

	public void setSessionId(String sessionId);

	public int getTransactionId();

	public void setTransactionId(int transactionId);

	public ClientInfo getClientInfo();

	public void setClientInfo(ClientInfo clientInfo);

	public UserInfo getUserInfo();

	public void setUserInfo(UserInfo userInfo);

	public SearchInfo getSearchInfo();

	public void setSearchInfo(SearchInfo searchInfo);

	public CCAInfo getCCAInfo();

	public void setCCAInfo(CCAInfo ccaInfo);

	public String getToken();

	public void setToken(String token);

	public String toXml();
}
