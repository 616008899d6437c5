package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.WorkflowDataITO;
import com.renrevia.im.ito.WorkflowITO;
import com.renrevia.im.ito.WorkflowKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * If the BaseServiceClient is not valid, the service is not called and the
 * returned response carries the client's errors and warnings.
 */
public class WorkflowRequestHelper
{
	/**
	 * Gets the WorkflowITO for the WorkflowKeyITO if a WorkflowITO can be found.
	 * @param client (BaseServiceClient) - the client to use
	 * @param workflowKey (WorkflowKeyITO) - The 'filled' WorkflowKeyITO that you want to retrieve the WorkflowITO for.
	 * @return (IQResponseITO<WorkflowITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowITO> getWorkflowForWorkflowKey(BaseServiceClient client, WorkflowKeyITO workflowKey) throws IQServiceClientException
		{
		// Both branches assign rv before the return, so this null is never what the method itself
		// hands back. On the valid branch the caller gets whatever processClientRequest returns.
		IQResponseITO<WorkflowITO> rv = null;
		// A null client fails here with a NullPointerException before any parameter is built. The
		// key is not checked for null on either branch.
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The second argument is the type name sent with the value, written as a string
			// literal. Renaming WorkflowKeyITO does not update it.
			parameters.add(new IQRequestParameter(workflowKey, "WorkflowKeyITO"));
			// This cast is unchecked because of type erasure. A response carrying another payload
			// type passes here and only fails with a ClassCastException where the caller reads the
			// payload.
			rv = (IQResponseITO<WorkflowITO>)client.processClientRequest("WorkflowService", "getWorkflowForWorkflowKey", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowITO>)new IQResponseITOImpl();
			
			// The errors are copied into a fresh response instead of being thrown. A caller that
			// only catches IQServiceClientException will not notice an invalid client and has to
			// inspect getEWR() on the result.
			rv.getEWR().addErrors(client.getEWR().getErrors());
			// Warnings are copied along with the errors so the caller sees the client's full
			// state. The payload of this response is never set.
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets the WorkflowDataITO for the WorkflowKeyITO if a WorkflowDataITO can be found.
	 * @param client (BaseServiceClient) - the client to use
	 * @param workflowKey (WorkflowKeyITO) - The 'filled' WorkflowKeyITO that you want to retrieve the WorkflowDataITO for.
	 * @return (IQResponseITO<WorkflowDataITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowDataITO> getWorkflowDataForWorkflowKey(BaseServiceClient client, WorkflowKeyITO workflowKey) throws IQServiceClientException
		{
		IQResponseITO<WorkflowDataITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(workflowKey, "WorkflowKeyITO"));
			// The operation name is a literal that mirrors the method name. Renaming this method
			// does not change what is requested.
			rv = (IQResponseITO<WorkflowDataITO>)client.processClientRequest("WorkflowService", "getWorkflowDataForWorkflowKey", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowDataITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets the WorkflowITO for the workflowID if a WorkflowITO can be found.
	 * @param client (BaseServiceClient) - the client to use
	 * @param workflowID (String) - The workflowID that you want to retrieve the WorkflowITO for.
	 * @return (IQResponseITO<WorkflowITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowITO> getWorkflowForID(BaseServiceClient client, String workflowID) throws IQServiceClientException
		{
		IQResponseITO<WorkflowITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The ID is sent as given with the "String" tag. An empty or null ID is not rejected
			// here.
			parameters.add(new IQRequestParameter(workflowID, "String"));
			rv = (IQResponseITO<WorkflowITO>)client.processClientRequest("WorkflowService", "getWorkflowForID", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets the WorkflowDataITO for the workflowID if a WorkflowDataITO can be found.
	 * @param client (BaseServiceClient) - the client to use
	 * @param workflowID (String) - The workflowID that you want to retrieve the WorkflowDataITO for.
	 * @return (IQResponseITO<WorkflowDataITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowDataITO> getWorkflowDataForID(BaseServiceClient client, String workflowID) throws IQServiceClientException
		{
		IQResponseITO<WorkflowDataITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(workflowID, "String"));
			rv = (IQResponseITO<WorkflowDataITO>)client.processClientRequest("WorkflowService", "getWorkflowDataForID", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowDataITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets the WorkflowKeyITO for the workflowID if a WorkflowKeyITO can be found.
	 * @param client (BaseServiceClient) - the client to use
	 * @param workflowID (String) - The workflowID that you want to retrieve the WorkflowKeyITO for.
	 * @return (IQResponseITO<WorkflowKeyITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowKeyITO> getWorkflowKeyForID(BaseServiceClient client, String workflowID) throws IQServiceClientException
		{
		IQResponseITO<WorkflowKeyITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(workflowID, "String"));
			// This uses the same service and the same single String parameter as getWorkflowForID.
			// Only the operation name decides whether a key, a workflow or its data comes back.
			rv = (IQResponseITO<WorkflowKeyITO>)client.processClientRequest("WorkflowService", "getWorkflowKeyForID", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowKeyITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets the WorkflowITO for the referenceKey if a WorkflowITO can be found.
	 * @param client (BaseServiceClient) - the client to use
	 * @param referenceKey (String) - The referenceKey that you want to retrieve the WorkflowITO for.
	 * @return (IQResponseITO<WorkflowITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowITO> getWorkflowByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
		{
		IQResponseITO<WorkflowITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// A reference key and an ID share the "String" tag, so the operation name alone tells
			// these lookups apart.
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			rv = (IQResponseITO<WorkflowITO>)client.processClientRequest("WorkflowService", "getWorkflowByReferenceKey", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets the WorkflowDataITO for the referenceKey if a WorkflowDataITO can be found.
	 * @param client (BaseServiceClient) - the client to use
	 * @param referenceKey (String) - The referenceKey that you want to retrieve the WorkflowDataITO for.
	 * @return (IQResponseITO<WorkflowDataITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowDataITO> getWorkflowDataByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
		{
		IQResponseITO<WorkflowDataITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			rv = (IQResponseITO<WorkflowDataITO>)client.processClientRequest("WorkflowService", "getWorkflowDataByReferenceKey", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowDataITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets the WorkflowKeyITO for the referenceKey if a WorkflowKeyITO can be found.
	 * @param client (BaseServiceClient) - the client to use
	 * @param referenceKey (String) - The referenceKey that you want to retrieve the WorkflowKeyITO for.
	 * @return (IQResponseITO<WorkflowKeyITO>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<WorkflowKeyITO> getWorkflowKeyByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
		{
		IQResponseITO<WorkflowKeyITO> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey, "String"));
			rv = (IQResponseITO<WorkflowKeyITO>)client.processClientRequest("WorkflowService", "getWorkflowKeyByReferenceKey", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<WorkflowKeyITO>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets a list of WorkflowITO Objects for the given parameters
	 * @param client
	 * @param repositoryReferenceKey
	 * @param limit
	 * @return (IQResponseITO<List<WorkflowITO>>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<WorkflowITO>> getWorkflowListForRepository(BaseServiceClient client, String repositoryReferenceKey, int limit) throws IQServiceClientException
		{
		IQResponseITO<List<WorkflowITO>> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// ArrayList keeps insertion order, so the reference key goes out ahead of limit in the
			// list sent.
			parameters.add(new IQRequestParameter(repositoryReferenceKey, "String"));
			// limit is boxed into an Integer while its tag says "int". No range check is made, so
			// zero or a negative value is sent unchanged.
			parameters.add(new IQRequestParameter(Integer.valueOf(limit), "int"));
			// Erasure also hides the list's element type. Each element is only checked when the
			// caller reads it as a WorkflowITO.
			rv = (IQResponseITO<List<WorkflowITO>>)client.processClientRequest("WorkflowService", "getWorkflowListForRepository", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<List<WorkflowITO>>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets a list of WorkflowDataITO Objects for the given parameters
	 * @param client
	 * @param repositoryReferenceKey
	 * @param limit
	 * @return (IQResponseITO<List<WorkflowDataITO>>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<WorkflowDataITO>> getWorkflowDataListForRepository(BaseServiceClient client, String repositoryReferenceKey, int limit) throws IQServiceClientException
		{
		IQResponseITO<List<WorkflowDataITO>> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(repositoryReferenceKey, "String"));
			// This is the same pair as the WorkflowITO listing, and the same unchecked limit. Only
			// the operation name selects data objects instead of workflows.
			parameters.add(new IQRequestParameter(Integer.valueOf(limit), "int"));
			rv = (IQResponseITO<List<WorkflowDataITO>>)client.processClientRequest("WorkflowService", "getWorkflowDataListForRepository", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<List<WorkflowDataITO>>)new IQResponseITOImpl();
			
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	
	/**
	 * Gets a list of WorkflowKeyITO Objects for the given parameters
	 * @param client
	 * @param repositoryReferenceKey
	 * @param limit
	 * @return (IQResponseITO<List<WorkflowKeyITO>>) 
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<WorkflowKeyITO>> getWorkflowKeyListForRepository(BaseServiceClient client, String repositoryReferenceKey, int limit) throws IQServiceClientException
		{
		IQResponseITO<List<WorkflowKeyITO>> rv = null;
		if(client.isValid())
			{
			/*
			 * If the client session is valid
			 * 		create the request parameter list to pass into the serviceClient's processClientRequest()
			 */
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(repositoryReferenceKey, "String"));
			parameters.add(new IQRequestParameter(Integer.valueOf(limit), "int"));
			// The list elements are expected to be WorkflowKeyITO, but nothing here checks that
			// before the caller iterates.
			rv = (IQResponseITO<List<WorkflowKeyITO>>)client.processClientRequest("WorkflowService", "getWorkflowKeyListForRepository", parameters);
			}
		else
			{
			/*
			 * If the client was not initialized
			 * 		return an empty response carrying the client's errors and warnings
			 */			
			rv = (IQResponseITO<List<WorkflowKeyITO>>)new IQResponseITOImpl();
			
			// Without these two calls an invalid client would yield an empty response with no sign
			// that the service was skipped.
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
		return rv;
		}
	}
