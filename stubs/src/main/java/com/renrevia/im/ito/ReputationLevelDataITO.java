// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class ReputationLevelDataITO extends ReputationLevelKeyITO
{
	private static final long serialVersionUID = 1L;

	// the points from which a user holds this level
	private int points;

	public int getPoints()
	{
		return points;
	}

	public void setPoints(int points)
	{
		this.points = points;
	}
}
