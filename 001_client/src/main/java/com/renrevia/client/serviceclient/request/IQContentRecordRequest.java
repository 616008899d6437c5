package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.ContentRecordRequestHelper;
import com.renrevia.im.enums.ContentRecordDateRangeFilterMode;
import com.renrevia.im.enums.ContentRecordRelationship;
import com.renrevia.im.enums.ContentRecordSortField;
import com.renrevia.im.ito.CaseLinkContentITO;
import com.renrevia.im.ito.CaseLinkDataITO;
import com.renrevia.im.ito.CaseLinkITO;
import com.renrevia.im.ito.CaseLinkKeyITO;
import com.renrevia.im.ito.ContentRecordDataITO;
import com.renrevia.im.ito.ContentRecordExtendedITO;
import com.renrevia.im.ito.ContentRecordITO;
import com.renrevia.im.ito.ContentRecordKeyITO;
import com.renrevia.im.ito.ContentTranslationITO;
import com.renrevia.im.ito.UserKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Client-side request object for the service named by SERVICE_NAME. It holds only a reference to a
 * BaseServiceClient and turns each helper response into a plain return value plus an EWR stored on
 * that client. Because the EWR lives on the client, request objects sharing one client overwrite
 * each other's EWR, and it reflects only the most recent call made through that client.
 */
public class IQContentRecordRequest implements IQServiceRequest{

	/****** Fields *******/

	public static final String SERVICE_NAME = "ContentRecordService";
	/**
	 * Null after the default constructor and after release(). Every method, getEWR() included,
	 * dereferences it without a check, so any call made while it is null fails with a
	 * NullPointerException instead of an IQServiceClientException.
	 */
	protected BaseServiceClient client;
	
	
	/****** Constructors *******/

	/**
	 * Default constructor.
	 * Assumes that a service client will be set via the {@link #setIQServiceClient(com.renrevia.client.serviceclient.BaseServiceClient)} method prior to calling any methods.
	 * 
	 */
    public IQContentRecordRequest() {

    }
	
	
	/**
	 * Constructor which takes in the {@link BaseServiceClient} instance.
	 * 
	 * @param client The {@link BaseServiceClient}.
	 */
	public IQContentRecordRequest(BaseServiceClient client) {
		// Stored as given, with no null check. Passing null leaves the object in the same state as
		// the default constructor.
		this.client = client;
	}


	/****** Methods *******/
	
	/* (non-Javadoc)
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#getServiceName()
	 */
	public String getServiceName() {
		// Always the class constant, whichever client is set and even after release().
		return SERVICE_NAME;
	}
	
	/* (non-Javadoc)
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#release()
	 */
	public void release() {
		// Drops only this object's reference. The client itself and the EWR it holds are left as
		// they are, and this object can be used again after setIQServiceClient.
		client = null;
	}
	
	/* (non-Javadoc)
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#setIQServiceClient(client)
	 */
	public void setIQServiceClient(BaseServiceClient client) {
		// All later EWRs go to the new client. The EWR left on the previous client is not touched
		// or copied over.
		this.client = client;
	}
	
	/* (non-Javadoc)
	 * @see com.renrevia.client.serviceclient.IQServiceRequest#getEWR()
	 */
	public ErrorWarningResponse getEWR() {
		// Returns whatever EWR the client holds right now: the one from the latest call made
		// through that client by any request object sharing it, not necessarily by this one.
		return client.getEWR();
	}
	
	
	/**
	 * Retrieves Latest {@link ContentRecordITO} for the specified content using its content ID and locale code.
	 * 
	 * @param contentID The {@link ContentRecordITO} content ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * 
	 * @return The {@link ContentRecordITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordITO getLatestContentRecordByContentIDAndLocale(
	        String contentID, 
	        String localeCode
	        ) throws IQServiceClientException {
		
		  // Every public call in this class follows the same steps: delegate to
		  // ContentRecordRequestHelper with the held client, take the object result, store the
		  // response EWR on the client, then throw or return. Nothing is validated at this level,
		  // so a null content ID or locale code reaches the helper unchanged.
		  IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.getLatestContentRecordByContentIDAndLocale(client, contentID, localeCode);
		  	// The result is taken before the error check but is dropped if the method throws. When
		  	// the method returns instead, a null here can mean either that nothing matched or that
		  	// the call failed with the throw flag off.
		  	ContentRecordITO rv = rito.getObjectResult();
	        // The EWR has to be stored on the client before the check below, because the check
	        // reads it back from the client. Swapping the two lines would test the EWR left by the
	        // previous call through this client, not the one from this call. Every method in this
	        // class keeps this order.
	        client.setEWR(rito.getEWR());
	        // An exception is thrown only when the client is set to throw on error and this call's
	        // EWR reports errors. With the flag off, errors never interrupt the method: the result
	        // is returned as received, possibly null, and the caller must read getEWR() to tell a
	        // miss from a failure.
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            // The exception carries no message and no cause; the details stay in the client's
	            // EWR. That EWR was stored before the throw, so a caller that catches the
	            // exception can still read it through getEWR().
	            throw new IQServiceClientException();
	        }
	        // Reached with errors still in the EWR whenever the client's throw flag is off; the
	        // return value alone does not show that the call succeeded.
	        return rv;
	    }

	
	/**
	 * Retrieves Latest {@link ContentRecordKeyITO} for the specified content using its contentID and Locale Code.
	 * 
	 * @param contentID The {@link ContentRecordITO} content ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * 
	 * @return the {@link ContentRecordKeyITO} if found, null if not found. 
	 * 
	 * @throws IQServiceClientException if error occur while fetching Latest Content Recordkey.
	 */
	public ContentRecordKeyITO getLatestContentRecordKeyByContentIDAndLocale(
	        String contentID, 
	        String localeCode	        
	)throws IQServiceClientException {
		
		  // Returns only the key of the latest record. A null key is returned as is, both when
		  // nothing matches and when the call fails with the throw flag off.
		  IQResponseITO<ContentRecordKeyITO> rito = ContentRecordRequestHelper.getLatestContentRecordKeyByContentIDAndLocale(client, contentID, localeCode);
		  	ContentRecordKeyITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            // Same throw rule as every other method here. Callers that run with the flag off
	            // must check getEWR() after each call, because a later call replaces this EWR.
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }

	/**
	 * Retrieves Latest {@link ContentRecordITO} for the specified content using its content ID and locale code and increments view count for the
	 * activity type specified.
	 * 
	 * @param contentID The {@link ContentRecordITO} content ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * @param activityType The activity type used to increment view count.
	 * 
	 * @return The {@link ContentRecordITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordITO getLatestContentRecordByContentIDAndLocaleAndIncrementViewCount(
	        String contentID,  
	        String localeCode, 
	        String activityType)throws IQServiceClientException  {
		
		  // activityType is forwarded unchanged and is not checked here; a null value reaches the
		  // helper as null. Use getLatestContentRecordByContentIDAndLocale for reads that are not
		  // meant to count a view.
		  IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.getLatestContentRecordByContentIDAndLocaleAndIncrementViewCount(client, contentID,localeCode,activityType);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }

	/**
	 * Retrieves Latest Published {@link ContentRecordITO} for the specified content using its content ID and locale code.
	 * 
	 * @param contentID The {@link ContentRecordITO} content ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * 
	 * @return The {@link ContentRecordITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordITO getPublishedContentRecordByContentIDAndLocale(
	        String contentID,  
	        String localeCode)throws IQServiceClientException {
		  // Asks the helper for the published version rather than the latest. Both arguments pass
		  // through unchecked, and a null result is returned as null.
		  IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.getPublishedContentRecordByContentIDAndLocale(client, contentID,localeCode);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }	

	/**
	 * Retrieves Latest Published {@link ContentRecordKeyITO} for the specified content using its contentID and Locale Code.
	 * 
	 * @param contentID The {@link ContentRecordITO} content ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * 
	 * @return the {@link ContentRecordKeyITO} if found, null if not found. 
	 * 
	 * @throws IQServiceClientException if error occur while fetching Latest Content Recordkey.
	 */
	public ContentRecordKeyITO getPublishedContentRecordKeyByContentIDAndLocale(
	        String contentID,
	        String localeCode
	) throws IQServiceClientException {
		  // Published counterpart of the latest-key lookup by content ID. It returns the key only,
		  // so a follow-up call is needed to get the full record.
		  IQResponseITO<ContentRecordKeyITO> rito = ContentRecordRequestHelper.getPublishedContentRecordKeyByContentIDAndLocale(client, contentID,localeCode);
		  	ContentRecordKeyITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }	

