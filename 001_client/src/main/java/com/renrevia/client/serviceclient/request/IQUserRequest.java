/*
 * Client-side wrapper for user operations. Each public method passes the held BaseServiceClient
 * and its own arguments to the matching static method of UserRequestHelper, which returns an
 * IQResponseITO holding a result object and an ErrorWarningResponse. The method then stores that
 * response on the client, so the client, not this object, keeps the outcome of the latest call. It
 * throws IQServiceClientException only when the client is set to throw on error and the stored
 * response has errors. Otherwise the result goes back as is, and boolean methods turn a missing
 * result into false. A client must be supplied through the constructor or setIQServiceClient
 * before any request, and release drops it.
 */
package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.im.ito.ContentChannelKeyITO;
import com.renrevia.im.ito.ContentChannelPrivilegeKeyITO;
import com.renrevia.im.ito.DataFormKeyITO;
import com.renrevia.im.ito.DataFormPrivilegeKeyITO;
import com.renrevia.im.ito.PrivilegeKeyITO;
import com.renrevia.im.ito.ReputationLevelDataITO;
import com.renrevia.im.ito.ReputationLevelITO;
import com.renrevia.im.ito.ReputationLevelKeyITO;
import com.renrevia.im.ito.SecuredActivityKeyITO;
import com.renrevia.im.ito.SecurityRoleKeyITO;
import com.renrevia.im.ito.UserDataITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.UserKeyITO;
import com.renrevia.im.ito.ViewKeyITO;
import com.renrevia.im.ito.WorkTeamKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * The client reference is the only per-instance state, so one instance can be pointed at another
 * client with setIQServiceClient between calls.
 */
public class IQUserRequest implements IQServiceRequest {
	/**
	 * getServiceName returns this fixed name for the IQServiceRequest contract, the same for every
	 * instance.
	 */
	public static final String SERVICE_NAME = "UserService";
	
	/**
	 * Every request method dereferences this field after the helper call, so it must be non-null
	 * by then. It is protected, so subclasses reach the same client.
	 */
	protected BaseServiceClient client;
	
	/**
	 * Leaves client null. setIQServiceClient must be called before any request method or getEWR,
	 * since each of them dereferences the field.
	 */
	public IQUserRequest(){}
	
	public IQUserRequest(BaseServiceClient client){
		this.client = client;
	}
	
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * Drops the reference to the client. Afterwards getEWR and every request method reach a null
	 * client until setIQServiceClient assigns a new one.
	 */
	public void release(){
		client = null;
	}

	/**
	 * Later requests use this client. Responses already stored on the previous client stay there.
	 */
	public void setIQServiceClient(BaseServiceClient client) {
		this.client = client;
	}

	/**
	 * Returns the response the client holds now. That is whatever the last request through this
	 * client stored, including requests made by other objects sharing the same client.
	 */
	public ErrorWarningResponse getEWR(){
		return client.getEWR();
	}

