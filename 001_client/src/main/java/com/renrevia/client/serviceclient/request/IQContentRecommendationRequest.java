/*
 * Fetches content recommendations for a channel in three forms (full objects, data objects and key
 * objects) by passing the shared BaseServiceClient to ContentRecommendationRequestHelper. Each
 * call stores the helper's error/warning response on the client, so getEWR reports the latest
 * call. It throws IQServiceClientException only when the client is set to throw on error and that
 * response has errors. A client must be set through the constructor or setIQServiceClient before
 * any call, and again after release clears it.
 */
package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.ContentRecommendationRequestHelper;
import com.renrevia.im.ito.ContentRecommendationDataITO;
import com.renrevia.im.ito.ContentRecommendationITO;
import com.renrevia.im.ito.ContentRecommendationKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * The Content Recommendation service is responsible for providing a list content recommendations per channel.
 * 
 */
public class IQContentRecommendationRequest implements IQServiceRequest {
   public static final String SERVICE_NAME = "ContentRecommendationService";
   /**
    * Every method uses this client, which also holds the error/warning response of the most recent
    * call.
    */
   protected BaseServiceClient client;
   
   /**
    * Leaves client null, so setIQServiceClient must be called before any request or getEWR.
    */
   public IQContentRecommendationRequest() {
   }
   
   public IQContentRecommendationRequest(BaseServiceClient client) {
      this.client = client;
   }
   
   public String getServiceName() {
      return SERVICE_NAME;
   }

   public void release() {
      client = null;
   }

   @Override
   public void setIQServiceClient(BaseServiceClient client) {
      this.client = client;
   }
   
   @Override
   public ErrorWarningResponse getEWR() {
      // Reads the response the last request stored on the client; this object keeps none of its
      // own.
      return client.getEWR();
   }
    
   /**
    * Returns the content recommendations for a channel
    * 
    * @param channelReferenceKey - Reference key for channel
    * @param limit - maximum number of recommendations requested
    * 
    * @return List of ContentRecommendationITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public List<ContentRecommendationITO> getContentRecommendationListForChannel(String channelReferenceKey, int limit) throws IQServiceClientException {
      IQResponseITO<List<ContentRecommendationITO>> rito = ContentRecommendationRequestHelper.getContentRecommendationListForChannel(client, channelReferenceKey, limit);
      
      // The result is read before the error check, so with exceptions turned off a caller gets
      // whatever the helper returned and should check getEWR.
      List<ContentRecommendationITO> rv = rito.getObjectResult();
      // Stored before throwing, so a caller who catches the exception can still read the errors
      // through getEWR.
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
   

   /**
    * Same flow as getContentRecommendationListForChannel, returning data objects.
    */
   public List<ContentRecommendationDataITO> getContentRecommendationDataListForChannel(String channelReferenceKey, int limit) throws IQServiceClientException {
      IQResponseITO<List<ContentRecommendationDataITO>> rito = ContentRecommendationRequestHelper.getContentRecommendationDataListForChannel(client, channelReferenceKey, limit);
      
      List<ContentRecommendationDataITO> rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
   

   /**
    * Same flow again, returning key objects.
    */
   public List<ContentRecommendationKeyITO> getContentRecommendationKeyListForChannel(String channelReferenceKey, int limit) throws IQServiceClientException {
      IQResponseITO<List<ContentRecommendationKeyITO>> rito = ContentRecommendationRequestHelper.getContentRecommendationKeyListForChannel(client, channelReferenceKey, limit);
      
      List<ContentRecommendationKeyITO> rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
}
