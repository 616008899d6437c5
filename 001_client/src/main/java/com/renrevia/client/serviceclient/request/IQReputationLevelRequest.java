package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.ReputationLevelRequestHelper;
import com.renrevia.im.ito.ReputationLevelDataITO;
import com.renrevia.im.ito.ReputationLevelITO;
import com.renrevia.im.ito.ReputationLevelKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * The ReputationLevelRequest class is responsible for 
 * interfacing with the IQServiceClient and executing
 * the service request.
 * 
 */
public class IQReputationLevelRequest implements IQServiceRequest {

	/** Service Name [ ReputationLevelService ] */
	public static final String SERVICE_NAME = "ReputationLevelService";

	/** Base Client */
	protected BaseServiceClient client;
	
	
	/**
	 * Default Constructor.
	 */
	public IQReputationLevelRequest() {
		// empty
	}

	/**
	 * Client reference constructor.
	 * 
	 * @param client
	 */
	public IQReputationLevelRequest(BaseServiceClient client) {
		// Passing null here is allowed, but request methods then fail until setIQServiceClient is
		// called.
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
		// Clearing the reference makes any later call on this object throw a NullPointerException
		// until a client is set again.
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
		// There is no EWR field in this class; the value comes from the client and reflects its
		// most recent request.
		return this.client.getEWR();
	}
	
	
	/**
	 * Get ReputationLevelITO for ReputationLevelID.
	 * 
	 * @param reputationlevelID
	 * @return the reputationLevelITO for reputationLevelID entered
	 * @throws IQServiceClientException
	 */
	public ReputationLevelITO getReputationLevelForID(String reputationlevelID)
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<ReputationLevelITO> rito = ReputationLevelRequestHelper.getReputationLevelForID(client, reputationlevelID);
		ReputationLevelITO rv = rito.getObjectResult();
		// The error check reads the EWR through the client, so storing it must come first. It also
		// leaves the EWR available to callers after the exception.
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			// This is thrown only when both the client's throw-on-error flag is set and the EWR
			// has errors. It carries no message of its own.
			throw new IQServiceClientException();
		}
		
		// With throwing off, this value comes back even when the EWR records errors, so callers
		// must check getEWR() as well.
		return rv;
	}
	
	/**
	 * Get ReputationLevelDataITO for ReputationLevelID.
	 * 
	 * @param reputationlevelID
	 * @return the reputationLevelDataITO for reputationLevelID entered
	 * @throws IQServiceClientException
	 */
	public ReputationLevelDataITO getReputationLevelDataForID(String reputationlevelID)
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<ReputationLevelDataITO> rito = ReputationLevelRequestHelper.getReputationLevelDataForID(client, reputationlevelID);
		ReputationLevelDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get ReputationLevelKeyITO for ReputationLevelID.
	 * 
	 * @param reputationlevelID
	 * @return the reputationLevelKeyITO for reputationLevelID entered
	 * @throws IQServiceClientException
	 */
	public ReputationLevelKeyITO getReputationLevelKeyForID(String reputationlevelID)
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<ReputationLevelKeyITO> rito = ReputationLevelRequestHelper.getReputationLevelKeyForID(client, reputationlevelID);
		ReputationLevelKeyITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get list of all Reputation Levels.
	 * 
	 * @return list of ReputationLevelITO objects
	 * @throws IQServiceClientException
	 */
	public List<ReputationLevelITO> getAllReputationLevelITOObjects()
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<List<ReputationLevelITO>> rito = ReputationLevelRequestHelper.getAllReputationLevelITOObjects(client);
		// The list is returned exactly as the response carries it; no empty list is substituted
		// here.
		List<ReputationLevelITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			// Errors stop the method here only if throwing is enabled; otherwise the list above is
			// still returned.
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get list of all ReputationLevelDataITO.
	 * 
	 * @return List of ReputationLevelDataITO objects
	 * @throws IQServiceClientException
	 */
	public List<ReputationLevelDataITO> getAllReputationLevelDataITOObjects()
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<List<ReputationLevelDataITO>> rito = ReputationLevelRequestHelper.getAllReputationLevelDataITOObjects(client);
		List<ReputationLevelDataITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get list of all ReputationLevelKeyITO objects.
	 * 
	 * @return List of ReputationLevelKeyITO objects
	 * @throws IQServiceClientException
	 */
	public List<ReputationLevelKeyITO> getAllReputationLevelKeyITOObjects()
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<List<ReputationLevelKeyITO>> rito = ReputationLevelRequestHelper.getAllReputationLevelKeyITOObjects(client);
		List<ReputationLevelKeyITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get ReputationLevelITO object for referenceKey.
	 * 
	 * @param referenceKey - the reference key
	 * @return ReputationLevelITO
	 * @throws IQServiceClientException
	 */
	public ReputationLevelITO getReputationLevelForReferenceKey(String referenceKey)
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<ReputationLevelITO> rito = ReputationLevelRequestHelper.getReputationLevelForReferenceKey(client, referenceKey);
		// Lookup by reference key follows the same order as the ID lookups: take the result, store
		// the EWR, then check it.
		ReputationLevelITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get ReputationLevelDataITO object for referenceKey.
	 * 
	 * @param referenceKey - the reference key
	 * @return ReputationLevelDataITO
	 * @throws IQServiceClientException
	 */
	public ReputationLevelDataITO getReputationLevelDataForReferenceKey(String referenceKey)
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<ReputationLevelDataITO> rito = ReputationLevelRequestHelper.getReputationLevelDataForReferenceKey(client, referenceKey);
		ReputationLevelDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get ReputationLevelKeyITO object for reference key.
	 * 
	 * @param referenceKey - the reference key
	 * @return ReputationLevelKeyITO
	 * @throws IQServiceClientException
	 */
	public ReputationLevelKeyITO getReputationLevelKeyForReferenceKey(String referenceKey)
	throws IQServiceClientException {
		
		// Call helper
		IQResponseITO<ReputationLevelKeyITO> rito = ReputationLevelRequestHelper.getReputationLevelKeyForReferenceKey(client, referenceKey);
		ReputationLevelKeyITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR()); // Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	
}
