// Stand-in for the IM platform's ITO base (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import java.io.Serializable;

public abstract class BaseITO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String recordId;

	private String referenceKey;

	private String name;

	public String getRecordId()
	{
		return recordId;
	}

	public void setRecordId(String recordId)
	{
		this.recordId = recordId;
	}

	public String getReferenceKey()
	{
		return referenceKey;
	}

	public void setReferenceKey(String referenceKey)
	{
		this.referenceKey = referenceKey;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