	/**
	 * Retrieves Latest Published {@link ContentRecordITO} for the specified content using its content ID and locale code and 
	 * and increments view count for the activity type specified.
	 * 
	 * @param contentID The {@link ContentRecordITO} content ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * @param activityType The activity type used to increment view count.
	 * 
	 * @return The {@link ContentRecordITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordITO getPublishedContentRecordByContentIDAndLocaleAndIncrementViewCount(
	        String contentID,  
	        String localeCode, 
	        String activityType)throws IQServiceClientException {
		  // Published lookup that also takes activityType. All three Strings are adjacent, so a
		  // swapped argument still compiles and silently changes the request.
		  IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.getPublishedContentRecordByContentIDAndLocaleAndIncrementViewCount(client, contentID,localeCode,activityType);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }

	
	/**
	 * Retrieves Latest {@link ContentRecordITO} for the specified content using its Document ID and locale code.
	 * 
	 * @param documentID The {@link ContentRecordITO} Document ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * 
	 * @return The {@link ContentRecordITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordITO getLatestContentRecordByDocumentIDAndLocale(
	        String documentID,  
	        String localeCode
	)throws IQServiceClientException {
		  // documentID and contentID are both plain Strings. Passing a content ID to this document
		  // ID lookup compiles without complaint, so the right method must be chosen by the
		  // caller.
		  IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.getLatestContentRecordByDocumentIDAndLocale(client, documentID,localeCode);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }	

	
	/**
	 * Retrieves Latest {@link ContentRecordKeyITO} for the specified content using its Document ID and locale code.
	 * 
	 * @param documentID The {@link ContentRecordITO} Document ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * 
	 * @return The {@link ContentRecordKeyITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordKeyITO getLatestContentRecordKeyByDocumentIDAndLocale(
	        String documentID,
	        String localeCode
	)throws IQServiceClientException {
		
	  // Key-only variant of the document ID lookup. The result may be null under the same
	  // conditions as the other lookups.
	  IQResponseITO<ContentRecordKeyITO> rito = ContentRecordRequestHelper.getLatestContentRecordKeyByDocumentIDAndLocale(client, documentID, localeCode);
	  	ContentRecordKeyITO rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
    }
	
	/**
	 * Retrieves Latest {@link ContentRecordITO} for the specified content using its Document ID and locale code and 
	 * increments view count for the activity type specified.
	 * 
	 * @param documentID The {@link ContentRecordITO} Document ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * @param activityType that represents the type of activity done on the content
	 * 
	 * @return The {@link ContentRecordITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordITO getLatestContentRecordByDocumentIDAndLocaleAndIncrementViewCount(
	        String documentID, String localeCode, 
	        String activityType) throws IQServiceClientException {
		
		  // activityType follows documentID and localeCode, all Strings in one row. The argument
		  // order must match the helper's signature exactly.
		  IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.getLatestContentRecordByDocumentIDAndLocaleAndIncrementViewCount(client, documentID,localeCode,activityType);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }	
	
	/**
	 * Retrieves Latest Published {@link ContentRecordITO} for the specified content using its Document ID and locale code.
	 * 
	 * @param documentID The {@link ContentRecordITO} Document ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * 
	 * @return The {@link ContentRecordITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordITO getPublishedContentRecordByDocumentIDAndLocale(
	        String documentID, String localeCode)throws IQServiceClientException {
		  // Published record by document ID; arguments and result pass through without checks or
		  // defaults.
		  IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.getPublishedContentRecordByDocumentIDAndLocale(client, documentID,localeCode);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }	

	
	/**
	 * Retrieves Latest Published {@link ContentRecordKeyITO} for the specified content using its Document ID and locale code.
	 * 
	 * @param documentID The {@link ContentRecordITO} Document ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * 
	 * @return The {@link ContentRecordKeyITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordKeyITO getPublishedContentRecordKeyByDocumentIDAndLocale(
	        String documentID,
	        String localeCode
	)throws IQServiceClientException {
		  // Published key by document ID. A null result is returned as is; callers must not assume
		  // a key exists because the document ID does.
		  IQResponseITO<ContentRecordKeyITO> rito = ContentRecordRequestHelper.getPublishedContentRecordKeyByDocumentIDAndLocale(client,documentID,localeCode);
		  	ContentRecordKeyITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }	
	
	
	
	/**
	 * Retrieves Latest Published {@link ContentRecordITO} for the specified content using its Document ID and locale code and 
	 * increments view count for the activity type specified.
	 * 
	 * @param documentID The {@link ContentRecordITO} Document ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * @param activityType that represents the type of activity done on the content
	 * 
	 * @return The {@link ContentRecordITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordITO getPublishedContentRecordByDocumentIDAndLocaleAndIncrementViewCount(
	        String documentID, 
	        String localeCode, 
	        String activityType)throws IQServiceClientException {
		
		  // Published record by document ID with activityType forwarded. As with the other
		  // counting lookups, the arguments are not checked before the call.
		  IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.getPublishedContentRecordByDocumentIDAndLocaleAndIncrementViewCount(client,documentID,localeCode,activityType);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }	

	/**
	 * Retrieves Published {@link ContentRecordExtendedITO} for the specified content using its Document ID and locale code and 
	 * and increments view count for the activity type specified.
	 * 
	 * @param documentID The {@link ContentRecordITO} Document ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * @param activityType The activity type used to increment view count.
	 * 
	 * @return The {@link ContentRecordExtendedITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Record.
	 */
	public ContentRecordExtendedITO getPublishedContentRecordExtendedByDocumentIDAndLocaleAndIncrementViewCount(
	        String documentID, 
	        String localeCode, 
	        String activityType
	) throws IQServiceClientException {
		
		  // Returns the extended form rather than ContentRecordITO. It follows the same EWR and
		  // throw rules as the plain lookups.
		  IQResponseITO<ContentRecordExtendedITO> rito = ContentRecordRequestHelper.getPublishedContentRecordExtendedByDocumentIDAndLocaleAndIncrementViewCount(client,documentID,localeCode,activityType);
		  	ContentRecordExtendedITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }	
	
	/**
	 * Retrieves Published {@link ContentRecordKeyITO} for the specified content using its Document ID and locale code and 
	 * and increments view count for the activity type specified.
	 * 
	 * @param documentID The {@link ContentRecordITO} Document ID.
	 * @param localeCode The {@link ContentRecordITO} locale code.
	 * @param activityType The activity type used to increment view count.
	 * 
	 * @return The {@link ContentRecordKeyITO} if found, null if not found.
	 * 
	 * @throws IQServiceClientException if errors occur while retrieving Content Recordkey.
	 */
	public ContentRecordKeyITO getPublishedContentRecordKeyByDocumentIDAndLocaleAndIncrementViewCount(
	        String documentID, 
	        String localeCode, 
	        String activityType
	) throws IQServiceClientException {
		
		  // Returns only the key but still takes activityType. Calling it asks the helper for the
		  // counting variant, not the plain key lookup.
		  IQResponseITO<ContentRecordKeyITO> rito = ContentRecordRequestHelper.getPublishedContentRecordKeyByDocumentIDAndLocaleAndIncrementViewCount(client,documentID,localeCode,activityType);
		  	ContentRecordKeyITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	    }
	
    /**
     * Retrieves the latest Master {@link ContentRecordKeyITO} for the specified content.
     *
     * @param contentID The {@link ContentRecordITO} content ID.
     *
     * @return the {@link ContentRecordKeyITO} if found, null if not found.
     *
     * @throws IQServiceClientException if errors occur while fetching content.
     */
	public ContentRecordKeyITO getLatestMasterContentRecordKeyByContentID(
	        String contentID
	) throws IQServiceClientException {
		
		  // Takes only a content ID with no locale code. The master record's key is returned, or
		  // null if the helper gives none.
		  IQResponseITO<ContentRecordKeyITO> rito = ContentRecordRequestHelper.getLatestMasterContentRecordKeyByContentID(client,contentID);
		  	ContentRecordKeyITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	   }

    /**
     * Retrieves the latest Master {@link ContentRecordKeyITO} for the specified content.
     *
     * @param documentID The {@link ContentRecordITO} Document ID.
     *
     * @return the {@link ContentRecordKeyITO} if found, null if not found.
     *
     * @throws IQServiceClientException if errors occur while fetching content.
     */
	public ContentRecordKeyITO getLatestMasterContentRecordKeyByDocumentID(
	        String documentID
	) throws IQServiceClientException {
		
		  // Document ID counterpart of the master-key lookup. Like the content ID version, it
		  // takes no locale code.
		  IQResponseITO<ContentRecordKeyITO> rito = ContentRecordRequestHelper.getLatestMasterContentRecordKeyByDocumentID(client,documentID);
		  	ContentRecordKeyITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	   }

	
	
	/**
	 * Creates a content record for the specified {@link ContentRecordITO}.
	 * 
	 * @param content The {@link ContentRecordITO} to add.
	 * @param publish Whether to publish the created content. 
	 * 
	 * @return the {@link ContentRecordITO} created
	 * 
	 * @throws IQServiceClientException if errors occur adding the Content Record.
	 */
	public ContentRecordITO createContent(ContentRecordITO content, boolean publish) throws IQServiceClientException {
		 // The publish flag is forwarded as given. When the call fails with the throw flag off,
		 // the returned record may be null even though content was passed in, so callers must not
		 // assume the input was saved.
		 IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.createContent(client, content,publish);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	   }
	
