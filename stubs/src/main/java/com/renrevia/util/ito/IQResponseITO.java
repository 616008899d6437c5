// Stand-in for the IM platform's service response (not in this project), written from its callers in 001_client.
package com.renrevia.util.ito;

import com.renrevia.util.ewr.ErrorWarningResponse;

import java.io.Serializable;

public interface IQResponseITO<T> extends Serializable
{
	public T getObjectResult();

	public ErrorWarningResponse getEWR();

	public boolean isValid();
}
