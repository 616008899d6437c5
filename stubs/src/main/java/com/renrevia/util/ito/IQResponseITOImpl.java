// Stand-in for the IM platform's service response (not in this project), written from its callers in 001_client.
package com.renrevia.util.ito;

import com.renrevia.util.ewr.ErrorWarningResponse;

public class IQResponseITOImpl<T> implements IQResponseITO<T>
{
	private static final long serialVersionUID = 1L;

	private T objectResult;

	private ErrorWarningResponse ewr = new ErrorWarningResponse();

	public IQResponseITOImpl()
	{
	}

	public IQResponseITOImpl(T objectResult)
	{
		this.objectResult = objectResult;
	}

	public T getObjectResult()
	{
		return objectResult;
	}

	public void setObjectResult(T objectResult)
	{
		this.objectResult = objectResult;
	}

	public ErrorWarningResponse getEWR()
	{
		return ewr;
	}

	public boolean isValid()
	{
		return !ewr.hasErrors();
	}
}
