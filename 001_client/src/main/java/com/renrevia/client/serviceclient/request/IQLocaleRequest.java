package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.LocaleRequestHelper;
import com.renrevia.im.ito.LocaleITO;
import com.renrevia.im.ito.LocaleKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * The Locale service is responsible for returning locale information from 
 * the name of the locale
 * 
 */
public class IQLocaleRequest implements IQServiceRequest {
   public static final String SERVICE_NAME = "LocaleService";
   protected BaseServiceClient client;
   
   /**
    * Leaves client null. setIQServiceClient must be called before getEWR or any locale call,
    * because they use client directly.
    */
   public IQLocaleRequest() {
   }
   
   public IQLocaleRequest(BaseServiceClient client) {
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
      // Returns the EWR last stored on the client, which each call below replaces.
      return client.getEWR();
   }
    
   /**
    * Returns an LocaleITO object for the specified locale.
    * 
    * @param localeCode 
    * @return LocaleITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public LocaleITO getLocaleByLocaleCode(String localeCode) throws IQServiceClientException {
      IQResponseITO<LocaleITO> rito = LocaleRequestHelper.getLocaleByLocaleCode(client, localeCode);
      
      LocaleITO rv = rito.getObjectResult();
      // The EWR is stored before the check so that getEWR() explains a thrown
      // IQServiceClientException, which carries no message.
      client.setEWR(rito.getEWR());
      // When throwExceptionOnError is off, the result is returned even if the EWR has errors, so
      // callers must check getEWR().
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an LocaleKeyITO object for the specified locale.
    * 
    * @param localeCode 
    * @return LocaleKeyITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public LocaleKeyITO getLocaleKeyByLocaleCode(String localeCode) throws IQServiceClientException {
      IQResponseITO<LocaleKeyITO> rito = LocaleRequestHelper.getLocaleKeyByLocaleCode(client, localeCode);
      
      LocaleKeyITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an LocaleITO object for the system DefaultLocale.
    * 
    * @return LocaleITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public LocaleITO getSystemDefaultLocale() throws IQServiceClientException {
      // Takes no argument besides the client. Otherwise it uses the same store-then-check order as
      // the other lookups.
      IQResponseITO<LocaleITO> rito = LocaleRequestHelper.getSystemDefaultLocale(client);
      
      LocaleITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an LocaleITO object for the repository DefaultLocale.
    * 
    * @param repositoryReferenceKey 
    * @return LocaleITO
    * @throws IQServiceClientException when EWR has Errors
    */
   public LocaleITO getRepositoryDefaultLocale(String repositoryReferenceKey) throws IQServiceClientException {
      // Repository-scoped counterpart of getSystemDefaultLocale, keyed by repositoryReferenceKey.
      IQResponseITO<LocaleITO> rito = LocaleRequestHelper.getRepositoryDefaultLocale(client, repositoryReferenceKey);
      
      LocaleITO rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an List object for the specified repositoryReferenceKey.
    * 
    * @param repositoryReferenceKey 
    * @return List<LocaleITO>
    * @throws IQServiceClientException when EWR has Errors
    */
   public List<LocaleITO> availableLocaleListForRepository(String repositoryReferenceKey) throws IQServiceClientException {
      // The list is returned as the helper gave it. This class neither copies nor filters it.
      IQResponseITO<List<LocaleITO>> rito = LocaleRequestHelper.availableLocaleListForRepository(client, repositoryReferenceKey);
      
      List<LocaleITO> rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }
    
   /**
    * Returns an List object for the specified repositoryReferenceKey.
    * 
    * @param repositoryReferenceKey 
    * @return List<LocaleKeyITO>
    * @throws IQServiceClientException when EWR has Errors
    */
   public List<LocaleKeyITO> availableLocaleListKeyForRepository(String repositoryReferenceKey) throws IQServiceClientException {
      // Same repository lookup as availableLocaleListForRepository, returning keys instead of full
      // locale objects.
      IQResponseITO<List<LocaleKeyITO>> rito = LocaleRequestHelper.availableLocaleListKeyForRepository(client, repositoryReferenceKey);
      
      List<LocaleKeyITO> rv = rito.getObjectResult();
      client.setEWR(rito.getEWR());
      if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
         throw new IQServiceClientException();
      }
      return rv;
   }

}
