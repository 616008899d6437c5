package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.DataFormRequestHelper;
import com.renrevia.im.ito.DataFormDataITO;
import com.renrevia.im.ito.DataFormITO;
import com.renrevia.im.ito.DataFormKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

/**
 * Client request for the DataForm service.
 * It gives user the ability to get a form based on the form reference key.
 * 
 */
public class IQDataFormRequest implements IQServiceRequest {
   public static final String SERVICE_NAME = "DataFormService";
   protected BaseServiceClient client;
   
   /**
    * Leaves client null. setIQServiceClient must run before getEWR or any lookup, because both use
    * client directly.
    */
   public IQDataFormRequest() {
   }
   
   public IQDataFormRequest(BaseServiceClient client) {
      this.client = client;
   }
   
   public String getServiceName() {
      return SERVICE_NAME;
   }

   /**
    * After release, every method here throws NullPointerException until a client is set again.
    */
   public void release() {
      client = null;
   }

   @Override
   public void setIQServiceClient(BaseServiceClient client) {
      this.client = client;
   }
   
   @Override
   public ErrorWarningResponse getEWR() {
      // Returns the EWR held by the client, so it reflects the last call that stored one there,
      // not a value kept per request object.
      return client.getEWR();
   }
    
   /**
    * Gets the DataFormITO matching the specified reference key
    * 
    * @param referenceKey - reference key for the given form
    * @return the DataFormITO matching the specified reference key
    * @throws IQServiceClientException when EWR has Errors
    */
   public DataFormITO getDataFormByReferenceKey(String referenceKey) throws IQServiceClientException {
      IQResponseITO<DataFormITO> rito = DataFormRequestHelper.getDataFormByReferenceKey(client, referenceKey);
      
      DataFormITO rv = rito.getObjectResult();
      // The EWR is stored before the check so that getEWR() explains a thrown
      // IQServiceClientException, which has no message of its own.
      client.setEWR(rito.getEWR());
      // When throwExceptionOnError is off, a result is returned even if the EWR has errors, and
      // callers must inspect getEWR().
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Gets the DataFormDataITO matching the specified reference key
    * 
    * @param referenceKey - reference key for the given form
    * @return the DataFormDataITO matching the specified reference key
    * @throws IQServiceClientException when EWR has Errors
    */
   public DataFormDataITO getDataFormDataByReferenceKey(String referenceKey) throws IQServiceClientException {
      // Same sequence as getDataFormByReferenceKey: store the EWR, then throw only if exceptions
      // are enabled.
      IQResponseITO<DataFormDataITO> rito = DataFormRequestHelper.getDataFormDataByReferenceKey(client, referenceKey);
      
      DataFormDataITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Gets the DataFormKeyITO matching the specified reference key
    * 
    * @param referenceKey - reference key for the given form
    * @return the DataFormKeyITO matching the specified reference key
    * @throws IQServiceClientException when EWR has Errors
    */
   public DataFormKeyITO getDataFormKeyByReferenceKey(String referenceKey) throws IQServiceClientException {
      // Same sequence, returning only the key of the form.
      IQResponseITO<DataFormKeyITO> rito = DataFormRequestHelper.getDataFormKeyByReferenceKey(client, referenceKey);
      
      DataFormKeyITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
}
