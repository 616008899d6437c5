package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.im.ito.SecurityRoleKeyITO;
import com.renrevia.im.ito.UserGroupDataITO;
import com.renrevia.im.ito.UserGroupITO;
import com.renrevia.im.ito.UserGroupKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * <p>
 * Request for the UserGroupService. It supports reading and deleting user groups.
 * 
 */
public class IQUserGroupRequest implements IQServiceRequest{

    /**
     * Reported by getServiceName. It is the same for every instance, whichever client is attached.
     */
    public static final String SERVICE_NAME = "UserGroupService";

    /**
     * This holds the client that carries the error/warning response and the throw-on-error
     * setting. It is null after the no-argument constructor and after release(). Every request
     * method and getEWR dereference it, so a client must be attached with setIQServiceClient
     * before any call.
     */
    protected BaseServiceClient client;
    
    /**
     * Default constructor
     */
    public IQUserGroupRequest(){
        
    }
    
    /**
     * Binds the client at construction. Each call reads and writes that client's EWR, so requests
     * sharing one client see each other's latest result.
     */
    public IQUserGroupRequest(BaseServiceClient client){
        this.client = client;
        
    }

    public String getServiceName() {
        return SERVICE_NAME;
    }
    
    /**
     * Drops the client reference. The object is usable again only after setIQServiceClient
     * attaches a client.
     */
    public void release() {
        this.client = null;
    }

    /**
     * Replaces the client. Later calls record their EWR on the new client, while the previous
     * client keeps the EWR it last held.
     */
    public void setIQServiceClient(BaseServiceClient baseServiceClient) {
        this.client = baseServiceClient;
    }
    
