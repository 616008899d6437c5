package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.RepositoryDataITO;
import com.renrevia.im.ito.RepositoryITO;
import com.renrevia.im.ito.RepositoryKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Static stubs for RepositoryService, with the same validity check and error-copy fallback as the
 * other request helpers. Lookups take one of three keys: a RepositoryKeyITO, an ID or a reference
 * key. Each key has three result kinds: the repository, its data, or its key.
 */
public class RepositoryRequestHelper {

	/**
	 * Client Stub Method for RepositoryService::getRepositoryForRepositoryKey
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param repositoryKey
	 *            A RepositoryKeyITO input.
	 * @return IQResponseITO<RepositoryITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RepositoryITO> getRepositoryForRepositoryKey(BaseServiceClient client, RepositoryKeyITO repositoryKey) throws IQServiceClientException {
		// A null client throws NullPointerException at isValid. A client that is not valid yields
		// an empty response instead of an exception.
		IQResponseITO<RepositoryITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The key object is sent with the tag "RepositoryKeyITO". This literal string must
			// match the service's parameter type name and does not follow a class rename.
			parameters.add(new IQRequestParameter(repositoryKey, "RepositoryKeyITO"));
			/** process client request. */
			rv = client.<RepositoryITO> processClientRequest("RepositoryService", "getRepositoryForRepositoryKey", parameters);
		} else {
			// No request is sent on this path. The response holds no result, only the client's
			// errors and warnings.
			rv = (IQResponseITO<RepositoryITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * RepositoryService::getRepositoryDataForRepositoryKey
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param repositoryKey
	 *            A RepositoryKeyITO input.
	 * @return IQResponseITO<RepositoryDataITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RepositoryDataITO> getRepositoryDataForRepositoryKey(BaseServiceClient client, RepositoryKeyITO repositoryKey) throws IQServiceClientException {
		IQResponseITO<RepositoryDataITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// This uses the same key type as getRepositoryForRepositoryKey. Only the operation
			// name decides whether a RepositoryITO or a RepositoryDataITO comes back. The type
			// argument on the call must therefore agree with the chosen operation.
			parameters.add(new IQRequestParameter(repositoryKey, "RepositoryKeyITO"));
			/** process client request. */
			rv = client.<RepositoryDataITO> processClientRequest("RepositoryService", "getRepositoryDataForRepositoryKey", parameters);
		} else {
			rv = (IQResponseITO<RepositoryDataITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RepositoryService::getRepositoryForID
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param repositoryID
	 *            A String input.
	 * @return IQResponseITO<RepositoryITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RepositoryITO> getRepositoryForID(BaseServiceClient client, String repositoryID) throws IQServiceClientException {
		IQResponseITO<RepositoryITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// repositoryID is not checked for null or empty before it is added.
			parameters.add(new IQRequestParameter(repositoryID, "String"));
			/** process client request. */
			rv = client.<RepositoryITO> processClientRequest("RepositoryService", "getRepositoryForID", parameters);
		} else {
			rv = (IQResponseITO<RepositoryITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RepositoryService::getRepositoryDataForID
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param repositoryID
	 *            A String input.
	 * @return IQResponseITO<RepositoryDataITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RepositoryDataITO> getRepositoryDataForID(BaseServiceClient client, String repositoryID) throws IQServiceClientException {
		IQResponseITO<RepositoryDataITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(repositoryID, "String"));
			/** process client request. */
			rv = client.<RepositoryDataITO> processClientRequest("RepositoryService", "getRepositoryDataForID", parameters);
		} else {
			rv = (IQResponseITO<RepositoryDataITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RepositoryService::getRepositoryKeyForID
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param repositoryID
	 *            A String input.
	 * @return IQResponseITO<RepositoryKeyITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RepositoryKeyITO> getRepositoryKeyForID(BaseServiceClient client, String repositoryID) throws IQServiceClientException {
		IQResponseITO<RepositoryKeyITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// This method and the two ID lookups above differ only in operation name and type
			// argument. When copying one to make another, change both together; the compiler
			// cannot catch a mismatch between them.
			parameters.add(new IQRequestParameter(repositoryID, "String"));
			/** process client request. */
			rv = client.<RepositoryKeyITO> processClientRequest("RepositoryService", "getRepositoryKeyForID", parameters);
		} else {
			rv = (IQResponseITO<RepositoryKeyITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RepositoryService::getRepositoryByReferenceKey *
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param referenceKey
	 *            A String input.
	 * @return IQResponseITO<RepositoryITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RepositoryITO> getRepositoryByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException {
		IQResponseITO<RepositoryITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// Reference-key lookups send a plain String tagged "String", the same shape as the ID
			// lookups. Only the operation name tells the service which kind of identifier was
			// sent.
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			/** process client request. */
			rv = client.<RepositoryITO> processClientRequest("RepositoryService", "getRepositoryByReferenceKey", parameters);
		} else {
			rv = (IQResponseITO<RepositoryITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * RepositoryService::getRepositoryDataByReferenceKey *
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param referenceKey
	 *            A String input.
	 * @return IQResponseITO<RepositoryDataITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RepositoryDataITO> getRepositoryDataByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException {
		IQResponseITO<RepositoryDataITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			/** process client request. */
			rv = client.<RepositoryDataITO> processClientRequest("RepositoryService", "getRepositoryDataByReferenceKey", parameters);
		} else {
			rv = (IQResponseITO<RepositoryDataITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for
	 * RepositoryService::getRepositoryKeyByReferenceKey *
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param referenceKey
	 *            A String input.
	 * @return IQResponseITO<RepositoryKeyITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RepositoryKeyITO> getRepositoryKeyByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException {
		IQResponseITO<RepositoryKeyITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			/** process client request. */
			rv = client.<RepositoryKeyITO> processClientRequest("RepositoryService", "getRepositoryKeyByReferenceKey", parameters);
		} else {
			// As in every method here, the fallback response is built fresh on each call. The
			// client's errors and warnings are added to it, not moved, so the client keeps its own
			// copies.
			rv = (IQResponseITO<RepositoryKeyITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
}
