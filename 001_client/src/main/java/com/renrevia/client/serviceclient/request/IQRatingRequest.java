package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.RatingRequestHelper;
import com.renrevia.im.ito.AggregateFormResultsITO;
import com.renrevia.im.ito.FormResultsITO;
import com.renrevia.im.ito.RatingITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * The RatingRequest class is responsible for interfacing with
 * the IQServiceClient and executing the service request.
 * 
 */
public class IQRatingRequest implements IQServiceRequest {
	
	/** Service Name:  RatingService */
	public static final String SERVICE_NAME = "RatingService";
	
	/** Base Client */
	protected BaseServiceClient client;
	
	
	/**
	 * Default Constructor.
	 */
	public IQRatingRequest() {
		// empty
	}

	/**
	 * Get Service Client Constructor.
	 */
	public IQRatingRequest(BaseServiceClient client) {
		// The client may be null here; it must be set before getEWR or any request method is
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
	 * Releases the client reference.
	 * 
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#release()
	 */
	public void release() {
		// After this the client is null, so getEWR and every request method fail with a
		// NullPointerException until setIQServiceClient supplies a new client.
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
	 * Get EWR.
	 * 
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#getEWR()
	 */
	@Override
	public ErrorWarningResponse getEWR() {
		// This class keeps no EWR of its own; this reads whatever the last request through this
		// client stored on it.
		return this.client.getEWR();
	}
	
	
	/**
	 * Get Rating Element for Document.
	 * 
	 * @param documentID
	 * @throws IQServiceClientException 
	 */
	public RatingITO getContentRatingDefinition(String documentID) 
	throws IQServiceClientException {
		
		// Call helper.
		IQResponseITO<RatingITO> rito = RatingRequestHelper.getContentRatingDefinition(client, documentID);
		RatingITO rv = rito.getObjectResult();
		// The error check below reads the EWR back from the client, so it must be stored first.
		// Storing it before the throw also keeps it readable through getEWR after the exception.
		client.setEWR(rito.getEWR());	// Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			// The exception carries no message; the cause is only in getEWR(). With throwing
			// switched off, this method returns normally even when the EWR holds errors.
			throw new IQServiceClientException();
		}
		
		// This can be returned while the EWR holds errors, so callers that disable throwing must
		// inspect getEWR() themselves.
		return rv;
	}
	
	
	/**
	 * Get Rating Element with fully-qualified referenceKey.
	 * 
	 * @param referenceKey
	 * @throws IQServiceClientException 
	 */
	public RatingITO getRatingDefinition(String referenceKey)
	throws IQServiceClientException {
		
		IQResponseITO<RatingITO> rito = RatingRequestHelper.getRatingDefinition(client, referenceKey);
		RatingITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());	// Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get Rating Element with fully-qualified referenceKey and localeCode.
	 * 
	 * @param referenceKey
	 * @param localeCode
	 * @throws IQServiceClientException
	 */
	public RatingITO getRatingDefinition(String referenceKey, String localeCode) 
	throws IQServiceClientException {
		// localeCode is passed to the helper unchanged; no default locale is chosen here.
		IQResponseITO<RatingITO> rito = RatingRequestHelper.getRatingDefinition(client, referenceKey, localeCode);
		RatingITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());	// Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get Aggregate Rating Results for Document.
	 * 
	 * @param documentID - docment to get results for
	 * @return aggregate rating results
	 * @throws IQServiceClientException 
	 */
	public AggregateFormResultsITO getAggreateContentRatingResults(String documentID)
	throws IQServiceClientException {
		IQResponseITO<AggregateFormResultsITO> rito = RatingRequestHelper.getAggreateContentRatingResults(client, documentID);
		AggregateFormResultsITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());	// Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get Aggregate Rating Results for Document.
	 * 
	 * @param documentID - docment to get results for
	 * @return aggregate rating results
	 * @throws IQServiceClientException 
	 */
	public AggregateFormResultsITO getAggreateContentRatingResults(String documentID, String localeID)
	throws IQServiceClientException {
		IQResponseITO<AggregateFormResultsITO> rito = RatingRequestHelper.getAggreateContentRatingResults(client, documentID,
																	localeID);
		AggregateFormResultsITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());	// Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get Detailed Rating results for document.
	 * 
	 * @param documentID - document to get results for
	 * @return list of detailed ratings 
	 * @throws IQServiceClientException 
	 */
	public List<FormResultsITO> getDetailContentRatingResults(String documentID, int limit)
	throws IQServiceClientException {
		
		// limit is passed to the helper unchanged; this method makes no range check on it.
		IQResponseITO<List<FormResultsITO>> rito = RatingRequestHelper.getDetailContentRatingResults(client, documentID, limit);
		List<FormResultsITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());	// Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Get Detailed Rating results for document.
	 * 
	 * @param documentID - document to get results for
	 * @return list of detailed ratings 
	 * @throws IQServiceClientException 
	 */
	public List<FormResultsITO> getDetailContentRatingResults(String documentID, String localeID, int limit)
	throws IQServiceClientException {
		
		IQResponseITO<List<FormResultsITO>> rito = RatingRequestHelper.getDetailContentRatingResults(client, documentID, localeID, limit);
		List<FormResultsITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());	// Set EWR
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	
	/**
	 * Rate the Content of the Specified Document.
	 * 
	 * @param documentID
	 * @param rating
	 * @return boolean value indicating success
	 * @throws IQServiceClientException
	 */
	public boolean rateContent(String documentID, FormResultsITO rating)
	throws IQServiceClientException {
		
		IQResponseITO<Boolean> rito = RatingRequestHelper.rateContent(client, documentID, rating);
		boolean rv = false;
		// Unboxing a null Boolean would throw a NullPointerException, so a missing result leaves
		// the answer as false.
		if (rito.getObjectResult() != null) {
			rv = rito.getObjectResult();
		}
		// This has to come before the check below, for the same reason as in the other request
		// methods.
		client.setEWR(rito.getEWR());
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}
	
	/**
	 * Has User Rated Content?
	 * 
	 * @param documentID
	 * @param userLogin
	 * @return boolean indicating if user has already rated
	 * @throws IQServiceClientException
	 */
	public boolean hasUserRatedContent(String documentID, String userLogin)
	throws IQServiceClientException {
		
		IQResponseITO<Boolean> rito = RatingRequestHelper.hasUserRatedContent(client, documentID, userLogin);
		boolean rv = false;
		// A missing result also gives false here, so false can mean either "not rated" or "no
		// answer". Only the EWR tells the two apart.
		if (rito.getObjectResult() != null) {
			rv = rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());
		
		// Check errors.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		
		return rv;
	}

}
