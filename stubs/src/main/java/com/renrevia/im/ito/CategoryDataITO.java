// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

public class CategoryDataITO extends CategoryKeyITO
{
	private static final long serialVersionUID = 1L;

	private String parentReferenceKey;

	public String getParentReferenceKey()
	{
		return parentReferenceKey;
	}

	public void setParentReferenceKey(String parentReferenceKey)
	{
		this.parentReferenceKey = parentReferenceKey;
	}
}
