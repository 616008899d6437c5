/*
 * Runs clients over the SOAP transport against one IQConnectorEndpoint that serves the whole
 * class, with a single user created up front through LocalServer. The connect helper passes false
 * for throwExceptionOnError, so failures show up as null results and EWR messages instead of
 * exceptions. The tests cover sign-in, category round trips that include immutable JDK lists and
 * maps, search sent to the search URL, a search URL where nothing listens, and a per-service
 * transport override that times out and is then reset to LOCAL.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrevia.connector.IQConnectorEndpoint;
import com.renrevia.im.ito.CategoryITO;
import com.renrevia.im.ito.ContentRecordITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.search.util.GIML;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SoapTransportTest
{
	private static IQConnectorEndpoint endpoint;

	private static UserITO user;

	@BeforeClass
	public static void startEndpoint() throws Exception
	{
		// Port 0 is passed here, and every connect reads the real address back with getUrl.
		endpoint = IQConnectorEndpoint.start(0);
		user = LocalServer.createUser("secret");
	}

	@AfterClass
	public static void stopEndpoint()
	{
		endpoint.stop();
	}

	private static IQServiceClient connect(String password, String searchUrl, int timeout)
	{
		// DEFAULT_TRANSPORT_TYPE is a shared static that LocalServer.createUser sets to LOCAL, so
		// it has to be set to SOAP again on every connect.
		IQServiceClientManager.DEFAULT_TRANSPORT_TYPE = ClientTransportEnum.SOAP;
		return IQServiceClientManager.connect(user.getLogin(), password, LocalServer.DOMAIN, LocalServer.REPOSITORY, endpoint.getUrl(), searchUrl, false, timeout);
	}

	@Test
	public void signInOverSoapAcceptsTheStoredPasswordOnly()
	{
		assertTrue(connect("secret", null, 5000).isValid());

		IQServiceClient refused = connect("wrong", null, 5000);
		assertFalse(refused.isValid());
		// Because the flag is false, the refused sign-in appears as the first EWR error instead of
		// being thrown.
		assertEquals("authentication.token.not.valid", refused.getEWR().getErrors().get(0).getMessageKey());
	}

	@Test
	public void categoryRoundTripsOverSoap() throws IQServiceClientException
	{
		IQServiceClient client = connect("secret", null, 5000);
		CategoryITO category = new CategoryITO();
		category.setReferenceKey("SOAP_" + UUID.randomUUID());
		category.setName("Printers");
		client.getCategoryRequest().addCategory(category, "en_US");

		CategoryITO back = client.getCategoryRequest().getCategoryByReferenceKey(category.getReferenceKey());

		assertEquals("Printers", back.getName());
		assertNotNull(back.getRecordId());
	}

	@Test
	public void theJdksOwnListsAndMapsGoOverSoap() throws IQServiceClientException
	{
		IQServiceClient client = connect("secret", endpoint.getUrl(), 5000);
		CategoryITO category = new CategoryITO();
		category.setReferenceKey("SOAP_" + UUID.randomUUID());
		// List.of builds an immutable JDK list, unlike the Arrays.asList used elsewhere, and
		// sending it over SOAP is what this test is about.
		category.setViewReferenceKeys(List.of("VIEW_" + category.getReferenceKey()));
		client.getCategoryRequest().addCategory(category, "en_US");
		category.setName("Scanners");

		// updateCategories takes a list of categories and a list of locale codes and returns the
		// updated categories.
		assertEquals("Scanners", client.getCategoryRequest().updateCategories(Arrays.asList(category), Arrays.asList("en_US")).get(0).getName());
		assertEquals("Scanners", client.getCategoryRequest().getCategoryDataListAssignedToView("VIEW_" + category.getReferenceKey(), 0).get(0).getName());
		// Map.of likewise gives an immutable JDK map, sent here as the login argument.
		assertTrue(client.getSearchRequest().login(Map.of("login", user.getLogin())));
	}

	@Test
	public void searchGoesToTheSearchUrl() throws Exception
	{
		String term = "toner" + UUID.randomUUID().toString().replace("-", "");
		IQServiceClient client = connect("secret", endpoint.getUrl(), 5000);
		ContentRecordITO content = new ContentRecordITO();
		content.setLocaleCode("en_US");
		content.setName("Replacing the " + term);
		content.setXml("<FAQ>Open the cover.</FAQ>");
		client.getContentRecordRequest().createContent(content, true);

		GIML giml = client.getSearchRequest().askQuestion(term, true);

		assertEquals("Replacing the " + term, giml.getAnswers().get(0).getTitle());
		// getSearchInfo is expected to hold the question of the last askQuestion call.
		assertEquals(term, client.getSearchInfo().getQuestion());

		// The port is taken from a socket that the try block closes, so nothing in this test
		// listens on it when the client connects.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			closedPort = socket.getLocalPort();
		}
		IQServiceClient elsewhere = connect("secret", "http://127.0.0.1:" + closedPort + "/IQConnector", 5000);
		assertNull(elsewhere.getSearchRequest().askQuestion(term, true));
		// The failed connection is recorded as unexpected.error, and askQuestion returns null
		// because the flag is false.
		assertEquals("unexpected.error", elsewhere.getEWR().getErrors().get(0).getMessageKey());
	}

	@Test
	public void overriddenServiceGoesByItsOwnTransportAndReportsATimeout() throws Exception
	{
		// A timeout of 500 instead of 5000 keeps the wait on the silent socket short.
		IQServiceClient client = connect("secret", endpoint.getUrl(), 500);
		// This socket is bound but never accepts a connection or answers, so a request sent to it
		// waits until the client timeout fires.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			// The override names one service, SearchService, and points it at the silent socket.
			client.overrideTransportForService("SearchService", ClientTransportEnum.SOAP, "http://127.0.0.1:" + silent.getLocalPort() + "/IQConnector");
			assertNull(client.getSearchRequest().askQuestion("printer", true));
			assertEquals("client.timeout.error", client.getEWR().getErrors().get(0).getMessageKey());
		}

		// Overriding SearchService to LOCAL with a null URL sends search back into this JVM, so
		// the next question gets an answer again.
		client.overrideTransportForService("SearchService", ClientTransportEnum.LOCAL, null);
		assertNotNull(client.getSearchRequest().askQuestion("printer", true));
	}
}
