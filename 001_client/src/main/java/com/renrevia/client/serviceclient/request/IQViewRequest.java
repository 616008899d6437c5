package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.ViewRequestHelper;
import com.renrevia.im.ito.RepositoryKeyITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.UserKeyITO;
import com.renrevia.im.ito.ViewDataITO;
import com.renrevia.im.ito.ViewITO;
import com.renrevia.im.ito.ViewKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * <p>
 * Request for the ViewService. It reads and deletes views and manages their
 * users, child views and repositories.
 */

public class IQViewRequest implements IQServiceRequest{

    /**
     * Reported by getServiceName. It is the same for every instance, whichever client is attached.
     */
    public static final String SERVICE_NAME = "ViewService";

    /**
     * Null after the no-argument constructor and after release(). Every request method and getEWR
     * dereference it, so setIQServiceClient must come first.
     */
    protected BaseServiceClient client;

    /**
     * Default constructor
     */
    public IQViewRequest(){

    }

    /**
     * Binds the client now. Results of all calls are recorded on this client's EWR, shared with
     * any other request using it.
     */
    public IQViewRequest(BaseServiceClient client){
        this.client = client;

    }

	public String getServiceName() {
        return SERVICE_NAME;
    }

	/**
	 * After this, any call throws NullPointerException until a client is attached again.
	 */
	public void release() {
        this.client = null;
    }

    /**
     * Later calls record their EWR on the new client. The old client keeps its last EWR.
     */
    @Override
	public void setIQServiceClient(BaseServiceClient baseServiceClient) {
        this.client = baseServiceClient;
    }

    /**
     * Reflects the latest call made through the attached client, not necessarily one made by this
     * object.
     */
    @Override
	public ErrorWarningResponse getEWR(){
        return this.client.getEWR();
    }
    
