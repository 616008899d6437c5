/*
 * Exposes content-channel reads as calls on a shared BaseServiceClient, each passed to a static
 * ContentChannelRequestHelper method together with the stored client. Every request takes the
 * object result from the helper's IQResponseITO and writes that response's ErrorWarningResponse
 * onto the client. It throws IQServiceClientException only when the client is set to throw on
 * error and that response has errors. The client keeps one such response, so each call replaces
 * the one getEWR returns.
 */
package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.ContentChannelRequestHelper;
import com.renrevia.im.ito.ContentChannelDataITO;
import com.renrevia.im.ito.ContentChannelITO;
import com.renrevia.im.ito.ContentChannelKeyITO;
import com.renrevia.im.ito.StylesheetITO;
import com.renrevia.im.ito.XMLSchemaAttributeITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * The client reference is the only state, so setIQServiceClient can retarget an instance at any
 * time.
 */
public class IQContentChannelRequest implements IQServiceRequest{
	// static variables
	public final static String SERVICE_NAME = "ContentChannelService";
	
	// member variables
	protected BaseServiceClient client;

	// constructors
	public IQContentChannelRequest() {
		// Leaves client null, so getEWR throws NullPointerException until a client is set.
		return;
	}

	public IQContentChannelRequest(BaseServiceClient client) {
		this.client = client;
	}

	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * After this, getEWR throws NullPointerException until setIQServiceClient supplies a client
	 * again.
	 */
	public void release() { this.client = null; }

	// interface methods
	public void setIQServiceClient(BaseServiceClient client) {
		this.client = client;
	}

	// public methods
	public ErrorWarningResponse getEWR() {
		// Returns the response most recently stored on the client, whichever request put it there.
		return client.getEWR();
	}
	
	public ContentChannelITO getContentChannelForContentChannelKey(ContentChannelKeyITO contentchannelKey) throws IQServiceClientException {
		IQResponseITO<ContentChannelITO> rito = ContentChannelRequestHelper.getContentChannelForContentChannelKey(client, contentchannelKey);
		ContentChannelITO rv = rito.getObjectResult();
		// Must come before the check, which reads errors from the client rather than from rito.
		client.setEWR(rito.getEWR());
		// When throwing is off, errors only show through getEWR and the result, possibly null, is
		// still returned.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
		
		return rv;
	}
	
	public ContentChannelDataITO getContentChannelDataForContentChannelKey(ContentChannelKeyITO contentchannelKey) throws IQServiceClientException {
		IQResponseITO<ContentChannelDataITO> rito = ContentChannelRequestHelper.getContentChannelDataForContentChannelKey(client, contentchannelKey);
		ContentChannelDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
		
		return rv;
	}
	
	public ContentChannelITO getContentChannelByReferenceKey(String referenceKey) throws IQServiceClientException {
		IQResponseITO<ContentChannelITO> rito = ContentChannelRequestHelper.getContentChannelByReferenceKey(client, referenceKey);
		ContentChannelITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
		
		return rv;
	}
	
	public ContentChannelDataITO getContentChannelDataByReferenceKey(String referenceKey) throws IQServiceClientException { 
		IQResponseITO<ContentChannelDataITO> rito = ContentChannelRequestHelper.getContentChannelDataByReferenceKey(client, referenceKey);
		ContentChannelDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
		
		return rv;
	}
	
	public ContentChannelKeyITO getContentChannelKeyByReferenceKey(String referenceKey) throws IQServiceClientException { 
		IQResponseITO<ContentChannelKeyITO> rito = ContentChannelRequestHelper.getContentChannelKeyByReferenceKey(client, referenceKey);
		ContentChannelKeyITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
		
		return rv;
	}
	
	public ContentChannelITO getContentChannelByReferenceKeyAndLocale(String referenceKey, String locale) throws IQServiceClientException {
		// The locale string is passed through as given, with no check for null or empty here.
		IQResponseITO<ContentChannelITO> rito = ContentChannelRequestHelper.getContentChannelByReferenceKeyAndLocale(client, referenceKey, locale);
		ContentChannelITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
		
		return rv;
	}
	
    public List<ContentChannelITO> getContentChannelsByLocale(String locale)throws IQServiceClientException{
    	IQResponseITO<List<ContentChannelITO>> rito = ContentChannelRequestHelper.getContentChannelsByLocale(client, locale);
    	// The list is returned as the response holds it; a null result is not replaced by an empty
    	// list.
    	List<ContentChannelITO> rv = rito.getObjectResult();
    	client.setEWR(rito.getEWR());
    	if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); } 
    	
    	return rv;
    }

	public boolean hasFiles(String channelRefKey)throws IQServiceClientException{
	    IQResponseITO<Boolean> rito = ContentChannelRequestHelper.hasFiles(client,channelRefKey);
	    // Defaults to false so that a null result is never unboxed: a null result gives false and
	    // Boolean.TRUE gives true.
	    boolean rv = false;
	    if(rito.getObjectResult() != null)
	    	rv = rito.getObjectResult().booleanValue();
	    client.setEWR(rito.getEWR());
	    if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
	    
	   return rv;
	}
	
	public List<StylesheetITO> getStylesheets ( String channelRefKey)throws IQServiceClientException{
	   // Stylesheets for the channel are returned exactly as the response carries them.
	   IQResponseITO<List<StylesheetITO>> rito = ContentChannelRequestHelper.getStylesheets(client,channelRefKey);
	   List<StylesheetITO> rv = rito.getObjectResult();
	   client.setEWR(rito.getEWR());
	   if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
	   
	   return rv;
	}
	
	public List<XMLSchemaAttributeITO> getChannelSchema(String channelRefKey)throws IQServiceClientException{
	    // Schema attributes come back as the response's list, with no filtering or copying here.
	    IQResponseITO<List<XMLSchemaAttributeITO>> rito = ContentChannelRequestHelper.getChannelSchema(client,channelRefKey);
	    List<XMLSchemaAttributeITO> rv = rito.getObjectResult();
	    client.setEWR(rito.getEWR());
	    if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) { throw new IQServiceClientException(); }
	    
	   return rv;
	}
}