	/**
	 * Template for every object-returning method here. The result is read before the error check,
	 * so with throwing off a failed lookup still returns whatever the response carried, and the
	 * caller must inspect getEWR to tell failure from success.
	 */
	public UserITO getUserForID(String userID) throws IQServiceClientException {
		IQResponseITO<UserITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserForID(client,userID);
		UserITO rv= (UserITO) rito.getObjectResult();
		// Stored before the check below, so a caller that catches IQServiceClientException can
		// still read the errors through getEWR. The exception is built with no message or cause.
		client.setEWR(rito.getEWR());

		// Both conditions must hold to throw. When getThrowExceptionOnError is false, errors are
		// reported only through the stored response and the method returns normally.
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Same flow as getUserForID, but the helper is asked for the UserDataITO form of the user,
	 * which is returned unchanged.
	 */
	public UserDataITO getUserDataForID(String userID) throws IQServiceClientException {
		IQResponseITO<UserDataITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserDataForID(client,userID);
		UserDataITO rv= (UserDataITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Same ID lookup, returning only the UserKeyITO form. This method casts and passes it on;
	 * which fields are filled is decided by the helper.
	 */
	public UserKeyITO getUserKeyForID(String userID) throws IQServiceClientException {
		IQResponseITO<UserKeyITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserKeyForID(client,userID);
		UserKeyITO rv= (UserKeyITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Looks the user up by login rather than ID, with the same flow. A missing user reaches the
	 * caller as whatever the response carries, plus its errors.
	 */
	public UserITO getUserByLogin(String login) throws IQServiceClientException {
		IQResponseITO<UserITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserByLogin(client,login);
		UserITO rv= (UserITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Login lookup returning the UserDataITO form. Errors are handled exactly as in getUserForID.
	 */
	public UserDataITO getUserDataByLogin(String login) throws IQServiceClientException {
		IQResponseITO<UserDataITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserDataByLogin(client,login);
		UserDataITO rv= (UserDataITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Login lookup returning only the key form of the user.
	 */
	public UserKeyITO getUserKeyByLogin(String login) throws IQServiceClientException {
		IQResponseITO<UserKeyITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserKeyByLogin(client,login);
		UserKeyITO rv= (UserKeyITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Sends the whole login array in one helper call and returns the resulting list as is. The
	 * cast through raw List is unchecked, so element types are not verified here; an element of
	 * another type would only fail with ClassCastException when read as UserITO.
	 */
	public List<UserITO> userListByLoginArray(String[] login) throws IQServiceClientException {
		IQResponseITO<List<UserITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userListByLoginArray(client,login);
		List<UserITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Batch login lookup returning UserDataITO elements. A null or empty array is forwarded
	 * untouched, so how it is handled is up to the helper.
	 */
	public List<UserDataITO> userListDataByLoginArray(String[] login) throws IQServiceClientException {
		IQResponseITO<List<UserDataITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userListDataByLoginArray(client,login);
		List<UserDataITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Batch login lookup returning key forms. The returned list reference can be null when the
	 * response has no result and throwing is off.
	 */
	public List<UserKeyITO> userListKeyByLoginArray(String[] login) throws IQServiceClientException {
		IQResponseITO<List<UserKeyITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userListKeyByLoginArray(client,login);
		List<UserKeyITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Returns the UserITO from the response, not the argument. Any values filled in by the service
	 * reach the caller only through this return value.
	 */
	public UserITO createUser(UserITO user) throws IQServiceClientException {
		IQResponseITO<UserITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.createUser(client,user);
		UserITO rv= (UserITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Update counterpart of createUser with the same flow. The argument is only passed to the
	 * helper, never changed here.
	 */
	public UserITO updateUser(UserITO user) throws IQServiceClientException {
		IQResponseITO<UserITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.updateUser(client,user);
		UserITO rv= (UserITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * limit goes to the helper unchanged, so what zero or negative values mean is decided there.
	 */
	public List<UserITO> userListByEmail(String email, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userListByEmail(client,email,limit);
		List<UserITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Email search returning UserDataITO elements, with the same limit pass-through and error
	 * handling.
	 */
	public List<UserDataITO> userDataListByEmail(String email, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserDataITO> >rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userDataListByEmail(client,email,limit);
		List<UserDataITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Email search returning only key forms.
	 */
	public List<UserKeyITO> userKeyListByEmail(String email, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserKeyITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userKeyListByEmail(client,email,limit);
		List<UserKeyITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Search by an array of category reference keys with a result cap. Both the array and limit
	 * are forwarded as given.
	 */
	public List<UserITO> userListBySkills(String[] categoryReferenceKeyArray, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userListBySkills(client,categoryReferenceKeyArray,limit);
		List<UserITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Skills search returning UserDataITO elements.
	 */
	public List<UserDataITO> userDataListBySkills(String[] categoryReferenceKeyArray, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserDataITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userDataListBySkills(client,categoryReferenceKeyArray,limit);
		List<UserDataITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Skills search returning key forms.
	 */
	public List<UserKeyITO> userKeyListBySkills(String[] categoryReferenceKeyArray, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserKeyITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.userKeyListBySkills(client,categoryReferenceKeyArray,limit);
		List<UserKeyITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Template for every boolean method below. A response with no result counts as false, so false
	 * alone does not separate failure from a negative answer; when throwing is off, check getEWR.
	 */
	public boolean deleteUser(String login) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.deleteUser(client,login);
		boolean rv = false;
		// The cast unboxes the Boolean, and unboxing null would throw NullPointerException before
		// the response could be stored. This guard prevents that.
		if (rito.getObjectResult() != null)
		{
			// Reached only with a non-null result, so the value is the helper's actual true or
			// false.
			rv = (boolean) rito.getObjectResult();
		}
		// Stored after the result is read but before the error check, the same order as in the
		// object-returning methods.
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Locks by login, following deleteUser's boolean handling. False comes back both for a false
	 * result and for a missing one.
	 */
	public boolean lockUser(String login) throws IQServiceClientException {
		IQResponseITO<Boolean> rito =com.renrevia.client.serviceclient.request.helper.UserRequestHelper.lockUser(client,login);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Unlock counterpart of lockUser, identical apart from the helper method called.
	 */
	public boolean unlockUser(String login) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.unlockUser(client,login);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Fetches only the key of the reputation level for the login.
	 */
	public ReputationLevelKeyITO getUserReputationKey(String login) throws IQServiceClientException {
		IQResponseITO<ReputationLevelKeyITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserReputationKey(client,login);
		ReputationLevelKeyITO rv= (ReputationLevelKeyITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Fetches the ReputationLevelDataITO form of the same reputation level.
	 */
	public ReputationLevelDataITO getUserReputationData(String login) throws IQServiceClientException {
		IQResponseITO<ReputationLevelDataITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserReputationData(client,login);
		ReputationLevelDataITO rv= (ReputationLevelDataITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Fetches the full ReputationLevelITO for the login.
	 */
	public ReputationLevelITO getUserReputation(String login) throws IQServiceClientException {
		IQResponseITO<ReputationLevelITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserReputation(client,login);
		ReputationLevelITO rv= (ReputationLevelITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * points is forwarded as given, including zero or negative values, so any range rule belongs
	 * to the helper. A null result yields false.
	 */
	public boolean addUserReputationPoints(String login, int points) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.addUserReputationPoints(client,login,points);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Login and password go to the helper as given. A failed match reaches the caller as the
	 * response's result and errors, or as IQServiceClientException when throwing is on.
	 */
	public UserITO getUserForLoginAndPassword(String login, String password) throws IQServiceClientException {
		IQResponseITO<UserITO> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.getUserForLoginAndPassword(client,login,password);
		UserITO rv= (UserITO) rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Both arguments go to the helper in one call. With no result and throwing off, false is
	 * returned, the same value a non-duplicate gets.
	 */
	public boolean isEmailDuplicate(String email, String repositoryRefKey) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.isEmailDuplicate(client,email,repositoryRefKey);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Same shape as isEmailDuplicate but for logins. A missing result also yields false, identical
	 * to "not taken", so a caller relying on it should check getEWR.
	 */
	public boolean isUserIDTaken(String login, String repositoryRefKey) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.isUserIDTaken(client,login,repositoryRefKey);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * The work team key and the whole user list go in one call. The single boolean is the helper's
	 * answer for the entire list, not per user.
	 */
	public boolean addUsersToWorkTeam(WorkTeamKeyITO workTeam, List<UserKeyITO> users) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.addUsersToWorkTeam(client,workTeam,users);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Removal counterpart of addUsersToWorkTeam, with one boolean for the whole list.
	 */
	public boolean removeUsersFromWorkTeam(WorkTeamKeyITO workTeam, List<UserKeyITO> users) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.removeUsersFromWorkTeam(client,workTeam,users);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Adds the listed users to a security role in one call, with the boolean handling described at
	 * deleteUser.
	 */
	public boolean addUsersToRole(SecurityRoleKeyITO role, List<UserKeyITO> users) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.addUsersToRole(client,role,users);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Role removal counterpart of addUsersToRole.
	 */
	public boolean removeUsersFromRole(SecurityRoleKeyITO role, List<UserKeyITO> users) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.removeUsersFromRole(client,role,users);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Adds the listed users to a view in one call, returning one boolean for the whole list.
	 */
	public boolean addUsersToView(ViewKeyITO view, List<UserKeyITO> users) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.addUsersToView(client,view,users);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Lists users of a work team given by reference key, capped by limit as the helper applies it.
	 */
	public List<UserITO> usersForWorkTeam(String workTeamReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.usersForWorkTeam(client,workTeamReferenceKey,limit);
		List<UserITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Role membership listing takes the repository key as well as the role key. Both keys and
	 * limit are forwarded unchanged.
	 */
	public List<UserITO> usersForRole(String repositoryRefKey, String roleReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.usersForRole(client,repositoryRefKey,roleReferenceKey,limit);
		List<UserITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Lists users attached to a view by its reference key, capped by limit.
	 */
	public List<UserITO> usersForView(String viewReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserITO>> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.usersForView(client,viewReferenceKey,limit);
		List<UserITO> rv= (List)rito.getObjectResult();
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * mustHaveAll is forwarded unchanged, so the rule it selects is applied by the helper. A
	 * missing result gives false, which the caller cannot tell apart from a denial without getEWR.
	 */
	public boolean doesUserHaveSecuredActivities(UserKeyITO userKeyITO, List<SecuredActivityKeyITO> securedActivityKeyITOs, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveSecuredActivities(client,userKeyITO,securedActivityKeyITOs,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Same activity check, with activities named by record ID strings instead of key objects.
	 */
	public boolean doesUserHaveSecuredActivitiesWithRecordIDs(UserKeyITO userKeyITO, List<String> securedActivityRecordIDs, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveSecuredActivitiesWithRecordIDs(client,userKeyITO,securedActivityRecordIDs,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Same activity check, with activities named by reference key strings.
	 */
	public boolean doesUserHaveSecuredActivitiesWithReferenceKeys(UserKeyITO userKeyITO, List<String> securedActivityReferenceKeys, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveSecuredActivitiesWithReferenceKeys(client,userKeyITO,securedActivityReferenceKeys,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Checks privileges over a list of content channels, with privileges given as record IDs.
	 * Channels, privileges and mustHaveAll all travel in one helper call.
	 */
	public boolean doesUserHaveContentChannelPrivilegesWithPrivilegeIDs(UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<String> privilegeRecordIDs, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveContentChannelPrivilegesWithPrivilegeIDs(client,userKeyITO,contentChannelKeyITOs,privilegeRecordIDs,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Content channel check with privileges given as reference keys.
	 */
	public boolean doesUserHaveContentChannelPrivilegesWithPrivilegeReferenceKeys(UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<String> privilegeReferenceKeys, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveContentChannelPrivilegesWithPrivilegeReferenceKeys(client,userKeyITO,contentChannelKeyITOs,privilegeReferenceKeys,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Content channel check with privileges given as PrivilegeKeyITO objects.
	 */
	public boolean doesUserHaveContentChannelPrivilegesWithPrivilegeKeyITOs(UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<PrivilegeKeyITO> privilegeKeyITOs, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveContentChannelPrivilegesWithPrivilegeKeyITOs(client,userKeyITO,contentChannelKeyITOs,privilegeKeyITOs,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Takes one list of ContentChannelPrivilegeKeyITO entries in place of the separate channel and
	 * privilege lists used by the three methods above.
	 */
	public boolean doesUserHaveContentChannelPrivileges(UserKeyITO userKeyITO, List<ContentChannelPrivilegeKeyITO> contentChannelPrivilegeKeyITOs, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveContentChannelPrivileges(client,userKeyITO,contentChannelPrivilegeKeyITOs,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Data form counterpart of the content channel checks, with privileges given as record IDs.
	 */
	public boolean doesUserHaveDataFormPrivilegesWithPrivilegeIDs(UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<String> privilegeRecordIDs, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveDataFormPrivilegesWithPrivilegeIDs(client,userKeyITO,dataFormKeyITOs,privilegeRecordIDs,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Data form check with privileges given as reference keys.
	 */
	public boolean doesUserHaveDataFormPrivilegesWithPrivilegeReferenceKeys(UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<String> privilegeReferenceKeys, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveDataFormPrivilegesWithPrivilegeReferenceKeys(client,userKeyITO,dataFormKeyITOs,privilegeReferenceKeys,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Data form check with privileges given as PrivilegeKeyITO objects.
	 */
	public boolean doesUserHaveDataFormPrivilegesWithPrivilegeKeyITOs(UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<PrivilegeKeyITO> privilegeKeyITOs, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveDataFormPrivilegesWithPrivilegeKeyITOs(client,userKeyITO,dataFormKeyITOs,privilegeKeyITOs,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

	/**
	 * Takes one list of DataFormPrivilegeKeyITO entries instead of separate form and privilege
	 * lists. As with every check here, false may mean a denial or no result, and getEWR tells them
	 * apart when throwing is off.
	 */
	public boolean doesUserHaveDataFormPrivileges(UserKeyITO userKeyITO, List<DataFormPrivilegeKeyITO> dataFormPrivilegeKeyITOs, boolean mustHaveAll) throws IQServiceClientException {
		IQResponseITO<Boolean> rito = com.renrevia.client.serviceclient.request.helper.UserRequestHelper.doesUserHaveDataFormPrivileges(client,userKeyITO,dataFormPrivilegeKeyITOs,mustHaveAll);
		boolean rv = false;
		if (rito.getObjectResult() != null)
		{
			rv = (boolean) rito.getObjectResult();
		}
		client.setEWR(rito.getEWR());

		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors())
		{
			throw new IQServiceClientException();
		}

		return rv;
	}

}
