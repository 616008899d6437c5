/*
 * Exposes three DataFormService lookups by a string reference key, returning the form, its data or
 * its key inside an IQResponseITO. Every method follows one pattern: if the supplied client
 * reports itself valid, the key is sent as a single parameter tagged "String" through
 * processClientRequest under the service and operation names. Otherwise no call is made, and a new
 * response is filled with the client's errors and warnings and returned.
 */
package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.DataFormDataITO;
import com.renrevia.im.ito.DataFormITO;
import com.renrevia.im.ito.DataFormKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless; each method builds its own parameter list per call.
 */
public class DataFormRequestHelper 
{
    /**
     * Returns a DataFormITO for the given dataform referenceKey
     * 
     * @param referenceKey
     * @return IQResponseITO<DataFormITO> updated with details of the DataForm 
     * @throws IQServiceClientException
     */	
    public static IQResponseITO<DataFormITO> getDataFormByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
    {
        IQResponseITO<DataFormITO> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            // A single parameter; the "String" tag names the type of the value it is paired with.
            parameters.add(new IQRequestParameter(referenceKey,"String"));
            // The operation name selects the lookup on DataFormService, and the reply is cast to
            // the form response type without checking the generic argument.
            rv = (IQResponseITO<DataFormITO>) client.processClientRequest("DataFormService", "getDataFormByReferenceKey", parameters);
        }
        else
        {
            // With an invalid client no lookup is requested, so any errors in this response
            // describe the client's state rather than the reference key.
            rv = (IQResponseITO<DataFormITO>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;          
    }
    
    /**
     * Returns a DataFormDataITO for the given dataform referenceKey
     * 
     * @param referenceKey
     * @return IQResponseITO<DataFormDataITO> updated with data and details of the DataForm 
     * @throws IQServiceClientException
     */	
    public static IQResponseITO<DataFormDataITO> getDataFormDataByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
    {
        IQResponseITO<DataFormDataITO> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(referenceKey,"String"));
            // Same single-key request as getDataFormByReferenceKey; only the operation name and
            // the expected DataFormDataITO payload differ.
            rv = (IQResponseITO<DataFormDataITO>) client.processClientRequest("DataFormService", "getDataFormDataByReferenceKey", parameters);
        }
        else
        {
            rv = (IQResponseITO<DataFormDataITO>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;          
    }
    
    /**
     * Returns a DataFormKeyITO for the given dataform referenceKey
     * 
     * @param referenceKey
     * @return IQResponseITO<DataFormKeyITO> updated with the key of the DataForm
     * @throws IQServiceClientException
     */    
    public static IQResponseITO<DataFormKeyITO> getDataFormKeyByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
    {
        IQResponseITO<DataFormKeyITO> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(referenceKey,"String"));
            // Returns only the form's key, which callers can use where a DataFormKeyITO is
            // required instead of the reference string.
            rv = (IQResponseITO<DataFormKeyITO>) client.processClientRequest("DataFormService", "getDataFormKeyByReferenceKey", parameters);
        }
        else
        {
            // Same fallback as the other lookups: the client's errors and warnings are copied into
            // a new response.
            rv = (IQResponseITO<DataFormKeyITO>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;        
    }
}
