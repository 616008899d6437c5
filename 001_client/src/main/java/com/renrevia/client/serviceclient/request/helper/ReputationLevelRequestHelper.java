package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.ReputationLevelDataITO;
import com.renrevia.im.ito.ReputationLevelITO;
import com.renrevia.im.ito.ReputationLevelKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Static stubs for ReputationLevelService. Besides single lookups by ID and by reference key, it
 * offers three list operations that take no arguments.
 */
public class ReputationLevelRequestHelper {

	/**
	 * Client Stub Method for ReputationLevelService::getReputationLevelForID
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param reputationlevelID
	 *            A String input.
	 * @return IQResponseITO<ReputationLevelITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<ReputationLevelITO> getReputationLevelForID(BaseServiceClient client, String reputationlevelID) throws IQServiceClientException {
		// rv starts as null only so both branches can assign it. Every path through the if assigns
		// it before the return.
		IQResponseITO<ReputationLevelITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// reputationlevelID is added with no null or empty check. Only the value, its tag and
			// its position go into the request; the Java parameter name is not sent.
			parameters.add(new IQRequestParameter(reputationlevelID, "String"));
			/** process client request. */
			rv = client.<ReputationLevelITO> processClientRequest("ReputationLevelService", "getReputationLevelForID", parameters);
		} else {
			// With an invalid client, no remote call is made and nothing is thrown here. The
			// caller gets an empty response whose EWR holds the client's errors and warnings. The
			// cast is unchecked because the implementation is created without a type argument.
			rv = (IQResponseITO<ReputationLevelITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * ReputationLevelService::getReputationLevelDataForID
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param reputationlevelID
	 *            A String input.
	 * @return IQResponseITO<ReputationLevelDataITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<ReputationLevelDataITO> getReputationLevelDataForID(BaseServiceClient client, String reputationlevelID) throws IQServiceClientException {
		IQResponseITO<ReputationLevelDataITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(reputationlevelID, "String"));
			/** process client request. */
			rv = client.<ReputationLevelDataITO> processClientRequest("ReputationLevelService", "getReputationLevelDataForID", parameters);
		} else {
			rv = (IQResponseITO<ReputationLevelDataITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for ReputationLevelService::getReputationLevelKeyForID
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param reputationlevelID
	 *            A String input.
	 * @return IQResponseITO<ReputationLevelKeyITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<ReputationLevelKeyITO> getReputationLevelKeyForID(BaseServiceClient client, String reputationlevelID) throws IQServiceClientException {
		IQResponseITO<ReputationLevelKeyITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(reputationlevelID, "String"));
			/** process client request. */
			rv = client.<ReputationLevelKeyITO> processClientRequest("ReputationLevelService", "getReputationLevelKeyForID", parameters);
		} else {
			rv = (IQResponseITO<ReputationLevelKeyITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * ReputationLevelService::getAllReputationLevelITOObjects
	 * 
	 * @param client
	 *            The client. The client to be used with this request. *
	 * @return IQResponseITO<List<ReputationLevelITO>> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<ReputationLevelITO>> getAllReputationLevelITOObjects(BaseServiceClient client) throws IQServiceClientException {
		// The list operations still build and pass a parameter list. It is left empty rather than
		// null, which keeps this call identical in form to the others.
		IQResponseITO<List<ReputationLevelITO>> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			/** process client request. */
			rv = client.<List<ReputationLevelITO>> processClientRequest("ReputationLevelService", "getAllReputationLevelITOObjects", parameters);
		} else {
			// For a list operation, callers should check the EWR of this fallback response rather
			// than assume the result is an empty list.
			rv = (IQResponseITO<List<ReputationLevelITO>>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * ReputationLevelService::getAllReputationLevelDataITOObjects
	 * 
	 * @param client
	 *            The client. The client to be used with this request. *
	 * @return IQResponseITO<List<ReputationLevelDataITO>> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<ReputationLevelDataITO>> getAllReputationLevelDataITOObjects(BaseServiceClient client) throws IQServiceClientException {
		// Returns data objects for every reputation level in one call. Nothing here pages or
		// limits the result.
		IQResponseITO<List<ReputationLevelDataITO>> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			/** process client request. */
			rv = client.<List<ReputationLevelDataITO>> processClientRequest("ReputationLevelService", "getAllReputationLevelDataITOObjects", parameters);
		} else {
			rv = (IQResponseITO<List<ReputationLevelDataITO>>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * ReputationLevelService::getAllReputationLevelKeyITOObjects
	 * 
	 * @param client
	 *            The client. The client to be used with this request. *
	 * @return IQResponseITO<List<ReputationLevelKeyITO>> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<ReputationLevelKeyITO>> getAllReputationLevelKeyITOObjects(BaseServiceClient client) throws IQServiceClientException {
		// Same empty-parameter shape as the two list operations above, returning only the key
		// objects for every level.
		IQResponseITO<List<ReputationLevelKeyITO>> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			/** process client request. */
			rv = client.<List<ReputationLevelKeyITO>> processClientRequest("ReputationLevelService", "getAllReputationLevelKeyITOObjects", parameters);
		} else {
			rv = (IQResponseITO<List<ReputationLevelKeyITO>>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * ReputationLevelService::getReputationLevelForReferenceKey
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param referenceKey
	 *            A String input.
	 * @return IQResponseITO<ReputationLevelITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<ReputationLevelITO> getReputationLevelForReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException {
		IQResponseITO<ReputationLevelITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The reference-key lookup uses the same String tag as the ID lookup. The operation
			// name alone tells the service which kind of identifier referenceKey is.
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			/** process client request. */
			rv = client.<ReputationLevelITO> processClientRequest("ReputationLevelService", "getReputationLevelForReferenceKey", parameters);
		} else {
			rv = (IQResponseITO<ReputationLevelITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * ReputationLevelService::getReputationLevelDataForReferenceKey
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param referenceKey
	 *            A String input.
	 * @return IQResponseITO<ReputationLevelDataITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<ReputationLevelDataITO> getReputationLevelDataForReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException {
		// The type argument ReputationLevelDataITO must agree with the operation name in the call.
		// The compiler cannot check that pairing.
		IQResponseITO<ReputationLevelDataITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			/** process client request. */
			rv = client.<ReputationLevelDataITO> processClientRequest("ReputationLevelService", "getReputationLevelDataForReferenceKey", parameters);
		} else {
			rv = (IQResponseITO<ReputationLevelDataITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * ReputationLevelService::getReputationLevelKeyForReferenceKey
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param referenceKey
	 *            A String input.
	 * @return IQResponseITO<ReputationLevelKeyITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<ReputationLevelKeyITO> getReputationLevelKeyForReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException {
		IQResponseITO<ReputationLevelKeyITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The last of the three reference-key lookups. It differs from the two above only in
			// operation name and result type.
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			/** process client request. */
			rv = client.<ReputationLevelKeyITO> processClientRequest("ReputationLevelService", "getReputationLevelKeyForReferenceKey", parameters);
		} else {
			rv = (IQResponseITO<ReputationLevelKeyITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

}
