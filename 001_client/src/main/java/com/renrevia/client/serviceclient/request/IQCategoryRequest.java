/*
 * Wraps category lookups, list queries and edits as calls on a shared BaseServiceClient, each
 * handed to a static CategoryRequestHelper method along with the stored client. Every request
 * method follows one pattern: call the helper, take the object result from the returned
 * IQResponseITO, and copy that response's ErrorWarningResponse onto the client. It then throws
 * IQServiceClientException if the client is set to throw on error and that response has errors.
 * The client holds one error/warning response, so each call overwrites the last and getEWR reports
 * only the most recent request. A client has to be supplied through the constructor or
 * setIQServiceClient before getEWR or any request can use it.
 */
package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.CategoryRequestHelper;
import com.renrevia.im.ito.CategoryDataITO;
import com.renrevia.im.ito.CategoryITO;
import com.renrevia.im.ito.CategoryKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * Its only state is the client reference, so an instance can be pointed at a different client at
 * any time with setIQServiceClient.
 */
public class IQCategoryRequest implements IQServiceRequest {

	// static variables
	public final static String SERVICE_NAME = "CategoryService";

	// member variables
	protected BaseServiceClient client;

	// constructors
	public IQCategoryRequest() {
		// Leaves client null; until setIQServiceClient is called, requests hand a null client to
		// the helper and getEWR throws NullPointerException.
		return;
	}

	public IQCategoryRequest(BaseServiceClient client) {
		this.client = client;
	}

	/**
	 * Returns the same constant for every instance, whatever client is set.
	 */
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * Drops the client reference; after this, getEWR throws NullPointerException until a client is
	 * set again.
	 */
	public void release() {
		this.client = null;
	}

	// interface methods
	public void setIQServiceClient(BaseServiceClient client) {
		this.client = client;
	}

	// public methods
	public ErrorWarningResponse getEWR() {
		// Reads whatever response was last stored on the client by setEWR, which may have come
		// from any code holding the same client, not only this object.
		return client.getEWR();
	}

