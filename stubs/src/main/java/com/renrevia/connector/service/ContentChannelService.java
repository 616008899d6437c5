// Stand-in for the IM server's ContentChannelService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.ContentChannelDataITO;
import com.renrevia.im.ito.ContentChannelITO;
import com.renrevia.im.ito.ContentChannelKeyITO;
import com.renrevia.im.ito.StylesheetITO;
import com.renrevia.im.ito.XMLSchemaAttributeITO;

import java.util.ArrayList;
import java.util.List;

public class ContentChannelService
{
	public ContentChannelITO getContentChannelForContentChannelKey(ContentChannelKeyITO contentchannelKey)
	{
		return found(IMStore.find(ContentChannelITO.class, contentchannelKey));
	}

	public ContentChannelDataITO getContentChannelDataForContentChannelKey(ContentChannelKeyITO contentchannelKey)
	{
		return getContentChannelForContentChannelKey(contentchannelKey);
	}

	public ContentChannelITO getContentChannelByReferenceKey(String referenceKey)
	{
		return found(IMStore.byReferenceKey(ContentChannelITO.class, referenceKey));
	}

	public ContentChannelDataITO getContentChannelDataByReferenceKey(String referenceKey)
	{
		return getContentChannelByReferenceKey(referenceKey);
	}

	public ContentChannelKeyITO getContentChannelKeyByReferenceKey(String referenceKey)
	{
		return getContentChannelByReferenceKey(referenceKey);
	}

	public ContentChannelITO getContentChannelByReferenceKeyAndLocale(String referenceKey, String locale)
	{
		ContentChannelITO channel = getContentChannelByReferenceKey(referenceKey);
		return found(offeredIn(channel, locale) ? channel : null);
	}

	public List<ContentChannelITO> getContentChannelsByLocale(String locale)
	{
		List<ContentChannelITO> rv = new ArrayList<ContentChannelITO>();
		for (ContentChannelITO channel : IMStore.list(ContentChannelITO.class))
		{
			if (offeredIn(channel, locale))
			{
				rv.add(channel);
			}
		}
		return rv;
	}

	public boolean hasFiles(String channelRefKey)
	{
		for (XMLSchemaAttributeITO attribute : getChannelSchema(channelRefKey))
		{
			if ("FILE".equalsIgnoreCase(attribute.getType()))
			{
				return true;
			}
		}
		return false;
	}

	public List<StylesheetITO> getStylesheets(String channelRefKey)
	{
		List<StylesheetITO> stylesheets = getContentChannelByReferenceKey(channelRefKey).getStylesheets();
		return stylesheets != null ? stylesheets : new ArrayList<StylesheetITO>();
	}

	public List<XMLSchemaAttributeITO> getChannelSchema(String channelRefKey)
	{
		List<XMLSchemaAttributeITO> attributes = getContentChannelByReferenceKey(channelRefKey).getSchemaAttributes();
		return attributes != null ? attributes : new ArrayList<XMLSchemaAttributeITO>();
	}

	private static boolean offeredIn(ContentChannelITO channel, String locale)
	{
		return channel.getLocaleCodes() != null && channel.getLocaleCodes().contains(locale);
	}

	private static ContentChannelITO found(ContentChannelITO channel)
	{
		if (channel == null)
		{
			throw new IllegalArgumentException("contentchannel.not.found");
		}
		return channel;
	}
}
