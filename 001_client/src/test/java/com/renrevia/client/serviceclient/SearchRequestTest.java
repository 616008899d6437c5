/*
 * Publishes two en_US articles whose titles share a random product word. It then asks a question
 * made of that word plus a random word that appears only in the second article's XML. Both
 * articles are expected back, with the one that matches both words ranked first, so the test
 * relies on body text counting in the ranking and not only titles.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;

import com.renrevia.im.ito.ContentRecordITO;
import com.renrevia.search.util.GIML;

import java.util.UUID;

import org.junit.Test;

public class SearchRequestTest
{
	@Test
	public void askQuestionAnswersWithTheBetterMatchFirst() throws IQServiceClientException
	{
		IQServiceClient client = LocalServer.connect();
		// The dashes are stripped so that each word is one unbroken run of letters and digits that
		// no other test's articles contain.
		String product = "product" + UUID.randomUUID().toString().replace("-", "");
		String screen = "screen" + UUID.randomUUID().toString().replace("-", "");
		publish(client, product + " printer setup", "<FAQ>Plug the printer in.</FAQ>");
		publish(client, product + " password help", "<FAQ>Open the " + screen + " page to reset a password.</FAQ>");

		GIML giml = client.getSearchRequest().askQuestion(product + " " + screen + "?", true);

		assertEquals(2, giml.getAnswers().size());
		assertEquals(product + " password help", giml.getAnswers().get(0).getTitle());
		assertEquals(product + " printer setup", giml.getAnswers().get(1).getTitle());
	}

	private static void publish(IQServiceClient client, String title, String xml) throws IQServiceClientException
	{
		ContentRecordITO content = new ContentRecordITO();
		content.setLocaleCode("en_US");
		content.setName(title);
		content.setXml(xml);
		client.getContentRecordRequest().createContent(content, true);
	}
}
