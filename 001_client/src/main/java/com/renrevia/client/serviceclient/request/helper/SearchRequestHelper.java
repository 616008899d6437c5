package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.search.util.GIML;
import com.renrevia.search.util.PageDirectionEnum;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static wrappers over BaseServiceClient.processClientRequest for operations of "SearchService".
 * Every method follows one pattern. If the client is valid, it builds a positional parameter list
 * and sends it under its own operation name. Otherwise it sends nothing and returns a new
 * IQResponseITOImpl that carries only the client's errors and warnings. Callers get a response
 * object either way, so they must check its EWR rather than wait for an exception from an invalid
 * client.
 */
public class SearchRequestHelper
{

	/**
	 * Gets the initial screen to display after starting and configuring a session
	 * @param client
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> initialScreen(BaseServiceClient client) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv = null;
		// Validity is checked on every call. A client that becomes invalid between calls stops
		// sending requests from its next call on.
		if (client.isValid())
		{
			// initialScreen takes no arguments, but an empty list is still passed rather than
			// null.
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			rv = client.processClientRequest("SearchService", "initialScreen", parameters);
		}
		else
		{
			// Fallback path: no request is sent and no payload is set here. The client's current
			// errors and warnings are copied in so the caller sees why the call was skipped. The
			// raw IQResponseITOImpl is assigned to the declared type, so the type argument is not
			// checked on this path.
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
	
	

	/**
	 * Performs a wizard search using recorded field values
	 * @param client
	 * @param priorTransactionId
	 * @param wizardId
	 * @param stepId
	 * @param stepUUID
	 * @param fieldValueMap
	 * @param complete
	 * @return IQResponseITO<Object>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO finishWizard(
			BaseServiceClient client, 
			int priorTransactionId, 
			String wizardId, 
			String stepId, 
			String stepUUID, 
			Map<String, String> fieldValueMap, 
			boolean complete) throws IQServiceClientException
	{
		IQResponseITO rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			// The list is positional: entries go in the order of this method's arguments, each
			// with a type tag. Reordering these lines or changing a tag changes what
			// processClientRequest is sent, while the Java signature stays the same and still
			// compiles.
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(wizardId, "String"));
			parameters.add(new IQRequestParameter(stepId, "String"));
			parameters.add(new IQRequestParameter(stepUUID, "String"));
			// Maps are tagged "Map:String:String". No check is made here for a null or empty map.
			parameters.add(new IQRequestParameter(fieldValueMap, "Map:String:String"));
			// complete goes last, after the field map.
			parameters.add(new IQRequestParameter(complete, "boolean"));
			rv = client.processClientRequest("SearchService", "finishWizard", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
	
	
	
	/**
	 * Begins a wizard search by returning the first step for display
	 * @param client
	 * @param priorTransactionId
	 * @param answerId
	 * @param trackedURL
	 * @param wizardId
	 * @return IQResponseITO<Object>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO startWizard(BaseServiceClient client, int priorTransactionId, int answerId, String trackedURL, String wizardId) throws IQServiceClientException
	{
		IQResponseITO 	rv = null;
		if (client.isValid())
		{		
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// answerId goes right after priorTransactionId, before trackedURL and wizardId.
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(answerId, "int"));
			parameters.add(new IQRequestParameter(trackedURL, "String"));
			parameters.add(new IQRequestParameter(wizardId, "String"));

			rv = client.processClientRequest("SearchService", "startWizard", parameters);		
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
	

	
	/**
	 * Updates a wizard with field data selected for recording
	 * @param client
	 * @param priorTransactionId
	 * @param wizardId
	 * @param stepId
	 * @param stepUUID
	 * @param nextStepId
	 * @param nextStepUUID
	 * @param stepFieldValueMap
	 * @param back
	 * @return IQResponseITO<Object>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO updateWizard(
			BaseServiceClient client,
			int priorTransactionId, 
			String wizardId, 
			String stepId,
			String stepUUID,
			String nextStepId,
			String nextStepUUID,
			Map<String, String> stepFieldValueMap,
			boolean back) throws IQServiceClientException
	{
		IQResponseITO rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			// The current step (stepId, stepUUID) goes before the target step (nextStepId,
			// nextStepUUID), then the field map, then back last. All four ids are Strings, so
			// swapping the two pairs would not be caught at compile time.
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(wizardId, "String"));
			parameters.add(new IQRequestParameter(stepId, "String"));
			parameters.add(new IQRequestParameter(stepUUID, "String"));
			parameters.add(new IQRequestParameter(nextStepId, "String"));
			parameters.add(new IQRequestParameter(nextStepUUID, "String"));
			parameters.add(new IQRequestParameter(stepFieldValueMap, "Map:String:String"));
			parameters.add(new IQRequestParameter(back, "boolean"));
			rv = client.processClientRequest("SearchService", "updateWizard", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
	

	

	/**
	 * Runs a wizard question against a wizard and returns the result
	 * @param client
	 * @param priorTransactionId
	 * @param question
	 * @param wizardId
	 * @param stepId
	 * @param stepUUID
	 * @param stepFieldValueMap
	 * @param parameterValueMap
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> askWizardQuestion(
			BaseServiceClient client,
			int priorTransactionId, 
			String question, 
			String wizardId, 
			String stepId, 
			String stepUUID,
			Map<String, String> stepFieldValueMap,
			Map<String, String> parameterValueMap) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			// question comes before wizardId here, the reverse of the wizard calls above. The two
			// maps follow in a fixed order, stepFieldValueMap then parameterValueMap. They share
			// one tag, so swapping them compiles and sends them reversed.
			parameters.add(new IQRequestParameter(question, "String"));
			parameters.add(new IQRequestParameter(wizardId, "String"));
			parameters.add(new IQRequestParameter(stepId, "String"));
			parameters.add(new IQRequestParameter(stepUUID, "String"));
			parameters.add(new IQRequestParameter(stepFieldValueMap, "Map:String:String"));
			parameters.add(new IQRequestParameter(parameterValueMap, "Map:String:String"));
			rv = client.processClientRequest("SearchService", "askWizardQuestion", parameters);
		}	
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	
	
	/**
	 * Highlights text found in a searched document
	 * @param client
	 * @param priorTransactionId
	 * @param answerId
	 * @param trackedURL
	 * @param searchWithinDocId
	 * @param isPDF
	 * @param trackClickThru
	 * @param highlightInfo
	 * @return IQResponseITO<String>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<String> highlightAnswer(
			BaseServiceClient client,
			int priorTransactionId, 
			int answerId, 
			String trackedURL, 
			int searchWithinDocId, 
			boolean isPDF,
			boolean trackClickThru, 
			String highlightInfo) throws IQServiceClientException
	{
		IQResponseITO<String> rv = null;
		if (client.isValid())
		{		
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			// Seven entries with three ints and two booleans among them. Swapping answerId with
			// searchWithinDocId, or isPDF with trackClickThru, goes unnoticed by the compiler and
			// by the tags.
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(answerId, "int"));
			parameters.add(new IQRequestParameter(trackedURL, "String"));
			parameters.add(new IQRequestParameter(searchWithinDocId, "int"));
			parameters.add(new IQRequestParameter(isPDF, "boolean"));
			parameters.add(new IQRequestParameter(trackClickThru, "boolean"));
			parameters.add(new IQRequestParameter(highlightInfo, "String"));
			rv = client.processClientRequest("SearchService", "highlightAnswer", parameters);				
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
	
	
	
	/**
	 * Tracks a user’s clickthru of an answer for reporting
	 * @param client
	 * @param priorTransactionId
	 * @param answerId
	 * @param trackedURL
	 * @param searchWithinDocId
	 * @param isUnstructured
	 * @return IQResponseITO<Object>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO clickThru(BaseServiceClient client, int priorTransactionId, int answerId, String trackedURL, int searchWithinDocId, boolean isUnstructured) throws IQServiceClientException
	{
		IQResponseITO rv= null;
		if (client.isValid())
		{		
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(answerId, "int"));
			parameters.add(new IQRequestParameter(trackedURL, "String"));
			parameters.add(new IQRequestParameter(searchWithinDocId, "int"));
			// The first four entries match highlightAnswer, but the last one is isUnstructured and
			// there is no highlightInfo.
			parameters.add(new IQRequestParameter(isUnstructured, "boolean"));
			rv = client.processClientRequest("SearchService", "clickThru", parameters);
		}	
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}	
		return rv;
	}
	

	
	/**
	 * Searches against a FAQ for answers similar to a searched answer
	 * @param client
	 * @param priorTransactionId
	 * @param answerId
	 * @param trackedURL
	 * @param relatedIds
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> showSimilarAnswers(BaseServiceClient client, int priorTransactionId, int answerId, String trackedURL, String relatedIds) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv= null;
		if (client.isValid())
		{				
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(answerId, "int"));
			parameters.add(new IQRequestParameter(trackedURL, "String"));
			parameters.add(new IQRequestParameter(relatedIds, "String"));
			rv = client.processClientRequest("SearchService", "showSimilarAnswers", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}	
		return rv;
	}
	
	

	/**
	 * Begins a search and returns the results
	 * @param client
	 * @param question
	 * @param startOver
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> askQuestion(BaseServiceClient client, String question, boolean startOver) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			// Unlike most calls here, no priorTransactionId is sent; only the question and the
			// startOver flag go out.
			parameters.add(new IQRequestParameter(question, "String"));
			parameters.add(new IQRequestParameter(startOver,"boolean"));
			rv = client.processClientRequest("SearchService", "askQuestion", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}	
		return rv;
	}
	
	
	
	/**
	 * Searches within a document for answers
	 * @param client
	 * @param priorTransactionId
	 * @param question
	 * @param searchWithinDocId
	 * @param searchWithinDocEncoding
	 * @param searchWithinDocUrl
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> askWithinDocument(
			BaseServiceClient client,
			int priorTransactionId, 
			String question, 
			int searchWithinDocId,
			String searchWithinDocEncoding, 
			String searchWithinDocUrl) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{	
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(question, "String"));
			// searchWithinDocId goes as an int. The encoding and then the URL follow as Strings,
			// in that order.
			parameters.add(new IQRequestParameter(searchWithinDocId, "int"));
			parameters.add(new IQRequestParameter(searchWithinDocEncoding, "String"));
			parameters.add(new IQRequestParameter(searchWithinDocUrl, "String"));
			rv = client.processClientRequest("SearchService", "askWithinDocument", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	
/**
 * Navigates the results of a prior search by a facet
 * @param client
 * @param priorTransactionId
 * @param facet
 * @param facetShowAll
 * @return IQResponseITO<GIML>
 * @throws IQServiceClientException
 */
	public static IQResponseITO<GIML> navigate(BaseServiceClient client, int priorTransactionId, String facet, boolean facetShowAll) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{	
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			// facet goes as a String, with facetShowAll after it.
			parameters.add(new IQRequestParameter(facet, "String"));
			parameters.add(new IQRequestParameter(facetShowAll, "boolean"));
			rv = client.processClientRequest("SearchService", "navigate", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
	
	
	/**
	 * Refreshes the Content Clarification Agent panel in a search
	 * @param client
	 * @param priorTransactionId
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> refreshCCA(BaseServiceClient client, int priorTransactionId) throws IQServiceClientException
	{
			
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{	
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			// The CCA calls (refresh, add, remove) each send only priorTransactionId, so the
			// operation name alone tells them apart.
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			rv = client.processClientRequest("SearchService", "refreshCCA", parameters);			
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}	
		return rv;
	}
	

	
	/**
	 * Presents solutions in the Content Clarification Agent for adding to a site
	 * @param client
	 * @param priorTransactionId
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> addCCASolutions(BaseServiceClient client, int priorTransactionId) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{	
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			rv = client.processClientRequest("SearchService", "addCCASolutions", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
	
	
	
	/**
	 * Removes solutions from the Content Clarification Agent
	 * @param client
	 * @param priorTransactionId
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> removeCCASolutions(BaseServiceClient client, int priorTransactionId) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			rv = client.processClientRequest("SearchService", "removeCCASolutions", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	
	/**
	 * Submits feedback about a searched question to the site
	 * @param client
	 * @param priorTransactionId
	 * @param userFeedBack
	 * @param userRating
	 * @return IQResponseITO
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO recordFeedback(BaseServiceClient client, int priorTransactionId, String userFeedBack,
			int userRating) throws IQServiceClientException
	{
		IQResponseITO rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(userFeedBack, "String"));
			// userRating is sent as given. No range check is made here.
			parameters.add(new IQRequestParameter(userRating, "int"));
			rv = client.processClientRequest("SearchService", "recordFeedback", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	
	/**
	 * Returns a page of information from the search results purpose
	 * @param client
	 * @param priorTransactionId
	 * @param purposeName
	 * @param pageDirection
	 * @param newPageSize
	 * @param pageNumber
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> pageResults(BaseServiceClient client, int priorTransactionId, String purposeName,
			PageDirectionEnum pageDirection, int newPageSize, int pageNumber) throws IQServiceClientException
	{
			
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			parameters.add(new IQRequestParameter(purposeName, "String"));
			// The enum is tagged with its fully qualified class name, unlike the short tags
			// elsewhere. Moving or renaming PageDirectionEnum means this string must change too. A
			// null pageDirection is not checked here.
			parameters.add(new IQRequestParameter(pageDirection, "com.renrevia.search.util.PageDirectionEnum"));
			// newPageSize and pageNumber are both ints and go in this order. No range check is
			// made here, so zero or negative values are sent unchanged.
			parameters.add(new IQRequestParameter(newPageSize, "int"));
			parameters.add(new IQRequestParameter(pageNumber, "int"));
			rv = client.processClientRequest("SearchService", "pageResults", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;				
	}
	
	
	/**
	 * Tests the session
	 * @param client
	 * @return IQResponseITO<GIML>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<GIML> echo(BaseServiceClient client) throws IQServiceClientException
	{
		IQResponseITO<GIML> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			// echo sends no arguments, but it still passes the validity check first. An invalid
			// client gets the fallback response and no request is sent.
			rv = client.processClientRequest("SearchService", "echo", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}		
		return rv;
	}
	
	
	/**
	 * Performs a login
	 * @param client
	 * @param loginFieldMap
	 * @return IQResponseITO<Boolean>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<Boolean> login(BaseServiceClient client, Map<String, String> loginFieldMap) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			// login is also gated by client.isValid(). All login fields go as a single map entry.
			parameters.add(new IQRequestParameter(loginFieldMap, "Map:String:String"));
			rv = client.processClientRequest("SearchService", "login", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}


	/**
	 * Deflection response
	 * @param client
	 * @param priorTransactionId
	 * @param deflected
	 * @return IQResponseITO<Object>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO contactDeflectionResponse(BaseServiceClient client, int priorTransactionId, boolean deflected) throws IQServiceClientException
	{
		IQResponseITO rv= null;
		if (client.isValid())
		{		
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			// deflected is the only value sent besides priorTransactionId.
			parameters.add(new IQRequestParameter(deflected, "boolean"));
			rv = client.processClientRequest("SearchService", "contactDeflectionResponse", parameters);		
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Gets the session state
	 * @param client
	 * @param priorTransactionId
	 * @return IQResponseITO<String>
	 * @throws IQServiceClientException
	 */
	
	public static IQResponseITO<String> getSessionState(BaseServiceClient client, int priorTransactionId) throws IQServiceClientException
	{
		IQResponseITO<String> rv= null;
		if (client.isValid())
		{		
			List<IQRequestParameter> 			parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(priorTransactionId, "int"));
			rv = client.processClientRequest("SearchService", "getSessionState", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
}
