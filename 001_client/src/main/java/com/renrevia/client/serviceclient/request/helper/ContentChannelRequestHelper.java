package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.ContentChannelDataITO;
import com.renrevia.im.ito.ContentChannelITO;
import com.renrevia.im.ito.ContentChannelKeyITO;
import com.renrevia.im.ito.StylesheetITO;
import com.renrevia.im.ito.XMLSchemaAttributeITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that turn typed calls into named requests on ContentChannelService. Every method
 * has the same shape. A valid client sends the request. An invalid client gets back a new response
 * holding only the client's errors and warnings, so that case reaches callers through the
 * response's EWR rather than as an exception.
 */
public class ContentChannelRequestHelper 
{
    /**
     * Returns a ContentChannelITO for the given contentchannelKey
     * 
     * @param contentchannelKey
     *        the contentchannelKey of interest
     * @return IQResponseITO<ContentChannelITO> updated with details of the content channel of interest
     * @throws IQServiceClientException
     */  
    public static IQResponseITO<ContentChannelITO> getContentChannelForContentChannelKey(BaseServiceClient client, ContentChannelKeyITO contentchannelKey) throws IQServiceClientException
    {
        IQResponseITO<ContentChannelITO> rv = null;
        // The client is dereferenced here, so a null client throws NullPointerException. No
        // request is sent unless isValid() returns true.
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            // The type label is a fixed string, not derived from the value, so it must be edited
            // by hand if the parameter type changes. The key is passed on as given, with no null
            // check here.
            parameters.add(new IQRequestParameter(contentchannelKey,"ContentChannelKeyITO"));
            // Service and method names are plain strings, so renaming this Java method does not
            // change what is requested. The cast is unchecked because of erasure; a payload of
            // another type fails only when the caller reads it.
            rv = (IQResponseITO<ContentChannelITO>) client.processClientRequest("ContentChannelService", "getContentChannelForContentChannelKey", parameters);
        }
        else
        {
            // No payload is set on this response. It exists only to carry the client's state back
            // to the caller.
            rv = (IQResponseITO<ContentChannelITO>) new IQResponseITOImpl();
            // The client's errors and warnings are added so the caller can see why no request was
            // made.
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;    
    }
    
