package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.SearchRequestHelper;
import com.renrevia.search.util.GIML;
import com.renrevia.search.util.PageDirectionEnum;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.Map;

/**
 * Thin wrapper over SearchRequestHelper. Every business method follows the same order: call the
 * helper with the bound client, read the result, copy the response's EWR onto the client, then
 * throw if the client is set to throw and that EWR has errors. The EWR must be on the client
 * before the throw. IQServiceClientException is created with no message, so a caller that catches
 * it can only learn what went wrong through getEWR.
 */
public class IQSearchRequest implements IQServiceRequest {

	/**
	 * getServiceName returns this constant unchanged.
	 */
	public static final String SERVICE_NAME = "SearchService";
	/**
	 * Null after the default constructor until setIQServiceClient is called, and null again after
	 * release. Business methods and getEWR use it without a null check, so calling them while it
	 * is null fails; getEWR throws NullPointerException.
	 */
	protected BaseServiceClient client;

	/**
	 * Default constructor. The client has to be assigned with
	 * setIQServiceClient before any business method is called.
	 */
	public IQSearchRequest() {
	}

	/**
	 * Constructor that assigns the client that will be tied to this IQSearch
	 * request.
	 */
	public IQSearchRequest(BaseServiceClient client) {
		this.client = client;
	}

	/**
	 * Returns the service name
	 */
	public String getServiceName() {
		return IQSearchRequest.SERVICE_NAME;
	}

	/**
	 * Frees resources when the client is no more to be used.
	 */
	public void release() {
		// Only drops the reference; nothing is closed here. A client must be assigned again before
		// any further call.
		this.client = null;
	}

	/**
	 * Assigns the client tied to this request.
	 * 
	 * @param client the BaseServiceClient tied to this request.
	 */
	@Override
	public void setIQServiceClient(BaseServiceClient client) {
		this.client = client;
	}

	/**
	 * Returns the current EWR for this client.
	 * @return the ErrorWarningResponse object from the client.
	 */
	@Override
	public ErrorWarningResponse getEWR() {
		// The EWR is stored on the client, not on this request. It describes the most recent call
		// made through that client, and any other code sharing the client replaces it.
		return this.client.getEWR();
	}

	/**
	 * This method will initiate a search session with the SearchServer. Getting a
	 * session from the SearchServer is the first step in a search.
	 * 
	 * @return GIML;
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error 
	 */
	public GIML initialScreen() throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		rito = SearchRequestHelper.initialScreen(client);
		GIML rv;
		// The result is read before the error check. When throwing is off, the caller still gets
		// whatever result the service sent, even alongside errors.
		rv = (GIML) rito.getObjectResult();
		// Stored on every call, warnings included, so getEWR always matches the last call.
		client.setEWR(rito.getEWR());
		// With getThrowExceptionOnError false, errors do not stop the method. The caller has to
		// inspect getEWR itself.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method is used to complete a wizard step.
	 * 
	 * @param priorTransactionId
	 *            The transactionId returned by a previous call to the
	 *            SearchService.
	 * @param wizardId
	 *            The id identifying the flow.
	 * @param stepId
	 *            The id identifying the step.
	 * @param stepUUID
	 * @param fieldValueMap
	 *            The values for fields present on the step. Keys are fieldnames,
	 *            values are the field values
	 * @param complete
	 *            Indicates whether or not the step should be considered completed.
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public void finishWizard(int priorTransactionId, String wizardId, String stepId, String stepUUID, Map<String, String> fieldValueMap, boolean complete) throws IQServiceClientException {
		IQResponseITO rito;
		// The helper's result is not used; only its EWR reaches the caller.
		rito = SearchRequestHelper.finishWizard(client, priorTransactionId, wizardId, stepId, stepUUID, fieldValueMap, complete);
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
	}

