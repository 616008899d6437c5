/*
 * Checks how IQRatingRequest combines ratings of one random document id: anna rates 2 and then 4,
 * and ben rates 5. The aggregate counts two raters and averages 4.5, which is (4 + 5) / 2, so
 * anna's later rating replaces her earlier one instead of adding to it.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrevia.client.serviceclient.request.IQRatingRequest;
import com.renrevia.im.ito.AggregateFormResultsITO;
import com.renrevia.im.ito.FormResultsITO;

import java.util.UUID;

import org.junit.Test;

public class RatingRequestTest
{
	@Test
	public void ratingsOfADocumentAreCountedAndAveragedOncePerUser() throws IQServiceClientException
	{
		IQRatingRequest request = LocalServer.connect().getRatingRequest();
		String documentId = "DOC_" + UUID.randomUUID().toString().substring(0, 8);
		request.rateContent(documentId, rating("anna", 2));
		request.rateContent(documentId, rating("anna", 4));
		request.rateContent(documentId, rating("ben", 5));

		AggregateFormResultsITO aggregate = request.getAggreateContentRatingResults(documentId);
		assertEquals(2, aggregate.getCount());
		assertEquals(4.5, aggregate.getAverage(), 0.001);
		// With 1 as the second argument a single detail result comes back, although two users
		// rated.
		assertEquals(1, request.getDetailContentRatingResults(documentId, 1).size());
		assertTrue(request.hasUserRatedContent(documentId, "ben"));
		assertFalse(request.hasUserRatedContent(documentId, "carl"));
	}

	private static FormResultsITO rating(String login, int value)
	{
		FormResultsITO rating = new FormResultsITO();
		rating.setUserLogin(login);
		rating.setValue(value);
		return rating;
	}
}
