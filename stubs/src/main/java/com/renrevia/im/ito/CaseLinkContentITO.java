// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class CaseLinkContentITO extends BaseITO
{
	private static final long serialVersionUID = 1L;

	private int incidents;

	public int getIncidents()
	{
		return incidents;
	}

	public void setIncidents(int incidents)
	{
		this.incidents = incidents;
	}
}
