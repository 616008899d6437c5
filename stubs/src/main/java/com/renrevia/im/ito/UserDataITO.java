// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.util.ArrayList;
import java.util.List;

public class UserDataITO extends UserKeyITO
{
	private static final long serialVersionUID = 1L;

	private String login;

	private String email;

	private boolean locked;

	private int reputationPoints;

	private List<String> skillCategoryReferenceKeys = new ArrayList<String>();

	public String getLogin()
	{
		return login;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public int getReputationPoints()
	{
		return reputationPoints;
	}

	public void setReputationPoints(int reputationPoints)
	{
		this.reputationPoints = reputationPoints;
	}

	public List<String> getSkillCategoryReferenceKeys()
	{
		return skillCategoryReferenceKeys;
	}

	public void setSkillCategoryReferenceKeys(List<String> skillCategoryReferenceKeys)
	{
		this.skillCategoryReferenceKeys = skillCategoryReferenceKeys;
	}
}
