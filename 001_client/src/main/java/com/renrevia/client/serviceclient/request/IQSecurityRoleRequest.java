package com.renrevia.client.serviceclient.request;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.client.serviceclient.IQServiceRequest;
import com.renrevia.client.serviceclient.request.helper.SecurityRoleRequestHelper;
import com.renrevia.im.ito.ContentChannelKeyITO;
import com.renrevia.im.ito.ContentChannelPrivilegeITO;
import com.renrevia.im.ito.DataFormKeyITO;
import com.renrevia.im.ito.DataFormPrivilegeITO;
import com.renrevia.im.ito.PrivilegeKeyITO;
import com.renrevia.im.ito.SecuredActivityDataITO;
import com.renrevia.im.ito.SecuredActivityKeyITO;
import com.renrevia.im.ito.SecurityRoleDataITO;
import com.renrevia.im.ito.SecurityRoleITO;
import com.renrevia.im.ito.SecurityRoleKeyITO;
import com.renrevia.im.ito.UserKeyITO;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.util.List;

/**
 * Thin wrapper over SecurityRoleRequestHelper with the same call sequence as the search request:
 * helper call, read the result, store the EWR on the client, throw only if the client is set to
 * throw and the EWR has errors. The EWR is stored before the throw because the exception carries
 * no message.
 */
public class IQSecurityRoleRequest implements IQServiceRequest {

	/**
	 * getServiceName returns this constant unchanged.
	 */
	public static final String SERVICE_NAME = "SecurityRoleService";
	/**
	 * Null after the default constructor and after release. The business methods and getEWR use it
	 * without a null check.
	 */
	protected BaseServiceClient client;

	/**
	 * Default constructor. The client has to be assigned with
	 * setIQServiceClient before any business method is called.
	 */
	public IQSecurityRoleRequest() {
	}

	/**
	 * Constructor that assigns the client that will be tied to this
	 * IQSecurityRole request.
	 */
	public IQSecurityRoleRequest(BaseServiceClient client) {
		this.client = client;
	}

	/**
	 * Returns the service name
	 */
	public String getServiceName() {
		return IQSecurityRoleRequest.SERVICE_NAME;
	}

	/**
	 * Frees resources when the client is no more to be used.
	 */
	public void release() {
		// Only clears the reference; the client itself is not closed here.
		this.client = null;
	}

	/**
	 * Assigns the client tied to this request.
	 * 
	 * @param client the BaseServiceClient tied to this request.
	 */
	@Override
	public void setIQServiceClient(BaseServiceClient client) {
		this.client = client;
	}

	/**
	 * Reads the EWR left on the shared client by the latest call through it, whichever request
	 * made that call. Throws NullPointerException when no client is assigned.
	 */
	@Override
	public ErrorWarningResponse getEWR() {
		return this.client.getEWR();
	}

