package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.WorkTeamRequestHelper;
import com.renrevia.im.ito.WorkTeamDataITO;
import com.renrevia.im.ito.WorkTeamITO;
import com.renrevia.im.ito.WorkTeamKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * 
 * Service request methods of the workteam service.
 * 
 */
public class IQWorkTeamRequest implements IQServiceRequest
{
	/** Service name. */
    public final static String SERVICE_NAME = "WorkTeamService";
    /**
     * Shared with any other request object given the same client, so the error/warning response
     * read back here is whatever the most recent call on that client stored. Null after the no-arg
     * constructor and again after release(), when every request method and getEWR() throw
     * NullPointerException.
     */
    protected BaseServiceClient client;
    
    public IQWorkTeamRequest()
	{
	}
	
	public IQWorkTeamRequest(BaseServiceClient client)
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
	 * Drops the client reference, so setIQServiceClient must be called before this object is used
	 * again.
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
     * Retrieves a list of workteams for the specified repository.
     * 
     * @param repositoryReferenceKey the repository reference key of the repository to retrieve items for
     * @param limit the maximum number of items to return
     * @throws IQServiceClientException if throwExceptionOnError is true and there are errors
     * @return the list
     */
    public List<WorkTeamITO> workTeamListForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException
    {
		// limit is passed to the helper unchanged; its range is not checked here.
		IQResponseITO<List<WorkTeamITO>> rito = WorkTeamRequestHelper.workTeamListForRepository(client, repositoryReferenceKey, limit);
		List<WorkTeamITO> rv = rito.getObjectResult();
		// Stored before the error check so that a caller catching IQServiceClientException can
		// still read the details through getEWR(). The exception is created without arguments.
		client.setEWR(rito.getEWR());
		
		// When throwing is switched off, the result is returned even if errors were recorded, so
		// callers must check getEWR() themselves.
		if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
			throw new IQServiceClientException();
		
		return rv;
	}
	
	/**
     * Retrieves a list of workteams data for the specified repository.
     * 
     * @param repositoryReferenceKey the repository reference key of the repository to retrieve items for
     * @param limit the maximum number of items to return
     * @throws IQServiceClientException if throwExceptionOnError is true and there are errors
     * @return the list
     */
    public List<WorkTeamDataITO> workTeamListDataForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException
    {
		IQResponseITO<List<WorkTeamDataITO>> rito = WorkTeamRequestHelper.workTeamListDataForRepository(client, repositoryReferenceKey, limit);
		List<WorkTeamDataITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		
		if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
			throw new IQServiceClientException();
		
		return rv;
	}
	
	/**
     * Retrieves a list of workteamkey objects for the specified repository.
     * 
     * @param repositoryReferenceKey the repository reference key of the repository to retrieve items for
     * @param limit the maximum number of items to return
     * @throws IQServiceClientException if throwExceptionOnError is true and there are errors
     * @return the list
     */
    public List<WorkTeamKeyITO> workTeamListKeyForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException
    {
		IQResponseITO<List<WorkTeamKeyITO>> rito = WorkTeamRequestHelper.workTeamListKeyForRepository(client, repositoryReferenceKey, limit);
		List<WorkTeamKeyITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		
		if(client.getThrowExceptionOnError() && client.getEWR().hasErrors())
			throw new IQServiceClientException();
		
		return rv;
	}
	
	
}
