package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.ito.SecurityRoleKeyITO;
import com.renrevia.im.ito.UserGroupDataITO;
import com.renrevia.im.ito.UserGroupITO;
import com.renrevia.im.ito.UserGroupKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The UserGroupRequestHelper contains static methods for all of the services
 * offered by the UserGroupService webservice
 */
public class UserGroupRequestHelper {

	/**
	 * Retrieves the UserGroupITO for a user group based on a user group key
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param usergroupKey
	 *            user group key to select with
	 * @return IQResponseITO.getResult() should be your UserGroupITO if there
	 *         was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQErrror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<UserGroupITO> getUserGroupForUserGroupKey(BaseServiceClient client,
			UserGroupKeyITO usergroupKey) throws IQServiceClientException {
		// Every method in this class follows the same shape. When the client is valid, one request
		// goes to "UserGroupService" under an operation name equal to the method's own name.
		// Otherwise no request is made, and the returned response carries only the client's own
		// errors and warnings. Callers therefore read failures from getEWR() in both cases, not
		// from an exception for an invalid client.
		IQResponseITO<UserGroupITO> rv = null;
		// isValid() is checked before any parameter is built, so an invalid client never contacts
		// the service, whatever the key holds.
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The type tag sent with each parameter is the simple class name, so this one is
			// tagged "UserGroupKeyITO". Giving the key class a different simple name changes what
			// goes over the wire.
			IQRequestParameter userGroup = new IQRequestParameter(usergroupKey, UserGroupKeyITO.class.getSimpleName());
			parameters.add(userGroup);
			// The service and operation names are plain strings that the compiler does not check,
			// so a misspelled name fails only at run time. The cast to a parameterized type is
			// unchecked: only the raw IQResponseITO type is verified at the cast. A result of the
			// wrong element type surfaces only where the caller uses it.
			rv = (IQResponseITO<UserGroupITO>) client.processClientRequest("UserGroupService", "getUserGroupForUserGroupKey",
					parameters);
		} else {
			// A fresh response is built here, and this method sets no result on it. Callers must
			// check the errors before relying on getResult().
			rv = new IQResponseITOImpl<UserGroupITO>();
			// Errors and warnings are both copied, so the caller sees the client's full state
			// through the same kind of object a service reply would give.
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves the UserGroupDataITO for a user group based on a user group key
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param usergroupKey
	 *            user group key to select with
	 * @return IQResponseITO.getResult() should be your UserGroupDataITO if
	 *         there was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<UserGroupDataITO> getUserGroupDataForUserGroupKey(BaseServiceClient client,
			UserGroupKeyITO usergroupKey) throws IQServiceClientException {
		IQResponseITO<UserGroupDataITO> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter userGroup = new IQRequestParameter(usergroupKey, UserGroupKeyITO.class.getSimpleName());
			parameters.add(userGroup);
			rv = (IQResponseITO<UserGroupDataITO>) client.processClientRequest("UserGroupService",
					"getUserGroupDataForUserGroupKey", parameters);
		} else {
			rv = new IQResponseITOImpl<UserGroupDataITO>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves the UserGroupITO for a user group based on a UserGroup ID
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param usergroupID
	 *            usergroup ID to select with
	 * @return IQResponseITO.getResult() should be your UserGroupITO if there
	 *         was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<UserGroupITO> getUserGroupForID(BaseServiceClient client, String usergroupID)
			throws IQServiceClientException {
		IQResponseITO<UserGroupITO> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// IDs are sent tagged "String", the same tag the reference-key methods below use. The
			// service tells the two apart only by the operation name, so the operation name and
			// the argument must stay paired.
			IQRequestParameter userGroupID = new IQRequestParameter(usergroupID, String.class.getSimpleName());
			parameters.add(userGroupID);
			rv = (IQResponseITO<UserGroupITO>) client.processClientRequest("UserGroupService", "getUserGroupForID", parameters);
		} else {
			rv = new IQResponseITOImpl<UserGroupITO>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves the UserGroupDataITO for a user group based on a UserGroup ID
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param usergroupID
	 *            usergroup ID to select with
	 * @return IQResponseITO.getResult() should be your UserGroupDataITO if
	 *         there was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<UserGroupDataITO> getUserGroupDataForID(BaseServiceClient client, String usergroupID)
			throws IQServiceClientException {
		IQResponseITO<UserGroupDataITO> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter userGroupID = new IQRequestParameter(usergroupID, String.class.getSimpleName());
			parameters.add(userGroupID);
			rv = (IQResponseITO<UserGroupDataITO>) client.processClientRequest("UserGroupService", "getUserGroupDataForID",
					parameters);
		} else {
			rv = new IQResponseITOImpl<UserGroupDataITO>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves the UserGroupKeyITO for a user group based on a UserGroup ID
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param usergroupID
	 *            usergroup ID
	 * @return the usergroupKey for the given usergroupID
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<UserGroupKeyITO> getUserGroupKeyForID(BaseServiceClient client, String usergroupID)
			throws IQServiceClientException {
		// The key comes back wrapped in the response like every other result here. Read it with
		// getResult() only after checking the errors.
		IQResponseITO<UserGroupKeyITO> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter userGroupID = new IQRequestParameter(usergroupID, String.class.getSimpleName());
			parameters.add(userGroupID);
			rv = (IQResponseITO<UserGroupKeyITO>) client.processClientRequest("UserGroupService", "getUserGroupKeyForID",
					parameters);
		} else {
			rv = new IQResponseITOImpl<UserGroupKeyITO>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves the UserGroupITO for a user group based on a reference key
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param referenceKey
	 * @return IQResponseITO.getResult() should be your UserGroupITO if there
	 *         was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<UserGroupITO> getUserGroupByReferenceKey(BaseServiceClient client, String referenceKey)
			throws IQServiceClientException {
		IQResponseITO<UserGroupITO> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// Despite its name, this parameter holds the reference key, not an ID.
			IQRequestParameter userGroupID = new IQRequestParameter(referenceKey, String.class.getSimpleName());
			parameters.add(userGroupID);
			rv = (IQResponseITO<UserGroupITO>) client.processClientRequest("UserGroupService", "getUserGroupByReferenceKey",
					parameters);
		} else {
			rv = new IQResponseITOImpl<UserGroupITO>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves the UserGroupDataITO for a user group based on a reference key
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param referenceKey
	 * @return IQResponseITO.getResult() should be your UserGroupDataITO if
	 *         there was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<UserGroupDataITO> getUserGroupDataByReferenceKey(BaseServiceClient client, String referenceKey)
			throws IQServiceClientException {
		IQResponseITO<UserGroupDataITO> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The reference key is sent under the same "String" tag as an ID. Only the operation
			// name "getUserGroupDataByReferenceKey" marks it as a reference key.
			IQRequestParameter userGroupID = new IQRequestParameter(referenceKey, String.class.getSimpleName());
			parameters.add(userGroupID);
			rv = (IQResponseITO<UserGroupDataITO>) client.processClientRequest("UserGroupService", "getUserGroupDataByReferenceKey",
					parameters);
		} else {
			rv = new IQResponseITOImpl<UserGroupDataITO>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves the UserGroupKeyITO for a user group based on reference key
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param referenceKey
	 * @return IQResponseITO.getResult() should be your UserGroupKeyITO if there
	 *         was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */

