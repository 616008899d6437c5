/*
 * Seeds content channels and recommendations straight into IMStore, without the client, then reads
 * them back through a LOCAL client from LocalServer.connect. The first test checks that a channel
 * saved with fr_FR, one stylesheet and a FILE-typed schema attribute is found by key and locale,
 * lists that stylesheet and reports hasFiles. The second test saves three recommendations under
 * one channel key and checks the limit argument.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrevia.client.serviceclient.request.IQContentChannelRequest;
import com.renrevia.connector.service.IMStore;
import com.renrevia.im.ito.ContentChannelITO;
import com.renrevia.im.ito.ContentRecommendationITO;
import com.renrevia.im.ito.StylesheetITO;
import com.renrevia.im.ito.XMLSchemaAttributeITO;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

public class ContentChannelRequestTest
{
	@Test
	public void seededChannelAnswersWithItsLocaleStylesheetsAndFileAttribute() throws IQServiceClientException
	{
		String key = "CHANNEL_" + UUID.randomUUID().toString().substring(0, 8);
		StylesheetITO stylesheet = new StylesheetITO();
		stylesheet.setName("faq.xsl");
		XMLSchemaAttributeITO attachment = new XMLSchemaAttributeITO();
		attachment.setName("ATTACHMENT");
		// The FILE type on this attribute is what the hasFiles assert below depends on.
		attachment.setType("FILE");
		ContentChannelITO channel = new ContentChannelITO();
		channel.setReferenceKey(key);
		channel.setLocaleCodes(Arrays.asList("fr_FR"));
		channel.setStylesheets(Arrays.asList(stylesheet));
		channel.setSchemaAttributes(Arrays.asList(attachment));
		// IMStore.save has to fill in the record id, because the assert below compares
		// channel.getRecordId() with the id the request returns.
		IMStore.save(ContentChannelITO.class, channel);
		IQContentChannelRequest request = LocalServer.connect().getContentChannelRequest();

		assertEquals(channel.getRecordId(), request.getContentChannelByReferenceKeyAndLocale(key, "fr_FR").getRecordId());
		assertEquals("faq.xsl", request.getStylesheets(key).get(0).getName());
		assertTrue(request.hasFiles(key));
	}

	@Test
	public void recommendationsAreListedForTheirChannelUpToTheLimit() throws IQServiceClientException
	{
		String key = "CHANNEL_" + UUID.randomUUID().toString().substring(0, 8);
		for (int i = 0; i < 3; i++)
		{
			ContentRecommendationITO recommendation = new ContentRecommendationITO();
			recommendation.setReferenceKey(key + "_" + i);
			recommendation.setChannelReferenceKey(key);
			IMStore.save(ContentRecommendationITO.class, recommendation);
		}
		IQServiceClient client = LocalServer.connect();

		// Three recommendations exist, and a limit of 2 caps the key list at two.
		assertEquals(2, client.getContentRecommendationRequest().getContentRecommendationKeyListForChannel(key, 2).size());
		// A limit of 0 returns all three, and index 2 holds the last one saved, key + "_2".
		assertEquals(key + "_2", client.getContentRecommendationRequest().getContentRecommendationListForChannel(key, 0).get(2).getReferenceKey());
	}
}
