// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.ArrayList;
import java.util.List;

public class SecurityRoleITO extends SecurityRoleDataITO
{
	private static final long serialVersionUID = 1L;

	private List<String> securedActivityReferenceKeys = new ArrayList<String>();

	private List<ContentChannelPrivilegeITO> contentChannelPrivileges = new ArrayList<ContentChannelPrivilegeITO>();

	private List<DataFormPrivilegeITO> dataFormPrivileges = new ArrayList<DataFormPrivilegeITO>();

	public List<String> getSecuredActivityReferenceKeys()
	{
		return securedActivityReferenceKeys;
	}

	public void setSecuredActivityReferenceKeys(List<String> securedActivityReferenceKeys)
	{
		this.securedActivityReferenceKeys = securedActivityReferenceKeys;
	}

	public List<ContentChannelPrivilegeITO> getContentChannelPrivileges()
	{
		return contentChannelPrivileges;
	}

	public void setContentChannelPrivileges(List<ContentChannelPrivilegeITO> contentChannelPrivileges)
	{
		this.contentChannelPrivileges = contentChannelPrivileges;
	}

	public List<DataFormPrivilegeITO> getDataFormPrivileges()
	{
		return dataFormPrivileges;
	}

	public void setDataFormPrivileges(List<DataFormPrivilegeITO> dataFormPrivileges)
	{
		this.dataFormPrivileges = dataFormPrivileges;
	}
}
