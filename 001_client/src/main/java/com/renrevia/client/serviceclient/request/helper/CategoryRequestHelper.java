package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.CategoryDataITO;
import com.renrevia.im.ito.CategoryITO;
import com.renrevia.im.ito.CategoryKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Static, stateless wrappers over the remote CategoryService, all built the same way. If the
 * client reports itself valid, the method packs its arguments into an ordered list of tagged
 * parameters and sends one request. Otherwise it sends nothing and returns a new response holding
 * the client's own errors and warnings. Callers must check the response's errors as well as catch
 * IQServiceClientException, because the invalid-client path makes no remote call.
 */
public class CategoryRequestHelper {
		

	/**
	 * API Method to get a <b>single</b> Category object from system that matches the CategoryKey object provided.
	 * @param client
	 * @param categoryKey
	 * @return Category 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryITO> getCategoryForCategoryKey(BaseServiceClient client, CategoryKeyITO categoryKey) throws IQServiceClientException
	{
		// Both branches assign rv, so this initial null is always overwritten before the return.
		IQResponseITO<CategoryITO> rv = null;
		// The validity check comes first, so no request is built or sent for a client that is
		// already unusable. A null client fails here with a NullPointerException before anything
		// else happens.
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The second argument is a type tag sent with the value. The tag and the service and
			// method names on the next line are plain strings, so the compiler does not check them
			// against the service. A typo only shows up when the call is made.
			parameters.add(new IQRequestParameter(categoryKey,"CategoryKeyITO"));
			// The response is passed straight through. This method adds nothing to it and does not
			// inspect its errors.
			rv = client.processClientRequest("CategoryService", "getCategoryForCategoryKey",parameters);
		}
		else
		{
			// The cast to the typed response is unchecked, so nothing verifies the result type
			// here. A mismatch would only surface where the caller reads the result. No result is
			// set on this response, only errors and warnings.
			rv = (IQResponseITO<CategoryITO>)new IQResponseITOImpl();
			// The client's errors and warnings are added to a freshly created response, so the
			// caller sees why the call was not attempted.
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get a <b>single</b> CategoryData object from system that matches the CategoryKey object provided.
	 * @param client
	 * @param categoryKey
	 * @return CategoryDataITO 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryDataITO> getCategoryDataForCategoryKey(BaseServiceClient client, CategoryKeyITO categoryKey) throws IQServiceClientException
	{
		IQResponseITO<CategoryDataITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(categoryKey,"CategoryKeyITO"));
			rv = client.processClientRequest("CategoryService", "getCategoryDataForCategoryKey",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryDataITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get a <b>single</b> Category object from system that matches the categoryID provided.
	 * @param client
	 * @param categoryID
	 * @return Category 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryITO> getCategoryForID(BaseServiceClient client, String categoryID) throws IQServiceClientException
	{
		IQResponseITO<CategoryITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The ID goes over with the plain String tag, the same tag used for reference keys
			// below. Only the remote method name tells the service which kind of identifier it is.
			parameters.add(new IQRequestParameter(categoryID,"String"));
			rv = client.processClientRequest("CategoryService", "getCategoryForID",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get a <b>single</b> CategoryData object from system that matches the categoryID provided.
	 * @param client
	 * @param categoryID
	 * @return CategoryDataITO 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryDataITO> getCategoryDataForID(BaseServiceClient client, String categoryID) throws IQServiceClientException
	{
		IQResponseITO<CategoryDataITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(categoryID,"String"));
			rv = client.processClientRequest("CategoryService", "getCategoryDataForID",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryDataITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get a <b>single</b> CategoryKey object from system that matches the categoryID provided.
	 * @param client
	 * @param categoryID
	 * @return CategoryKeyITO 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryKeyITO> getCategoryKeyForID(BaseServiceClient client, String categoryID) throws IQServiceClientException
	{
		IQResponseITO<CategoryKeyITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(categoryID,"String"));
			rv = client.processClientRequest("CategoryService", "getCategoryKeyForID",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryKeyITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get a <b>single</b> CategoryITO object from system that matches the referenceKey provided.
	 * @param client
	 * @param referenceKey
	 * @return CategoryITO 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryITO> getCategoryByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
	{
		IQResponseITO<CategoryITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey,"String"));
			rv = client.processClientRequest("CategoryService", "getCategoryByReferenceKey",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get a <b>single</b> CategoryDataITO object from system that matches the referenceKey provided.
	 * @param client
	 * @param referenceKey
	 * @return CategoryDataITO 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryDataITO> getCategoryDataByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
	{
		IQResponseITO<CategoryDataITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey,"String"));
			rv = client.processClientRequest("CategoryService", "getCategoryDataByReferenceKey",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryDataITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get a <b>single</b> CategoryKeyITO object from system that matches the referenceKey provided.
	 * @param client
	 * @param referenceKey
	 * @return CategoryKeyITO 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryKeyITO> getCategoryKeyByReferenceKey(BaseServiceClient client, String referenceKey) throws IQServiceClientException
	{
		IQResponseITO<CategoryKeyITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(referenceKey,"String"));
			rv = client.processClientRequest("CategoryService", "getCategoryKeyByReferenceKey",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryKeyITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to delete the Category Object provided
	 * @param client
	 * @param category
	 * @return true if successful, false otherwise
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<Boolean> deleteCategory(BaseServiceClient client, CategoryKeyITO category) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(category,"CategoryKeyITO"));
			// The category to delete is identified by its key, not by a full CategoryITO. The
			// Boolean comes back wrapped in the usual response, so an invalid client yields a
			// response with errors rather than false.
			rv = client.processClientRequest("CategoryService", "deleteCategory",parameters);
		}
		else
		{
			rv = (IQResponseITO<Boolean>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get all children categories for the provided parent category reference key
	 * @param client
	 * @param parentReferenceKey
	 * @return List of CategoryITOs
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryITO>> categoryITOChildrenForParent(BaseServiceClient client, String parentReferenceKey) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// Children are looked up by the parent's reference key, not by a CategoryKeyITO. The
			// three children methods differ only in the remote method name and the element type of
			// the returned list.
			parameters.add(new IQRequestParameter(parentReferenceKey,"String"));
			
			rv = client.processClientRequest("CategoryService", "categoryITOChildrenForParent",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * API Method to get all children category data objects for the provided parent category reference key
	 * @param client
	 * @param parentReferenceKey
	 * @return List of CategoryDataITOs
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryDataITO>> categoryDataITOChildrenForParent(BaseServiceClient client, String parentReferenceKey) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryDataITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(parentReferenceKey,"String"));
			
			rv = client.processClientRequest("CategoryService", "categoryDataITOChildrenForParent",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryDataITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
	
	/**
	 * API Method to get all children category key objects for the provided parent category reference key
	 * @param client
	 * @param parentReferenceKey
	 * @return List of CategoryKeyITOs
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryKeyITO>> categoryKeyITOChildrenForParent(BaseServiceClient client, String parentReferenceKey) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryKeyITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(parentReferenceKey,"String"));
			
			rv = client.processClientRequest("CategoryService", "categoryKeyITOChildrenForParent",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryKeyITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtains The List of Categories assigned to the view
	 * @param client
	 * @param viewReferenceKey
	 * @param limit
	 * @return List of Category Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryITO>> getCategoryListAssignedToView(BaseServiceClient client, String viewReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(viewReferenceKey,"String"));
			// The limit is tagged "int" and passed as given, with no check here for zero or
			// negative values. The order of the add calls is the order in the request: reference
			// key first, then limit.
			parameters.add(new IQRequestParameter(limit,"int"));
			rv = client.processClientRequest("CategoryService", "getCategoryListAssignedToView",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtains The List of Categorydata assigned to the view
	 * @param client
	 * @param viewReferenceKey
	 * @param limit
	 * @return List of CategoryData Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryDataITO>> getCategoryDataListAssignedToView(BaseServiceClient client, String viewReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryDataITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(viewReferenceKey,"String"));
			parameters.add(new IQRequestParameter(limit,"int"));
			rv = client.processClientRequest("CategoryService", "getCategoryDataListAssignedToView",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryDataITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtains The List of Categorykey assigned to the view
	 * @param client
	 * @param viewReferenceKey
	 * @param limit
	 * @return List of CategoryKey Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryKeyITO>> getCategoryKeyListAssignedToView(BaseServiceClient client, String viewReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryKeyITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(viewReferenceKey,"String"));
			parameters.add(new IQRequestParameter(limit,"int"));
			rv = client.processClientRequest("CategoryService", "getCategoryKeyListAssignedToView",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryKeyITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtain the List of Required Categories for the specified channel
	 * @param client
	 * @param channelReferenceKey
	 * @param limit
	 * @return List of Category Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryITO>> getRequiredCategoryListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
			parameters.add(new IQRequestParameter(limit,"int"));
			// Required lists and plain channel lists take identical parameters, so only the remote
			// method name separates them. Swapping the name would silently change which list comes
			// back.
			rv = client.processClientRequest("CategoryService", "getRequiredCategoryListForChannel",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtain the List of Required CategoryData for the specified channel
	 * @param client
	 * @param channelReferenceKey
	 * @param limit
	 * @return List of CategoryData Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryDataITO>> getRequiredCategoryDataListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryDataITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
			parameters.add(new IQRequestParameter(limit,"int"));
			rv = client.processClientRequest("CategoryService", "getRequiredCategoryDataListForChannel",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryDataITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtain the List of Required CategoryKeys for the specified channel
	 * @param client
	 * @param channelReferenceKey
	 * @param limit
	 * @return List of CategoryKey Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryKeyITO>> getRequiredCategoryKeyListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryKeyITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
			parameters.add(new IQRequestParameter(limit,"int"));
			rv = client.processClientRequest("CategoryService", "getRequiredCategoryKeyListForChannel",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryKeyITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtains a the List of Categories defined for the specified channel
	 * @param client
	 * @param channelReferenceKey
	 * @param limit
	 * @return List of Category Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryITO>> getCategoryListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
			parameters.add(new IQRequestParameter(limit,"int"));
			rv = client.processClientRequest("CategoryService", "getCategoryListForChannel",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtains a the List of CategoryData defined for the specified channel
	 * @param client
	 * @param channelReferenceKey
	 * @param limit
	 * @return List of CategoryData Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryDataITO>> getCategoryDataListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryDataITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
			parameters.add(new IQRequestParameter(limit,"int"));
			rv = client.processClientRequest("CategoryService", "getCategoryDataListForChannel",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryDataITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * This method obtains a the List of CategoryKeys defined for the specified channel
	 * @param client
	 * @param channelReferenceKey
	 * @param limit
	 * @return List of CategoryKey Objects
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryKeyITO>> getCategoryKeyListForChannel(BaseServiceClient client, String channelReferenceKey, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryKeyITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelReferenceKey,"String"));
			parameters.add(new IQRequestParameter(limit,"int"));
			rv = client.processClientRequest("CategoryService", "getCategoryKeyListForChannel",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryKeyITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Updates the Category to system
	 * @param client
	 * @param category
	 * @param locale
	 * @return Category 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryITO> updateCategory(BaseServiceClient client, CategoryITO category, String locale) throws IQServiceClientException
	{
		IQResponseITO<CategoryITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(category,"CategoryITO"));
			// The locale is sent as a plain String alongside the category, with no format check
			// made here.
			parameters.add(new IQRequestParameter(locale,"String"));
			rv = client.processClientRequest("CategoryService", "updateCategory",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Updates the Categories to system
	 * @param client
	 * @param categories
	 * @param locales
	 * @return List of Category 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryITO>> updateCategories(BaseServiceClient client, List<CategoryITO> categories, List<String> locales) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// List parameters are tagged "List:" followed by the element type. For example, the
			// categories go as "List:CategoryITO" and the locales as "List:String".
			parameters.add(new IQRequestParameter(categories,"List:CategoryITO"));
			// This overload sends a list of locales, while the other updateCategories overload
			// sends one locale for all categories. Both use the same remote method name, so what
			// is sent differs only in this second parameter's tag and value. Nothing here checks
			// that the categories and locales lists have the same length.
			parameters.add(new IQRequestParameter(locales,"List:String"));
			rv = client.processClientRequest("CategoryService", "updateCategories",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Add a Category to the system
	 * @param client
	 * @param category
	 * @param locale
	 * @return Category 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryITO> addCategory(BaseServiceClient client, CategoryITO category, String locale) throws IQServiceClientException
	{
		IQResponseITO<CategoryITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(category,"CategoryITO"));
			parameters.add(new IQRequestParameter(locale,"String"));
			// This sends the same two parameters as updateCategory, and only the remote method
			// name differs. Changing the name would turn an add into an update with no
			// compile-time sign.
			rv = client.processClientRequest("CategoryService", "addCategory",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Method to obtain Category for Specified Category Reference Key and in the Supplied Locale
	 * @param client
	 * @param categoryRefKey
	 * @param locale
	 * @return Category 
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<CategoryITO> getCategoryByReferenceKeyAndLocale(BaseServiceClient client, String categoryRefKey, String locale) throws IQServiceClientException
	{
		IQResponseITO<CategoryITO> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(categoryRefKey,"String"));
			parameters.add(new IQRequestParameter(locale,"String"));
			// The reference key and the locale both carry the String tag, so only their position
			// tells them apart in the request: key first, locale second. Reordering these two
			// lines would swap them without any error here.
			rv = client.processClientRequest("CategoryService", "getCategoryByReferenceKeyAndLocale",parameters);
		}
		else
		{
			rv = (IQResponseITO<CategoryITO>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Method to updates Categories to the system
	 * @param client
	 * @param categories
	 * @param locale
	 * @return List of Category
	 * @throws IQServiceClientException 
	 */
	public static IQResponseITO<List<CategoryITO>> updateCategories(BaseServiceClient client, List<CategoryITO> categories, String locale) throws IQServiceClientException
	{
		IQResponseITO<List<CategoryITO>> rv = null;
		if(client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(categories,"List:CategoryITO"));
			// Unlike the overload above, one locale String is sent for the whole list of
			// categories.
			parameters.add(new IQRequestParameter(locale,"String"));
			rv = client.processClientRequest("CategoryService", "updateCategories",parameters);
		}
		else
		{
			rv = (IQResponseITO<List<CategoryITO>>)new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
}