	/**
	 * This method starts a wizard flow.
	 * 
	 * @param priorTransactionId
	 *            The transactionId returned by a previous call to the
	 *            SearchService.
	 * @param answerId
	 *            The internal answerId of the wizard flow.
	 * @param trackedURL
	 *            The tracking URL of the wizard flow
	 * @param wizardId
	 *            The id of the flow
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public void startWizard(int priorTransactionId, int answerId, String trackedURL, String wizardId) throws IQServiceClientException {
		IQResponseITO rito;
		// answerId and trackedURL are passed on unchanged; nothing is checked here.
		rito = SearchRequestHelper.startWizard(client, priorTransactionId, answerId, trackedURL, wizardId);
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
	}

	/**
	 * This method moves to the given step in the flow.
	 * 
	 * @param priorTransactionId
	 *            The transactionId returned by a previous call to the
	 *            SearchService.
	 * @param wizardId
	 *            The id of the flow
	 * @param stepId
	 *            The id of the current step of the flow.
	 * @param stepUUID
	 *            The current step uuid
	 * @param nextStepId
	 *            The id of the next step
	 * @param nextStepUUID
	 *            The uuid of the next step
	 * @param stepFieldValueMap
	 *            The values for fields present on the step. Keys are fieldnames,
	 *            values are the field values
	 * @param back
	 *            Indicates whether or not the move goes back in the flow.
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public void updateWizard(int priorTransactionId, String wizardId, String stepId, String stepUUID, String nextStepId, String nextStepUUID, Map<String, String> stepFieldValueMap,
			boolean back) throws IQServiceClientException {
		IQResponseITO rito;
		// back is forwarded as given; which direction the move takes is decided by the helper and
		// service, not here.
		rito = SearchRequestHelper.updateWizard(client, priorTransactionId, wizardId, stepId, stepUUID, nextStepId, nextStepUUID, stepFieldValueMap, back);
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
	}

	/**
	 * Returns a GIML object containing the information for the current wizard
	 * step
	 * 
	 * @param priorTransactionId
	 *            The transactionId returned by a previous call to the
	 *            SearchService.
	 * @param question
	 *            The string question - how the flow is identified
	 * @param wizardId
	 *            The flow id
	 * @param stepId
	 *            The step id
	 * @param stepUUID
	 *            The step uuid
	 * @param stepFieldValueMap
	 *            The values for fields present on the step. Keys are fieldnames,
	 *            values are the field values
	 * @param parameterValueMap
	 * @return GIML
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML askWizardQuestion(int priorTransactionId, String question, String wizardId, String stepId, String stepUUID, Map<String, String> stepFieldValueMap,
			Map<String, String> parameterValueMap) throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		// parameterValueMap is passed separately from stepFieldValueMap and forwarded unchanged,
		// null included.
		rito = SearchRequestHelper.askWizardQuestion(client, priorTransactionId, question, wizardId, stepId, stepUUID, stepFieldValueMap, parameterValueMap);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method highlights the text in an answer returning a highlighted HTML
	 * chunk.
	 * 
	 * @param priorTransactionId
	 *            The transactionId returned by a previous call to the
	 *            SearchService.
	 * @param answerId
	 *            The internal id of the answer to be highlighted
	 * @param trackedURL
	 *            The URL of the answer to be highlighted
	 * @param searchWithinDocId
	 *            The id of the document to search within
	 * @param isPDF
	 *            Whether or not the answer is in PDF format
	 * @param trackClickThru
	 *            Whether or not click-thru should be recorded
	 * @param highlightInfo
	 *            String containing highlight information.
	 * @return String
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public String highlightAnswer(int priorTransactionId, int answerId, String trackedURL, int searchWithinDocId, boolean isPDF, boolean trackClickThru, String highlightInfo) throws IQServiceClientException {
		IQResponseITO<String> rito;
		// The highlighted HTML is returned exactly as the helper produced it; no escaping or
		// processing happens here.
		rito = SearchRequestHelper.highlightAnswer(client, priorTransactionId, answerId, trackedURL, searchWithinDocId, isPDF, trackClickThru, highlightInfo);
		String rv;
		rv = (String) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method tracks the user's click selection from the UI.
	 * 
	 * @param priorTransactionId
	 *            The transactionId returned by a previous call to the
	 *            SearchService.
	 * @param answerId
	 *            The answer selected by the user
	 * @param trackedURL
	 *            URL of the answer.
	 * @param searchWithinDocId
	 * @param isUnstructured
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public void clickThru(int priorTransactionId, int answerId, String trackedURL, int searchWithinDocId, boolean isUnstructured) throws IQServiceClientException {
		IQResponseITO rito;
		// Void like the other tracking calls, so with throwing off a failed click-thru is visible
		// only through getEWR.
		rito = SearchRequestHelper.clickThru(client, priorTransactionId, answerId, trackedURL, searchWithinDocId, isUnstructured);
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
	}

	/**
	 * This method shows the set of related documents to a specific answer.
	 * 
	 * @param priorTransactionId
	 *            The transactionId returned by a previous call to the
	 *            SearchService.
	 * @param answerId
	 *            The answer selected by the user
	 * @param trackedURL
	 *            URL of the answer.
	 * @param relatedIds
	 *            String of ids of related answers (might be concatenated)
	 * @return GIML
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML showSimilarAnswers(int priorTransactionId, int answerId, String trackedURL, String relatedIds) throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		rito = SearchRequestHelper.showSimilarAnswers(client, priorTransactionId, answerId, trackedURL, relatedIds);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method executes a search for the passed question and the optional
	 * startOver parameter which will remove previous narrowing questions.
	 * 
	 * @param question
	 *            The string representation of the question asked
	 * @param startOver
	 *            Indicates whether or not to start fresh with the new search or
	 *            carry over previous narrowing questions
	 * @return GIML
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML askQuestion(String question, boolean startOver) throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		// The only search call besides initialScreen and echo that takes no priorTransactionId.
		rito = SearchRequestHelper.askQuestion(client, question, startOver);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method searches within a document.
	 * 
	 * @param priorTransactionId
	 *            The transactionId returned by a previous call to the
	 *            SearchService.
	 * @param question
	 *            The string version of the question asked
	 * @param searchWithinDocId
	 *            The doc id to search within
	 * @param searchWithinDocEncoding
	 *            The encoding (html, pdf etc)
	 * @param searchWithinDocUrl
	 *            The doc url to search within
	 * @return GIML
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML askWithinDocument(int priorTransactionId, String question, int searchWithinDocId, String searchWithinDocEncoding, String searchWithinDocUrl)
			throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		// The encoding and URL strings are forwarded as given, with no check against
		// searchWithinDocId.
		rito = SearchRequestHelper.askWithinDocument(client, priorTransactionId, question, searchWithinDocId, searchWithinDocEncoding, searchWithinDocUrl);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method will narrow search based on a specifically selected facet
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML navigate(int priorTransactionId, String facet, boolean facetShowAll) throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		// facetShowAll is forwarded as given.
		rito = SearchRequestHelper.navigate(client, priorTransactionId, facet, facetShowAll);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method will fetch the current CCA state
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML refreshCCA(int priorTransactionId) throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		rito = SearchRequestHelper.refreshCCA(client, priorTransactionId);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method will fetch CCA solutions.
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML addCCASolutions(int priorTransactionId) throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		rito = SearchRequestHelper.addCCASolutions(client, priorTransactionId);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method will remove CCA solutions.
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML removeCCASolutions(int priorTransactionId) throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		rito = SearchRequestHelper.removeCCASolutions(client, priorTransactionId);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method will record user feedback on how well the search results
	 * matched user expectation
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public void recordFeedback(int priorTransactionId, String userFeedBack, int userRating) throws IQServiceClientException {
		IQResponseITO rito;
		// userRating is not range checked here; any int is forwarded.
		rito = SearchRequestHelper.recordFeedback(client, priorTransactionId, userFeedBack, userRating);
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
	}
	
	/**
	 * This method will page through results within the portal 
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML pageResults(int priorTransactionId, String purposeName, PageDirectionEnum pageDirection, int newPageSize, int pageNumber) throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		// newPageSize and pageNumber are forwarded without validation, so zero or negative values
		// reach the helper unchanged.
		rito = SearchRequestHelper.pageResults(client, priorTransactionId, purposeName, pageDirection, newPageSize, pageNumber);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}
	
	/**
	 * This method sends an echo request to the server.
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public GIML echo() throws IQServiceClientException {
		IQResponseITO<GIML> rito;
		// Goes through the same EWR handling, so a failed echo throws when the client is
		// configured to throw.
		rito = SearchRequestHelper.echo(client);
		GIML rv;
		rv = (GIML) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * Logs in with the given login field values. Returns false when the service
	 * returns no result.
	 * 
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public boolean login(Map<String, String> loginFieldMap) throws IQServiceClientException {
		IQResponseITO<Boolean> rito;
		rito = SearchRequestHelper.login(client, loginFieldMap);
		// Starts false so that a missing result reads as a failed login. Unboxing a null Boolean
		// would otherwise throw NullPointerException.
		boolean rv = false;
		if (rito.getObjectResult() != null) {
			rv = (Boolean) rito.getObjectResult();
		}
		// Set after the result is read. With throwing off, an error response that carries no
		// result returns false.
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}
	
	/**
	 * This method records whether or not the contact was deflected.
	 * @param priorTransactionId
	 * @param deflected
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public void contactDeflectionResponse(int priorTransactionId, boolean deflected) throws IQServiceClientException {
		IQResponseITO rito;
		rito = SearchRequestHelper.contactDeflectionResponse(client, priorTransactionId, deflected);
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
	}
	
	/**
	 * This method will return the raw SessionState
	 * @param priorTransactionId
	 * @return the session state as a String
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public String getSessionState(int priorTransactionId) throws IQServiceClientException {
		IQResponseITO<String> rito;
		rito = SearchRequestHelper.getSessionState(client, priorTransactionId);
		String rv;
		// No cast is needed here because the helper's response is already typed as String.
		rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}
}
