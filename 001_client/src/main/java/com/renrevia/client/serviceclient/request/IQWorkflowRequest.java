package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.WorkflowRequestHelper;
import com.renrevia.im.ito.WorkflowDataITO;
import com.renrevia.im.ito.WorkflowITO;
import com.renrevia.im.ito.WorkflowKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * 
 * Service request methods of workflow service.
 * 
 */
public class IQWorkflowRequest implements IQServiceRequest
{
	/** Service name. */
    public final static String SERVICE_NAME = "WorkflowService";
    /**
     * The client is shared state. Each call below replaces the client's stored error/warning
     * response, so getEWR() reports only the latest request made through that client by any
     * request object. Null after the no-arg constructor or release().
     */
    protected BaseServiceClient client;
    
    public IQWorkflowRequest()
	{
	}
	
	public IQWorkflowRequest(BaseServiceClient client)
	{
		this.client = client;
	}
	
    /*
     * Compliance with IQServiceRequest interface
     */
    public String getServiceName()
    {
		return SERVICE_NAME;
	}
	
	/**
	 * After this, every request method and getEWR() throw NullPointerException until
	 * setIQServiceClient supplies a client again.
	 */
	public void release()
	{
		client = null;
	}
	
    public void setIQServiceClient(BaseServiceClient client)
	{
		this.client = client;
	}
	
	/**
	 * Reflects the most recent call on the shared client, not necessarily one made through this
	 * object.
	 */
	public ErrorWarningResponse getEWR()
	{	
		return client.getEWR();
	}
	
  /**
   * Retrieves the workflow for a given workflow key
   * 
   * @param workflowKey the workflow key to reference the workflow
   * @return the workflow for the given workflow key
   */
  public WorkflowITO getWorkflowForWorkflowKey(WorkflowKeyITO workflowKey) throws IQServiceClientException
  {
	// Every method below keeps the same order. It fetches, keeps the result, stores the response
	// on the client, and throws only if the client is set to throw and errors were recorded.
	IQResponseITO<WorkflowITO> rito = WorkflowRequestHelper.getWorkflowForWorkflowKey(client, workflowKey);
	WorkflowITO rv = rito.getObjectResult();
	// Must come before the check, because the check reads the response back from the client. A
	// caller catching the exception finds the details through getEWR().
	client.setEWR(rito.getEWR());
	
	// With throwing off, rv is returned regardless of errors, so the caller has to inspect
	// getEWR() to tell a failed lookup from a successful one.
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflow data for a given workflow key
   * 
   * @param workflowKey the workflow key to reference the workflow
   * @return the workflowdata for the given workflow key
   */
  public WorkflowDataITO getWorkflowDataForWorkflowKey(WorkflowKeyITO workflowKey) throws IQServiceClientException
  {
	IQResponseITO<WorkflowDataITO> rito = WorkflowRequestHelper.getWorkflowDataForWorkflowKey(client, workflowKey);
	WorkflowDataITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflow for a given workflow ID
   * 
   * @param workflowID the workflow ID of the workflow to retrieve
   * @return the workflow for the given ID
   */
  public WorkflowITO getWorkflowForID(String workflowID) throws IQServiceClientException
  {
	// The ID is passed through untouched, with no null or empty check made here.
	IQResponseITO<WorkflowITO> rito = WorkflowRequestHelper.getWorkflowForID(client, workflowID);
	WorkflowITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflowdata for a given workflow id
   * 
   * @param workflowID the ID of the workflow to retrieve
   * @return the workflowdata for the given ID
   */
  public WorkflowDataITO getWorkflowDataForID(String workflowID) throws IQServiceClientException
  {
	IQResponseITO<WorkflowDataITO> rito = WorkflowRequestHelper.getWorkflowDataForID(client, workflowID);
	WorkflowDataITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }
  
  /**
   * Retrieves the workflowkey for a given workflow id
   * 
   * @param workflowID the ID of the workflow to retrieve
   * @return the workflowkey for the given ID
   */
  public WorkflowKeyITO getWorkflowKeyForID(String workflowID) throws IQServiceClientException
  {
	IQResponseITO<WorkflowKeyITO> rito = WorkflowRequestHelper.getWorkflowKeyForID(client, workflowID);
	WorkflowKeyITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }
  
  /**
   * Retrieves the workflow for a given reference key
   * 
   * @param referenceKey the reference key for the workflow items to retrieve
   * @return the workflow for the given reference key
   */
  public WorkflowITO getWorkflowByReferenceKey(String referenceKey) throws IQServiceClientException
  {
	IQResponseITO<WorkflowITO> rito = WorkflowRequestHelper.getWorkflowByReferenceKey(client, referenceKey);
	WorkflowITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflow data for a given reference key
   * 
   * @param referenceKey the reference key for the workflow items to retrieve
   * @return the workflow data for the given reference key
   */
  public WorkflowDataITO getWorkflowDataByReferenceKey(String referenceKey) throws IQServiceClientException
  {
	IQResponseITO<WorkflowDataITO> rito = WorkflowRequestHelper.getWorkflowDataByReferenceKey(client, referenceKey);
	WorkflowDataITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }
  
  /**
   * Retrieves the workflowkey for a given reference key
   * 
   * @param referenceKey the reference key for the workflow items to retrieve
   * @return the workflowkey for the given reference key
   */
  public WorkflowKeyITO getWorkflowKeyByReferenceKey(String referenceKey) throws IQServiceClientException
  {
	IQResponseITO<WorkflowKeyITO> rito = WorkflowRequestHelper.getWorkflowKeyByReferenceKey(client, referenceKey);
	WorkflowKeyITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves a list of workflows for the specified repositoryReferenceKey
   * 
   * @param repositoryReferenceKey the repositoryReferenceKey 
   * @param limit the maximum number of items to return
   * @return the list
   */
  public List<WorkflowITO> getWorkflowListForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException
  {
	// limit goes to the helper unchanged, and this class does not check its range.
	IQResponseITO<List<WorkflowITO>> rito = WorkflowRequestHelper.getWorkflowListForRepository(client, repositoryReferenceKey, limit);
	List<WorkflowITO> rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves a list of workflowdata for the specified repository
   * 
   * @param repositoryReferenceKey the repositoryReferenceKey for the workflow data items to retrieve
   * @param limit the maximum number of items to return
   * @return the list
   */
  public List<WorkflowDataITO> getWorkflowDataListForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException
  {
	IQResponseITO<List<WorkflowDataITO>> rito = WorkflowRequestHelper.getWorkflowDataListForRepository(client, repositoryReferenceKey, limit);
	List<WorkflowDataITO> rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves a list of workflowkeys for the specified repository
   * 
   * @param repositoryReferenceKey the repositoryReferenceKey for the workflow key items to retrieve
   * @param limit the maximum number of items to return
   * @return the list
   */
  public List<WorkflowKeyITO> getWorkflowKeyListForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException
  {
	IQResponseITO<List<WorkflowKeyITO>> rito = WorkflowRequestHelper.getWorkflowKeyListForRepository(client, repositoryReferenceKey, limit);
	List<WorkflowKeyITO> rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

	
}