	/**
	 * Creates a content record for the specified {@link ContentRecordITO} using its PassedDocumentID.
	 * 
	 * @param content The {@link ContentRecordITO} to add.
	 * @param publish Whether to publish the created content. 
	 * 
	 * @return the {@link ContentRecordITO} created
	 * 
	 * @throws IQServiceClientException if errors occur adding the Content Record.
	 */
	public ContentRecordITO createContentByPassedDocID(ContentRecordITO content, boolean publish) throws IQServiceClientException {
		 // Same arguments as createContent; only the helper method differs. The content object is
		 // forwarded without inspection, so any document ID it carries is used as is.
		 IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.createContentByPassedDocID(client, content, publish);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	   }
	
	/**
	 * Deletes the content with the specified content ID.
	 * 
	 * @param contentID - The ContentID in the Content Repository.
	 * @return Whether the content was deleted or not.
	 * 
	 * @throws IQServiceClientException if an error occurred.
	 */
	public boolean deleteContent(String contentID) throws IQServiceClientException {
		// deleteContent gets a boxed result from the helper. It is unwrapped below with a guard
		// rather than returned directly.
		IQResponseITO<Boolean> rito = ContentRecordRequestHelper.deleteContent(client, contentID);
		// Starts as false so that a missing result can be unboxed safely; the primitive return
		// type cannot carry null.
		boolean rv = false;
        // Without this guard a null result would throw a NullPointerException when unboxed, before
        // the EWR is stored, and the caller would lose the error details. A null result therefore
        // comes back as false, which looks the same as "not deleted"; only getEWR() tells the two
        // apart.
        if(rito.getObjectResult() != null) {
            rv = rito.getObjectResult().booleanValue();
        }
        // Stored after the unboxing step, so a null result cannot prevent the EWR from reaching
        // the client.
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	
	/**
	 * Translates an existing content record.
	 * 
	 * @param contentTranslationITO The {@link ContentTranslationITO} to add.
	 * @param publish Whether to publish the translated content.
	 * 
	 * @return the {@link ContentRecordITO} created
	 * 
	 * @throws IQServiceClientException if errors occur adding the Content Record.
	 */
	public ContentRecordITO translateContent(ContentTranslationITO contentTranslationITO, boolean publish) throws IQServiceClientException {
		 // contentTranslationITO and publish are passed through unchanged. The record created for
		 // the translation is returned, or null on failure with the throw flag off.
		 IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.translateContent(client, contentTranslationITO, publish);
		  	ContentRecordITO rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	   }
	
	/**
	 * Calls the Content Repository to create a new record based on the passed content.
	 * 
	 * @param content - The Content to perform the Save As New based on
	 * @param publish Whether to publish the created content.
	 * @return The {@link ContentRecordITO} created
	 * 
	 * @throws IQServiceClientException if error occurred. 
	 */
	public ContentRecordITO saveAsNew(ContentRecordKeyITO content, boolean publish) throws IQServiceClientException {
		// Takes a key but returns a full ContentRecordITO. A null key is not rejected here.
		IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.saveAsNew(client, content, publish);
	  	ContentRecordITO rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	/**
	 * Changes the owner reference.
	 * 
	 * @param documentID DocumentID of the content being changed.
	 * @param owner The new owner of the record.
	 * @param localeCode Locale of the content Record
	 * 
	 * @return Whether or not a change occurred.
	 */
	public boolean changeOwnerForDocumentID(String documentID, UserKeyITO owner, String localeCode) throws IQServiceClientException {
		// changeOwnerForDocumentID maps a null result to false, like deleteContent. False covers
		// both "no change" and "no answer".
		IQResponseITO<Boolean> rito = ContentRecordRequestHelper.changeOwnerForDocumentID(client, documentID, owner, localeCode);
		boolean rv = false;
        // Guards the unboxing; without it a null result would throw a NullPointerException before
        // the EWR is stored.
        if(rito.getObjectResult() != null) {
            rv = rito.getObjectResult().booleanValue();
        }
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	/**
	 * Changes the owner reference.
	 * 
	 * @param content The KEY of the {@link ContentRecordITO} to modify.
	 * @param owner The new owner of the record.
	 * 
	 * @return Whether or not a change occurred.
	 */
	public boolean changeOwnerForContentRecord(ContentRecordKeyITO content, UserKeyITO owner) throws IQServiceClientException {
		// Key-based counterpart of changeOwnerForDocumentID. It takes no locale code because the
		// key is passed as given, and it uses the same null-to-false mapping.
		IQResponseITO<Boolean> rito = ContentRecordRequestHelper.changeOwnerForContentRecord(client, content, owner);
		boolean rv = false;
        // Null result maps to false here as well, so the primitive return never triggers a
        // NullPointerException.
        if(rito.getObjectResult() != null) {
            rv = rito.getObjectResult().booleanValue();
        }
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
		
	/**
	 * Creates a link in between Case and content Record
	 *
	 * @param caseLink which has Case related information has to be linked
	 * @param caseLinkContent which has Content record reference along with title for link
	 * @param contentRecord reference key
	 *
	 * @return the {@link CaseLinkITO} created
	 *
	 * @throws IQServiceClientException if errors occur adding the CaseLink Record.
	 */
	public CaseLinkITO createCaseLink(CaseLinkITO caseLink,  CaseLinkContentITO caseLinkContent, ContentRecordKeyITO contentRecord) throws IQServiceClientException {
		// All three objects go to the helper unchanged. caseLink and caseLinkContent are separate
		// arguments, and this method does not check that they belong together.
		IQResponseITO<CaseLinkITO> rito = ContentRecordRequestHelper.createCaseLink(client, caseLink, caseLinkContent, contentRecord);
	  	CaseLinkITO rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}

	/**
	 * Delete link in between Case and content Record
	 *
	 * @param caseLink which has Caselink related information tobe deleted
	 * @param contentRecord which has contentref associated
	 *
	 * @return the {@link CaseLinkITO} deleted
	 *
	 * @throws IQServiceClientException if errors occur deleting the CaseLink Record.
	 */
	public CaseLinkITO deleteCaseLink(CaseLinkITO caseLink, ContentRecordKeyITO contentRecord) throws IQServiceClientException {
		// Returns the deleted link as the helper reports it. A null return does not by itself show
		// whether the deletion happened; check getEWR().
		IQResponseITO<CaseLinkITO> rito = ContentRecordRequestHelper.deleteCaseLink(client, caseLink, contentRecord);
	  	CaseLinkITO rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	/**
	 * Modifies the specified {@link ContentRecordITO}.
	 * 
	 * @param content - The {@link ContentRecordITO} to modify.
	 * @param publish Whether to publish the modified content.
	 * 
	 * @return the {@link ContentRecordITO} created
	 * 
	 * @throws IQServiceClientException if an error occurs commiting the modification.
	 */
	public ContentRecordITO modifyContent(ContentRecordITO content, boolean publish) throws IQServiceClientException {
		// The publish flag is forwarded as given. The returned record is the helper's result, not
		// the object passed in, so callers should use the return value from here on.
		IQResponseITO<ContentRecordITO> rito = ContentRecordRequestHelper.modifyContent(client, content, publish);
	  	ContentRecordITO rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}	

	
	/**
	 * Retrieves the top ContentRecordDataITOs Content records found in the specified category/usergroup and content channel.
	 * The top X number of most recent ContentRecordDataITOs are returned.
	 * 
	 * 
	 * @param channelRefKey The key for the requested Content Channel.
	 * @param localeCode Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNow Whether to only gather Content Whose Display Dates are valid.
	 * @param startDate (optional) If given, then Display Dates must be after this parameter.
	 * @param endDate (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
	 * @param updatedSinceDateParam (optional) Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeysParam (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to use hierarchial category lookup.
	 * @param cateogyRefKeysParam (optional) If given, then only Content filed under the passed category IDs will be returned.
	 * @param usergroupRefKeysParam (optional) If given, then only Content classified under passed usergroups will be returned.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param maxNumRecords Max number of Content Records to return.
	 * @return List of ContentRecordDataITOs.
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordDataITO> getLatestContentRecordDataITOs(java.lang.String channelRefKey, java.lang.String localeCode, boolean displayDatesValidNow, java.util.Date startDate, java.util.Date endDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDateParam, java.util.List<String> viewRefKeysParam, boolean useCategoryHierarchyParam, java.util.List<String> cateogyRefKeysParam, java.util.List<String> usergroupRefKeysParam, List<String> caseLinkCaseValueParam, int maxNumRecords) throws IQServiceClientException{
		// Twelve filter arguments follow the client in a fixed order that must match the helper's
		// signature exactly. startDate, endDate and updatedSinceDateParam are all Dates, and the
		// three List<String> filters sit side by side, so a swap still compiles and silently
		// changes the query.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getLatestContentRecordDataITOs(client, channelRefKey, localeCode, displayDatesValidNow, startDate, endDate,displayDateRangeFiltering, updatedSinceDateParam, viewRefKeysParam, useCategoryHierarchyParam, cateogyRefKeysParam, usergroupRefKeysParam, caseLinkCaseValueParam, maxNumRecords);
	  	// The list is returned as the helper gave it. A null is not replaced by an empty list, so
	  	// callers iterating the result must check for null.
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	/**
	 * Retrieves the top ContentRecordExtendedITO records found in the specified category/usergroup and content channel.
	 * The top X number of most recent records are returned.
	 * 
	 * @param channelRefKeyParam  The channel reference key to gather records for
	 * @param localeCodeParam Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNowParam Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDateParam (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDateParam (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
 	 * @param updatedSinceDateParam Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeysParam (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to look up content sub categories.
	 * @param categoryRefKeysParam The category reference keys to filter content records by.
	 * @param userGroupRefKeysParam The user group rereference keys to filter content records by.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param maxRecords The maximum number of records to return
	 *
	 * @return List of ContentRecordExtendedITO objects.
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getLatestContentRecordExtendedITOs(java.lang.String channelRefKeyParam, java.lang.String localeCodeParam, boolean displayDatesValidNowParam, java.util.Date displayDatesStartDateParam, java.util.Date displayDatesEndDateParam, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDateParam, java.util.List<String> viewRefKeysParam, boolean useCategoryHierarchyParam, java.util.List<String> categoryRefKeysParam, java.util.List<String> userGroupRefKeysParam, List<String> caseLinkCaseValueParam, int maxRecords) throws IQServiceClientException {
		
		// Same argument order as getLatestContentRecordDataITOs with the extended element type.
		// maxRecords is not bounds-checked here; zero or negative values go to the helper
		// unchanged.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getLatestContentRecordExtendedITOs(client, channelRefKeyParam, localeCodeParam, displayDatesValidNowParam, displayDatesStartDateParam, displayDatesEndDateParam,displayDateRangeFiltering, updatedSinceDateParam, viewRefKeysParam, useCategoryHierarchyParam, categoryRefKeysParam, userGroupRefKeysParam, caseLinkCaseValueParam, maxRecords);
	  	// Null is possible and is passed straight back; no empty-list default is applied at this
	  	// level.
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
		
	}
	
	
	/**
	 * Retrieves the latest ContentRecordDataITOs with the specified ContentIDs.
	 * 
	 * @param contentIDs - The IDs of the ContentRecords to retrieve.
	 * @param localeCode - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
	 * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
	 * @param maxRecords - The maximum number of records to return.
	 * @return List of ContentRecordDataITOs.
	 * 
	 * @throws IQServiceClientException if an error occurs getting the ContentRecords.
	 */
	public List<ContentRecordDataITO> getLatestContentRecordDataITOsByContentIDs(
	        java.util.List<String> contentIDs, 
	        java.lang.String localeCode, 
	        int maxRecords)throws IQServiceClientException	{
		
		// contentIDs is forwarded as is. A null or empty list is not short-circuited here, so the
		// helper decides what such input returns.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getLatestContentRecordDataITOsByContentIDs(client, contentIDs, localeCode,maxRecords);
	  	// May be null; the caller gets exactly what the helper returned.
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
		
	}		
	
	
	/**
	 * Retrieves the latest ContentRecordExtendedITO records with the specified ContentIDs.
	 * 
	 * @param contentIDsParam The list of content IDs used to gather/filter content records.
	 * @param localeCodeParam - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
	 * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
	 * @param maxRecords The maximum number of records to return
	 *
	 * @return List of ContentRecordExtendedITO objects.
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getLatestContentRecordExtendedITOsByContentIDs(java.util.List<String> contentIDsParam, java.lang.String localeCodeParam, int maxRecords) throws IQServiceClientException {
		
		// Extended variant by content IDs. The ID list and maxRecords reach the helper without
		// checks.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getLatestContentRecordExtendedITOsByContentIDs(client, contentIDsParam, localeCodeParam,maxRecords);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
		
	}
	
		
	/**
	 * Retrieves the top ContentRecordDataITOs Content records found in the specified category/usergroup and content channel.
	 * The top X number of most recent ContentRecordDataITOs are returned.
	 * 
	 * A number of filtering parameters are given, as well as a mechanism to sort via.
	 * 
	 * @param channelRefKey The key for the requested Content Channel.
	 * @param localeCode Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNow Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDate (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDate (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
	 * @param updatedSinceDate (optional) Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeys (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to use hierarchial category lookup.
	 * @param cateogyRefKeysParam (optional) If given, then only Content filed under the passed category IDs will be returned.
	 * @param usergroupRefKeysParam (optional) If given, then only Content classified under passed usergroups will be returned.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param ascending (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 * @param maxNumRecords Max number of Content Records to return.
	 * @return List of ContentRecordDataITOs.
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordDataITO> getLatestSortedContentRecordDataITOs(java.lang.String channelRefKey, java.lang.String localeCode, boolean displayDatesValidNow, java.util.Date displayDatesStartDate, java.util.Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDate, java.util.List<String> viewRefKeys, boolean useCategoryHierarchyParam, java.util.List<String> cateogyRefKeysParam, java.util.List<String> usergroupRefKeysParam, List<String> caseLinkCaseValueParam, boolean ascending, List<ContentRecordSortField> orderings, int maxNumRecords)  throws IQServiceClientException {
		// ascending and orderings come last, after the filter block. orderings may be null
		// according to its parameter description, and a null or empty list is forwarded unchanged.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getLatestSortedContentRecordDataITOs(client, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate,displayDateRangeFiltering, updatedSinceDate, viewRefKeys, useCategoryHierarchyParam, cateogyRefKeysParam, usergroupRefKeysParam, caseLinkCaseValueParam, ascending, orderings, maxNumRecords);
	  	// Returned without a null-to-empty conversion, like the unsorted variant.
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}	

	/**
	 * Retrieves the top ContentRecordExtendedITO records found in the specified category/usergroup and content channel.
	 * The top X number of most recent records are returned.
	 *
	 * @param channelRefKeyParam  The channel reference key to gather records for
	 * @param localeCodeParam Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNowParam Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDateParam (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDateParam (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
 	 * @param updatedSinceDateParam Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeysParam (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to look up content sub categories.
	 * @param categoryRefKeysParam The category reference keys to filter content records by.
	 * @param userGroupRefKeysParam The user group rereference keys to filter content records by.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param ascendingParam (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 * @param maxNumRecords Max number of Content Records to return.
	 *
	 * @return List of ContentRecordExtendedITO objects.
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getLatestSortedContentRecordExtendedITOs(java.lang.String channelRefKeyParam, java.lang.String localeCodeParam, boolean displayDatesValidNowParam, java.util.Date displayDatesStartDateParam, java.util.Date displayDatesEndDateParam, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDateParam, java.util.List<String> viewRefKeysParam, boolean useCategoryHierarchyParam, java.util.List<String> categoryRefKeysParam, java.util.List<String> userGroupRefKeysParam, List<String> caseLinkCaseValueParam, boolean ascendingParam, List<ContentRecordSortField> orderings, int maxNumRecords)throws IQServiceClientException {
		// Fifteen arguments in the same order as the data variant. The two booleans,
		// useCategoryHierarchyParam and ascendingParam, are far apart but share a type, so they
		// are easy to swap by mistake.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getLatestSortedContentRecordExtendedITOs(client, channelRefKeyParam, localeCodeParam, displayDatesValidNowParam, displayDatesStartDateParam, displayDatesEndDateParam, displayDateRangeFiltering, updatedSinceDateParam, viewRefKeysParam, useCategoryHierarchyParam, categoryRefKeysParam, userGroupRefKeysParam, caseLinkCaseValueParam, ascendingParam, orderings, maxNumRecords);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	
	/**
	 * Filters the list of latest content records based on ContentIDs then sorts them according to the dimensions listed.
	 * 
	 * @param contentIDs - The IDs of the ContentRecords to SortAndFilter against.
	 * @param localeCode - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
	 * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
	 * @param maxRecords - The maximum number of records to return.
	 * @param ascending (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 *
	 * @return List of ContentRecordDataITOs.
	 * 
	 * @throws IQServiceClientException if an error occurred.
	 */
	public List<ContentRecordDataITO> getLatestSortedContentRecordDataITOsByContentIDs(
	        java.util.List<String> contentIDs, 
	        java.lang.String localeCode, 
	        int maxRecords, 
	        boolean ascending, 
	        List<ContentRecordSortField> orderings
      )throws IQServiceClientException  {	
			// maxRecords comes before ascending and orderings here, unlike the channel-based
			// sorted calls, where maxNumRecords is last. Copying an argument list between the two
			// families needs care.
			IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getLatestSortedContentRecordDataITOsByContentIDs(client, contentIDs, localeCode, maxRecords,ascending,orderings);
		  	List<ContentRecordDataITO> rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
			
	}

	/**
	 * Filters the list of latest content records based on ContentIDs then sorts them according to the dimensions listed.
	 *
	 * @param contentIDsParam The list of content IDs used to gather/filter content records.
	 * @param localeCodeParam - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
	 * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
	 * @param maxRecords The maximum number of records to return.
	 * @param ascendingParam (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 *
	 * @return List of ContentRecordExtendedITO objects.
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getLatestSortedContentRecordExtendedITOsByContentIDs(java.util.List<String> contentIDsParam, java.lang.String localeCodeParam, int maxRecords, boolean ascendingParam, List<ContentRecordSortField> orderings)throws IQServiceClientException {
		// Same order as the data variant: IDs, locale code, maxRecords, ascendingParam, orderings.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getLatestSortedContentRecordExtendedITOsByContentIDs(client, contentIDsParam, localeCodeParam, maxRecords, ascendingParam, orderings);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	
	
	/**
	 * Retrieves the latest ContentRecords of the DocumentIDs passed in.
	 * 
	 * @param documentIDs  The IDs of the ContentRecords to return based on the valid locale code.
	 * @param localeCode  The locale code of the ContentRecords that are desired based on the DocumentID. If this 
	 * locale does not get used, then the best match is taken. If NULL is passed in, then the default locale is assumed.
	 * @param maxRecords The maximum number of records to return.
	 * 
	 * @return List of ContentRecordDataITOs.
	 * 
	 * @throws IQServiceClientException if an error occurred.
	 */
	public List<ContentRecordDataITO> getLatestContentRecordDataITOsByDocumentIDs(
	        java.util.List<String> documentIDs, 
	        java.lang.String localeCode, 
	        int maxRecords)throws IQServiceClientException{
		// documentIDs is forwarded unchanged; a null or empty list is not handled specially at
		// this level.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getLatestContentRecordDataITOsByDocumentIDs(client, documentIDs, localeCode, maxRecords);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
		
	}
	
	
	
	/**
	 * Retrieves the latest ContentRecords of the DocumentIDs passed in.
	 * 
	 * @param documentIDsParam  The IDs of the ContentRecords to return based on the valid locale code.
	 * @param localeCodeParam  The locale code of the ContentRecords that are desired based on the DocumentID. If this 
	 * locale does not get used, then the best match is taken. If NULL is passed in, then the default locale is assumed.
	 * @param maxRecords The maximum number of records to return.
	 *
	 * @return List of ContentRecordExtendedITO objects.
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getLatestContentRecordExtendedITOsByDocumentIDs(java.util.List<String> documentIDsParam, java.lang.String localeCodeParam, int maxRecords)throws IQServiceClientException {
		// Extended variant by document IDs. The result list may be null and is returned as is.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getLatestContentRecordExtendedITOsByDocumentIDs(client, documentIDsParam, localeCodeParam, maxRecords);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}

	
	/**
	 * Filters the list of latest content records based on DocumentIDs then sorts them according to the dimensions listed.
	 * 
	 * @param documentIDs - The IDs of the ContentRecords to SortAndFilter against.
	 * @param localeCode - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
	 * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
	 * @param maxRecords - The maximum number of records to return.
	 * @param ascending (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 *
	 * @return List of ContentRecordDataITOs.
	 * 
	 * @throws IQServiceClientException if an error occurred.
	 */
	public List<ContentRecordDataITO> getLatestSortedContentRecordDataITOsByDocumentIDs(
	        java.util.List<String> documentIDs, 
	        java.lang.String localeCode, 
	        int maxRecords, 
	        boolean ascending, 
	        List<ContentRecordSortField> orderings
	)throws IQServiceClientException {
		// Sorted by-document-IDs call, with maxRecords ahead of the sort arguments, matching the
		// content ID variant.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getLatestSortedContentRecordDataITOsByDocumentIDs(client, documentIDs, localeCode, maxRecords, ascending, orderings);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	/**
	 * Filters the list of latest content records based on DocumentIDs then sorts them according to the dimensions listed.
	 * 
	 * @param documentIDsParam - The IDs of the ContentRecords to SortAndFilter against.
	 * @param localeCodeParam - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
	 * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
	 * @param maxRecords - The maximum number of records to return.
	 * @param ascendingParam (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 *
	 * @return List of ContentRecordExtendedITOs.
	 * 
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getLatestSortedContentRecordExtendedITOsByDocumentIDs(java.util.List<String> documentIDsParam, java.lang.String localeCodeParam, int maxRecords, boolean ascendingParam, List<ContentRecordSortField> orderings) throws IQServiceClientException {
		// Extended sorted variant by document IDs; all five arguments reach the helper unchanged.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getLatestSortedContentRecordExtendedITOsByDocumentIDs(client, documentIDsParam, localeCodeParam, maxRecords, ascendingParam, orderings);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	 /**
	 * Retrieves the top PUBLISHED ContentRecord found in the specified channel, categories, usergroups.
	 * The top X number of most recent PUBLISHED ContentRecord are returned.
	 * 
	 * @param channelRefKey  The channel reference key to gather records for
	 * @param localeCode Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNow Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDate (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDate (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
	 * @param updatedSinceDate (optional) Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeys (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to use hierarchial category lookup.
	 * @param categoryRefKeys The category reference keys to filter content records by.
	 * @param userGroupRefKeys The user group reference keys to filter content records by.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param maxRecords The maximum number of records to return
	 * 
	 * @return  List of PUBLISHED ContentRecords.
	 *
	 * @throws IQServiceClientException if an error occurred.
	 */
	public List<ContentRecordDataITO> getPublishedContentRecordDataITOs(java.lang.String channelRefKey, java.lang.String localeCode, boolean displayDatesValidNow, java.util.Date displayDatesStartDate, java.util.Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDate, java.util.List<String> viewRefKeys, boolean useCategoryHierarchyParam, java.util.List<String> categoryRefKeys, java.util.List<String> userGroupRefKeys, List<String> caseLinkCaseValueParam, int maxRecords)throws IQServiceClientException {
		// Published counterpart of getLatestContentRecordDataITOs, with the same thirteen trailing
		// arguments in the same order. updatedSinceDate sits between the range filter mode and
		// viewRefKeys and is easily confused with the display date bounds.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getPublishedContentRecordDataITOs(client, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate, viewRefKeys, useCategoryHierarchyParam, categoryRefKeys, userGroupRefKeys, caseLinkCaseValueParam, maxRecords);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	 /**
	 * Retrieves the top PUBLISHED ContentRecord found in the specified channel, categories, usergroups.
	 * The top X number of most recent PUBLISHED ContentRecord are returned.
	 * 
	 * @param channelRefKey  The channel reference key to gather records for
	 * @param localeCode Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNow Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDate (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDate (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
	 * @param updatedSinceDate (optional) Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeys (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to use hierarchial category lookup.
	 * @param categoryRefKeys The category reference keys to filter content records by.
	 * @param userGroupRefKeys The user group reference keys to filter content records by.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param maxRecords The maximum number of records to return
	 *
	 * @return  List of PUBLISHED ContentRecords as ContentRecordExtendedITOs.
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getPublishedContentRecordExtendedITOs(java.lang.String channelRefKey, java.lang.String localeCode, boolean displayDatesValidNow, java.util.Date displayDatesStartDate, java.util.Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDate, java.util.List<String> viewRefKeys, boolean useCategoryHierarchyParam, java.util.List<String> categoryRefKeys, java.util.List<String> userGroupRefKeys, List<String> caseLinkCaseValueParam, int maxRecords)throws IQServiceClientException {
		// Published extended list. Argument order matches the data variant, and maxRecords is
		// passed unchecked.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getPublishedContentRecordExtendedITOs(client, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate, viewRefKeys,useCategoryHierarchyParam, categoryRefKeys, userGroupRefKeys,caseLinkCaseValueParam, maxRecords);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	 
	
	
	/**
	 * Retrieves PUBLISHED ContentRecords whose contentIDs are in the array.
	 * 
	 * @param contentIDs The IDs of the Records to return.
	 * @param localeCode The locale of the records that will be resolved.
	 * @param maxRecords The maximum number of ContentRecords to return.
	 * 
	 * @return List of PUBLISHED ContentRecordDataITOs.
	 *  
	 * @throws IQServiceClientException if an error occurred.
	 */
	public List<ContentRecordDataITO> getPublishedContentRecordDataITOsByContentIDs(
	        java.util.List<String> contentIDs, 
	        java.lang.String localeCode, 
	        int maxRecords
	)throws IQServiceClientException {
		// Published records by content IDs. The list, locale code and maxRecords go through
		// without validation.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getPublishedContentRecordDataITOsByContentIDs(client, contentIDs, localeCode, maxRecords);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	
	/**
	 * Retrieves PUBLISHED ContentRecords whose contentIDs are in the array.
	 * 
	 * @param contentIDs The IDs of the Records to return.
	 * @param localeCode The locale of the records that will be resolved.
	 * @param maxRecords The maximum number of ContentRecords to return.
	 * 
	 * @return List of PUBLISHED ContentRecordExtendedITOs.
	 *  
	 * @throws IQServiceClientException if an error occurred.
	 */
	public  java.util.List<ContentRecordExtendedITO> getPublishedContentRecordExtendedITOsByContentIDs(java.util.List<String> contentIDs, java.lang.String localeCode, int maxRecords)throws IQServiceClientException {
		// Extended published records by content IDs. A null result is returned as is.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getPublishedContentRecordExtendedITOsByContentIDs(client, contentIDs, localeCode, maxRecords);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	 
	/**
	 * Retrieves the top PUBLISHED ContentRecord found in the specified channel, categories, usergroups, sort by desc, sort field. 
	 * The top X number of most recent PUBLISHED ContentRecord are returned.
	 * 
	 * A number of filtering parameters are given, as well as a mechanism to sort via.
	 * 
	 * @param channelRefKey  The channel reference key to gather records for
	 * @param localeCode Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNow Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDate (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDate (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
	 * @param updatedSinceDate (optional) Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeys (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to use hierarchial category lookup.
	 * @param categoryRefKeys The category reference keys to filter content records by.
	 * @param userGroupRefKeys The user group reference keys to filter content records by.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param ascending (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 * @param maxNumRecords The maximum number of records to return.
	 * 
	 * @return  List of PUBLISHED ContentRecords based on a number of filtering requests, then sorts them according to the dimensions listed.
	 *  
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordDataITO> getPublishedSortedContentRecordDataITOs(java.lang.String channelRefKey, java.lang.String localeCode, boolean displayDatesValidNow, java.util.Date displayDatesStartDate, java.util.Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDate, java.util.List<String> viewRefKeys, boolean useCategoryHierarchyParam, java.util.List<String> categoryRefKeys, java.util.List<String> userGroupRefKeys, List<String> caseLinkCaseValueParam, boolean ascending, List<ContentRecordSortField> orderings, int maxNumRecords)throws IQServiceClientException {
		// Published and sorted. The filter block is identical to the unsorted call, followed by
		// ascending, orderings and then maxNumRecords.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getPublishedSortedContentRecordDataITOs(client, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate, viewRefKeys, useCategoryHierarchyParam, categoryRefKeys, userGroupRefKeys, caseLinkCaseValueParam, ascending, orderings, maxNumRecords);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	 /**
	 * Retrieves the top PUBLISHED ContentRecord found in the specified channel, categories, usergroups, sort by desc, sort field. 
	 * The top X number of most recent PUBLISHED ContentRecord are returned.
	 * 
	 * A number of filtering parameters are given, as well as a mechanism to sort via.
	 * 
	 * @param channelRefKey  The channel reference key to gather records for
	 * @param localeCode Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNow Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDate (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDate (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
	 * @param updatedSinceDate (optional) Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeys (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to use hierarchial category lookup.
	 * @param categoryRefKeys The category reference keys to filter content records by.
	 * @param userGroupRefKeys The user group reference keys to filter content records by.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param ascending (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 * @param maxRecords The maximum number of records to return
	 * 
	 * @return  List of PUBLISHED ContentRecords as ContentRecordExtendedITOs based on a number of filtering requests, then sorts them according to the dimensions listed.
	 *  
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getPublishedSortedContentRecordExtendedITOs(java.lang.String channelRefKey, java.lang.String localeCode, boolean displayDatesValidNow, java.util.Date displayDatesStartDate, java.util.Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDate, java.util.List<String> viewRefKeys, boolean useCategoryHierarchyParam, java.util.List<String> categoryRefKeys, java.util.List<String> userGroupRefKeys, List<String> caseLinkCaseValueParam, boolean ascending, List<ContentRecordSortField> orderings, int maxRecords)throws IQServiceClientException {
		// Extended form of the published sorted call. maxRecords is last here, after orderings.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getPublishedSortedContentRecordExtendedITOs(client, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate, viewRefKeys, useCategoryHierarchyParam, categoryRefKeys, userGroupRefKeys, caseLinkCaseValueParam, ascending, orderings, maxRecords);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	 
	
	/**
	 * Retrieves a List of the top PUBLISHED ContentRecordDataITO found in the specified channel, categories, usergroups, 
	 * sort by desc, sort field. For each of the matching master Content Records, the Content Record of matching locale is 
	 * returned (or the next best fit locale).  
	 * Only the top X based on maxRecords will be returned.
	 * 
	 * A number of filtering parameters are given, as well as a mechanism to sort via.
	 * 
	 * @param channelRefKey  The channel reference key to gather records for
	 * @param localeCode Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNow Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDate (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDate (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
	 * @param updatedSinceDate (optional) Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeys (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to use hierarchial category lookup.
	 * @param categoryRefKeys The category reference keys to filter content records by.
	 * @param userGroupRefKeys The user group reference keys to filter content records by.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param ascendingParam (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 * @param maxRecords The maximum number of records to return.
	 * @param filterTerm The filter term to be used to filter the matching records.
	 * 
	 * @return List of PUBLISHED ContentRecordDataITOs matching the passed filterTerm. Maximum of maxRecords returned.
	 * 
	 * @throws IQServiceClientException If errors occur fetching/filtering records.
	 */
	public List<ContentRecordDataITO> getPublishedSortedContentRecordDataITOsForFilterTerm(
	        java.lang.String channelRefKey, 
	        java.lang.String localeCode, 
	        boolean displayDatesValidNow, 
	        java.util.Date displayDatesStartDate, 
	        java.util.Date displayDatesEndDate, 
	        ContentRecordDateRangeFilterMode displayDateRangeFiltering, 
	        java.util.Date updatedSinceDate, 
	        java.util.List<String> viewRefKeys,
	        boolean useCategoryHierarchyParam, 
	        java.util.List<String> categoryRefKeys, 
	        java.util.List<String> userGroupRefKeys, 
	        List<String> caseLinkCaseValueParam, 
	        boolean ascendingParam, 
	        List<ContentRecordSortField> orderings, 
	        int maxRecords, 
	        String filterTerm) throws IQServiceClientException {
		// filterTerm is the final argument, after maxRecords. It is forwarded without trimming or
		// a null check, so an empty or null term reaches the helper unchanged.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getPublishedSortedContentRecordDataITOsForFilterTerm(client, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate, viewRefKeys, useCategoryHierarchyParam, categoryRefKeys, userGroupRefKeys, caseLinkCaseValueParam, ascendingParam, orderings, maxRecords, filterTerm);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	/**
	 * Retrieves a List of the top PUBLISHED ContentRecordExtendedITO found in the specified channel, categories, usergroups,
	 * sort by desc, sort field. For each of the matching master Content Records, the Content Record of matching locale is 
	 * returned (or the next best fit locale).  
	 * Only the top X based on maxRecords will be returned.
	 * 
	 * A number of filtering parameters are given, as well as a mechanism to sort via.
	 * 
	 * @param channelRefKey  The channel reference key to gather records for
	 * @param localeCode Used to retrieve a localized version of the Content Record. If NULL is passed in, then
	 * the default locale will be assumed.
	 * @param displayDatesValidNow Whether to only gather Content Whose Display Dates are valid.
	 * @param displayDatesStartDate (optional) If given, then Display Dates must be after this parameter.
	 * @param displayDatesEndDate (optional) If given, then Display Dates must be before this parameter.
     * @param displayDateRangeFiltering The {@link ContentRecordDateRangeFilterMode} applied to the display date range.
	 * @param updatedSinceDate (optional) Filter Field. If given, then only records created after this will be returned.
	 * @param viewRefKeys (optional) If given, then the single matching keys will be retrieved.
	 * @param useCategoryHierarchyParam Whether to use hierarchial category lookup.
	 * @param categoryRefKeys The category reference keys to filter content records by.
	 * @param userGroupRefKeys The user group reference keys to filter content records by.
	 * @param caseLinkCaseValueParam (optional) If given, then only Content linked to the passed case ids will be returned.
	 * @param ascending (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 * @param maxRecords The maximum number of records to return.
	 * @param filterTerm The filter term to be used to filter the matching records.
	 *
	 * @return List of PUBLISHED ContentRecordExtendedITOs matching the passed filterTerm. Maximum of maxRecords returned.
	 *
	 * @throws IQServiceClientException If errors occur fetching/filtering records.
	 */
	public java.util.List<ContentRecordExtendedITO> getPublishedSortedContentRecordExtendedITOsForFilterTerm(java.lang.String channelRefKey, java.lang.String localeCode, boolean displayDatesValidNow, java.util.Date displayDatesStartDate, java.util.Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, java.util.Date updatedSinceDate, java.util.List<String> viewRefKeys, boolean useCategoryHierarchyParam, java.util.List<String> categoryRefKeys, java.util.List<String> userGroupRefKeys, List<String> caseLinkCaseValueParam, boolean ascending, List<ContentRecordSortField> orderings, int maxRecords, String filterTerm)throws IQServiceClientException {
		// Extended counterpart of the filter-term call. Its sixteen arguments must keep exactly
		// the same order as the data variant.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getPublishedSortedContentRecordExtendedITOsForFilterTerm(client, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate, viewRefKeys, useCategoryHierarchyParam, categoryRefKeys, userGroupRefKeys, caseLinkCaseValueParam, ascending, orderings, maxRecords, filterTerm);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	 
	
	
	/**
	 * Filters the list of published content records based on ContentIDs then sorts them according to the dimensions listed.
	 * 
	 * @param contentIDs - The IDs of the ContentRecords to SortAndFilter against.
	 * @param localeCode - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
	 * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
	 * @param maxRecords - The maximum number of records to return.
	 * @param ascending (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 *
	 * @return List of PUBLISHED ContentRecordDataITOs.
	 *  
	 * @throws IQServiceClientException if an error occurred.
	 */
	public List<ContentRecordDataITO> getPublishedSortedContentRecordDataITOsByContentIDs(
	        java.util.List<String> contentIDs, 
		      java.lang.String localeCode, 
		      int maxRecords, 
		      boolean ascending, 
		      List<ContentRecordSortField> orderings
	)throws IQServiceClientException {
		// Published, sorted, by content IDs. maxRecords precedes the sort arguments in this
		// family.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getPublishedSortedContentRecordDataITOsByContentIDs(client, contentIDs, localeCode, maxRecords, ascending, orderings);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	    
	  }	
	
	 /**
	 * Filters the list of published content records based on ContentIDs then sorts them according to the dimensions listed.
	 * 
	 * @param contentIDsParam - The ContentIDs to resolve.
	 * @param localeCodeParam - The Locale that will be resolved against. Content Records matching this exactly will be of higher precendence.
	 * @param maxRecords - The maximum number of records to return
	 * @param ascendingParam (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 * 
	 * @return  List of PUBLISHED ContentRecords as ContentRecordExtendedITOs.
	 *
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getPublishedSortedContentRecordExtendedITOsByContentIDs(java.util.List<java.lang.String> contentIDsParam, java.lang.String localeCodeParam, int maxRecords, boolean ascendingParam, List<ContentRecordSortField> orderings)throws IQServiceClientException {
		// Extended published sorted by content IDs. orderings may be null and is passed through as
		// is.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getPublishedSortedContentRecordExtendedITOsByContentIDs(client, contentIDsParam, localeCodeParam, maxRecords, ascendingParam, orderings);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	
	/**
	 * Retrieves PUBLISHED ContentRecords whose documentIDs are in the array.
	 * @param documentIDs The IDs of the Records to return.
	 * @param localeCode The locale of the records that will be resolved.
	 * @param maxRecords The maximum number of ContentRecords to return.
	 * @return List of PUBLISHED ContentRecordDataITOs.
	 *  
	 * @throws IQServiceClientException if an error occurred.
	 */
	public List<ContentRecordDataITO> getPublishedContentRecordDataITOsByDocumentIDs(
	        java.util.List<String> documentIDs, 
	        java.lang.String localeCode, 
	       int maxRecords
	)throws IQServiceClientException {
		// Published records by document IDs. The list is not de-duplicated or checked here.
		IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getPublishedContentRecordDataITOsByDocumentIDs(client, documentIDs, localeCode, maxRecords);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}	
	
	/**
	 * Retrieves PUBLISHED ContentRecordExtendedITOs whose documentIDs are in the array.
	 * @param documentIDsParam The IDs of the Records to return.
	 * @param localeCodeParam The locale of the records that will be resolved.
	 * @param maxRecords The maximum number of ContentRecords to return.
	 * @return List of PUBLISHED ContentRecordExtendedITOs.
	 *
	 * @throws IQServiceClientException if an error occurred.
	 */
	public java.util.List<ContentRecordExtendedITO> getPublishedContentRecordExtendedITOsByDocumentIDs(java.util.List<String> documentIDsParam, java.lang.String localeCodeParam, int maxRecords)throws IQServiceClientException {
		// Extended published records by document IDs. The result may be null when the helper
		// returns none.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getPublishedContentRecordExtendedITOsByDocumentIDs(client, documentIDsParam, localeCodeParam, maxRecords);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}		
			
	/**
	 * Filters the list of published content records based on DocumentIDs then sorts them according to the dimensions listed.
	 * 
	 * @param documentIDs - The IDs of the ContentRecords to SortAndFilter against.
	 * @param localeCode - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
	 * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
	 * @param maxRecords - The maximum number of records to return.
	 * @param ascending (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
	 *
	 * @return List of PUBLISHED ContentRecordDataITOs.
	 *  
	 * @throws IQServiceClientException if an error occurred.
	 */
	public List<ContentRecordDataITO> getPublishedSortedContentRecordDataITOsByDocumentIDs(
	        java.util.List<String> documentIDs, 
	        java.lang.String localeCode, 
	        int maxRecords, 
	        boolean ascending, 
	        List<ContentRecordSortField> orderings
  ) throws IQServiceClientException {
  	   // Published, sorted, by document IDs. The arguments keep the IDs, locale code, max,
  	   // ascending, orderings order.
  	   IQResponseITO<java.util.List<ContentRecordDataITO>> rito = ContentRecordRequestHelper.getPublishedSortedContentRecordDataITOsByDocumentIDs(client, documentIDs, localeCode, maxRecords, ascending, orderings);
	  	List<ContentRecordDataITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	  }
	
	
	/**
     * Filters the list of published content records based on DocumentIDs then sorts them according to the dimensions listed.
     *
     * @param documentIDsParam - The IDs of the ContentRecords to SortAndFilter against.
     * @param localeCodeParam - The locale code of the ContentRecord that is desired. If this locale does end up getting used,
     * then the best match will be taken. If NULL is passed in, then the default locale will be assumed.
     * @param maxRecords - The maximum number of records to return.
	 * @param ascendingParam (optional) The Ordering of the Sort.
	 * @param orderings (optional) The dimensions that the Record List will be sorted by.
     *
     * @return List of PUBLISHED ContentRecordExtendedITOs.
     *
	 * @throws IQServiceClientException if an error occurred.
     */
	public java.util.List<ContentRecordExtendedITO> getPublishedSortedContentRecordExtendedITOsByDocumentIDs(java.util.List<java.lang.String> documentIDsParam,
	        java.lang.String localeCodeParam, int maxRecords, boolean ascendingParam, List<ContentRecordSortField> orderings)throws IQServiceClientException {
 
		// Extended published sorted by document IDs; the same order and the same pass-through
		// rules apply.
		IQResponseITO<java.util.List<ContentRecordExtendedITO>> rito = ContentRecordRequestHelper.getPublishedSortedContentRecordExtendedITOsByDocumentIDs(client, documentIDsParam, localeCodeParam, maxRecords, ascendingParam, orderings);
	  	List<ContentRecordExtendedITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
  
  /**
   * Gets the {@link CaseLinkITO}s associated with this {@link ContentRecordKeyITO} up to the specified limit.
   *
   * @param content The {@link ContentRecordKeyITO} to get links for.
   * @param limit The maximum number of {@link CaseLinkITO}s to get.
   *
   * @return The list of {@link CaseLinkITO}s.
   *
   * @throws IQServiceClientException if:
   * <li> An error occurs getting the list of {@link CaseLinkITO}s.
   */
	  public List<CaseLinkITO> getCaseLinkList(ContentRecordKeyITO content, int limit)throws IQServiceClientException {
		   // limit is forwarded unchecked. The list comes back as the helper returned it, possibly
		   // null.
		   IQResponseITO<List<CaseLinkITO>> rito = ContentRecordRequestHelper.getCaseLinkList(client, content, limit);
		  	List<CaseLinkITO> rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
		  }

    /**
     * Gets the {@link CaseLinkDataITO}s associated with this {@link ContentRecordKeyITO} up to the specified limit.
     *
     * @param content The {@link ContentRecordKeyITO} to get links for.
     * @param limit The maximum number of {@link CaseLinkDataITO}s to get.
     *
     * @return The list of {@link CaseLinkDataITO}s.
     *
     * @throws IQServiceClientException if:
     * <li> An error occurs getting the list of {@link CaseLinkDataITO}s.
     */
	  public List<CaseLinkDataITO> getCaseLinkDataList(
	          ContentRecordKeyITO content, 
	          int limit
		)throws IQServiceClientException {
		  // Data form of the case link list. content and limit pass through without checks.
		  IQResponseITO<List<CaseLinkDataITO>> rito = ContentRecordRequestHelper.getCaseLinkDataList(client, content, limit);
		  	List<CaseLinkDataITO> rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
		  }

  /**
    * Gets the list of {@link CaseLinkKeyITO}s associated with this {@link com.renrevia.im.ito.ContentRecordKeyITO} up to the specified limit.
    *
    * @param content The {@link com.renrevia.im.ito.ContentRecordKeyITO} to get links for.
    * @param limit The maximum number of {@link CaseLinkKeyITO}s to get.
    *
    * @return The list of {@link CaseLinkKeyITO}s.
    *
   * @throws IQServiceClientException if:
    * <li> An error occurs getting the list of {@link CaseLinkKeyITO}s.
    */  
  public List<CaseLinkKeyITO> getCaseLinkKeyList(
          ContentRecordKeyITO content, 
          int limit
	)throws IQServiceClientException {
	  // Key form of the case link list. The same null and limit rules apply as for the other two
	  // list calls.
	  IQResponseITO<List<CaseLinkKeyITO>> rito = ContentRecordRequestHelper.getCaseLinkKeyList(client, content, limit);
	  	List<CaseLinkKeyITO> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	  }

    /**
     * Adds the passed list of Case Links to the {@link ContentRecordKeyITO} specified.
     *
     * @param content The {@link ContentRecordKeyITO} to add to.
     * @param caseLinks  The case links being passed.
     * @param incidents The associated incidents.
     *
     * @return True if added to content or False if not.
     *
     * @throws IQServiceClientException if:
     * <li> An error occurs during case link association.
     */
	 public Boolean addCaseLinkList(ContentRecordKeyITO content, List<CaseLinkDataITO> caseLinks,List<Integer> incidents)throws IQServiceClientException {
		 // caseLinks and incidents are separate lists. This method does not check that their sizes
		 // match or that their entries pair up.
		 IQResponseITO<Boolean> rito = ContentRecordRequestHelper.addCaseLinkList(client, content, caseLinks, incidents);
		  	// Unlike deleteContent and the changeOwner methods, this keeps the boxed Boolean and
		  	// has no null guard. A null result is returned as null, and a caller that unboxes it
		  	// straight into a boolean gets a NullPointerException.
		  	Boolean rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	 }

 /**
   * Adds the passed list of Case Link Datas to the {@link ContentRecordKeyITO} specified.
   *
   * @param content The {@link ContentRecordKeyITO} to update.
   * @param caseLinks The {@link CaseLinkDataITO} objects.
   * @param incidents The list of incidents associated to the caselinks.
   *
   * @return True if set or false if not.
   *
   * @throws IQServiceClientException if:
   * <li> An error occurs during case link association.
   */
	public Boolean addCaseLinkDataList(
	          ContentRecordKeyITO content,
	          List<CaseLinkDataITO> caseLinks,
	          List<Integer> incidents
	)throws IQServiceClientException {
		// Same argument shape as addCaseLinkList. Nothing here checks the two lists against each
		// other.
		IQResponseITO<Boolean> rito = ContentRecordRequestHelper.addCaseLinkDataList(client, content, caseLinks, incidents);
		  	// Boxed and unguarded like addCaseLinkList. A null result is handed straight to the
		  	// caller.
		  	Boolean rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
		  }
		
	/**
     * Approves the matching {@link ContentRecordITO}.
     *
	 * @param content Key of the {@link ContentRecordITO}
     * @param comments The comment about the approval
     *
     * @return The result of the approval.
     *
     * @throws IQServiceClientException if an error occurs approving the content.
	 */
    public Boolean approve(
            ContentRecordKeyITO content,
            String comments
	) throws IQServiceClientException {
		// comments is forwarded as given; null or empty text is not rejected at this level.
		IQResponseITO<Boolean> rito = ContentRecordRequestHelper.approve(client, content, comments);
		  	// The boxed Boolean is returned without a null guard. With the throw flag off and a
		  	// failed call, the caller may receive null instead of false.
		  	Boolean rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	}

	/**
	* Rejects the matching {@link ContentRecordITO}.
	*
	* @param content Key of the {@link ContentRecordITO}
	* @param comments The reason why content is rejected
	*
	* @return The result of the rejection.
	*
	* @throws IQServiceClientException if an error occurs rejecting the content.
	*/
    public Boolean reject(
            ContentRecordKeyITO content,
            String comments
	)throws IQServiceClientException {
		// The rejection reason is passed through unchanged, like the approval comment.
		IQResponseITO<Boolean> rito = ContentRecordRequestHelper.reject(client, content, comments);
		  	// Same contract as approve: a boxed result that may be null. Callers should check for
		  	// null, or check getEWR(), before unboxing.
		  	Boolean rv = rito.getObjectResult();
	        client.setEWR(rito.getEWR());
	        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
	            throw new IQServiceClientException();
	        }
	        return rv;
	}

    /**
     * Adds comment to the matching {@link ContentRecordITO}.
     *
     * @param content Key of the {@link ContentRecordITO}
     * @param comments The comment to add
     *
     * @return The result of adding the comment.
     *
     * @throws IQServiceClientException if an error occurs adding the comment.
     */
	public Boolean addComment(
	          ContentRecordKeyITO content,
	          String comments
	)throws IQServiceClientException {
		// The comment text reaches the helper unchanged; this method does not trim it or check it
		// for null.
		IQResponseITO<Boolean> rito = ContentRecordRequestHelper.addComment(client, content, comments);
	  	// Returned boxed and unguarded, like approve and reject. Null is a possible value whenever
	  	// the helper supplies no result.
	  	Boolean rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
		
	 }
	
	/**
	 * Resolves the requested related ContentRecords for the specified DocumentID
	 * and locale code based on the latest {@link ContentRecordITO} version of the content.
	 *
	 * @param documentID String representing the documentID associated with the
	 * {@link ContentRecordITO} related to request.
	 * @param localeCode String representing the locale associated with the specific
	 * {@link ContentRecordITO} related to request.
	 * @param relationshipList List of requested relationships for related content records.
	 * @return Map of Relationships as keys and associated related Content Records as values.
	 *
	 * @throws IQServiceClientException if an error occurred.
	 */
	public Map<ContentRecordRelationship, List> resolveRelationshipsForLatestContentRecord(
	        String documentID,
	        String localeCode,
	        List<ContentRecordRelationship> relationshipList
	)throws IQServiceClientException {
		
		// The map values are raw Lists, so the element type is not fixed by this signature and
		// callers must cast each entry. relationshipList is forwarded as given, including null or
		// empty.
		IQResponseITO<Map<ContentRecordRelationship, List>> rito = ContentRecordRequestHelper.resolveRelationshipsForLatestContentRecord(client, documentID, localeCode, relationshipList);
	  	// Returned as the helper built it. A requested relationship is not guaranteed a key, and
	  	// the map itself may be null.
	  	Map<ContentRecordRelationship, List> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
		
	}
	
	/**
	 * Resolves the requested related ContentRecords for the specified DocumentID
	 * and locale code based on the published {@link ContentRecordITO} version of the content.
	 *
	 * @param documentID String representing the documentID associated with the
	 * {@link ContentRecordITO} related to request.
	 * @param localeCode String representing the locale associated with the specific
	 * {@link ContentRecordITO} related to request.
	 * @param relationshipList List of requested relationships for related content records.
	 * @return Map of Relationships as keys and associated related Content Records as values.
	 *
	 * @throws IQServiceClientException if an error occurred.
	 */
	public Map<ContentRecordRelationship, List> resolveRelationshipsForPublishedContentRecord(
	        String documentID,
	        String localeCode,
	        List<ContentRecordRelationship> relationshipList
	)throws IQServiceClientException {
		// Published counterpart of the latest-record resolver. The map comes back with raw List
		// values and may be null.
		IQResponseITO<Map<ContentRecordRelationship, List>> rito = ContentRecordRequestHelper.resolveRelationshipsForPublishedContentRecord(client, documentID, localeCode, relationshipList);
	  	Map<ContentRecordRelationship, List> rv = rito.getObjectResult();
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
	
	/**
	 * Reports whether the record for this document ID and locale code is checked out. The result
	 * is unboxed with a null guard, so this method never returns null and never throws on a
	 * missing result; it throws only under the client's throw-on-error rule.
	 */
	public boolean isCheckedOut(
	          String documentID,
	          String localeCode
	)throws IQServiceClientException {
		// documentID and localeCode are both Strings and are passed in that order; swapping them
		// still compiles.
		IQResponseITO<Boolean> rito = ContentRecordRequestHelper.isCheckedOut(client, documentID,localeCode);
		// The primitive return forces a default. A null result maps to false, so false means
		// either "not checked out" or "no answer"; the EWR stored below is the only way to tell
		// them apart.
		boolean rv = false;
        if(rito.getObjectResult() != null) {
            rv = rito.getObjectResult().booleanValue();
        }
        // Stored after the guarded unboxing, so the EWR reaches the client even when the result is
        // null.
        client.setEWR(rito.getEWR());
        if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
            throw new IQServiceClientException();
        }
        return rv;
	}
 }
