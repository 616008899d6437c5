/*
 * Exposes the remote SecurityRoleService operations as static Java calls made through a
 * BaseServiceClient. Each method first checks the client with isValid. If it is valid, the method
 * builds an ordered list of IQRequestParameter values, each pairing an argument with a type-name
 * string, and passes that list with the service and operation names to processClientRequest,
 * returning the response unchanged. If it is not valid, nothing is sent; the method returns a new
 * IQResponseITOImpl holding the client's errors and warnings, so callers read one EWR either way.
 * No state is kept between calls.
 */
package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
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
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method has the same shape, so a new operation can be added by copying one and changing the
 * operation name string, the parameters added and the generic type of the returned response.
 */
public class SecurityRoleRequestHelper {

    /**
     * Sends the role key as the only argument and returns the server's Boolean response; the key
     * is not checked for null here and is passed on as given.
     */
    public static IQResponseITO<Boolean> deleteConsoleRole(BaseServiceClient client, SecurityRoleKeyITO role) throws IQServiceClientException {
        IQResponseITO<Boolean> rv = null;
        // The invalid branch never reaches processClientRequest, so the caller gets a response
        // without any remote call.
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            // The type-name string travels with the value and must match what the service side
            // expects for this argument; the order of the add calls fixes the argument order.
            parameters.add(new IQRequestParameter(role, "SecurityRoleKeyITO"));

            // The operation name must match the remote method exactly, because it is passed as a
            // plain string and the compiler cannot check it.
            rv = client.processClientRequest("SecurityRoleService", "deleteConsoleRole", parameters);
        } else {
            // The raw cast is needed because IQResponseITOImpl is created without a type argument;
            // no result value is set on it here, only the messages added below.
            rv = (IQResponseITO) new IQResponseITOImpl();
            // Errors are added first, then warnings, so the caller can see why no request was
            // made.
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Identical to deleteConsoleRole except for the operation name, so both take the same key type
     * and return a Boolean response.
     */
    public static IQResponseITO<Boolean> deleteWebRole(BaseServiceClient client, SecurityRoleKeyITO role) throws IQServiceClientException {
        IQResponseITO<Boolean> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            parameters.add(new IQRequestParameter(role, "SecurityRoleKeyITO"));

            rv = client.processClientRequest("SecurityRoleService", "deleteWebRole", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Sends two arguments in a fixed order, the repository key and then the limit. For example,
     * key "repoA" with limit 50 gives the parameters ("repoA","String") then (50,"int"). The limit
     * is not range-checked here, so zero or a negative value is sent unchanged.
     */
    public static IQResponseITO<List<SecurityRoleITO>> getSecurityRolesForRepository(BaseServiceClient client, String repositoryReferenceKey, int limit) throws IQServiceClientException {
        IQResponseITO<List<SecurityRoleITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            parameters.add(new IQRequestParameter(repositoryReferenceKey, "String"));
            // The int is autoboxed into an Integer for the parameter, and the type name "int" is
            // given explicitly.
            parameters.add(new IQRequestParameter(limit, "int"));

            rv = client.processClientRequest("SecurityRoleService", "getSecurityRolesForRepository", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Same arguments and order as getSecurityRolesForRepository; only the operation name and the
     * SecurityRoleDataITO element type of the response differ.
     */
    public static IQResponseITO<List<SecurityRoleDataITO>> getSecurityRoleDatasForRepository(BaseServiceClient client, String repositoryReferenceKey, int limit) throws IQServiceClientException {
        IQResponseITO<List<SecurityRoleDataITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            parameters.add(new IQRequestParameter(repositoryReferenceKey, "String"));
            parameters.add(new IQRequestParameter(limit, "int"));

            rv = client.processClientRequest("SecurityRoleService", "getSecurityRoleDatasForRepository", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Same repository key and limit arguments as the two methods above, but the response holds
     * SecurityRoleKeyITO elements.
     */
    public static IQResponseITO<List<SecurityRoleKeyITO>> getSecurityRoleKeysForRepository(BaseServiceClient client, String repositoryReferenceKey, int limit) throws IQServiceClientException {
        IQResponseITO<List<SecurityRoleKeyITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            parameters.add(new IQRequestParameter(repositoryReferenceKey, "String"));
            parameters.add(new IQRequestParameter(limit, "int"));

            rv = client.processClientRequest("SecurityRoleService", "getSecurityRoleKeysForRepository", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Takes a single user key argument, with the type name "UserKeyITO", in place of the
     * repository key and limit.
     */
    public static IQResponseITO<List<SecurityRoleITO>> getSecurityRolesForUser(BaseServiceClient client, UserKeyITO user) throws IQServiceClientException {
        IQResponseITO<List<SecurityRoleITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            parameters.add(new IQRequestParameter(user, "UserKeyITO"));

            rv = client.processClientRequest("SecurityRoleService", "getSecurityRolesForUser", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Same user-key argument as getSecurityRolesForUser; only the operation name and the
     * SecurityRoleDataITO element type differ.
     */
    public static IQResponseITO<List<SecurityRoleDataITO>> getSecurityRoleDatasForUser(BaseServiceClient client, UserKeyITO user) throws IQServiceClientException {
        IQResponseITO<List<SecurityRoleDataITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            parameters.add(new IQRequestParameter(user, "UserKeyITO"));

            rv = client.processClientRequest("SecurityRoleService", "getSecurityRoleDatasForUser", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Same user-key argument; the response lists SecurityRoleKeyITO elements.
     */
    public static IQResponseITO<List<SecurityRoleKeyITO>> getSecurityRoleKeysForUser(BaseServiceClient client, UserKeyITO user) throws IQServiceClientException {
        IQResponseITO<List<SecurityRoleKeyITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            parameters.add(new IQRequestParameter(user, "UserKeyITO"));

            rv = client.processClientRequest("SecurityRoleService", "getSecurityRoleKeysForUser", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Takes no arguments beyond the client; an empty parameter list is still built and sent.
     */
    public static IQResponseITO<List<SecuredActivityDataITO>> getAllSecuredActivities(BaseServiceClient client) throws IQServiceClientException {
        IQResponseITO<List<SecuredActivityDataITO>> rv = null;
        if (client.isValid()) {
            // The list stays empty but is still passed, not null, so processClientRequest receives
            // the same kind of argument as in the other methods.
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            rv = client.processClientRequest("SecurityRoleService", "getAllSecuredActivities", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Takes no arguments, like getAllSecuredActivities, but the response lists
     * SecuredActivityKeyITO elements.
     */
    public static IQResponseITO<List<SecuredActivityKeyITO>> getAllSecuredActivityKeyITOs(BaseServiceClient client) throws IQServiceClientException {
        IQResponseITO<List<SecuredActivityKeyITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            rv = client.processClientRequest("SecurityRoleService", "getAllSecuredActivityKeyITOs", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Takes no arguments, and the response is a list of plain strings.
     */
    public static IQResponseITO<List<String>> getAllSecuredActivityReferenceKeys(BaseServiceClient client) throws IQServiceClientException {
        IQResponseITO<List<String>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            rv = client.processClientRequest("SecurityRoleService", "getAllSecuredActivityReferenceKeys", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Takes no arguments; the response lists PrivilegeKeyITO elements.
     */
    public static IQResponseITO<List<PrivilegeKeyITO>> getAllPrivileges(BaseServiceClient client) throws IQServiceClientException {
        IQResponseITO<List<PrivilegeKeyITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            rv = client.processClientRequest("SecurityRoleService", "getAllPrivileges", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Takes no arguments and returns a list of strings, like getAllSecuredActivityReferenceKeys,
     * but calls a different operation.
     */
    public static IQResponseITO<List<String>> getAllPrivilegeReferenceKeys(BaseServiceClient client) throws IQServiceClientException {
        IQResponseITO<List<String>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            rv = client.processClientRequest("SecurityRoleService", "getAllPrivilegeReferenceKeys", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * The whole channel list goes as one parameter, not one per element, so the request carries a
     * single argument whatever the list size. An empty or null list is passed through without a
     * check.
     */
    public static IQResponseITO<List<ContentChannelPrivilegeITO>> getPrivilegesForChannels(BaseServiceClient client, List<ContentChannelKeyITO> channels) throws IQServiceClientException {
        IQResponseITO<List<ContentChannelPrivilegeITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            // The type name joins "List:" with the element type name, unlike the single-value
            // names used above.
            parameters.add(new IQRequestParameter(channels, "List:ContentChannelKeyITO"));

            rv = client.processClientRequest("SecurityRoleService", "getPrivilegesForChannels", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }

    /**
     * Follows the same pattern as getPrivilegesForChannels, but sends data form keys and returns
     * DataFormPrivilegeITO elements.
     */
    public static IQResponseITO<List<DataFormPrivilegeITO>> getPrivilegesForDataForms(BaseServiceClient client, List<DataFormKeyITO> dataForms) throws IQServiceClientException {
        IQResponseITO<List<DataFormPrivilegeITO>> rv = null;
        if (client.isValid()) {
            List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();

            // As with the channel list, the data form list is sent whole as one argument, with the
            // element type named after "List:".
            parameters.add(new IQRequestParameter(dataForms, "List:DataFormKeyITO"));

            // The operation name differs from the channel variant only in its suffix, so copying
            // one method to make another needs care with this string.
            rv = client.processClientRequest("SecurityRoleService", "getPrivilegesForDataForms", parameters);
        } else {
            rv = (IQResponseITO) new IQResponseITOImpl();
            rv.getEWR().addErrors(client.getEWR().getErrors());
            rv.getEWR().addWarnings(client.getEWR().getWarnings());
        }
        return rv;
    }


}
