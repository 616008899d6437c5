/*
 * Wraps three ContentRecommendationService operations as static calls that each take a client, a
 * channel reference key and a limit. Each method first asks the client whether it is valid. If it
 * is, the method packs the key and the limit, in that order, as typed request parameters and
 * passes them with the service and operation names to processClientRequest, casting the reply to
 * the expected response type. If it is not, no request is made and a new IQResponseITOImpl
 * carrying the client's own errors and warnings is returned, so callers must inspect the
 * response's EWR.
 */
package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.ContentRecommendationDataITO;
import com.renrevia.im.ito.ContentRecommendationITO;
import com.renrevia.im.ito.ContentRecommendationKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state. The three methods differ only in the operation name and in whether the returned
 * list holds ContentRecommendationITO, ContentRecommendationDataITO or ContentRecommendationKeyITO
 * elements.
 */
public class ContentRecommendationRequestHelper {

	/**
     * Returns a List of ContentRecommendationITO for the given channel 
     * 
     * @param channelReferenceKey
     * @param limit
     * @return IQResponseITO<List<ContentRecommendationITO>> updated with the list of ContentRecommendation 
     * @throws IQServiceClientException
     */	
	public static IQResponseITO<List<ContentRecommendationITO>> getContentRecommendationListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
    {
        IQResponseITO<List<ContentRecommendationITO>> rv = null;
        // The validity check decides between a remote call and a locally built error response; a
        // failed check does not throw.
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
            // Each value is paired with a type tag string; the ArrayList keeps insertion order, so
            // the key is sent first and the limit second, and swapping these adds changes what
            // processClientRequest receives.
            parameters.add(new IQRequestParameter(limit,"int"));
            // The operation name must match the service operation exactly. This cast does not
            // verify the generic element type, so a reply holding other element types only fails
            // when the caller reads the list items.
            rv = (IQResponseITO<List<ContentRecommendationITO>>) client.processClientRequest("ContentRecommendationService", "getContentRecommendationListForChannel", parameters);
        }
        else
        {
            // Invalid client: build an empty response and copy the client's errors and warnings
            // into it, so the failure reaches the caller through the same return type.
            rv = (IQResponseITO<List<ContentRecommendationITO>>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;        
    }
	
	/**
     * Returns a List of ContentRecommendationDataITO for the given channel 
     * 
     * @param channelReferenceKey
     * @param limit
     * @return IQResponseITO<List<ContentRecommendationDataITO>> updated with the list of ContentRecommendation 
     * @throws IQServiceClientException
     */	
	public static IQResponseITO<List<ContentRecommendationDataITO>> getContentRecommendationDataListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
    {
        IQResponseITO<List<ContentRecommendationDataITO>> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
            parameters.add(new IQRequestParameter(limit,"int"));
            // Same key-then-limit parameter pair as the list call above; only the operation name
            // and the cast target change.
            rv = (IQResponseITO<List<ContentRecommendationDataITO>>) client.processClientRequest("ContentRecommendationService", "getContentRecommendationDataListForChannel", parameters);
        }
        else
        {
            rv = (IQResponseITO<List<ContentRecommendationDataITO>>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;        
    }
	
	/**
     * Returns a List of ContentRecommendationKeyITO for the given channel 
     * 
     * @param channelReferenceKey
     * @param limit
     * @return IQResponseITO<List<ContentRecommendationKeyITO>> updated with the list of ContentRecommendation 
     * @throws IQServiceClientException
     */	
	public static IQResponseITO<List<ContentRecommendationKeyITO>> getContentRecommendationKeyListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
    {
        IQResponseITO<List<ContentRecommendationKeyITO>> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
            parameters.add(new IQRequestParameter(limit,"int"));
            rv = (IQResponseITO<List<ContentRecommendationKeyITO>>) client.processClientRequest("ContentRecommendationService", "getContentRecommendationKeyListForChannel", parameters);
        }
        else
        {
            // Same fallback as the other two methods: the client's errors and warnings are
            // returned instead of a recommendation key list.
            rv = (IQResponseITO<List<ContentRecommendationKeyITO>>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;        
    }
}