	/**
	 * Use this method to delete a Console Role
	 * @param role
	 * @return the result returned by the service
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public Boolean deleteConsoleRole(SecurityRoleKeyITO role) throws IQServiceClientException {
		IQResponseITO<Boolean> rito;
		// role is forwarded unchanged; a null key is left to the helper.
		rito = SecurityRoleRequestHelper.deleteConsoleRole(client, role);
		Boolean rv;
		// Passed on as a Boolean, null included. A caller that unboxes it to boolean throws
		// NullPointerException if the service returned no result.
		rv = (Boolean) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * Use this method to delete a Web Role
	 * @param role
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public Boolean deleteWebRole(SecurityRoleKeyITO role) throws IQServiceClientException {
		IQResponseITO<Boolean> rito;
		rito = SecurityRoleRequestHelper.deleteWebRole(client, role);
		Boolean rv;
		// Same as deleteConsoleRole: the Boolean may reach the caller as null, and with throwing
		// off it can be returned even when the EWR has errors.
		rv = (Boolean) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of RenreVia security roles as SecurityRole
	 * objects for the specified repository.
	 * 
	 * @param repositoryReferenceKey
	 *            The name of the repository for which roles
	 *            should be returned
	 * @param limit
	 *            The result limit
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<SecurityRoleITO> getSecurityRolesForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<SecurityRoleITO>> rito;
		// limit is forwarded without validation, so zero or negative values reach the helper
		// unchanged.
		rito = SecurityRoleRequestHelper.getSecurityRolesForRepository(client, repositoryReferenceKey, limit);
		List<SecurityRoleITO> rv;
		// Unchecked cast. Generics are erased, so a wrong element type is not detected here; it
		// fails only when the caller reads an element.
		rv = (List<SecurityRoleITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of RenreVia security roles as
	 * SecurityRoleData objects for the specified repository.
	 * 
	 * @param repositoryReferenceKey
	 *            The name of the repository for which roles
	 *            should be returned
	 * @param limit
	 *            The result limit
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<SecurityRoleDataITO> getSecurityRoleDatasForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<SecurityRoleDataITO>> rito;
		rito = SecurityRoleRequestHelper.getSecurityRoleDatasForRepository(client, repositoryReferenceKey, limit);
		List<SecurityRoleDataITO> rv;
		rv = (List<SecurityRoleDataITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of RenreVia security roles as
	 * SecurityRoleKey objects for the specified repository.
	 * 
	 * @param repositoryReferenceKey
	 *            The name of the repository for which roles
	 *            should be returned
	 * @param limit
	 *            The result limit
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<SecurityRoleKeyITO> getSecurityRoleKeysForRepository(String repositoryReferenceKey, int limit) throws IQServiceClientException {
		IQResponseITO<List<SecurityRoleKeyITO>> rito;
		rito = SecurityRoleRequestHelper.getSecurityRoleKeysForRepository(client, repositoryReferenceKey, limit);
		List<SecurityRoleKeyITO> rv;
		rv = (List<SecurityRoleKeyITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a full list of RenreVia security roles as SecurityRole
	 * objects for the specified user.
	 * 
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<SecurityRoleITO> getSecurityRolesForUser(UserKeyITO user) throws IQServiceClientException {
		IQResponseITO<List<SecurityRoleITO>> rito;
		// user is forwarded unchanged; nothing here checks it for null.
		rito = SecurityRoleRequestHelper.getSecurityRolesForUser(client, user);
		List<SecurityRoleITO> rv;
		rv = (List<SecurityRoleITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a full list of RenreVia security roles as SecurityRoleData
	 * objects for the specified user.
	 * 
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<SecurityRoleDataITO> getSecurityRoleDatasForUser(UserKeyITO user) throws IQServiceClientException {
		IQResponseITO<List<SecurityRoleDataITO>> rito;
		rito = SecurityRoleRequestHelper.getSecurityRoleDatasForUser(client, user);
		List<SecurityRoleDataITO> rv;
		rv = (List<SecurityRoleDataITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a full list of RenreVia security roles as SecurityRoleKey
	 * objects for the specified user.
	 * 
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<SecurityRoleKeyITO> getSecurityRoleKeysForUser(UserKeyITO user) throws IQServiceClientException {
		IQResponseITO<List<SecurityRoleKeyITO>> rito;
		rito = SecurityRoleRequestHelper.getSecurityRoleKeysForUser(client, user);
		List<SecurityRoleKeyITO> rv;
		rv = (List<SecurityRoleKeyITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of all the secured activities in RenreVia in the
	 * form of SecuredActivityData objects.
	 * 
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<SecuredActivityDataITO> getAllSecuredActivities() throws IQServiceClientException {
		IQResponseITO<List<SecuredActivityDataITO>> rito;
		// No limit parameter, unlike the repository queries; the helper decides how many entries
		// come back.
		rito = SecurityRoleRequestHelper.getAllSecuredActivities(client);
		List<SecuredActivityDataITO> rv;
		rv = (List<SecuredActivityDataITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of all the secured activities in RenreVia in the
	 * form of SecuredActivityKey objects.
	 * 
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<SecuredActivityKeyITO> getAllSecuredActivityKeyITOs() throws IQServiceClientException {
		IQResponseITO<List<SecuredActivityKeyITO>> rito;
		rito = SecurityRoleRequestHelper.getAllSecuredActivityKeyITOs(client);
		List<SecuredActivityKeyITO> rv;
		rv = (List<SecuredActivityKeyITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of all the secured activities in RenreVia in the
	 * form of reference keys as Strings.
	 * 
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<String> getAllSecuredActivityReferenceKeys() throws IQServiceClientException {
		IQResponseITO<List<String>> rito;
		// The cast is unchecked, so the elements are not verified to be Strings here.
		rito = SecurityRoleRequestHelper.getAllSecuredActivityReferenceKeys(client);
		List<String> rv;
		rv = (List<String>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of all the Privileges in RenreVia in the form of
	 * PrivilegeKey objects.
	 * 
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<PrivilegeKeyITO> getAllPrivileges() throws IQServiceClientException {
		IQResponseITO<List<PrivilegeKeyITO>> rito;
		// Like the other list queries, the result may be returned even when the EWR has errors if
		// throwing is off.
		rito = SecurityRoleRequestHelper.getAllPrivileges(client);
		List<PrivilegeKeyITO> rv;
		rv = (List<PrivilegeKeyITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of all the Privileges in RenreVia in the form of
	 * a List of reference keys as Strings.
	 * 
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<String> getAllPrivilegeReferenceKeys() throws IQServiceClientException {
		IQResponseITO<List<String>> rito;
		rito = SecurityRoleRequestHelper.getAllPrivilegeReferenceKeys(client);
		List<String> rv;
		rv = (List<String>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of all the Privileges in RenreVia for the passed
	 * in collection of ContentChannelKey Objects. The return value is a List of
	 * ContentChannelPrivilege objects containing the ContentChannel/Privilege
	 * associations.
	 * 
	 * @param channels
	 *            The ContentChannelKeys to return Privileges for
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<ContentChannelPrivilegeITO> getPrivilegesForChannels(List<ContentChannelKeyITO> channels) throws IQServiceClientException {
		IQResponseITO<List<ContentChannelPrivilegeITO>> rito;
		// channels is passed as is. How an empty or null list is handled is up to the helper.
		rito = SecurityRoleRequestHelper.getPrivilegesForChannels(client, channels);
		List<ContentChannelPrivilegeITO> rv;
		rv = (List<ContentChannelPrivilegeITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

	/**
	 * This method returns a list of all the Privileges in RenreVia for the passed
	 * in collection of DataFormKey Objects. The return value is a List of
	 * DataFormPrivilege objects containing the DataForm/Privilege associations.
	 * 
	 * @param dataForms
	 *            The DataFormKeys to return Privileges for
	 * @return List
	 * @throws IQServiceClientException if EWR contains errors and BaseServiceClient is configured to throw exceptions on error
	 */
	public List<DataFormPrivilegeITO> getPrivilegesForDataForms(List<DataFormKeyITO> dataForms) throws IQServiceClientException {
		IQResponseITO<List<DataFormPrivilegeITO>> rito;
		// dataForms is passed as is. Each returned entry pairs a data form with a privilege, so
		// one key may appear several times.
		rito = SecurityRoleRequestHelper.getPrivilegesForDataForms(client, dataForms);
		List<DataFormPrivilegeITO> rv;
		rv = (List<DataFormPrivilegeITO>) rito.getObjectResult();
		client.setEWR(rito.getEWR());
		if (client.getThrowExceptionOnError() && client.getEWR().hasErrors()){
			throw new IQServiceClientException();
		}
		return rv;
	}

}
