// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.List;

public class ContentChannelDataITO extends ContentChannelKeyITO
{
	private static final long serialVersionUID = 1L;

	// the locales the channel is offered in
	private List<String> localeCodes;

	public List<String> getLocaleCodes()
	{
		return localeCodes;
	}

	public void setLocaleCodes(List<String> localeCodes)
	{
		this.localeCodes = localeCodes;
	}
}
