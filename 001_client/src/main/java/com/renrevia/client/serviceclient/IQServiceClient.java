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

/**
 * Full client interface. It adds one request accessor per functional area on top of the generic
 * calls in BaseServiceClient.
 */
public interface IQServiceClient extends BaseServiceClient
{

	/**
	 * 
	 * Return {@link IQWorkTeamRequest}
	 * 
	 * @return
	 */
	public IQWorkTeamRequest getWorkTeamRequest();

	/**
	 * 
	 * Return {@link IQDataFormRequest}
	 * 
	 * @return
	 */
	public IQDataFormRequest getDataFormRequest();

	/**
	 * 
	 * Return {@link IQWorkflowRequest}
	 * 
	 * @return
	 */
	public IQWorkflowRequest getWorkflowRequest();

	/**
	 * 
	 * Return {@link IQSearchRequest}
	 * 
	 * @return
	 */
	public IQSearchRequest getSearchRequest();

	/**
	 * 
	 * Return {@link IQCategoryRequest}
	 * 
	 * @return
	 */
	public IQCategoryRequest getCategoryRequest();

	/**
	 * Return {@link IQSecurityRoleRequest}
	 * @return
	 */
	public IQSecurityRoleRequest getSecurityRoleRequest();

	/**
	 * 
	 * Return {@link IQViewRequest}
	 * @return
	 */
	public IQViewRequest getViewRequest();

	/**
	 * 
	 * Return {@link IQContentRecordRequest}
	 * 
	 * @return
	 */
	public IQContentRecordRequest getContentRecordRequest();

	/**
	 * 
	 * Return {@link IQLocaleRequest}
	 * @return
	 */
	public IQLocaleRequest getLocaleRequest();

	/**
	 * 
	 * Return {@link IQRatingRequest}
	 * @return
	 */
	public IQRatingRequest getRatingRequest();

	/**
	 * 
	 * Return {@link IQDiscussionBoardRequest}
	 * @return
	 */
	public IQDiscussionBoardRequest getDiscussionBoardRequest();

	/**
	 * 
	 * Return {@link IQUserGroupRequest}
	 * @return
	 */
	public IQUserGroupRequest getUserGroupRequest();

	/**
	 * 
	 * Return {@link IQRepositoryRequest}
	 * @return
	 */
	public IQRepositoryRequest getRepositoryRequest();

	/**
	 * 
	 * Return {@link IQUserRequest}
	 * @return
	 */
	public IQUserRequest getUserRequest();

	/**
	 * 
	 * Return {@link IQReputationLevelRequest}
	 * @return
	 */
	public IQReputationLevelRequest getReputationLevelRequest();

	/**
	 * 
	 * Return {@link IQContentChannelRequest}
	 * 
	 * @return
	 */
	public IQContentChannelRequest getContentChannelRequest();

	/**
	 * 
	 * Return {@link IQContentRecommendationRequest}
	 * @return
	 */
	public IQContentRecommendationRequest getContentRecommendationRequest();

	/**
	 * 
	 * Return {@link IQWorkflowStepRequest}
	 * @return
	 */
	public IQWorkflowStepRequest getWorkflowStepRequest();

}
