package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.WorkflowStepRequestHelper;
import com.renrevia.im.ito.WorkflowStepDataITO;
import com.renrevia.im.ito.WorkflowStepITO;
import com.renrevia.im.ito.WorkflowStepKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

/**
 * 
 * Service request methods of the workflowstep service.
 * 
 */
public class IQWorkflowStepRequest implements IQServiceRequest
{
	/** Service name. */
    public final static String SERVICE_NAME = "WorkflowStepService";
    /**
     * Null after the no-arg constructor and after release(), when calls made through this object
     * throw NullPointerException. The client's stored response is overwritten by each request,
     * including requests from other objects sharing the same client.
     */
    protected BaseServiceClient client;
    
    public IQWorkflowStepRequest()
	{
	}
	
	public IQWorkflowStepRequest(BaseServiceClient client)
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
	 * setIQServiceClient must be called before this object is reused.
	 */
	public void release()
	{
		client = null;
	}
	
    public void setIQServiceClient(BaseServiceClient client)
	{
		this.client = client;
	}
	
	public ErrorWarningResponse getEWR()
	{	
		return client.getEWR();
	}
	
  /**
   * Retrieves the workflowstep for a given key
   * 
   * @param workflowstepKey the key of the workflowstep
   * @return the workflowstep for the given workflowstepKey
   */
  public WorkflowStepITO getWorkflowStepForWorkflowStepKey(WorkflowStepKeyITO workflowstepKey) throws IQServiceClientException
  {
	// All methods follow one order: fetch, store the response on the client, then decide whether
	// to throw.
	IQResponseITO<WorkflowStepITO> rito = WorkflowStepRequestHelper.getWorkflowStepForWorkflowStepKey(client, workflowstepKey);
	WorkflowStepITO rv = rito.getObjectResult();
	// Stored before the check so getEWR() still holds the details after IQServiceClientException,
	// which is created without arguments, is thrown.
	client.setEWR(rito.getEWR());
	
	// If throwing is disabled, rv is returned even when errors were recorded, so callers must
	// check getEWR().
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflowstepdata for a given key
   * 
   * @param workflowstepKey the key of the workflowstep
   * @return the workflowstepdata for the given workflowstepKey
   */
  public WorkflowStepDataITO getWorkflowStepDataForWorkflowStepKey(WorkflowStepKeyITO workflowstepKey) throws IQServiceClientException
  {
	IQResponseITO<WorkflowStepDataITO> rito = WorkflowStepRequestHelper.getWorkflowStepDataForWorkflowStepKey(client, workflowstepKey);
	WorkflowStepDataITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflowstep for a given ID
   * 
   * @param workflowstepID the ID for the workflowstep to retrieve
   * @return the workflowstep for the given ID
   */
  public WorkflowStepITO getWorkflowStepForID(String workflowstepID) throws IQServiceClientException
  {
	IQResponseITO<WorkflowStepITO> rito = WorkflowStepRequestHelper.getWorkflowStepForID(client, workflowstepID);
	WorkflowStepITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflowstepdata for a given ID
   * 
   * @param workflowstepID the ID for the workflowstep to retrieve
   * @return the workflowstepdata for the given ID
   */
  public WorkflowStepDataITO getWorkflowStepDataForID(String workflowstepID) throws IQServiceClientException
  {
	IQResponseITO<WorkflowStepDataITO> rito = WorkflowStepRequestHelper.getWorkflowStepDataForID(client, workflowstepID);
	WorkflowStepDataITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }
  
  /**
   * Retrieves the workflowstepkey for a given ID
   * 
   * @param workflowstepID the ID for the workflowstep to retrieve
   * @return the workflowstepkey for the given ID
   */
  public WorkflowStepKeyITO getWorkflowStepKeyForID(String workflowstepID) throws IQServiceClientException
  {
	IQResponseITO<WorkflowStepKeyITO> rito = WorkflowStepRequestHelper.getWorkflowStepKeyForID(client, workflowstepID);
	WorkflowStepKeyITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflowstep with the matching reference key for the specified workflow
   * 
   * @param referenceKey the reference of the workflowstep 
   * @param workflowReferenceKey the reference of the workflow to search in
   * @return the workflowstep for the given reference
   */
  public WorkflowStepITO getWorkflowStepByReferenceKeyForWorkflow(String referenceKey, String workflowReferenceKey) throws IQServiceClientException
  {
	// Argument order matters: the step reference key comes first, then the workflow reference key.
	// Both are Strings, so swapping them still compiles.
	IQResponseITO<WorkflowStepITO> rito = WorkflowStepRequestHelper.getWorkflowStepByReferenceKeyForWorkflow(client, referenceKey, workflowReferenceKey);
	WorkflowStepITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }

  /**
   * Retrieves the workflowstepdata with the matching reference key for the specified workflow
   * 
   * @param referenceKey the reference of the workflowstep 
   * @param workflowReferenceKey the reference of the workflow to search in
   * @return the workflowstepdata for the given reference
   */
  public WorkflowStepDataITO getWorkflowStepDataByReferenceKeyForWorkflow(String referenceKey, String workflowReferenceKey) throws IQServiceClientException
  {
	IQResponseITO<WorkflowStepDataITO> rito = WorkflowStepRequestHelper.getWorkflowStepDataByReferenceKeyForWorkflow(client, referenceKey, workflowReferenceKey);
	WorkflowStepDataITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }
  
  /**
   * Retrieves the workflowstepkey with the matching reference key for the specified workflow
   * 
   * @param referenceKey the reference of the workflowstep 
   * @param workflowReferenceKey the reference of the workflow to search in
   * @return the workflowstepkey for the given reference
   */
  public WorkflowStepKeyITO getWorkflowStepKeyByReferenceKeyForWorkflow(String referenceKey, String workflowReferenceKey) throws IQServiceClientException
  {
	IQResponseITO<WorkflowStepKeyITO> rito = WorkflowStepRequestHelper.getWorkflowStepKeyByReferenceKeyForWorkflow(client, referenceKey, workflowReferenceKey);
	WorkflowStepKeyITO rv = rito.getObjectResult();
	client.setEWR(rito.getEWR());
	
	if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		throw new IQServiceClientException();
	
	return rv;
  }
	
	
  }