	public static IQResponseITO<UserGroupKeyITO> getUserGroupKeyByReferenceKey(BaseServiceClient client, String referenceKey)
			throws IQServiceClientException {
		IQResponseITO<UserGroupKeyITO> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter userGroupID = new IQRequestParameter(referenceKey, String.class.getSimpleName());
			parameters.add(userGroupID);
			rv = (IQResponseITO<UserGroupKeyITO>) client.processClientRequest("UserGroupService",
					"getUserGroupKeyByReferenceKey", parameters);
		} else {
			rv = new IQResponseITOImpl<UserGroupKeyITO>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Deletes a user group based on a user group key
	 *
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param usergroup
	 * @return IQResponseITO.getResult() should be a boolean if there was an
	 *         error IQResponseITO.getEWR().getErrors() will have a List <
	 *         IQRror > object with info about the error
	 */
	public static IQResponseITO<Boolean> deleteUserGroup(BaseServiceClient client, UserGroupKeyITO usergroup) throws IQServiceClientException {
		IQResponseITO<Boolean> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The outcome of the delete comes back as a Boolean result. On an invalid client this
			// method sets no Boolean at all, so an absent result must not be read as false.
			IQRequestParameter usergroupParam = new IQRequestParameter(usergroup, UserGroupKeyITO.class.getSimpleName());
			parameters.add(usergroupParam);
			rv = (IQResponseITO<Boolean>) client.processClientRequest("UserGroupService", "deleteUserGroup", parameters);
		} else {
			rv = new IQResponseITOImpl<Boolean>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}

		return rv;
	}

