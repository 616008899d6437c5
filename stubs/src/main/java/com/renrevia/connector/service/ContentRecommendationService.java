// Stand-in for the IM server's ContentRecommendationService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.ContentRecommendationDataITO;
import com.renrevia.im.ito.ContentRecommendationITO;
import com.renrevia.im.ito.ContentRecommendationKeyITO;

import java.util.ArrayList;
import java.util.List;

public class ContentRecommendationService
{
	public List<ContentRecommendationITO> getContentRecommendationListForChannel(String channelReferenceKey, int limit)
	{
		List<ContentRecommendationITO> rv = new ArrayList<ContentRecommendationITO>();
		for (ContentRecommendationITO recommendation : IMStore.list(ContentRecommendationITO.class))
		{
			if (channelReferenceKey != null && channelReferenceKey.equals(recommendation.getChannelReferenceKey()))
			{
				rv.add(recommendation);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<ContentRecommendationDataITO> getContentRecommendationDataListForChannel(String channelReferenceKey, int limit)
	{
		return new ArrayList<ContentRecommendationDataITO>(getContentRecommendationListForChannel(channelReferenceKey, limit));
	}

	public List<ContentRecommendationKeyITO> getContentRecommendationKeyListForChannel(String channelReferenceKey, int limit)
	{
		return new ArrayList<ContentRecommendationKeyITO>(getContentRecommendationListForChannel(channelReferenceKey, limit));
	}
}
