// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class DataFormPrivilegeKeyITO extends BaseITO
{
	private static final long serialVersionUID = 1L;

	private DataFormKeyITO dataForm;

	private PrivilegeKeyITO privilege;

	public DataFormKeyITO getDataForm()
	{
		return dataForm;
	}

	public void setDataForm(DataFormKeyITO dataForm)
	{
		this.dataForm = dataForm;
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