    /**
     * <p>
     * Get the ViewITO identified by the referenceKey
     * <p>
     * @param referenceKey - Reference Key of the View you want to retrieve
     * 
     * @return View associated with the referenceKey
     * 
     * @throws IQServiceClientException
     */
    public ViewITO getViewByReferenceKey(String referenceKey) throws IQServiceClientException
    {
        // Each method here calls the view helper, keeps the result, stores the response's EWR on
        // the client, and only then tests it. The test reads the EWR back from the client, so the
        // store must come first.
        IQResponseITO<ViewITO> rito = ViewRequestHelper.getViewByReferenceKey(this.client, referenceKey);
        ViewITO rv = rito.getObjectResult();
        // Stored before a possible throw, so the caller can read the errors through getEWR() after
        // catching the message-less exception.
        this.client.setEWR(rito.getEWR());
        // With throwing off, errors never interrupt the call. The returned object must be judged
        // together with getEWR().
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the ViewDataITO identified by the referenceKey
     * <p>
     * @param referenceKey - Reference Key of the View you want to retrieve
     * 
     * @return ViewDataITO associated with the referenceKey
     * 
     * @throws IQServiceClientException
     */
    public ViewDataITO getViewDataByReferenceKey(String referenceKey) throws IQServiceClientException
    {
        // Reference-key lookup returning the data form, following the same store-then-check order.
        IQResponseITO<ViewDataITO> rito = ViewRequestHelper.getViewDataByReferenceKey(this.client, referenceKey);
        ViewDataITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the ViewKeyITO identified by the referenceKey
     * <p>
     * @param referenceKey - Reference Key of the View you want to retrieve
     * 
     * @return ViewKeyITO associated with the referenceKey
     * 
     * @throws IQServiceClientException
     */
    public ViewKeyITO getViewKeyByReferenceKey(String referenceKey) throws IQServiceClientException
    {
        // Reference-key lookup returning only the key, the form deleteView and the add/remove
        // methods take.
        IQResponseITO<ViewKeyITO> rito = ViewRequestHelper.getViewKeyByReferenceKey(this.client, referenceKey);
        ViewKeyITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Deletes the View identified by the ViewKeyITO.
     * <p>
     * @param view - key of the View you want to delete
     * 
     * @return true if the deletion was successful, false otherwise.
     * 
     * @throws IQServiceClientException
     */    
    public Boolean deleteView(ViewKeyITO view) throws IQServiceClientException
    {
        // The Boolean is returned boxed, with no null-to-false mapping as in the add and remove
        // methods below. Unboxing it at the call site should allow for null.
        IQResponseITO<Boolean> rito = ViewRequestHelper.deleteView(this.client, view);
        Boolean rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewITOs that are direct children of the View
     * identified with the viewReferenceKey.
     * <p>
     * @param viewReferenceKey - Reference Key of the View you want to retrieve children for.
     * 
     * @return List of View that are direct children of the View
     * identified with the viewReferenceKey.
     * 
     * @throws IQServiceClientException
     */
    public List<ViewITO> getViewsForParentView(String viewReferenceKey, int maxResults) throws IQServiceClientException
    {
        // maxResults is forwarded unchanged. Zero or negative values are not rejected here.
        IQResponseITO<List<ViewITO>> rito = ViewRequestHelper.getViewsForParentView(this.client, viewReferenceKey, maxResults);
        List<ViewITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewDataITO that are direct children of the View
     * identified with the viewReferenceKey.
     * <p>
     * @param viewReferenceKey - Reference Key of the View you want to retrieve children for.
     * 
     * @return List of ViewData that are direct children of the View
     * identified with the viewReferenceKey.
     * 
     * @throws IQServiceClientException
     */      
    public List<ViewDataITO> getViewDatasForParentView(String viewReferenceKey, int maxResults) throws IQServiceClientException
    {
        // Same parent query as getViewsForParentView, returning the data form.
        IQResponseITO<List<ViewDataITO>> rito = ViewRequestHelper.getViewDatasForParentView(this.client, viewReferenceKey, maxResults);
        List<ViewDataITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewKeyITOs that are direct children of the View
     * identified with the viewReferenceKey.
     * <p>
     * @param viewReferenceKey - Reference Key of the View you want to retrieve children for.
     * 
     * @return List of ViewKey that are direct children of the View
     * identified with the viewReferenceKey.
     * 
     * @throws IQServiceClientException
     */      
    public List<ViewKeyITO> getViewKeysForParentView(String viewReferenceKey, int maxResults) throws IQServiceClientException
    {
        // Same parent query, returning keys only, which removeViewsFromParent accepts.
        IQResponseITO<List<ViewKeyITO>> rito = ViewRequestHelper.getViewKeysForParentView(this.client, viewReferenceKey, maxResults);
        List<ViewKeyITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewITOs that are associated with the
     * passed in user key.
     * <p>
     * @param user - User you want to retrieve views for
     * 
     * @return List of View associated with the user
     * 
     * @throws IQServiceClientException
     */ 
    public List<ViewITO> getViewsForUser(UserKeyITO user, int maxResults) throws IQServiceClientException
    {
        // The user key is forwarded as given, and maxResults is not checked here.
        IQResponseITO<List<ViewITO>> rito = ViewRequestHelper.getViewsForUser(this.client, user, maxResults);
        List<ViewITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewDataITO that are associated with the
     * passed in user key.
     * <p>
     * @param user - User you want to retrieve views for
     * 
     * @return List of ViewData associated with the user
     * 
     * @throws IQServiceClientException
     */ 
    public List<ViewDataITO> getViewDatasForUser(UserKeyITO user, int maxResults) throws IQServiceClientException
    {
        // User query returning the data form, following the same order of steps.
        IQResponseITO<List<ViewDataITO>> rito = ViewRequestHelper.getViewDatasForUser(this.client, user, maxResults);
        List<ViewDataITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewKeyITOs that are associated with the
     * passed in user key.
     * <p>
     * @param user - User you want to retrieve views for
     * 
     * @return List of ViewKey associated with the user
     * 
     * @throws IQServiceClientException
     */ 
    public List<ViewKeyITO> getViewKeysForUser(UserKeyITO user, int maxResults) throws IQServiceClientException
    {
        // User query returning keys only.
        IQResponseITO<List<ViewKeyITO>> rito = ViewRequestHelper.getViewKeysForUser(this.client, user, maxResults);
        List<ViewKeyITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewITOs that are associated with the Repository identified
     * by the repositoryReferenceKey.
     * <p>
     * @param repositoryReferenceKey - Reference Key of the Repository you want the Views for
     * 
     * @return List of View associated with the repository
     * 
     * @throws IQServiceClientException
     */
    public List<ViewITO> getViewsForRepository(String repositoryReferenceKey, int maxResults) throws IQServiceClientException
    {
        // The repository reference key and maxResults are passed through without checks.
        IQResponseITO<List<ViewITO>> rito = ViewRequestHelper.getViewsForRepository(this.client, repositoryReferenceKey, maxResults);
        List<ViewITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewDataITO that are associated with the Repository identified
     * by the repositoryReferenceKey.
     * <p>
     * @param repositoryReferenceKey - Reference Key of the Repository you want the Views for
     * 
     * @return List of ViewData associated with the repository
     * 
     * @throws IQServiceClientException
     */
    public List<ViewDataITO> getViewDatasForRepository(String repositoryReferenceKey, int maxResults) throws IQServiceClientException
    {
        // Repository query returning the data form.
        IQResponseITO<List<ViewDataITO>> rito = ViewRequestHelper.getViewDatasForRepository(this.client, repositoryReferenceKey, maxResults);
        List<ViewDataITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Returns a List of ViewKeyITOs that are associated with the Repository identified
     * by the repositoryReferenceKey.
     * <p>
     * @param repositoryReferenceKey - Reference Key of the Repository you want the ViewKeys for
     * 
     * @return List ViewKeyITO associated with the repository
     * @throws IQServiceClientException
     */
    public List<ViewKeyITO> getViewKeysForRepository(String repositoryReferenceKey, int maxResults) throws IQServiceClientException
    {
        // Repository query returning keys only.
        IQResponseITO<List<ViewKeyITO>> rito = ViewRequestHelper.getViewKeysForRepository(this.client, repositoryReferenceKey, maxResults);
        List<ViewKeyITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Adds the passed in users to the View identified by view.
     * <p>
     * @param view - View you want to add the users to.
     * @param users - List of Users you want to add to the View.
     * 
     * @return true if the addition was successful, false otherwise
     * @throws IQServiceClientException
     */
    public boolean addUsersToView(ViewKeyITO view, List<UserITO> users) throws IQServiceClientException
    {
        // The result is declared as a primitive boolean. A missing result therefore becomes false
        // instead of an unboxing NullPointerException.
        IQResponseITO<Boolean> rito = ViewRequestHelper.addUsersToView(this.client, view, users);
        boolean rv = false;
        // The null test must stay ahead of the assignment, since assigning a null Boolean to a
        // boolean throws.
        if(rito.getObjectResult() != null)
        {
            rv = rito.getObjectResult();
        }
        // The mapping happens before the error check. With throwing off, a failed call returns
        // false and getEWR() says why. False with an error-free EWR means the response carried no
        // result or reported false.
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Removes the passed in users from the View identified by view.
     * <p>
     * @param view - View you want to remove the users from.
     * @param users - List of Users you want to remove from the View
     * 
     * @return true if the removal was a success, false otherwise
     * 
     * @throws IQServiceClientException
     */    
    public boolean removeUsersFromView(ViewKeyITO view, List<UserKeyITO> users) throws IQServiceClientException
    {
        // Same null-to-false handling as addUsersToView. Note that this takes user keys, while the
        // add method takes full user objects.
        IQResponseITO<Boolean> rito = ViewRequestHelper.removeUsersFromView(this.client, view, users);
        boolean rv = false;
        if(rito.getObjectResult() != null)
        {
            rv = rito.getObjectResult();
        }
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Add the passed in Views to the parent View identified by parentView.
     * <p>
     * @param parentView - Key of the parent view you want to add to.
     * @param views - List of Views you want to add to the parent View.
     * 
     * @return true if the addition was successful, false otherwise
     * 
     * @throws IQServiceClientException
     */    
    public boolean addViewsToParent(ViewKeyITO parentView, List<ViewITO> views) throws IQServiceClientException
    {
        // Views are passed as full objects here, while removeViewsFromParent takes keys. A missing
        // result is mapped to false.
        IQResponseITO<Boolean> rito = ViewRequestHelper.addViewsToParent(this.client, parentView, views);
        boolean rv = false;
        if(rito.getObjectResult() != null)
        {
            rv = rito.getObjectResult();
        }
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Add the passed in Views to the Repository identified by repository.
     * <p>
     * @param repository - Key of the Repository you want to add to.
     * @param views - List of Views you want to add to the Repository.
     * 
     * @return true if the addition was successful, false otherwise
     * 
     * @throws IQServiceClientException
     */
    public boolean addViewsToRepository(RepositoryKeyITO repository, List<ViewITO> views) throws IQServiceClientException
    {
        // Batch form of addViewToRepository, with the same null-to-false mapping and
        // store-then-check order.
        IQResponseITO<Boolean> rito = ViewRequestHelper.addViewsToRepository(this.client, repository, views);
        boolean rv = false;
        if(rito.getObjectResult() != null)
        {
            rv = rito.getObjectResult();
        }
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Add the passed in View to the Repository identified by repository.
     * <p>
     * @param repository - Key of the Repository you want to add to.
     * @param view - View you want to add to the Repository.
     * 
     * @return true if the addition was successful, false otherwise.
     * 
     * @throws IQServiceClientException
     */
    public boolean addViewToRepository(RepositoryKeyITO repository, ViewITO view) throws IQServiceClientException
    {
        // Single-view form, with the same null-to-false mapping. With throwing off, false must be
        // read together with getEWR().
        IQResponseITO<Boolean> rito = ViewRequestHelper.addViewToRepository(this.client, repository, view);
        boolean rv = false;
        if(rito.getObjectResult() != null)
        {
            rv = rito.getObjectResult();
        }
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }

    /**
     * <p>
     * Remove the passed in Views from the parent View identified by parentView.
     * <p>
     * @param parentView - Key of the parent view you want to remove the views from.
     * @param views - List of Views you want to remove from the parent View.
     * 
     * @return true if the removal was successful, false otherwise
     * 
     * @throws IQServiceClientException
     */    
    public boolean removeViewsFromParent(ViewKeyITO parentView, List<ViewKeyITO> views) throws IQServiceClientException
    {
        // Takes view keys rather than view objects. A missing result is mapped to false before the
        // EWR is stored and checked.
        IQResponseITO<Boolean> rito = ViewRequestHelper.removeViewsFromParent(this.client, parentView, views);
        boolean rv = false;
        if(rito.getObjectResult() != null)
        {
            rv = rito.getObjectResult();
        }
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
}
