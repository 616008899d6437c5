package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.AggregateFormResultsITO;
import com.renrevia.im.ito.FormResultsITO;
import com.renrevia.im.ito.RatingITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Static stubs that each forward one RatingService operation through a BaseServiceClient. Every
 * method has the same shape. It checks the client, builds an ordered parameter list and calls by
 * service and operation name. If the client is not valid, it instead returns an empty response
 * that carries the client's own errors and warnings.
 */
public class RatingRequestHelper {

	/**
	 * Client Stub Method for RatingService::getContentRatingDefinition
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param documentID
	 *            A String input.
	 * @return IQResponseITO<RatingITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RatingITO> getContentRatingDefinition(BaseServiceClient client, String documentID) throws IQServiceClientException {
		// Both branches assign rv, so the value returned is either what processClientRequest gives
		// or the locally built error response. A null client fails at isValid with a
		// NullPointerException before any request is built.
		IQResponseITO<RatingITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// A type tag string goes with each value. Together with parameter count and order, it
			// is what the service receives to match the call. documentID is not checked for null
			// or empty here.
			parameters.add(new IQRequestParameter(documentID, "String"));
			/** process client request. */
			rv = client.<RatingITO> processClientRequest("RatingService", "getContentRatingDefinition", parameters);
		} else {
			// An invalid client makes no remote call, and this branch throws nothing. Callers must
			// read the EWR of the returned response to learn why there is no result. The cast is
			// unchecked because IQResponseITOImpl is created without a type argument.
			rv = (IQResponseITO<RatingITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			// Warnings are copied as well as errors, so the caller sees the client's full state
			// and not only the failure.
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RatingService::getRatingDefinition
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param referenceKey
	 *            A String input.
	 * @return IQResponseITO<RatingITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RatingITO> getRatingDefinition(BaseServiceClient client, String referenceKey) throws IQServiceClientException {
		IQResponseITO<RatingITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			/** process client request. */
			rv = client.<RatingITO> processClientRequest("RatingService", "getRatingDefinition", parameters);
		} else {
			rv = (IQResponseITO<RatingITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RatingService::getRatingDefinition
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param referenceKey
	 *            A String input.
	 * @param localeCode
	 *            A String input.
	 * @return IQResponseITO<RatingITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<RatingITO> getRatingDefinition(BaseServiceClient client, String referenceKey, String localeCode) throws IQServiceClientException {
		IQResponseITO<RatingITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The order is referenceKey, then localeCode. Swapping the two adds would still
			// compile and send two Strings, but each value would arrive in the other's position.
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			/** process client request. */
			rv = client.<RatingITO> processClientRequest("RatingService", "getRatingDefinition", parameters);
		} else {
			rv = (IQResponseITO<RatingITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RatingService::getAggreateContentRatingResults
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param documentID
	 *            A String input.
	 * @return IQResponseITO<AggregateFormResultsITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<AggregateFormResultsITO> getAggreateContentRatingResults(BaseServiceClient client, String documentID) throws IQServiceClientException {
		IQResponseITO<AggregateFormResultsITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The operation name string below must stay identical to the name the service exposes.
			// Renaming the Java method does not change what is called.
			parameters.add(new IQRequestParameter(documentID, "String"));
			/** process client request. */
			rv = client.<AggregateFormResultsITO> processClientRequest("RatingService", "getAggreateContentRatingResults", parameters);
		} else {
			rv = (IQResponseITO<AggregateFormResultsITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RatingService::getAggreateContentRatingResults
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param documentID
	 *            A String input.
	 * @param localeID
	 *            A String input.
	 * @return IQResponseITO<AggregateFormResultsITO> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<AggregateFormResultsITO> getAggreateContentRatingResults(BaseServiceClient client, String documentID, String localeID) throws IQServiceClientException {
		IQResponseITO<AggregateFormResultsITO> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			// Both overloads use the same operation name. The extra localeID parameter is the only
			// thing that distinguishes this call from the one-argument form above.
			parameters.add(new IQRequestParameter(localeID, "String"));
			/** process client request. */
			rv = client.<AggregateFormResultsITO> processClientRequest("RatingService", "getAggreateContentRatingResults", parameters);
		} else {
			rv = (IQResponseITO<AggregateFormResultsITO>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RatingService::getDetailContentRatingResults
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param documentID
	 *            A String input.
	 * @param limit
	 *            A int input.
	 * @return IQResponseITO<List<FormResultsITO>> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<FormResultsITO>> getDetailContentRatingResults(BaseServiceClient client, String documentID, int limit) throws IQServiceClientException {
		IQResponseITO<List<FormResultsITO>> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			// limit is tagged "int", not "String", so the tag must stay "int" to match the
			// service's parameter type. Nothing here bounds limit, so a zero or negative value
			// goes into the list unchanged.
			parameters.add(new IQRequestParameter(limit, "int"));
			/** process client request. */
			rv = client.<List<FormResultsITO>> processClientRequest("RatingService", "getDetailContentRatingResults", parameters);
		} else {
			rv = (IQResponseITO<List<FormResultsITO>>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RatingService::getDetailContentRatingResults
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param documentID
	 *            A String input.
	 * @param localeID
	 *            A String input.
	 * @param limit
	 *            A int input.
	 * @return IQResponseITO<List<FormResultsITO>> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<FormResultsITO>> getDetailContentRatingResults(BaseServiceClient client, String documentID, String localeID, int limit) throws IQServiceClientException {
		IQResponseITO<List<FormResultsITO>> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeID, "String"));
			// The order is documentID, localeID, limit. limit stays last in both overloads of this
			// operation.
			parameters.add(new IQRequestParameter(limit, "int"));
			/** process client request. */
			rv =
					client.<List<FormResultsITO>> processClientRequest("RatingService", "getDetailContentRatingResults", parameters);
		} else {
			rv = (IQResponseITO<List<FormResultsITO>>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RatingService::rateContent
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param documentID
	 *            A String input.
	 * @param rating
	 *            A FormResultsITO input.
	 * @return IQResponseITO<Boolean> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<Boolean> rateContent(BaseServiceClient client, String documentID, FormResultsITO rating) throws IQServiceClientException {
		IQResponseITO<Boolean> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			// The rating object is tagged with the literal "FormResultsITO". The tag is a plain
			// string, so renaming the class does not update it.
			parameters.add(new IQRequestParameter(rating, "FormResultsITO"));
			/** process client request. */
			rv = client.<Boolean> processClientRequest("RatingService", "rateContent", parameters);
		} else {
			rv = (IQResponseITO<Boolean>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Client Stub Method for RatingService::hasUserRatedContent
	 * 
	 * @param client
	 *            The client. The client to be used with this request.
	 * @param documentID
	 *            A String input.
	 * @param userLogin
	 *            A String input.
	 * @return IQResponseITO<Boolean> value.
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<Boolean> hasUserRatedContent(BaseServiceClient client, String documentID, String userLogin) throws IQServiceClientException {
		IQResponseITO<Boolean> rv = null;
		/** handle validation of service client */
		if (client.isValid()) {
			/* setup input parameters */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			// userLogin follows documentID. Both are Strings, so the compiler would not catch a
			// reversed order.
			parameters.add(new IQRequestParameter(userLogin, "String"));
			/** process client request. */
			rv = client.<Boolean> processClientRequest("RatingService", "hasUserRatedContent", parameters);
		} else {
			rv = (IQResponseITO<Boolean>) new IQResponseITOImpl();
			/** set errors and warnings. */
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

}
