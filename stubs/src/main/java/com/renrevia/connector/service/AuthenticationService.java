// Stand-in for the IM server's AuthenticationService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.UserITO;
import com.renrevia.search.AuthenticationResponseITO;
import com.renrevia.search.impl.UserInfoImpl;

import java.util.UUID;

public class AuthenticationService
{
	public AuthenticationResponseITO authenticationResponse(String user, String password, String repository, String domain)
	{
		UserITO account = UserService.withPassword(user, password);
		if (account == null)
		{
			throw new IllegalArgumentException("authentication.failed");
		}
		if (account.isLocked())
		{
			throw new IllegalArgumentException("user.locked");
		}
		UserInfoImpl userInfo = new UserInfoImpl();
		userInfo.setId(account.getLogin());
		return new AuthenticationResponseITO(UUID.randomUUID().toString(), UUID.randomUUID().toString(), userInfo);
	}
}
