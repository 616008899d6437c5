/*
 * Acts as the concrete service client: the constructor hands credentials, session ID, endpoints,
 * client info, error mode and timeout straight to AbstractServiceClientImpl, and the valid flag
 * and info objects it returns are held in that superclass. Each request getter builds its request
 * object on the first call, passing this client to it, and then returns that same cached instance,
 * so all callers of one client share one object per request type. close() calls release() on every
 * request object that has been built and skips any whose getter was never called.
 */
package com.renrevia.client.serviceclient;

import com.renrevia.client.serviceclient.request.IQCategoryRequest;
import com.renrevia.client.serviceclient.request.IQContentChannelRequest;
import com.renrevia.client.serviceclient.request.IQContentRecommendationRequest;
import com.renrevia.client.serviceclient.request.IQContentRecordRequest;
import com.renrevia.client.serviceclient.request.IQDataFormRequest;
import com.renrevia.client.serviceclient.request.IQDiscussionBoardRequest;
import com.renrevia.client.serviceclient.request.IQLocaleRequest;
import com.renrevia.client.serviceclient.request.IQRatingRequest;
import com.renrevia.client.serviceclient.request.IQRepositoryRequest;
import com.renrevia.client.serviceclient.request.IQReputationLevelRequest;
import com.renrevia.client.serviceclient.request.IQSearchRequest;
import com.renrevia.client.serviceclient.request.IQSecurityRoleRequest;
import com.renrevia.client.serviceclient.request.IQUserGroupRequest;
import com.renrevia.client.serviceclient.request.IQUserRequest;
import com.renrevia.client.serviceclient.request.IQViewRequest;
import com.renrevia.client.serviceclient.request.IQWorkTeamRequest;
import com.renrevia.client.serviceclient.request.IQWorkflowRequest;
import com.renrevia.client.serviceclient.request.IQWorkflowStepRequest;
import com.renrevia.search.CCAInfo;
import com.renrevia.search.ClientInfo;
import com.renrevia.search.SearchInfo;
import com.renrevia.search.UserInfo;

/**
 * Keeps one request object per service area, none of which exists until its getter is first
 * called.
 */
public class IQServiceClientImpl extends AbstractServiceClientImpl implements IQServiceClient {

    /**
     * Each request field stays null until its getter runs; close() relies on that null to tell
     * which requests were created and need releasing.
     */
    private IQWorkTeamRequest workTeamRequest = null;
    private IQDataFormRequest dataFormRequest = null;
    private IQWorkflowRequest workflowRequest = null;
    private IQSearchRequest searchRequest = null;
    private IQCategoryRequest categoryRequest = null;
    private IQSecurityRoleRequest securityRoleRequest = null;
    private IQViewRequest viewRequest = null;
    private IQContentRecordRequest contentRecordRequest = null;
    private IQLocaleRequest localeRequest = null;
    private IQRatingRequest ratingRequest = null;
    private IQDiscussionBoardRequest discussionBoardRequest = null;
    private IQUserGroupRequest userGroupRequest = null;
    private IQRepositoryRequest repositoryRequest = null;
    private IQUserRequest userRequest = null;
    private IQReputationLevelRequest reputationLevelRequest = null;
    private IQContentChannelRequest contentChannelRequest = null;
    private IQContentRecommendationRequest contentRecommendationRequest = null;
    
    /**
     * Handled like the fields above: built by getWorkflowStepRequest and released in close().
     */
    private IQWorkflowStepRequest workflowStepRequest = null;

    /**
     * Passes every argument on unchanged; IQServiceClientManager sends a null iqSessionID from the
     * overloads that take none, and a null clientTimeout when neither the caller nor the
     * properties file sets a timeout.
     */
    public IQServiceClientImpl(String user, String password, String iqSessionID, String domain, String repository, String imUrl, String searchUrl, ClientInfo clientInfo, boolean throwExceptionOnError, Integer clientTimeout) {
        super(user, password, iqSessionID, domain, repository, imUrl, searchUrl, clientInfo, throwExceptionOnError, clientTimeout);
    }

    /**
     * Releases the created requests one by one in field order; a client whose getters were never
     * called has nothing to release here, so close() then does no work in this class.
     */
    public void close() {
        if (workTeamRequest != null) {
            workTeamRequest.release();
        }
        if (dataFormRequest != null) {
            dataFormRequest.release();
        }
        if (workflowRequest != null) {
            workflowRequest.release();
        }
        if (searchRequest != null) {
            searchRequest.release();
        }
        if (categoryRequest != null) {
            categoryRequest.release();
        }
        if (securityRoleRequest != null) {
            securityRoleRequest.release();
        }
        if (viewRequest != null) {
            viewRequest.release();
        }
        if (contentRecordRequest != null) {
            contentRecordRequest.release();
        }
        if (localeRequest != null) {
            localeRequest.release();
        }
        if (ratingRequest != null) {
            ratingRequest.release();
        }
        if (discussionBoardRequest != null) {
            discussionBoardRequest.release();
        }
        if (userGroupRequest != null) {
            userGroupRequest.release();
        }
        if (repositoryRequest != null) {
            repositoryRequest.release();
        }
        if (userRequest != null) {
            userRequest.release();
        }
        if (reputationLevelRequest != null) {
            reputationLevelRequest.release();
        }
        if (contentChannelRequest != null) {
            contentChannelRequest.release();
        }
        if (contentRecommendationRequest != null) {
            contentRecommendationRequest.release();
        }
        if (workflowStepRequest != null) {
            workflowStepRequest.release();
        }
        if (searchRequest != null) {
            searchRequest.release();
        }

    }

