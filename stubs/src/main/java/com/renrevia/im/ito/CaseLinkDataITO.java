// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class CaseLinkDataITO extends CaseLinkKeyITO
{
	private static final long serialVersionUID = 1L;

	private String caseValue;

	private int incidents;

	public String getCaseValue()
	{
		return caseValue;
	}

	public void setCaseValue(String caseValue)
	{
		this.caseValue = caseValue;
	}

	public int getIncidents()
	{
		return incidents;
	}

	public void setIncidents(int incidents)
	{
		this.incidents = incidents;
	}
}
