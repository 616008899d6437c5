// Stand-in for the IM server's DataFormService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.DataFormDataITO;
import com.renrevia.im.ito.DataFormITO;
import com.renrevia.im.ito.DataFormKeyITO;

public class DataFormService
{
	public DataFormITO getDataFormByReferenceKey(String referenceKey)
	{
		DataFormITO dataForm = IMStore.byReferenceKey(DataFormITO.class, referenceKey);
		if (dataForm == null)
		{
			throw new IllegalArgumentException("dataform.not.found");
		}
		return dataForm;
	}

	public DataFormDataITO getDataFormDataByReferenceKey(String referenceKey)
	{
		return getDataFormByReferenceKey(referenceKey);
	}

	public DataFormKeyITO getDataFormKeyByReferenceKey(String referenceKey)
	{
		return getDataFormByReferenceKey(referenceKey);
	}
}
