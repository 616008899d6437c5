// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class ContentChannelPrivilegeKeyITO extends BaseITO
{
	private static final long serialVersionUID = 1L;

	private ContentChannelKeyITO contentChannel;

	private PrivilegeKeyITO privilege;

	public ContentChannelKeyITO getContentChannel()
	{
		return contentChannel;
	}

	public void setContentChannel(ContentChannelKeyITO contentChannel)
	{
		this.contentChannel = contentChannel;
	}

	public PrivilegeKeyITO getPrivilege()
	{
		return privilege;
	}

	public void setPrivilege(PrivilegeKeyITO privilege)
	{
		this.privilege = privilege;
	}
}
