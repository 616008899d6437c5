// Stand-in for the IM server's RatingService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.AggregateFormResultsITO;
import com.renrevia.im.ito.FormResultsITO;
import com.renrevia.im.ito.RatingITO;

import java.util.ArrayList;
import java.util.List;

public class RatingService
{
	public RatingITO getContentRatingDefinition(String documentID)
	{
		for (RatingITO rating : IMStore.list(RatingITO.class))
		{
			if (rating.getDocumentIds() != null && rating.getDocumentIds().contains(documentID))
			{
				return rating;
			}
		}
		throw new IllegalArgumentException("rating.not.found");
	}

	public RatingITO getRatingDefinition(String referenceKey)
	{
		RatingITO rating = IMStore.byReferenceKey(RatingITO.class, referenceKey);
		if (rating == null)
		{
			throw new IllegalArgumentException("rating.not.found");
		}
		return rating;
	}

	public RatingITO getRatingDefinition(String referenceKey, String localeCode)
	{
		for (RatingITO rating : IMStore.list(RatingITO.class))
		{
			if (referenceKey != null && referenceKey.equals(rating.getReferenceKey()) && localeCode != null && localeCode.equals(rating.getLocaleCode()))
			{
				return rating;
			}
		}
		return getRatingDefinition(referenceKey);
	}

	public AggregateFormResultsITO getAggreateContentRatingResults(String documentID)
	{
		return getAggreateContentRatingResults(documentID, null);
	}

	public AggregateFormResultsITO getAggreateContentRatingResults(String documentID, String localeID)
	{
		List<FormResultsITO> results = getDetailContentRatingResults(documentID, localeID, 0);
		AggregateFormResultsITO rv = new AggregateFormResultsITO();
		rv.setDocumentId(documentID);
		rv.setCount(results.size());
		int total = 0;
		for (FormResultsITO result : results)
		{
			total += result.getValue();
		}
		rv.setAverage(results.isEmpty() ? 0 : (double) total / results.size());
		return rv;
	}

	public List<FormResultsITO> getDetailContentRatingResults(String documentID, int limit)
	{
		return getDetailContentRatingResults(documentID, null, limit);
	}

	public List<FormResultsITO> getDetailContentRatingResults(String documentID, String localeID, int limit)
	{
		List<FormResultsITO> rv = new ArrayList<FormResultsITO>();
		for (FormResultsITO result : IMStore.list(FormResultsITO.class))
		{
			if (documentID != null && documentID.equals(result.getDocumentId()) && (localeID == null || localeID.equals(result.getLocaleId())))
			{
				rv.add(result);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public synchronized boolean rateContent(String documentID, FormResultsITO rating)
	{
		rating.setDocumentId(documentID);
		rating.setRecordId(null);
		for (FormResultsITO result : getDetailContentRatingResults(documentID, rating.getLocaleId(), 0))
		{
			if (result.getUserLogin() != null && result.getUserLogin().equals(rating.getUserLogin()))
			{
				rating.setRecordId(result.getRecordId());
			}
		}
		IMStore.save(FormResultsITO.class, rating);
		return true;
	}

	public boolean hasUserRatedContent(String documentID, String userLogin)
	{
		for (FormResultsITO result : getDetailContentRatingResults(documentID, null, 0))
		{
			if (result.getUserLogin() != null && result.getUserLogin().equals(userLogin))
			{
				return true;
			}
		}
		return false;
	}
}
