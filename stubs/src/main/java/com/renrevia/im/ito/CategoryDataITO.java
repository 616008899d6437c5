// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.List;

public class CategoryDataITO extends CategoryKeyITO
{
	private static final long serialVersionUID = 1L;

	private String parentReferenceKey;

	// the locale this copy of the category is written in
	private String localeCode;

	// the views the category is assigned to
	private List<String> viewReferenceKeys;

	// the channels the category may be used in
	private List<String> channelReferenceKeys;

	// the channels whose content must carry the category
	private List<String> requiredChannelReferenceKeys;

	public String getParentReferenceKey()
	{
		return parentReferenceKey;
	}

	public void setParentReferenceKey(String parentReferenceKey)
	{
		this.parentReferenceKey = parentReferenceKey;
	}

	public String getLocaleCode()
	{
		return localeCode;
	}

	public void setLocaleCode(String localeCode)
	{
		this.localeCode = localeCode;
	}

	public List<String> getViewReferenceKeys()
	{
		return viewReferenceKeys;
	}

	public void setViewReferenceKeys(List<String> viewReferenceKeys)
	{
		this.viewReferenceKeys = viewReferenceKeys;
	}

	public List<String> getChannelReferenceKeys()
	{
		return channelReferenceKeys;
	}

	public void setChannelReferenceKeys(List<String> channelReferenceKeys)
	{
		this.channelReferenceKeys = channelReferenceKeys;
	}

	public List<String> getRequiredChannelReferenceKeys()
	{
		return requiredChannelReferenceKeys;
	}

	public void setRequiredChannelReferenceKeys(List<String> requiredChannelReferenceKeys)
	{
		this.requiredChannelReferenceKeys = requiredChannelReferenceKeys;
	}
}