    /**
     * Returns a ContentChannelDataITO for the given contentchannelKey
     * 
     * @param contentchannelKey
     *        the contentchannelKey of interest
     * @return IQResponseITO<ContentChannelDataITO> updated with data and details of the content channel of interest
     * @throws IQServiceClientException
     */  
    public static IQResponseITO<ContentChannelDataITO> getContentChannelDataForContentChannelKey(BaseServiceClient client, ContentChannelKeyITO contentchannelKey) throws IQServiceClientException
    {
        IQResponseITO<ContentChannelDataITO> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(contentchannelKey,"ContentChannelKeyITO"));
            // Same request as getContentChannelForContentChannelKey. Only the remote method name
            // and the expected payload type differ, and nothing here checks that the payload
            // really is ContentChannelDataITO.
            rv = (IQResponseITO<ContentChannelDataITO>) client.processClientRequest("ContentChannelService", "getContentChannelDataForContentChannelKey", parameters);
        }
        else
        {
            // Invalid-client branch: an empty response carrying the client's errors and warnings.
            rv = (IQResponseITO<ContentChannelDataITO>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;         
    }
    
    /**
     * Returns a ContentChannelITO for the given ContentChannel referenceKey
     * 
     * @param referenceKey
     *        the referenceKey of interest
     * @return IQResponseITO<ContentChannelITO> updated with details of the ContentChannel of interest
     * @throws IQServiceClientException
     */   
    public static IQResponseITO<ContentChannelITO> getContentChannelByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
    {
        IQResponseITO<ContentChannelITO> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            // The reference key is sent under the "String" label. A null or empty key is passed on
            // unchanged.
            parameters.add(new IQRequestParameter(referenceKey,"String"));
            rv = (IQResponseITO<ContentChannelITO>) client.processClientRequest("ContentChannelService", "getContentChannelByReferenceKey", parameters);
        }
        else
        {
            rv = (IQResponseITO<ContentChannelITO>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;            
    }
    
    /**
     * Returns a ContentChannelDataITO for the given ContentChannel referenceKey
     * 
     * @param referenceKey
     *        the referenceKey of interest
     * @return IQResponseITO<ContentChannelDataITO> updated with data and details of the ContentChannel of interest
     * @throws IQServiceClientException
     */     
    public static IQResponseITO<ContentChannelDataITO> getContentChannelDataByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
    {
        IQResponseITO<ContentChannelDataITO> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(referenceKey,"String"));
            // The remote method name must match the server's exactly; it is not checked here.
            rv = (IQResponseITO<ContentChannelDataITO>) client.processClientRequest("ContentChannelService", "getContentChannelDataByReferenceKey", parameters);
        }
        else
        {
            rv = (IQResponseITO<ContentChannelDataITO>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;          
    }
    
    /**
     * Returns a ContentChannelKeyITO for the given contentchannel referenceKey
     * 
     * @param referenceKey
     *        the referenceKey of interest
     * @return IQResponseITO<ContentChannelKeyITO> updated with the info that allows to access the contentchannel of interest
     * @throws IQServiceClientException
     */    
    public static IQResponseITO<ContentChannelKeyITO> getContentChannelKeyByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
    {
        IQResponseITO<ContentChannelKeyITO> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(referenceKey,"String"));
            // Only the key is returned, not the channel itself. A further call is needed to load
            // the channel.
            rv = (IQResponseITO<ContentChannelKeyITO>) client.processClientRequest("ContentChannelService", "getContentChannelKeyByReferenceKey", parameters);
        }
        else
        {
            rv = (IQResponseITO<ContentChannelKeyITO>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;        
    }
    
    /**
     * Returns a ContentChannelITO for the given ContentChannel referenceKey and locale
     * 
     * @param referenceKey
     *        the referenceKey of interest
     * @param locale
     *        the locale for which the ContentChannel should be returned
     * @return IQResponseITO<ContentChannelITO> updated with details of the ContentChannel of interest
     * @throws IQServiceClientException
     */     
    public static IQResponseITO<ContentChannelITO> getContentChannelByReferenceKeyAndLocale(BaseServiceClient client, String referenceKey, String locale) throws IQServiceClientException
    {
        IQResponseITO<ContentChannelITO> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(referenceKey,"String"));
            // The locale must be added after the reference key. Both carry the same "String"
            // label, so swapping the two adds would silently send each value in the other's place.
            parameters.add(new IQRequestParameter(locale,"String"));
            rv = (IQResponseITO<ContentChannelITO>) client.processClientRequest("ContentChannelService", "getContentChannelByReferenceKeyAndLocale", parameters);
        }
        else
        {
            rv = (IQResponseITO<ContentChannelITO>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;            
    }
    
    /**
     * Gets a list of all content channels for the given locale
     * 
     * @param locale
     *        the locale for which the ContentChannel should be returned
     * @return IQResponseITO<List<ContentChannelITO>> updated with details of the ContentChannel of interest
     * @throws IQServiceClientException
     */      
    public static IQResponseITO<List<ContentChannelITO>> getContentChannelsByLocale(BaseServiceClient client, String locale) throws IQServiceClientException
    {
        IQResponseITO<List<ContentChannelITO>> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(locale,"String"));
            // The whole list arrives in one response; no limit or paging is applied here.
            rv = (IQResponseITO<List<ContentChannelITO>>) client.processClientRequest("ContentChannelService", "getContentChannelsByLocale", parameters);
        }
        else
        {
            rv = (IQResponseITO<List<ContentChannelITO>>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;           
    }
    
    /**
     * Checks if file exists for the given content channel
     * 
     * @param channelRefKey
     * @return IQResponseITO<Boolean> updated with info on whether the file exists for the content channel
     * @throws IQServiceClientException
     */    
    public static IQResponseITO<Boolean> hasFiles(BaseServiceClient client, String channelRefKey) throws IQServiceClientException
    {
        IQResponseITO<Boolean> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(channelRefKey,"String"));
            // On an invalid client this helper sets no Boolean, so that case is not the same as an
            // answer of false.
            rv = (IQResponseITO<Boolean>) client.processClientRequest("ContentChannelService", "hasFiles", parameters);
        }
        else
        {
            // The caller must check the EWR before reading the payload, since nothing is set here.
            rv = (IQResponseITO<Boolean>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;                  
    }

    
    /**
     * Returns a list of the Stylesheets for the given ContentChannel
     * 
     * @param channelRefKey
     * @return IQResponseITO<List<StylesheetITO>> updated with the list of the Stylesheets for the given ContentChannel
     * @throws IQServiceClientException
     */        
    public static IQResponseITO<List<StylesheetITO>> getStylesheets(BaseServiceClient client, String channelRefKey) throws IQServiceClientException
    {
        IQResponseITO<List<StylesheetITO>> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(channelRefKey,"String"));
            // Uses the channel reference key, not a ContentChannelKeyITO, under the "String"
            // label.
            rv = (IQResponseITO<List<StylesheetITO>>) client.processClientRequest("ContentChannelService", "getStylesheets", parameters);
        }
        else
        {
            rv = (IQResponseITO<List<StylesheetITO>>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;         

    }
    
    /**
     * Returns the XMLSchemaAttributeITO list detailing the xml approved tags associated with the given ContentChannel
     * 
     * @param channelRefKey
     * @return IQResponseITO<List<XMLSchemaAttributeITO>> updated with the XMLSchemaAttributeITO list detailing the xml approved tags associated with the given ContentChannel
     * @throws IQServiceClientException
     */         
    public static IQResponseITO<List<XMLSchemaAttributeITO>> getChannelSchema(BaseServiceClient client, String channelRefKey) throws IQServiceClientException
    {
        IQResponseITO<List<XMLSchemaAttributeITO>> rv = null;
        if (client.isValid())
        {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
            parameters.add(new IQRequestParameter(channelRefKey,"String"));
            // The payload type is only asserted by the cast; the server decides what the list
            // holds.
            rv = (IQResponseITO<List<XMLSchemaAttributeITO>>) client.processClientRequest("ContentChannelService", "getChannelSchema", parameters);
        }
        else
        {
            rv = (IQResponseITO<List<XMLSchemaAttributeITO>>) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;            
    }    
}
