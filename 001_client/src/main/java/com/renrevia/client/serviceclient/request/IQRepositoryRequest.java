package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.RepositoryRequestHelper;
import com.renrevia.im.ito.RepositoryDataITO;
import com.renrevia.im.ito.RepositoryITO;
import com.renrevia.im.ito.RepositoryKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

/**
 * The RepositoryRequest class is responsible for interfacing with the IQServiceClient
 * and executing the service request.
 * 
 */
public class IQRepositoryRequest implements IQServiceRequest {

	/** Service Name:  RepositoryService */
	public static final String SERVICE_NAME = "RepositoryService";
	
	/** Base Client */
	protected BaseServiceClient client;
	
	
	/**
	 * Default constructor.
	 */
	public IQRepositoryRequest() {
		// empty
	}
	
	
	/**
	 * Client reference constructor.
	 * 
	 * @param client
	 */
	public IQRepositoryRequest(BaseServiceClient client) {
		// A null client is accepted and stored; request methods then fail until a client is set.
		this.client = client;
	}
	
	
	/**
	 * Return service name.
	 * 
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#getServiceName()
	 */
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * Release the client reference.
	 * 
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#release()
	 */
	public void release() {
		// Once released, every request method and getEWR dereference a null client and throw a
		// NullPointerException.
		client = null;
	}

	/**
	 * Set BaseServiceClient.
	 * 
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#setIQServiceClient(com.renrevia.client.serviceclient.BaseServiceClient)
	 */
	@Override
	public void setIQServiceClient(BaseServiceClient client) {
		this.client = client;
	}
	
	/**
	 * Get ErrorWarningResponse.
	 * 
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#getEWR()
	 */
	@Override
	public ErrorWarningResponse getEWR() {
		// Returns the EWR that the most recent request on the shared client stored, not one tied
		// to this object.
		return this.client.getEWR();
	}
	
	
	/**
	 * Get Repository via RepositoryKey.
	 * 
	 * @param repositoryKey - the RepositoryKeyITO
	 * @return the RepositoryITO
	 * @throws IQServiceClientException
	 */
	public RepositoryITO getRepositoryForRepositoryKey(RepositoryKeyITO repositoryKey)
	throws IQServiceClientException {
		
		// Call helper.
		IQResponseITO<RepositoryITO> rito = RepositoryRequestHelper.getRepositoryForRepositoryKey(client, repositoryKey);
		RepositoryITO rv = rito.getObjectResult();
		// The check below reads the EWR from the client, so this assignment must come first.
		// Reordering them would test the previous call's EWR.
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			// The exception is raised only when the client is set to throw on error. It has no
			// message, so callers read the details from getEWR().
			throw new IQServiceClientException();
		}
		
		// When throwing is off, this is returned even if the call failed, so the EWR must be
		// checked before trusting the value.
		return rv;
	}
	
	/**
	 * Get RepositoryData via RepositoryKey.
	 * 
	 * @param repositoryKey - the RepositoryKeyITO
	 * @return the RepositoryDataITO
	 * @throws IQServiceClientException
	 */
	public RepositoryDataITO getRepositoryDataForRepositoryKey(RepositoryKeyITO repositoryKey)
	throws IQServiceClientException {
		
		// Call helper.
		IQResponseITO<RepositoryDataITO> rito = RepositoryRequestHelper.getRepositoryDataForRepositoryKey(client, repositoryKey);
		RepositoryDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	
	/**
	 * Get RepositoryITO for repositoryID.
	 * 
	 * @param repositoryID - the repository ID
	 * @return RepositoryITO
	 * @throws IQServiceClientException
	 */
	public RepositoryITO getRepositoryForID(String repositoryID)
	throws IQServiceClientException {
		IQResponseITO<RepositoryITO> rito = RepositoryRequestHelper.getRepositoryForID(client, repositoryID);
		RepositoryITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get RepositoryDataITO for repositoryID.
	 * 
	 * @param repositoryID - the repository ID
	 * @return RepositoryDataITO
	 * @throws IQServiceClientException
	 */
	public RepositoryDataITO getRepositoryDataForID(String repositoryID)
	throws IQServiceClientException {
		IQResponseITO<RepositoryDataITO> rito = RepositoryRequestHelper.getRepositoryDataForID(client, repositoryID);
		RepositoryDataITO rv = rito.getObjectResult();
		// Same order as above: the EWR is stored before it is tested.
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get RepositoryKeyITO for repositoryID.
	 * 
	 * @param repositoryID - the repository ID
	 * @return RepositoryKeyITO
	 * @throws IQServiceClientException
	 */
	public RepositoryKeyITO getRepositoryKeyForID(String repositoryID)
	throws IQServiceClientException {
		IQResponseITO<RepositoryKeyITO> rito = RepositoryRequestHelper.getRepositoryKeyForID(client, repositoryID);
		RepositoryKeyITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	
	/**
	 * Get RepositoryITO for reference key.
	 * 
	 * @param referenceKey - String field
	 * @return RepositoryITO
	 * @throws IQServiceClientException
	 */
	public RepositoryITO getRepositoryByReferenceKey(String referenceKey)
	throws IQServiceClientException {
		IQResponseITO<RepositoryITO> rito = RepositoryRequestHelper.getRepositoryByReferenceKey(client, referenceKey);
		RepositoryITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get RepositoryDataITO for reference key.
	 * 
	 * @param referenceKey - String field
	 * @return RepositoryDataITO
	 * @throws IQServiceClientException
	 */
	public RepositoryDataITO getRepositoryDataByReferenceKey(String referenceKey)
	throws IQServiceClientException {
		IQResponseITO<RepositoryDataITO> rito = RepositoryRequestHelper.getRepositoryDataByReferenceKey(client, referenceKey);
		RepositoryDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get RepositoryKeyITO for reference key.
	 * 
	 * @param referenceKey - String field
	 * @return RepositoryKeyITO
	 * @throws IQServiceClientException
	 */
	public RepositoryKeyITO getRepositoryKeyByReferenceKey(String referenceKey)
	throws IQServiceClientException {
		IQResponseITO<RepositoryKeyITO> rito = RepositoryRequestHelper.getRepositoryKeyByReferenceKey(client, referenceKey);
		RepositoryKeyITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
}
