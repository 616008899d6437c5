package com.renrevia.client.serviceclient;

import com.renrevia.im.ito.UserITO;

import java.util.UUID;

/**
 * Connects test clients to the stand-in IM server in this JVM (transport LOCAL).
 */
public class LocalServer
{
	public static final String DOMAIN = "renrevia.test";

	public static final String REPOSITORY = "REPOSITORY_TEST";

	/**
	 * Creates a user through a client that does not sign in (no imUrl), as a caller of the library puts users there.
	 */
	public static UserITO createUser(String password) throws IQServiceClientException
	{
		// The default transport is a static shared by every client. It is set before each connect
		// because SoapTransportTest switches it to SOAP.
		IQServiceClientManager.DEFAULT_TRANSPORT_TYPE = ClientTransportEnum.LOCAL;
		IQServiceClient setup = IQServiceClientManager.connect("setup", "", DOMAIN, REPOSITORY, "", null, true, 30000);
		UserITO user = new UserITO();
		// The random login keeps each user unique. Its reference key and email are built from it.
		user.setLogin("user" + UUID.randomUUID().toString().substring(0, 8));
		user.setReferenceKey(user.getLogin());
		user.setPassword(password);
		user.setEmail(user.getLogin() + "@example.com");
		return setup.getUserRequest().createUser(user);
	}

	/**
	 * Signs in over LOCAL as a new user.
	 */
	public static IQServiceClient connect() throws IQServiceClientException
	{
		UserITO user = createUser("secret");
		return connect(user.getLogin(), "secret", true);
	}

	public static IQServiceClient connect(String login, String password, boolean throwExceptionOnError)
	{
		IQServiceClientManager.DEFAULT_TRANSPORT_TYPE = ClientTransportEnum.LOCAL;
		// "local" as imUrl, unlike the empty one in createUser, makes this client sign in.
		return IQServiceClientManager.connect(login, password, DOMAIN, REPOSITORY, "local", null, throwExceptionOnError, 30000);
	}
}