	/**
	 * Retrieves a list of user group data that meets the specifications of a
	 * saved view
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param viewReferenceKey
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupDataITO>
	 *         if there was an error IQResponseITO.getEWR().getErrors() will
	 *         have a List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupDataITO>> getUserGroupDataListForView(BaseServiceClient client, String viewReferenceKey,
			int limit) throws IQServiceClientException {
		IQResponseITO<List<UserGroupDataITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The list is sent in the order it is built. Here the view reference key goes first
			// and the limit second, and the other list methods below keep the same order.
			IQRequestParameter view = new IQRequestParameter(viewReferenceKey, String.class.getSimpleName());
			parameters.add(view);
			// The limit is tagged with the literal "int", not a class name.
			// Integer.class.getSimpleName() would give "Integer", which is a different tag. The
			// value is passed through unchanged, so a zero or negative limit reaches the service
			// as given.
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			// The result is a list of UserGroupDataITO. As with every cast here, a list holding
			// another element type is not caught until an element is read.
			rv = (IQResponseITO<List<UserGroupDataITO>>) client.processClientRequest("UserGroupService",
					"getUserGroupDataListForView", parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupDataITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves a list of user group keys that meets the specifications of a
	 * saved view
	 * 
	 * @param client
	 *            BaseServiceClient containing the user's context information
	 * @param viewReferenceKey
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupKeyITO> if
	 *         there was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupKeyITO>> getUserGroupKeyListForView(BaseServiceClient client, String viewReferenceKey,
			int limit) throws IQServiceClientException {
		IQResponseITO<List<UserGroupKeyITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter view = new IQRequestParameter(viewReferenceKey, String.class.getSimpleName());
			parameters.add(view);
			// Same tag and order as the data variant above: "String" for the view key, then "int"
			// for the limit.
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			rv = (IQResponseITO<List<UserGroupKeyITO>>) client.processClientRequest("UserGroupService",
					"getUserGroupKeyListForView", parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupKeyITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}

		return rv;
	}

	/**
	 * Retrieves a list of user groups that meet the specifications of a saved
	 * view
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param viewReferenceKey
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupITO> if
	 *         there was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupITO>> getUserGroupListForView(BaseServiceClient client, String viewReferenceKey, int limit)
			throws IQServiceClientException {
		IQResponseITO<List<UserGroupITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter view = new IQRequestParameter(viewReferenceKey, String.class.getSimpleName());
			parameters.add(view);
			// Keep this matching the two view methods above. Only the operation name differs among
			// the three.
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			rv = (IQResponseITO<List<UserGroupITO>>) client.processClientRequest("UserGroupService", "getUserGroupListForView",
					parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves a list of user group data that is allowed access by a channel
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param channelReferenceKey
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupDataITO>
	 *         if there was an error IQResponseITO.getEWR().getErrors() will
	 *         have a List<IQRrror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupDataITO>> getAllowedUserGroupDataListForChannel(BaseServiceClient client,
			String channelReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserGroupDataITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The channel reference key uses the same "String" tag as a view reference key. Only
			// the operation name distinguishes a channel lookup from a view lookup.
			IQRequestParameter channel = new IQRequestParameter(channelReferenceKey, String.class.getSimpleName());
			parameters.add(channel);
			// The limit is the second parameter here as well, tagged "int", and is sent without
			// any range check.
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			rv = (IQResponseITO<List<UserGroupDataITO>>) client.processClientRequest("UserGroupService",
					"getAllowedUserGroupDataListForChannel", parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupDataITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves a list of user group keys that is allowed access by a channel
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param channelReferenceKey
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupKeyITO> if
	 *         there was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupKeyITO>> getAllowedUserGroupKeyListForChannel(BaseServiceClient client,
			String channelReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserGroupKeyITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter channel = new IQRequestParameter(channelReferenceKey, String.class.getSimpleName());
			parameters.add(channel);
			// Same parameter layout as the channel data variant: the channel key, then the limit.
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			rv = (IQResponseITO<List<UserGroupKeyITO>>) client.processClientRequest("UserGroupService",
					"getAllowedUserGroupKeyListForChannel", parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupKeyITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}

		return rv;
	}

	/**
	 * Retrieves a list of user groups that is allowed access by a channel
	 * 
	 * @param client
	 *            BaseServiceClient containing the user's context information
	 * @param channelReferenceKey
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupITO> if
	 *         there was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupITO>> getAllowedUserGroupListForChannel(BaseServiceClient client,
			String channelReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserGroupITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter channel = new IQRequestParameter(channelReferenceKey, String.class.getSimpleName());
			parameters.add(channel);
			// Same parameter layout as the other two channel methods, which differ only in
			// operation name and result type.
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			rv = (IQResponseITO<List<UserGroupITO>>) client.processClientRequest("UserGroupService",
					"getAllowedUserGroupListForChannel", parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves a list of user group data that allows access by a security role
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param securityRole
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupDataITO>
	 *         if there was an error IQResponseITO.getEWR().getErrors() will
	 *         have a List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupDataITO>> getUserGroupDataListForSecurityRole(BaseServiceClient client,
			SecurityRoleKeyITO securityRole, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserGroupDataITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The security role key is tagged "SecurityRoleKeyITO" and is sent first. The limit
			// follows it as the second parameter.
			IQRequestParameter key = new IQRequestParameter(securityRole, SecurityRoleKeyITO.class.getSimpleName());
			parameters.add(key);
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			rv = (IQResponseITO<List<UserGroupDataITO>>) client.processClientRequest("UserGroupService",
					"getUserGroupDataListForSecurityRole", parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupDataITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Retrieves a list of user group keys that allow access by a security role
	 * 
	 * @param client
	 *            BaseServiceClient containing user's context information
	 * @param securityRole
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupKeyITO>
	 *         if there was an error IQResponseITO.getEWR().getErrors() will
	 *         have a List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupKeyITO>> getUserGroupKeyListForSecurityRole(BaseServiceClient client,
			SecurityRoleKeyITO securityRole, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserGroupKeyITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter key = new IQRequestParameter(securityRole, SecurityRoleKeyITO.class.getSimpleName());
			parameters.add(key);
			// The limit is tagged "int" and passed as given, matching the other security role
			// methods.
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			rv = (IQResponseITO<List<UserGroupKeyITO>>) client.processClientRequest("UserGroupService",
					"getUserGroupKeyListForSecurityRole", parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupKeyITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;

	}

	/**
	 * Retrieves a list of user group that allows access by a security role
	 * 
	 * @param client
	 *            BaseServiceClient containing the user's context information
	 * @param securityRole
	 * @param limit
	 * @return IQResponseITO.getResult() should be your List<UserGroupITO> if
	 *         there was an error IQResponseITO.getEWR().getErrors() will have a
	 *         List<IQRror> object with info about the error
	 * @throws IQServiceClientException
	 */
	public static IQResponseITO<List<UserGroupITO>> getUserGroupListForSecurityRole(BaseServiceClient client,
			SecurityRoleKeyITO securityRole, int limit) throws IQServiceClientException {
		IQResponseITO<List<UserGroupITO>> rv = null;
		if (client.isValid()) {
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			IQRequestParameter key = new IQRequestParameter(securityRole, SecurityRoleKeyITO.class.getSimpleName());
			parameters.add(key);
			// Same layout as the two security role methods above: the role key first, then the
			// limit tagged "int".
			IQRequestParameter size = new IQRequestParameter(limit, "int");
			parameters.add(size);

			rv = (IQResponseITO<List<UserGroupITO>>) client.processClientRequest("UserGroupService",
					"getUserGroupListForSecurityRole", parameters);
		} else {
			rv = new IQResponseITOImpl<List<UserGroupITO>>();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}
}
