package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.LocaleITO;
import com.renrevia.im.ito.LocaleKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the helper class used by the client to make request to the backend
 * LocaleService.
 */

public class LocaleRequestHelper
{

  /**
   * This request is used to get the locale based on the locale code.
   *
   * @param client The client class that is responsible for making the request
   * @param localeCode of the locale that is being requested.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an LocaleITO or null.
  */
  public static IQResponseITO<LocaleITO> getLocaleByLocaleCode(BaseServiceClient client,
        String localeCode
        )
    throws IQServiceClientException
  {
    IQResponseITO<LocaleITO> rv = null;
    // Only a valid client contacts LocaleService. Otherwise the response carries just the client's
    // errors and warnings, and no locale is set.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

      // The locale code is sent as a plain String. This lookup and getLocaleKeyByLocaleCode differ
      // only in the operation name and result type.
      parameters.add(new IQRequestParameter(localeCode,"String"));
      rv = client.processClientRequest("LocaleService", "getLocaleByLocaleCode", parameters);
    }else{
      rv = new IQResponseITOImpl<LocaleITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }

  /**
   * This request is used to get the locale key based on the locale code.
   *
   * @param client The client class that is responsible for making the request
   * @param localeCode of the locale that is being requested.
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an LocaleKeyITO or null.
  */
  public static IQResponseITO<LocaleKeyITO> getLocaleKeyByLocaleCode(BaseServiceClient client,
        String localeCode
        )
    throws IQServiceClientException
  {
    IQResponseITO<LocaleKeyITO> rv = null;
    // This is the same gate and argument as getLocaleByLocaleCode, but it returns only the
    // LocaleKeyITO.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

      parameters.add(new IQRequestParameter(localeCode,"String"));
      rv = client.processClientRequest("LocaleService", "getLocaleKeyByLocaleCode", parameters);
    }else{
      rv = new IQResponseITOImpl<LocaleKeyITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
  /**
   * This request is used to get the default locale for the system
   *
   * @param client The client class that is responsible for making the request
   * @exception IQServiceClientException is thrown if there is an
   * error in processing.
   * @return A response containing an LocaleITO or null.
  */
  public static IQResponseITO<LocaleITO> getSystemDefaultLocale(BaseServiceClient client
        )
    throws IQServiceClientException
  {
    IQResponseITO<LocaleITO> rv = null;
    // This operation takes no arguments.
    if(client.isValid())
    {


      // An empty list is passed rather than null, giving processClientRequest the same argument
      // shape as every other method.
      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

      rv = client.processClientRequest("LocaleService", "getSystemDefaultLocale", parameters);
    }else{
      rv = new IQResponseITOImpl<LocaleITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }

  /**
   * This request is used to get the default locale for a repository
   *
   * @param client The client class that is responsible for making the request
   * @param repositoryReferenceKey of the repository where the locale is being requested from
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an LocaleITO or null.
  */
  public static IQResponseITO<LocaleITO> getRepositoryDefaultLocale(BaseServiceClient client,
        String repositoryReferenceKey
        )
    throws IQServiceClientException
  {
    IQResponseITO<LocaleITO> rv = null;
    // The repository is named by its reference key string, not by a key object.
    if(client.isValid())
    {


      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(repositoryReferenceKey,"String"));
      rv = client.processClientRequest("LocaleService", "getRepositoryDefaultLocale", parameters);

    }else{
      rv = new IQResponseITOImpl<LocaleITO>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }

  /**
   * This request is used to get the all locales in a repository
   *
   * @param client The client class that is responsible for making the request
   * @param repositoryReferenceKey of the repository where the locale is being requested from
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an List of LocaleITO
   * or null.
  */
  public static IQResponseITO<List<LocaleITO>> availableLocaleListForRepository(BaseServiceClient client,
        String repositoryReferenceKey
        )
    throws IQServiceClientException
  {
    IQResponseITO<List<LocaleITO>> rv = null;
    // The result is a list. On the invalid path the list is never set, so it should not be read
    // there.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(repositoryReferenceKey,"String"));
      rv = client.processClientRequest("LocaleService", "availableLocaleListForRepository", parameters);

    }else{
      rv = new IQResponseITOImpl<List<LocaleITO>>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }

  /**
   * This request is used to get the all locales key in a repository
   *
   * @param client The client class that is responsible for making the request
   * @param repositoryReferenceKey of the repository where the locale is being requested from
   * @exception IQServiceClientException is thrown if there is an error in processing.
   * @return A response containing an List of LocaleKeyITO
   * or null.
  */
  public static IQResponseITO<List<LocaleKeyITO>> availableLocaleListKeyForRepository(BaseServiceClient client,
        String repositoryReferenceKey
        )
    throws IQServiceClientException
  {
    IQResponseITO<List<LocaleKeyITO>> rv = null;
    // This returns only the locale keys for the repository. It is the key-only counterpart of
    // availableLocaleListForRepository.
    if(client.isValid())
    {

      List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
      parameters.add(new IQRequestParameter(repositoryReferenceKey,"String"));
      rv = client.processClientRequest("LocaleService", "availableLocaleListKeyForRepository", parameters);

    }else{
      rv = new IQResponseITOImpl<List<LocaleKeyITO>>();
      rv.getEWR().addErrors(client.getEWR().getErrors());
      rv.getEWR().addWarnings(client.getEWR().getWarnings());
    }
    return rv;
  }
}
