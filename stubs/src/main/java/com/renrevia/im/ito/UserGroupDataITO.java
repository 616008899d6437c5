// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.ArrayList;
import java.util.List;

public class UserGroupDataITO extends UserGroupKeyITO
{
	private static final long serialVersionUID = 1L;

	private List<String> viewReferenceKeys = new ArrayList<String>();

	private List<String> channelReferenceKeys = new ArrayList<String>();

	private List<String> securityRoleReferenceKeys = new ArrayList<String>();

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

	public List<String> getSecurityRoleReferenceKeys()
	{
		return securityRoleReferenceKeys;
	}

	public void setSecurityRoleReferenceKeys(List<String> securityRoleReferenceKeys)
	{
		this.securityRoleReferenceKeys = securityRoleReferenceKeys;
	}
}
