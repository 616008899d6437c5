// Stand-in for the IM search engine's request data (not in this project), written from its callers in 001_client.
package com.renrevia.search.impl;

import com.renrevia.search.UserInfo;

public class UserInfoImpl implements UserInfo
{
	private static final long serialVersionUID = 1L;

	private String id;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
