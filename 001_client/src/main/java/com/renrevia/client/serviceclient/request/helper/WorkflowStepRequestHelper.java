package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.WorkflowStepDataITO;
import com.renrevia.im.ito.WorkflowStepITO;
import com.renrevia.im.ito.WorkflowStepKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * If the BaseServiceClient is not valid, the service is not called and the
 * returned response carries the client's errors and warnings.
 */
public class WorkflowStepRequestHelper
{
	/**
	 * Gets the WorkflowStepITO for the given WorkflowStepKeyITO if a WorkflowStepITO can be found
	 * @param client (BaseServiceClient) the client to use
	 * @param workflowstepKey (WorkflowStepKeyITO) the key to find the data for
	 * @return (IQResponseITO<WorkflowStepITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowStepITO> getWorkflowStepForWorkflowStepKey(BaseServiceClient client, WorkflowStepKeyITO workflowstepKey) throws IQServiceClientException
		{
		// The helper keeps no state, so every call checks the client it is given on its own.
		IQResponseITO<WorkflowStepITO> rv = null;
		// A null client fails here with a NullPointerException. A null step key is passed through
		// on the valid branch.
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The tag literal matches the parameter's class name, but the compiler does not tie
			// the two together.
			parameters.add(new IQRequestParameter(workflowstepKey, "WorkflowStepKeyITO"));
			// Step lookups go to "WorkflowStepService", not "WorkflowService". The cast is
			// unchecked, so a wrong payload type only surfaces when the caller reads it.
			rv = (IQResponseITO<WorkflowStepITO>)client.processClientRequest("WorkflowStepService", "getWorkflowStepForWorkflowStepKey", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowStepITO>)new IQResponseITOImpl();
			
			// The response is left without a payload; only the copied errors and warnings show
			// that the service was not called.
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}

	/**
	 * Gets the WorkflowStepDataITO for the given WorkflowStepKeyITO if a WorkflowStepDataITO can be found
	 * @param client (BaseServiceClient) the client to use
	 * @param workflowstepKey (WorkflowStepKeyITO) the key to find the data for
	 * @return (IQResponseITO<WorkflowStepDataITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowStepDataITO> getWorkflowStepDataForWorkflowStepKey(BaseServiceClient client, WorkflowStepKeyITO workflowstepKey) throws IQServiceClientException
		{
		IQResponseITO<WorkflowStepDataITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(workflowstepKey, "WorkflowStepKeyITO"));
			rv = (IQResponseITO<WorkflowStepDataITO>)client.processClientRequest("WorkflowStepService", "getWorkflowStepDataForWorkflowStepKey", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowStepDataITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}

	/**
	 * Gets the WorkflowStepITO for the given workflowstepID if a WorkflowStepITO can be found
	 * @param client (BaseServiceClient) the client to use
	 * @param workflowstepID (String) the ID to find the data for
	 * @return (IQResponseITO<WorkflowStepITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowStepITO> getWorkflowStepForID(BaseServiceClient client, String workflowstepID) throws IQServiceClientException
		{
		IQResponseITO<WorkflowStepITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The step ID is sent with the "String" tag as given. An empty or null value is not
			// rejected here.
			parameters.add(new IQRequestParameter(workflowstepID, "String"));
			rv = (IQResponseITO<WorkflowStepITO>)client.processClientRequest("WorkflowStepService", "getWorkflowStepForID", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowStepITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}

	/**
	 * Gets the WorkflowStepDataITO for the given workflowstepID if a WorkflowStepDataITO can be found
	 * @param client (BaseServiceClient) the client to use
	 * @param workflowstepID (String) the ID to find the data for
	 * @return (IQResponseITO<WorkflowStepDataITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowStepDataITO> getWorkflowStepDataForID(BaseServiceClient client, String workflowstepID) throws IQServiceClientException
		{
		IQResponseITO<WorkflowStepDataITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(workflowstepID, "String"));
			rv = (IQResponseITO<WorkflowStepDataITO>)client.processClientRequest("WorkflowStepService", "getWorkflowStepDataForID", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowStepDataITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}

	/**
	 * Gets the WorkflowStepKeyITO for the given workflowstepID if a WorkflowStepKeyITO can be found
	 * @param client (BaseServiceClient) the client to use
	 * @param workflowstepID (String) the ID to find the data for
	 * @return (IQResponseITO<WorkflowStepKeyITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowStepKeyITO> getWorkflowStepKeyForID(BaseServiceClient client, String workflowstepID) throws IQServiceClientException
		{
		IQResponseITO<WorkflowStepKeyITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(workflowstepID, "String"));
			// This uses the same single String parameter as the two ID lookups above. Only the
			// operation name picks a key rather than a step or its data.
			rv = (IQResponseITO<WorkflowStepKeyITO>)client.processClientRequest("WorkflowStepService", "getWorkflowStepKeyForID", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowStepKeyITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}

	/**
	 * Gets the WorkflowStepITO for the given referenceKey if a WorkflowStepITO can be found inside
	 * the specified Workflow
	 * @param client (BaseServiceClient) the client to use
	 * @param referenceKey (String) the referenceKey to find the data for
	 * @param workflowReferenceKey (String) the workflow referenceKey to look for the step
	 * @return (IQResponseITO<WorkflowStepITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowStepITO> getWorkflowStepByReferenceKeyForWorkflow(BaseServiceClient client, String referenceKey,String workflowReferenceKey) throws IQServiceClientException
		{
		IQResponseITO<WorkflowStepITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// ArrayList keeps insertion order, so the step's reference key goes first and the
			// workflow's reference key second.
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			// Both values carry the "String" tag, so swapping these two adds would swap the keys
			// with nothing here to catch it.
			parameters.add(new IQRequestParameter(workflowReferenceKey, "String"));
			// The method name is passed as a literal and is not derived from this method, so
			// renaming it leaves the request unchanged.
			rv = (IQResponseITO<WorkflowStepITO>)client.processClientRequest("WorkflowStepService", "getWorkflowStepByReferenceKeyForWorkflow", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowStepITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}

	/**
	 * Gets the WorkflowStepDataITO for the given referenceKey if a WorkflowStepDataITO can be found inside
	 * the specified Workflow
	 * @param client (BaseServiceClient) the client to use
	 * @param referenceKey (String) the referenceKey to find the data for
	 * @param workflowReferenceKey (String) the workflow referenceKey to look for the step
	 * @return (IQResponseITO<WorkflowStepDataITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowStepDataITO> getWorkflowStepDataByReferenceKeyForWorkflow(BaseServiceClient client, String referenceKey,String workflowReferenceKey) throws IQServiceClientException
		{
		IQResponseITO<WorkflowStepDataITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			// This uses the same two-String order as the WorkflowStepITO lookup: the step key
			// first, then the workflow key.
			parameters.add(new IQRequestParameter(workflowReferenceKey, "String"));
			rv = (IQResponseITO<WorkflowStepDataITO>)client.processClientRequest("WorkflowStepService", "getWorkflowStepDataByReferenceKeyForWorkflow", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowStepDataITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}

	/**
	 * Gets the WorkflowStepKeyITO for the given referenceKey if a WorkflowStepKeyITO can be found inside
	 * the specified Workflow
	 * @param client (BaseServiceClient) the client to use
	 * @param referenceKey (String) the referenceKey to find the data for
	 * @param workflowReferenceKey (String) the workflow referenceKey to look for the step
	 * @return (IQResponseITO<WorkflowStepKeyITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowStepKeyITO> getWorkflowStepKeyByReferenceKeyForWorkflow(BaseServiceClient client, String referenceKey,String workflowReferenceKey) throws IQServiceClientException
		{
		IQResponseITO<WorkflowStepKeyITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			// The workflow key again comes second. Neither key is checked for null or emptiness
			// before sending.
			parameters.add(new IQRequestParameter(workflowReferenceKey, "String"));
			rv = (IQResponseITO<WorkflowStepKeyITO>)client.processClientRequest("WorkflowStepService", "getWorkflowStepKeyByReferenceKeyForWorkflow", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowStepKeyITO>)new IQResponseITOImpl();
			
			// Without these two calls an invalid client would yield an empty response with no sign
			// of why it is empty.
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	}