	public CategoryITO getCategoryForCategoryKey(CategoryKeyITO categoryKey) throws IQServiceClientException {
		// The helper receives the client and the key unchanged; this method does no validation of
		// either before the call.
		IQResponseITO<CategoryITO> rito = CategoryRequestHelper.getCategoryForCategoryKey(client, categoryKey);
		CategoryITO rv = rito.getObjectResult();
		// The response is stored before the check because the check reads errors back from the
		// client, not from rito. Storing it also keeps the errors reachable through getEWR when no
		// exception is thrown.
		client.setEWR(rito.getEWR());
		// With throwing off, errors raise nothing and the result, possibly null, is returned, so
		// the caller has to inspect getEWR. With throwing on, the result is discarded, but the
		// error response stays on the client. The exception carries no message.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public CategoryDataITO getCategoryDataForCategoryKey(CategoryKeyITO categoryKey) throws IQServiceClientException {
		IQResponseITO<CategoryDataITO> rito = CategoryRequestHelper
				.getCategoryDataForCategoryKey(client, categoryKey);
		CategoryDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public CategoryITO getCategoryForID(String categoryID) throws IQServiceClientException {
		// Same pattern as the key lookup, but the category is found by its ID string.
		IQResponseITO<CategoryITO> rito = CategoryRequestHelper.getCategoryForID(client, categoryID);
		CategoryITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public CategoryDataITO getCategoryDataForID(String categoryID) throws IQServiceClientException {
		IQResponseITO<CategoryDataITO> rito = CategoryRequestHelper.getCategoryDataForID(client, categoryID);
		CategoryDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public CategoryKeyITO getCategoryKeyForID(String categoryID) throws IQServiceClientException {
		IQResponseITO<CategoryKeyITO> rito = CategoryRequestHelper.getCategoryKeyForID(client, categoryID);
		CategoryKeyITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public CategoryITO getCategoryByReferenceKey(String referenceKey) throws IQServiceClientException {
		// Lookup by reference key; the helper's result is passed back exactly as the response
		// holds it.
		IQResponseITO<CategoryITO> rito = CategoryRequestHelper.getCategoryByReferenceKey(client, referenceKey);
		CategoryITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public CategoryDataITO getCategoryDataByReferenceKey(String referenceKey) throws IQServiceClientException {
		IQResponseITO<CategoryDataITO> rito = CategoryRequestHelper.getCategoryDataByReferenceKey(client, referenceKey);
		CategoryDataITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public CategoryKeyITO getCategoryKeyByReferenceKey(String referenceKey) throws IQServiceClientException {
		IQResponseITO<CategoryKeyITO> rito = CategoryRequestHelper.getCategoryKeyByReferenceKey(client, referenceKey);
		CategoryKeyITO rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public boolean deleteCategory(CategoryKeyITO category) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = CategoryRequestHelper.deleteCategory(client, category);
		// Starts at false so that a null object result is never unboxed: a null result gives
		// false, Boolean.TRUE gives true, and Boolean.FALSE gives false.
		boolean rv = false;
		if(rito.getObjectResult() != null)
			rv = rito.getObjectResult().booleanValue();
		// Stored after the boolean is derived; both values come from the same rito, so this order
		// does not change the outcome.
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * The list is returned as the response holds it; no empty list is substituted for a null
	 * result.
	 */
	public List<CategoryITO> categoryITOChildrenForParent(String parentReferenceKey) throws IQServiceClientException {
		IQResponseITO<List<CategoryITO>> rito = CategoryRequestHelper.categoryITOChildrenForParent(client,
				parentReferenceKey);
		List<CategoryITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryDataITO> categoryDataITOChildrenForParent(String parentReferenceKey)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryDataITO>> rito = CategoryRequestHelper.categoryDataITOChildrenForParent(client,
				parentReferenceKey);
		List<CategoryDataITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryKeyITO> categoryKeyITOChildrenForParent(String parentReferenceKey)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryKeyITO>> rito = CategoryRequestHelper.categoryKeyITOChildrenForParent(client,
				parentReferenceKey);
		List<CategoryKeyITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * limit is forwarded to the helper untouched; zero or negative values are not checked here.
	 */
	public List<CategoryITO> getCategoryListAssignedToView(String viewReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryITO>> rito = CategoryRequestHelper.getCategoryListAssignedToView(client,
				viewReferenceKey, limit);
		List<CategoryITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryDataITO> getCategoryDataListAssignedToView(String viewReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryDataITO>> rito = CategoryRequestHelper.getCategoryDataListAssignedToView(client,
				viewReferenceKey, limit);
		List<CategoryDataITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryKeyITO> getCategoryKeyListAssignedToView(String viewReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryKeyITO>> rito = CategoryRequestHelper.getCategoryKeyListAssignedToView(client,
				viewReferenceKey, limit);
		List<CategoryKeyITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * Channel queries follow the view queries: the reference key and limit are passed through, and
	 * only the helper method differs.
	 */
	public List<CategoryITO> getRequiredCategoryListForChannel(String channelReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryITO>> rito = CategoryRequestHelper.getRequiredCategoryListForChannel(client,
				channelReferenceKey, limit);
		List<CategoryITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryDataITO> getRequiredCategoryDataListForChannel(String channelReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryDataITO>> rito = CategoryRequestHelper.getRequiredCategoryDataListForChannel(client,
				channelReferenceKey, limit);
		List<CategoryDataITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryKeyITO> getRequiredCategoryKeyListForChannel(String channelReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryKeyITO>> rito = CategoryRequestHelper.getRequiredCategoryKeyListForChannel(client,
				channelReferenceKey, limit);
		List<CategoryKeyITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryITO> getCategoryListForChannel(String channelReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryITO>> rito = CategoryRequestHelper.getCategoryListForChannel(client,
				channelReferenceKey, limit);
		List<CategoryITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryDataITO> getCategoryDataListForChannel(String channelReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryDataITO>> rito = CategoryRequestHelper.getCategoryDataListForChannel(client,
				channelReferenceKey, limit);
		List<CategoryDataITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}

	public List<CategoryKeyITO> getCategoryKeyListForChannel(String channelReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<CategoryKeyITO>> rito = CategoryRequestHelper.getCategoryKeyListForChannel(client,
				channelReferenceKey, limit);
		List<CategoryKeyITO> rv = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}
	
	/**
	 * Returns the category carried in the response, not the argument passed in, so callers should
	 * use the return value.
	 */
	public CategoryITO updateCategory(CategoryITO category, String locale) throws IQServiceClientException{
	    IQResponseITO<CategoryITO> rito = CategoryRequestHelper.updateCategory(client,category, locale);
	    CategoryITO rv  = rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}
	
	/**
	 * The single-locale overload below has the same name. A call passing a literal null as the
	 * second argument matches both overloads and will not compile, so such a null needs a cast to
	 * List<String> or String.
	 */
	public List<CategoryITO> updateCategories(List<CategoryITO> categories, List<String> locales) throws IQServiceClientException{
	    IQResponseITO<List<CategoryITO>> rito = CategoryRequestHelper.updateCategories(client, categories, locales);
	    List<CategoryITO> rv = rito.getObjectResult();
	    client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}
	
	/**
	 * Like updateCategory, returns the response's category, which is the one callers should keep.
	 */
	public CategoryITO addCategory ( CategoryITO category , String locale  )throws IQServiceClientException{
	    IQResponseITO<CategoryITO> rito = CategoryRequestHelper.addCategory(client,category,locale);
	    CategoryITO rv = rito.getObjectResult();
	    client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}
	
	/**
	 * Lookup by reference key plus locale; the locale string is forwarded as given.
	 */
	public CategoryITO getCategoryByReferenceKeyAndLocale( String categoryRefKey, String locale)throws IQServiceClientException{
	    IQResponseITO<CategoryITO> rito = CategoryRequestHelper.getCategoryByReferenceKeyAndLocale(client,categoryRefKey, locale);
	    CategoryITO rv = rito.getObjectResult();
	    client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}
	
	/**
	 * Sends one locale for the whole list; see the List<String> overload for the null-argument
	 * ambiguity.
	 */
	public List<CategoryITO> updateCategories(List<CategoryITO> categories, String locale) throws IQServiceClientException{
	    IQResponseITO<List<CategoryITO>> rito = CategoryRequestHelper.updateCategories(client, categories, locale);
	    List<CategoryITO> rv = rito.getObjectResult();
	    client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()) {
			throw new IQServiceClientException();
		}
		return rv;
	}
}
