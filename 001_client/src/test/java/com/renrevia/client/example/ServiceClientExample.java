/*
 * Runs a demonstration from start to finish: it starts an IQConnectorEndpoint with 0 as the port,
 * reads the real address back with getUrl, and registers a user through a second client. It then
 * signs in as that user against the endpoint and drives category, content-record and search
 * requests through the returned IQServiceClient, printing each result. The user must exist before
 * the sign-in, and both articles are created before askQuestion so the search has something to
 * match. The client is closed before the endpoint is stopped.
 */
package com.renrevia.client.example;

import com.renrevia.client.serviceclient.ClientTransportEnum;
import com.renrevia.client.serviceclient.IQServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientManager;
import com.renrevia.connector.IQConnectorEndpoint;
import com.renrevia.im.ito.CategoryITO;
import com.renrevia.im.ito.ContentRecordITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.search.util.GIML;

/**
 * The library's example: starts the stand-in IM endpoint, signs in over SOAP, stores and reads back a category and
 * an article, and runs a search.
 */
public class ServiceClientExample
{
	public static void main(String[] args) throws Exception
	{
		IQConnectorEndpoint endpoint = IQConnectorEndpoint.start(0);
		String url = endpoint.getUrl();

		// A user of the stand-in, put there by a client that does not sign in.
		IQServiceClient setup = IQServiceClientManager.connect("setup", "", "renrevia.example", "REPOSITORY", "", null, true);
		// The setup client was connected with an empty URL, so its transport is set to LOCAL
		// before it is used to create the user.
		setup.setTransportType(ClientTransportEnum.LOCAL);
		UserITO user = new UserITO();
		user.setLogin("jsmith");
		user.setPassword("secret");
		user.setEmail("jsmith@example.com");
		setup.getUserRequest().createUser(user);

		// The endpoint URL serves as both the IM URL and the search URL, and true makes failed
		// calls throw IQServiceClientException instead of returning null.
		IQServiceClient client = IQServiceClientManager.connect("jsmith", "secret", "renrevia.example", "REPOSITORY", url, url, true);
		System.out.println("Signed in over SOAP at " + url + ": " + client.isValid());

		CategoryITO category = new CategoryITO();
		category.setReferenceKey("PRINTERS");
		category.setName("Printers");
		client.getCategoryRequest().addCategory(category, "en_US");
		System.out.println("Category PRINTERS: " + client.getCategoryRequest().getCategoryByReferenceKey("PRINTERS").getName());

		String[][] articles = { { "Replacing the toner", "<FAQ>Open the front cover and pull the toner out.</FAQ>" },
				{ "Printer shows a paper jam", "<FAQ>Open the tray and take out the jammed paper.</FAQ>" } };
		for (String[] article : articles)
		{
			ContentRecordITO content = new ContentRecordITO();
			content.setLocaleCode("en_US");
			content.setName(article[0]);
			content.setXml(article[1]);
			// With true the record comes back published at version 1, as ContentRecordRequestTest
			// checks, so the published lookup below finds it by the document id the server
			// assigned.
			content = client.getContentRecordRequest().createContent(content, true);
			ContentRecordITO read = client.getContentRecordRequest().getPublishedContentRecordByDocumentIDAndLocale(content.getDocumentId(), "en_US");
			System.out.println("Article " + read.getDocumentId() + ": " + read.getName());
		}

		// The question shares the words paper and jam with the second article, and each answer is
		// printed as its score followed by its title.
		GIML giml = client.getSearchRequest().askQuestion("paper jam in the tray", true);
		System.out.println("Search \"" + giml.getQuestion() + "\":");
		for (GIML.Answer answer : giml.getAnswers())
		{
			System.out.println("  " + answer.getScore() + "  " + answer.getTitle());
		}

		client.close();
		endpoint.stop();
	}
}
