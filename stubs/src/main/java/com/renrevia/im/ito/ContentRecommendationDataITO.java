// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class ContentRecommendationDataITO extends ContentRecommendationKeyITO
{
	private static final long serialVersionUID = 1L;

	private String channelReferenceKey;

	public String getChannelReferenceKey()
	{
		return channelReferenceKey;
	}

	public void setChannelReferenceKey(String channelReferenceKey)
	{
		this.channelReferenceKey = channelReferenceKey;
	}
}