    /**
     * Returns the EWR of the most recent call made through the attached client, which may come
     * from another request object sharing it. Throws NullPointerException when no client is
     * attached.
     */
    public ErrorWarningResponse getEWR(){
        return this.client.getEWR();
    }
    
    
    /**
     * <p>
     * Get the UserGroup defined by the usergroupKey.
     * <p>
     * @param usergroupKey key of the UserGroup you wish to retrieve
     * @return UserGroupITO defined by the usergroupKey
     * 
     * @throws IQServiceClientException
     */
    public UserGroupITO getUserGroupForUserGroupKey(UserGroupKeyITO usergroupKey) throws IQServiceClientException
    {
        // Every request method in this class follows the same order: call the helper, take the
        // result, store the response's EWR on the client, then throw only if the client is set to
        // throw and that EWR has errors. The EWR must be stored before the check, because the
        // check reads it back from the client rather than from the response.
        IQResponseITO<UserGroupITO> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupForUserGroupKey(this.client, usergroupKey);
        UserGroupITO rv = rito.getObjectResult();
        // The EWR is stored even when an exception follows. After catching
        // IQServiceClientException, the caller reads the error details from getEWR(), since the
        // exception is built with no message.
        this.client.setEWR(rito.getEWR());
        // With throwing switched off, errors do not stop the call and the result is returned as
        // received. The caller must inspect getEWR() to tell a failed lookup from a real result.
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the UserGroupData defined by the usergroupKey.
     * <p>

     * @param usergroupKey - key of the UserGroup for which you want to retrieve the UserGroupDataITO
     * 
     * @return UserGroupDataITO instance associated with the UserGroupKeyITO
     * 
     * @throws IQServiceClientException
     */
    public UserGroupDataITO getUserGroupDataForUserGroupKey(UserGroupKeyITO usergroupKey) throws IQServiceClientException
    {
        // Same steps as the key lookup, but this returns the data form of the group instead of the
        // group.
        IQResponseITO<UserGroupDataITO> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupDataForUserGroupKey(this.client, usergroupKey);
        UserGroupDataITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the UserGroup defined by the usergroupID.
     * <p>
     * @param usergroupID ID of the UserGroup to retrieve as a String.
     * 
     * @return UserGroup defined by the usergroupID
     * 
     * @throws IQServiceClientException
     */
    public UserGroupITO getUserGroupForID(String usergroupID) throws IQServiceClientException
    {
        // The ID string goes to the helper as given. Null or empty IDs are not checked here, so
        // their handling comes back through the EWR.
        IQResponseITO<UserGroupITO> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupForID(this.client, usergroupID);
        UserGroupITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the UserGroupData defined by the usergroupID.
     * <p>
     * @param usergroupID ID of the UserGroup you wish to retrieve
     *
     * @return UserGroupDataITO defined by the UserGroup usergroupID
     * 
     * @throws IQServiceClientException
     */
    public UserGroupDataITO getUserGroupDataForID(String usergroupID) throws IQServiceClientException
    {
        // Same ID lookup as getUserGroupForID, returning the data form. The EWR is recorded before
        // the throw decision.
        IQResponseITO<UserGroupDataITO> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupDataForID(this.client, usergroupID);
        UserGroupDataITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the UserGroupKey defined by the usergroupID.
     * <p>
     * @param usergroupID ID of the UserGroup you wish to retrieve
     *
     * @return UserGroupKeyITO defined by the UserGroup usergroupID
     * 
     * @throws IQServiceClientException
     */
    public UserGroupKeyITO getUserGroupKeyForID(String usergroupID) throws IQServiceClientException
    {
        // Returns only the key, which is the form deleteUserGroup accepts. A caller holding just
        // an ID can delete by chaining the two calls.
        IQResponseITO<UserGroupKeyITO> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupKeyForID(this.client, usergroupID);
        UserGroupKeyITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the UserGroupITO identified by the referenceKey
     * <p>
     * @param referenceKey - Reference Key of the UserGroup you want to retrieve
     * 
     * @return UserGroup defined by the referenceKey
     * 
     * @throws IQServiceClientException
     */
    public UserGroupITO getUserGroupByReferenceKey(String referenceKey) throws IQServiceClientException
    {
        // The reference key is forwarded unchecked. When throwing is off, a failed lookup is
        // visible only through getEWR().
        IQResponseITO<UserGroupITO> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupByReferenceKey(this.client, referenceKey);
        UserGroupITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the UserGroupData identified by the referenceKey
     * <p>
     * @param referenceKey - Reference Key of the UserGroup you want to retrieve
     *
     * @return UserGroupDataITO defined by the referenceKey
     * 
     * @throws IQServiceClientException
     */
    public UserGroupDataITO getUserGroupDataByReferenceKey(String referenceKey) throws IQServiceClientException
    {
        // Reference-key lookup returning the data form. It follows the same store-then-check order
        // as the other lookups.
        IQResponseITO<UserGroupDataITO> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupDataByReferenceKey(this.client, referenceKey);
        UserGroupDataITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Get the UserGroupKeyITO identified by the referenceKey
     * <p>
     * @param referenceKey - Reference Key of the UserGroup you want to retrieve
     *
     * @return UserGroupKeyITO defined by the referenceKey
     * 
     * @throws IQServiceClientException
     */
    public UserGroupKeyITO getUserGroupKeyByReferenceKey(String referenceKey) throws IQServiceClientException
    {
        // Reference-key lookup returning only the key, suitable for deleteUserGroup.
        IQResponseITO<UserGroupKeyITO> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupKeyByReferenceKey(this.client, referenceKey);
        UserGroupKeyITO rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Deletes the UserGroup identified by the UserGroupKeyITO.
     * <p>
     * @param usergroup - key of the UserGroup you want to delete
     * 
     * @return true if the UserGroup was deleted, false otherwise.
     * 
     * @throws IQServiceClientException
     */
    public Boolean deleteUserGroup(UserGroupKeyITO usergroup) throws IQServiceClientException
    {
        // The Boolean is returned as received, without the null-to-false mapping IQViewRequest
        // applies to its add and remove results. A caller unboxing it should allow for null.
        IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.deleteUserGroup(this.client, usergroup);
        Boolean rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        // With throwing off, a failed delete still returns normally. The caller must check
        // getEWR() as well as the returned value.
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a list of UserGroupITOs that give access to the View which is 
     * identified with the viewReferenceKey.  The number of results is limited by the variable numResults.
     * <p>
     * @param viewReferenceKey - Reference key of the View you want to retrieve associated UserGroups for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroup  identified by the viewReferenceKey
     * viewReferenceKey.
     * 
     * @throws IQServiceClientException
     */ 
    public List<UserGroupITO> getUserGroupListForView(String viewReferenceKey, int numResults) throws IQServiceClientException
    {
        // numResults is forwarded unchanged. Zero, negative or very large values are not checked
        // here, and their treatment is left to the helper and the service.
        IQResponseITO<List<UserGroupITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupListForView(this.client, viewReferenceKey, numResults);
        List<UserGroupITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a list of UserGroupDataITOs that give access to the View which is 
     * identified with the viewReferenceKey.  The number of results is limited by the variable numResults.
     * <p>
     * @param viewReferenceKey - . Reference key of the View you want to retrieve associated UserGroup for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroupDataITOs that give access to the View which is 
     * identified with the viewReferenceKey.
     * 
     * @throws IQServiceClientException
     */
    
    public List<UserGroupDataITO> getUserGroupDataListForView(String viewReferenceKey, int numResults) throws IQServiceClientException
    {
        // The explicit cast does not change the list; it is returned exactly as the response holds
        // it.
        IQResponseITO<List<UserGroupDataITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupDataListForView(this.client, viewReferenceKey, numResults);
        List<UserGroupDataITO> rv = (List<UserGroupDataITO>)rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a list of UserGroupKeyITOs that give access to the View which is 
     * identified with the viewReferenceKey.  The number of results is limited by the variable numResults.
     * @param viewReferenceKey - Reference key of the View you want to retrieve associated UserGroup for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroupKeyITOs that give access to the View which is 
     * identified with the viewReferenceKey.
     * 
     * @throws IQServiceClientException
     */

    public List<UserGroupKeyITO> getUserGroupKeyListForView(String viewReferenceKey, int numResults) throws IQServiceClientException
    {
        // Same view query as above, returning keys only. numResults is again passed through
        // unchecked.
        IQResponseITO<List<UserGroupKeyITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupKeyListForView(this.client, viewReferenceKey, numResults);
        List<UserGroupKeyITO> rv = rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a list of UserGroupITOs that give access to the Channel which is 
     * identified with the channelReferenceKey. The number of results is limited by the variable numResults.
     * <p>
     * @param channelReferenceKey - Reference Key of the Channel you want to retrieve associated UserGroups for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroups that give access to the Channel which is 
     * identified with the channelReferenceKey.
     * 
     * @throws IQServiceClientException
     */   
    public List<UserGroupITO> getAllowedUserGroupListForChannel(String channelReferenceKey, int numResults) throws IQServiceClientException
    {
        // Channel query. The reference key and numResults reach the helper without any check in
        // this class.
        IQResponseITO<List<UserGroupITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getAllowedUserGroupListForChannel(this.client, channelReferenceKey, numResults);
        List<UserGroupITO> rv = (List<UserGroupITO>)rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a List of UserGroupDataITOs that give access to the Channel which is 
     * identified with the channelReferenceKey.  The number of results is limited by the variable numResults.
     * <p>
     * @param channelReferenceKey - Reference Key of the Channel you want to retrieve associated UserGroups for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroupDataITOs that give access to the Channel which is 
     * identified with the channelReferenceKey.
     */
    public List<UserGroupDataITO> getAllowedUserGroupDataListForChannel(String channelReferenceKey, int numResults) throws IQServiceClientException
    {
        // Channel query returning the data form. With throwing off, the list comes back even when
        // the EWR holds errors.
        IQResponseITO<List<UserGroupDataITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getAllowedUserGroupDataListForChannel(this.client, channelReferenceKey, numResults);
        List<UserGroupDataITO> rv = (List<UserGroupDataITO>)rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a List of UserGroupKeyITOs that give access to the Channel which is 
     * identified with the channelReferenceKey.  The number of results is limited by the variable numResults.
     * <p>
     * @param channelReferenceKey - Reference Key of the Channel you want to retrieve associated UserGroup for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroupKeyITOs that give access to the Channel which is 
     * identified with the channelReferenceKey.
     */
    public List<UserGroupKeyITO> getAllowedUserGroupKeyListForChannel(String channelReferenceKey, int numResults) throws IQServiceClientException
    {
        // Channel query returning keys only, in the same order of steps as the other list methods.
        IQResponseITO<List<UserGroupKeyITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getAllowedUserGroupKeyListForChannel(this.client, channelReferenceKey, numResults);
        List<UserGroupKeyITO> rv = (List<UserGroupKeyITO>)rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a list of UserGroupITOs that contain the Security Role Key passed in. The number of results is limited
     * by the variable numResults.
     * <p>
     * @param securityRole - Security Role Key of the SecurityRole you want to retrieve associated UserGroup for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroup that contain the Security Role Key passed in.
     */
    public List<UserGroupITO> getUserGroupListForSecurityRole(SecurityRoleKeyITO securityRole, int numResults) throws IQServiceClientException
    {
        // The security role key object is forwarded as given. A null key is not rejected here.
        IQResponseITO<List<UserGroupITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupListForSecurityRole(this.client, securityRole, numResults);
        List<UserGroupITO> rv = (List<UserGroupITO>)rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a List of UserGroupDataITOs that contain the Security Role Key passed in. The number of results is limited
     * by the variable numResults.
     * <p>
     * @param securityRole - Security Role Key of the SecurityRole you want to retrieve associated UserGroupData for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroupDataITOs that contain the Security Role Key passed in.
     */
    public List<UserGroupDataITO> getUserGroupDataListForSecurityRole(SecurityRoleKeyITO securityRole, int numResults) throws IQServiceClientException
    {
        // Security role query returning the data form. numResults limits the size only as far as
        // the helper applies it.
        IQResponseITO<List<UserGroupDataITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupDataListForSecurityRole(this.client, securityRole, numResults);
        List<UserGroupDataITO> rv = (List<UserGroupDataITO>)rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
    
    /**
     * <p>
     * Returns a List of UserGroupKeyITOs that contain the Security Role Key passed in. The number of results is limited
     * by the variable numResults.
     * </p>
     * @param securityRole - Security Role Key of the SecurityRole you want to retrieve associated UserGroupKey for
     * @param numResults - Maximum number of results returned.
     * 
     * @return List of UserGroupKeyITOs that contain the Security Role Key passed in.
     */
    public List<UserGroupKeyITO> getUserGroupKeyListForSecurityRole(SecurityRoleKeyITO securityRole, int numResults) throws IQServiceClientException
    {
        // Security role query returning keys only, following the same store-then-check order.
        IQResponseITO<List<UserGroupKeyITO>> rito = com.renrevia.client.serviceclient.request.helper.UserGroupRequestHelper.getUserGroupKeyListForSecurityRole(this.client, securityRole, numResults);
        List<UserGroupKeyITO> rv = (List<UserGroupKeyITO>)rito.getObjectResult();
        this.client.setEWR(rito.getEWR());
        if(this.client.getThrowExceptionOnError() && this.client.getEWR().hasErrors())
        {
            throw new IQServiceClientException();
        }
        return rv;
    }
}