    /**
     * Returns the flag inherited from the superclass; nothing in this class changes it.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * This accessor and the three below return fields inherited from the superclass as they are,
     * without building or copying anything.
     */
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public CCAInfo getCCAInfo() {
        return ccaInfo;
    }

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }

    /**
     * Builds the request on the first call with this client as its owner and stores it, so a
     * second call returns the very same object, which close() later releases.
     */
    public IQWorkTeamRequest getWorkTeamRequest() {
        if(workTeamRequest == null) {
            workTeamRequest = new IQWorkTeamRequest(this);
        }
        return workTeamRequest;
    }

    public IQDataFormRequest getDataFormRequest() {
        if (dataFormRequest == null) {
            dataFormRequest = new IQDataFormRequest(this);
        }
        return dataFormRequest;
    }

    public IQWorkflowRequest getWorkflowRequest() {
        if (workflowRequest == null) {
            workflowRequest = new IQWorkflowRequest(this);
        }
        return workflowRequest;
    }

    /**
     * Same create-once rule; the cached search request is the one released in close().
     */
    public IQSearchRequest getSearchRequest() {
        if (searchRequest == null) {
            searchRequest = new IQSearchRequest(this);
        }
        return searchRequest;
    }

    public IQCategoryRequest getCategoryRequest() {
        if (categoryRequest == null) {
            categoryRequest = new IQCategoryRequest(this);
        }
        return categoryRequest;
    }

    public IQSecurityRoleRequest getSecurityRoleRequest() {
        if (securityRoleRequest == null) {
            securityRoleRequest = new IQSecurityRoleRequest(this);
        }
        return securityRoleRequest;
    }

    public IQViewRequest getViewRequest() {
        if (viewRequest == null) {
            viewRequest = new IQViewRequest(this);
        }
        return viewRequest;
    }

    /**
     * The content record request is created on demand like the others and lives until close()
     * releases it.
     */
    public IQContentRecordRequest getContentRecordRequest() {
        if (contentRecordRequest == null) {
            contentRecordRequest = new IQContentRecordRequest(this);
        }
        return contentRecordRequest;
    }

    public IQLocaleRequest getLocaleRequest() {
        if (localeRequest == null) {
            localeRequest = new IQLocaleRequest(this);
        }
        return localeRequest;
    }

    public IQRatingRequest getRatingRequest() {
        if (ratingRequest == null) {
            ratingRequest = new IQRatingRequest(this);
        }
        return ratingRequest;
    }

    public IQDiscussionBoardRequest getDiscussionBoardRequest() {
        if (discussionBoardRequest == null) {
            discussionBoardRequest = new IQDiscussionBoardRequest(this);
        }
        return discussionBoardRequest;
    }

    /**
     * Lazily built and then reused; the returned object keeps this client as the one it was given
     * at construction.
     */
    public IQUserGroupRequest getUserGroupRequest() {
        if (userGroupRequest == null) {
            userGroupRequest = new IQUserGroupRequest(this);
        }
        return userGroupRequest;
    }

    public IQRepositoryRequest getRepositoryRequest() {
        if (repositoryRequest == null) {
            repositoryRequest = new IQRepositoryRequest(this);
        }
        return repositoryRequest;
    }

    public IQUserRequest getUserRequest() {
        if (userRequest == null) {
            userRequest = new IQUserRequest(this);
        }
        return userRequest;
    }

    public IQReputationLevelRequest getReputationLevelRequest() {
        if (reputationLevelRequest == null) {
            reputationLevelRequest = new IQReputationLevelRequest(this);
        }
        return reputationLevelRequest;
    }

    public IQContentChannelRequest getContentChannelRequest() {
        if (contentChannelRequest == null) {
            contentChannelRequest = new IQContentChannelRequest(this);
        }
        return contentChannelRequest;
    }

    /**
     * Create-once pattern again: a null field means no request yet, and any non-null value is
     * returned as is.
     */
    public IQContentRecommendationRequest getContentRecommendationRequest() {
        if (contentRecommendationRequest == null) {
            contentRecommendationRequest = new IQContentRecommendationRequest(this);
        }
        return contentRecommendationRequest;
    }
    
    /**
     * Last of the lazy getters; the object made here is the one close() releases through the
     * workflowStepRequest check.
     */
    public IQWorkflowStepRequest getWorkflowStepRequest() {
        if (workflowStepRequest == null) {
        	workflowStepRequest = new IQWorkflowStepRequest(this);
        }
        return workflowStepRequest;
    }

}
