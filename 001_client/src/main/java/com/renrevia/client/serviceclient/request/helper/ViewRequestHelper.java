/*
 * Static wrappers that turn typed view operations into named calls on "ViewService" through a
 * BaseServiceClient supplied by the caller. Every method follows one pattern. If the client
 * reports itself valid, it packs its arguments into an ordered list of IQRequestParameter objects,
 * each paired with a string type tag. It then hands that list and the operation name to
 * processClientRequest and casts the generic result to the declared response type. If the client
 * is not valid, no request is made; instead a fresh IQResponseITOImpl carrying copies of the
 * client's current errors and warnings is returned. The helpers keep no state of their own, so the
 * client is the only thing shared between calls.
 */
package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.RepositoryKeyITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.UserKeyITO;
import com.renrevia.im.ito.ViewDataITO;
import com.renrevia.im.ito.ViewITO;
import com.renrevia.im.ito.ViewKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; the operation name string in each call is what selects the remote
 * method, so renaming a Java method here does not change what the service is asked to do.
 */
public class ViewRequestHelper {

		
		/**
		 * Fetches a single view by its reference key, sent as one "String"-tagged parameter. The
		 * cast to a parameterized type is unchecked, so a payload of another type would only
		 * surface when the caller reads it.
		 */
		public static IQResponseITO<ViewITO> getViewByReferenceKey(BaseServiceClient client,String referenceKey) 
					throws IQServiceClientException
		{
			IQResponseITO<ViewITO> rv = null;
			// The validity check comes first so an unusable client never reaches
			// processClientRequest; the else branch below is the only path that builds the
			// response locally.
			if (client.isValid())
			{								 
				// The order of this list is the argument order sent with the request; here it
				// holds just the reference key.
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(referenceKey, "String")  ); 
				rv = (IQResponseITO<ViewITO> )client.processClientRequest("ViewService", "getViewByReferenceKey", parameters);  
			}
			else
			{
				// Fallback response: only the client's errors and warnings are added to it here,
				// so callers should inspect its EWR before reading a payload.
				rv = new IQResponseITOImpl();  
				// Errors are copied before warnings, both from the client's own EWR, so the caller
				// gets the client's reported problems inside the returned response.
				rv.getEWR().addErrors(client.getEWR().getErrors());
				rv.getEWR().addWarnings(client.getEWR().getWarnings());
			}
			return rv;
		}
		/**
		 * Same flow as getViewByReferenceKey, but it names the "getViewDataByReferenceKey"
		 * operation and casts to a ViewDataITO response.
		 */
		public static IQResponseITO<ViewDataITO> getViewDataByReferenceKey(BaseServiceClient client,String referenceKey) 
					throws IQServiceClientException
		{
			IQResponseITO<ViewDataITO> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(referenceKey, "String")  ); 
				rv = (IQResponseITO<ViewDataITO> )client.processClientRequest("ViewService", "getViewDataByReferenceKey", parameters);  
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
		 * Same shape again, naming the "getViewKeyByReferenceKey" operation and casting to a
		 * ViewKeyITO response.
		 */
		public static IQResponseITO<ViewKeyITO> getViewKeyByReferenceKey(BaseServiceClient client,String referenceKey) 
					throws IQServiceClientException
		{
			IQResponseITO<ViewKeyITO> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(referenceKey, "String")  ); 
				rv = (IQResponseITO<ViewKeyITO> )client.processClientRequest("ViewService", "getViewKeyByReferenceKey", parameters);  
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
		 * Sends the view key, tagged "ViewKeyITO", to the "deleteView" operation. The Boolean in
		 * the response comes from the service, and with an invalid client no deletion request is
		 * sent.
		 */
		public static IQResponseITO<Boolean> deleteView(BaseServiceClient client,ViewKeyITO view) 
					throws IQServiceClientException
		{
			IQResponseITO<Boolean> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(view, "ViewKeyITO")  ); 
				rv = (IQResponseITO<Boolean> )client.processClientRequest("ViewService", "deleteView", parameters);  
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
		 * Lists child views of a parent given by reference key. The limit travels as a second
		 * "int"-tagged parameter after the key, and no range check (for zero or negative values)
		 * is done here.
		 */
		public static IQResponseITO<List<ViewITO>> getViewsForParentView(BaseServiceClient client,String parentViewReferenceKey, int limit) 
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(parentViewReferenceKey, "String")  );
				// Must follow the key: the two parameters are positional, so swapping these adds
				// would reverse the order in which the service receives them.
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewITO>> )client.processClientRequest("ViewService", "getViewsForParentView", parameters);  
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
		 * Same parent lookup as getViewsForParentView, but it names the
		 * "getViewDatasForParentView" operation and casts to a list of ViewDataITO.
		 */
		public static IQResponseITO<List<ViewDataITO>> getViewDatasForParentView(BaseServiceClient client,String parentViewReferenceKey, int limit)
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewDataITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(parentViewReferenceKey, "String")  );
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewDataITO>> )client.processClientRequest("ViewService", "getViewDatasForParentView", parameters);  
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
		 * Parent lookup cast to a list of ViewKeyITO; like its two siblings, it forwards limit
		 * unchanged.
		 */
		public static IQResponseITO<List<ViewKeyITO>> getViewKeysForParentView(BaseServiceClient client,String parentViewReferenceKey, int limit) 
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewKeyITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(parentViewReferenceKey, "String")  );
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewKeyITO>> )client.processClientRequest("ViewService", "getViewKeysForParentView", parameters);  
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
		 * User-scoped listing: the user key object itself is sent with the "UserKeyITO" tag rather
		 * than as a reference key string, followed by the int limit.
		 */
		public static IQResponseITO<List<ViewITO>> getViewsForUser(BaseServiceClient client,UserKeyITO user, int limit)
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(user, "UserKeyITO")  );
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewITO>> )client.processClientRequest("ViewService", "getViewsForUser", parameters);  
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
		 * Variant of getViewsForUser that uses the "getViewDatasForUser" operation name and casts
		 * to a list of ViewDataITO.
		 */
		public static IQResponseITO<List<ViewDataITO>> getViewDatasForUser(BaseServiceClient client,UserKeyITO user, int limit)
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewDataITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(user, "UserKeyITO")  );
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewDataITO>> )client.processClientRequest("ViewService", "getViewDatasForUser", parameters);  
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
		 * Variant of getViewsForUser cast to a list of ViewKeyITO.
		 */
		public static IQResponseITO<List<ViewKeyITO>> getViewKeysForUser(BaseServiceClient client,UserKeyITO user, int limit)
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewKeyITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(user, "UserKeyITO")  );
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewKeyITO>> )client.processClientRequest("ViewService", "getViewKeysForUser", parameters);  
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
		 * Repository-scoped listing. Unlike addViewsToRepository, which takes a RepositoryKeyITO,
		 * this method identifies the repository by a "String" reference key.
		 */
		public static IQResponseITO<List<ViewITO>> getViewsForRepository(BaseServiceClient client,String repositoryReferenceKey, int limit)
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(repositoryReferenceKey, "String")  );
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewITO>> )client.processClientRequest("ViewService", "getViewsForRepository", parameters);  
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
		 * Repository listing cast to a list of ViewDataITO.
		 */
		public static IQResponseITO<List<ViewDataITO>> getViewDatasForRepository(BaseServiceClient client,String repositoryReferenceKey, int limit)
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewDataITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(repositoryReferenceKey, "String")  );
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewDataITO>> )client.processClientRequest("ViewService", "getViewDatasForRepository", parameters);  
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
		 * Repository listing cast to a list of ViewKeyITO.
		 */
		public static IQResponseITO<List<ViewKeyITO>>getViewKeysForRepository(BaseServiceClient client,String repositoryReferenceKey, int limit)
					throws IQServiceClientException
		{
			IQResponseITO<List<ViewKeyITO>> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(repositoryReferenceKey, "String")  );
				parameters.add( new IQRequestParameter(limit, "int")  ); 
				rv = (IQResponseITO<List<ViewKeyITO>> )client.processClientRequest("ViewService", "getViewKeysForRepository", parameters);  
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
		 * Adds whole UserITO objects to a view, while removeUsersFromView takes only keys. The
		 * list goes out as one parameter whose tag names the element type after "List:".
		 */
		public static IQResponseITO<Boolean> addUsersToView(BaseServiceClient client,ViewKeyITO view, List<UserITO> users)
					throws IQServiceClientException
		{
			IQResponseITO<Boolean> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(view, "ViewKeyITO")  );
				// The list is passed as a single parameter, not one per user; an empty or null
				// list is forwarded as is, since nothing here inspects it.
				parameters.add( new IQRequestParameter(users, "List:UserITO")  ); 
				rv = (IQResponseITO<Boolean> )client.processClientRequest("ViewService", "addUsersToView", parameters);  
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
		 * Counterpart of addUsersToView that identifies users by UserKeyITO and sends them with
		 * the "List:UserKeyITO" tag.
		 */
		public static IQResponseITO<Boolean> removeUsersFromView(BaseServiceClient client,ViewKeyITO view, List<UserKeyITO> users)
					throws IQServiceClientException
		{
			IQResponseITO<Boolean> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(view, "ViewKeyITO")  );
				parameters.add( new IQRequestParameter(users, "List:UserKeyITO")  ); 
				rv = (IQResponseITO<Boolean> )client.processClientRequest("ViewService", "removeUsersFromView", parameters);  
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
		 * Attaches full ViewITO objects beneath a parent view identified by its key; the parent
		 * comes first in the parameter list and the views second.
		 */
		public static IQResponseITO<Boolean> addViewsToParent(BaseServiceClient client,ViewKeyITO parentView, List<ViewITO> views) 
					throws IQServiceClientException
		{
			IQResponseITO<Boolean> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(parentView, "ViewKeyITO")  );
				parameters.add( new IQRequestParameter(views, "List:ViewITO")  ); 
				rv = (IQResponseITO<Boolean> )client.processClientRequest("ViewService", "addViewsToParent", parameters);  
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
		 * Bulk repository add. For one view, addViewToRepository sends a single "ViewITO"-tagged
		 * parameter instead of a one-element list.
		 */
		public static IQResponseITO<Boolean> addViewsToRepository(BaseServiceClient client,RepositoryKeyITO repository, List<ViewITO> views) 
					throws IQServiceClientException
		{
			IQResponseITO<Boolean> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(repository, "RepositoryKeyITO")  );
				parameters.add( new IQRequestParameter(views, "List:ViewITO")  ); 
				rv = (IQResponseITO<Boolean> )client.processClientRequest("ViewService", "addViewsToRepository", parameters);  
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
		 * Single-view form of addViewsToRepository, with the same repository-first parameter
		 * order.
		 */
		public static IQResponseITO<Boolean> addViewToRepository(BaseServiceClient client,RepositoryKeyITO repository, ViewITO view) 
					throws IQServiceClientException
		{
			IQResponseITO<Boolean> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(repository, "RepositoryKeyITO")  );
				parameters.add( new IQRequestParameter(view, "ViewITO")  ); 
				rv = (IQResponseITO<Boolean> )client.processClientRequest("ViewService", "addViewToRepository", parameters);  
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
		 * Inverse of addViewsToParent, except that the children are given by key with the
		 * "List:ViewKeyITO" tag rather than as full views.
		 */
		public static IQResponseITO<Boolean> removeViewsFromParent(BaseServiceClient client,ViewKeyITO parentView, List<ViewKeyITO> views) 
					throws IQServiceClientException
		{
			IQResponseITO<Boolean> rv = null;
			if (client.isValid())
			{								 
				List<IQRequestParameter> parameters = new ArrayList();
				parameters.add( new IQRequestParameter(parentView, "ViewKeyITO")  );
				parameters.add( new IQRequestParameter(views, "List:ViewKeyITO")  ); 
				rv = (IQResponseITO<Boolean> )client.processClientRequest("ViewService", "removeViewsFromParent", parameters);  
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
