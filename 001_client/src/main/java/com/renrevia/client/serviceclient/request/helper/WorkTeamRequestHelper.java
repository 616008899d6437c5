/*
 * Static wrappers that send repository-scoped work team lookups to "WorkTeamService" through a
 * BaseServiceClient supplied by the caller. Each method checks the client's validity, sends the
 * repository reference key and then an int limit under its operation name, and casts the result.
 * An invalid client yields a new response holding copies of the client's errors and warnings, and
 * no request is sent.
 */
package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.WorkTeamDataITO;
import com.renrevia.im.ito.WorkTeamITO;
import com.renrevia.im.ito.WorkTeamKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

public class WorkTeamRequestHelper {

		
		/**
		 * Public no-argument constructor; an instance holds no state, since all three operations
		 * are static.
		 */
		public WorkTeamRequestHelper()
		{
			
		}
		/**
		 * Lists WorkTeamITO objects for a repository; limit is forwarded without any range check.
		 */
		public static IQResponseITO<List<WorkTeamITO>> workTeamListForRepository(BaseServiceClient client,String repositoryReferenceKey, int limit) 
					throws IQServiceClientException
		{
			IQResponseITO<List<WorkTeamITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(repositoryReferenceKey, "String")  );
				parameters.add( new IQRequestParameter(limit, "int")  );  
				rv = (IQResponseITO<List<WorkTeamITO>> )client.processClientRequest("WorkTeamService", "workTeamListForRepository", parameters);  
			}
			else
			{
				// Fallback path: the returned response carries only the client's errors and
				// warnings added here, so callers should check its EWR before reading a payload.
				rv = new IQResponseITOImpl();  
				rv.getEWR().addErrors(client.getEWR().getErrors());
				rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
			return rv;
		}
		/**
		 * Same request with the "workTeamListDataForRepository" operation name, cast to a list of
		 * WorkTeamDataITO.
		 */
		public static IQResponseITO<List<WorkTeamDataITO>> workTeamListDataForRepository(BaseServiceClient client, String repositoryReferenceKey, int limit) 
					throws IQServiceClientException
		{
			IQResponseITO<List<WorkTeamDataITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(repositoryReferenceKey, "String")  ); 
				parameters.add( new IQRequestParameter(limit, "int")  );  
				rv = (IQResponseITO<List<WorkTeamDataITO>> )client.processClientRequest("WorkTeamService", "workTeamListDataForRepository", parameters);  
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
		 * Same request again, cast to a list of WorkTeamKeyITO.
		 */
		public static IQResponseITO<List<WorkTeamKeyITO>> workTeamListKeyForRepository(BaseServiceClient client, String repositoryReferenceKey, int limit) 
					throws IQServiceClientException
		{
			IQResponseITO<List<WorkTeamKeyITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(repositoryReferenceKey , "String")  ); 
				parameters.add( new IQRequestParameter(limit, "int")  );  
				rv = (IQResponseITO<List<WorkTeamKeyITO>> )client.processClientRequest("WorkTeamService", "workTeamListKeyForRepository", parameters);  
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
