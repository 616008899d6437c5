/*
 * Wraps each remote operation of the "UserService" endpoint in a static call that first checks the
 * supplied BaseServiceClient. When the client reports itself valid, a method packs its arguments
 * into an ordered list of IQRequestParameter, each paired with a type tag string. It then hands
 * the service name, operation name and list to processClientRequest and returns whatever response
 * that call produces. When the client is not valid, no request is sent; instead a fresh
 * IQResponseITOImpl is built and the client's own errors and warnings are copied into it. Either
 * way the caller reads the outcome from the response's EWR, and no state is kept between calls.
 */
package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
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
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so this class holds nothing shared between calls or
 * threads; any shared state lives in the BaseServiceClient passed in as pc.
 */
public class UserRequestHelper
{
    /**
     * Fetches a user by its ID string. The ID is sent as the single "String" parameter, and a null
     * userID is not rejected here but sent as given.
     */
    public static IQResponseITO<UserITO> getUserForID(BaseServiceClient pc, String userID) throws IQServiceClientException{
    	// Starts as null, but both branches below assign it, so this method never returns null by
    	// its own doing; in the valid branch the value is whatever processClientRequest returns.
    	IQResponseITO<UserITO> rv = null;
    	
    	// Checked on every call. When it is false the remote request is skipped entirely and only
    	// the client's diagnostics are returned.
    	if(pc.isValid()){
        	// A new list is built per call, so parameters from one request never carry over into
        	// another.
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		// The tag string travels with the value; for one String the list is just [(userID,
    		// "String")].
    		parameters.add( new IQRequestParameter( userID, "String"));



    		// Service name and operation name are fixed literals, so renaming this Java method
    		// does not change which operation is requested, but editing these strings does. An
    		// IQServiceClientException from this call is not caught and reaches the caller.
    		rv = pc.processClientRequest("UserService", "getUserForID", parameters);
    	}
    	else{
    		// The fallback response gets no result value set here; only its EWR is filled, so
    		// callers must check errors before using the result.
    		rv = new IQResponseITOImpl<UserITO>();
    		// Errors are copied first and warnings on the next line, both from the client's EWR,
    		// so an unusable client is reported through the same channel as a failed remote call.
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	// Single exit point shared by both branches.
    	return rv;
    }
    	/**
    	 * Same ID lookup as getUserForID, but it requests the "getUserDataForID" operation and is
    	 * typed for UserDataITO. The parameter list is identical, so only the operation name
    	 * decides which form of user comes back.
    	 */
    	public static IQResponseITO<UserDataITO> getUserDataForID(BaseServiceClient pc, String userID) throws IQServiceClientException{
    	IQResponseITO<UserDataITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userID, "String"));



    		rv = pc.processClientRequest("UserService", "getUserDataForID", parameters);
    	}
    	else{
    		// The empty response is typed for UserDataITO, so the caller sees the same generic
    		// type in both branches.
    		rv = new IQResponseITOImpl<UserDataITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Third of the ID lookups, typed for UserKeyITO. The three differ only in operation name
    	 * and response type, so a change to their shared parameter list must be made in all three.
    	 */
    	public static IQResponseITO<UserKeyITO> getUserKeyForID(BaseServiceClient pc, String userID) throws IQServiceClientException{
    	IQResponseITO<UserKeyITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userID, "String"));



    		rv = pc.processClientRequest("UserService", "getUserKeyForID", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<UserKeyITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Fetches a user by login rather than by ID. It has the same shape as getUserForID, but
    	 * the login string is the only value sent.
    	 */
    	public static IQResponseITO<UserITO> getUserByLogin(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<UserITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "getUserByLogin", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<UserITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Login-based counterpart of getUserDataForID, asking "getUserDataByLogin" for a
    	 * UserDataITO.
    	 */
    	public static IQResponseITO<UserDataITO> getUserDataByLogin(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<UserDataITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "getUserDataByLogin", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<UserDataITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Login-based counterpart of getUserKeyForID, asking "getUserKeyByLogin" for a UserKeyITO.
    	 */
    	public static IQResponseITO<UserKeyITO> getUserKeyByLogin(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<UserKeyITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "getUserKeyByLogin", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<UserKeyITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Batch lookup. The whole login array goes out as one parameter tagged "String[]" instead
    	 * of one request per login, so n logins cost a single call to processClientRequest. An
    	 * empty or null array is passed through unchanged, and what comes back for it is up to the
    	 * service.
    	 */
    	public static IQResponseITO< List<UserITO> > userListByLoginArray(BaseServiceClient pc, String[] login) throws IQServiceClientException{
    	IQResponseITO< List<UserITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		// The array is wrapped as a single parameter; its elements are not checked or filtered
    		// here.
    		parameters.add( new IQRequestParameter( login, "String[]"));



    		rv = pc.processClientRequest("UserService", "userListByLoginArray", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Batch form of getUserDataByLogin. It uses the same single "String[]" parameter and
    	 * returns a list of UserDataITO.
    	 */
    	public static IQResponseITO< List<UserDataITO> > userListDataByLoginArray(BaseServiceClient pc, String[] login) throws IQServiceClientException{
    	IQResponseITO< List<UserDataITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String[]"));



    		rv = pc.processClientRequest("UserService", "userListDataByLoginArray", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserDataITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Batch form of getUserKeyByLogin, returning a list of UserKeyITO from one "String[]"
    	 * parameter.
    	 */
    	public static IQResponseITO< List<UserKeyITO> > userListKeyByLoginArray(BaseServiceClient pc, String[] login) throws IQServiceClientException{
    	IQResponseITO< List<UserKeyITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String[]"));



    		rv = pc.processClientRequest("UserService", "userListKeyByLoginArray", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserKeyITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Sends the whole UserITO, tagged "UserITO", to the "createUser" operation and returns a
    	 * UserITO response.
    	 */
    	public static IQResponseITO<UserITO> createUser(BaseServiceClient pc, UserITO user) throws IQServiceClientException{
    	IQResponseITO<UserITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( user, "UserITO"));



    		rv = pc.processClientRequest("UserService", "createUser", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<UserITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Same payload and tag as createUser; only the operation name differs, so swapping the two
    	 * literals would send the same user to the other operation.
    	 */
    	public static IQResponseITO<UserITO> updateUser(BaseServiceClient pc, UserITO user) throws IQServiceClientException{
    	IQResponseITO<UserITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( user, "UserITO"));



    		rv = pc.processClientRequest("UserService", "updateUser", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<UserITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Two parameters, in this order: email, then limit. For example, userListByEmail(pc, e,
    	 * 10) builds [(e, "String"), (Integer 10, "int")]; list position is the only thing that
    	 * tells the two apart.
    	 */
    	public static IQResponseITO< List<UserITO> > userListByEmail(BaseServiceClient pc, String email, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( email, "String"));

    		// Boxed with Integer.valueOf, while the tag "int" records the primitive type. The
    		// limit is not range-checked here, so zero or a negative number is sent as is.
    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "userListByEmail", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Same email-and-limit request as userListByEmail, aimed at "userDataListByEmail" and
    	 * typed for a list of UserDataITO.
    	 */
    	public static IQResponseITO< List<UserDataITO> > userDataListByEmail(BaseServiceClient pc, String email, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserDataITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( email, "String"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "userDataListByEmail", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserDataITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Key-only variant of the email search; its parameters match the other two exactly.
    	 */
    	public static IQResponseITO< List<UserKeyITO> > userKeyListByEmail(BaseServiceClient pc, String email, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserKeyITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( email, "String"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "userKeyListByEmail", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserKeyITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Searches by an array of category reference keys plus a limit. The array goes first under
    	 * "String[]" and the boxed limit second under "int".
    	 */
    	public static IQResponseITO< List<UserITO> > userListBySkills(BaseServiceClient pc, String[] categoryReferenceKeyArray, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( categoryReferenceKeyArray, "String[]"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "userListBySkills", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Same two parameters as userListBySkills, sent to "userDataListBySkills" for UserDataITO
    	 * results.
    	 */
    	public static IQResponseITO< List<UserDataITO> > userDataListBySkills(BaseServiceClient pc, String[] categoryReferenceKeyArray, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserDataITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( categoryReferenceKeyArray, "String[]"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "userDataListBySkills", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserDataITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Key-only variant of the skills search; its parameter order matches the other two.
    	 */
    	public static IQResponseITO< List<UserKeyITO> > userKeyListBySkills(BaseServiceClient pc, String[] categoryReferenceKeyArray, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserKeyITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( categoryReferenceKeyArray, "String[]"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "userKeyListBySkills", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserKeyITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Sends only the login to "deleteUser" and gets a Boolean response. In the invalid-client
    	 * branch that Boolean is never set here.
    	 */
    	public static IQResponseITO<Boolean> deleteUser(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "deleteUser", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Sends the login to "lockUser". It has the same single-parameter shape as deleteUser and
    	 * unlockUser, so only the operation string separates them.
    	 */
    	public static IQResponseITO<Boolean> lockUser(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "lockUser", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Counterpart of lockUser, differing only in the operation name "unlockUser".
    	 */
    	public static IQResponseITO<Boolean> unlockUser(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "unlockUser", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Asks for the user's reputation level key by login, typed ReputationLevelKeyITO.
    	 */
    	public static IQResponseITO<ReputationLevelKeyITO> getUserReputationKey(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<ReputationLevelKeyITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "getUserReputationKey", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<ReputationLevelKeyITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Same login-only request as getUserReputationKey, returning ReputationLevelDataITO from
    	 * "getUserReputationData".
    	 */
    	public static IQResponseITO<ReputationLevelDataITO> getUserReputationData(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<ReputationLevelDataITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "getUserReputationData", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<ReputationLevelDataITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Third reputation lookup, returning a ReputationLevelITO; the three reputation methods
    	 * share one parameter list.
    	 */
    	public static IQResponseITO<ReputationLevelITO> getUserReputation(BaseServiceClient pc, String login) throws IQServiceClientException{
    	IQResponseITO<ReputationLevelITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));



    		rv = pc.processClientRequest("UserService", "getUserReputation", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<ReputationLevelITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Sends the login and then the points. The points value is not checked for sign or size
    	 * here, so addUserReputationPoints(pc, l, -5) sends Integer -5 tagged "int".
    	 */
    	public static IQResponseITO<Boolean> addUserReputationPoints(BaseServiceClient pc, String login, int points) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(points), "int"));



    		rv = pc.processClientRequest("UserService", "addUserReputationPoints", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Login goes first and password second, both tagged "String". Since the tags are the same,
    	 * swapping these two lines would still build a well-formed list but send the values in the
    	 * wrong positions. The password is handed on exactly as given.
    	 */
    	public static IQResponseITO<UserITO> getUserForLoginAndPassword(BaseServiceClient pc, String login, String password) throws IQServiceClientException{
    	IQResponseITO<UserITO> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));

    		parameters.add( new IQRequestParameter( password, "String"));



    		rv = pc.processClientRequest("UserService", "getUserForLoginAndPassword", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<UserITO>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Sends an email and a repository reference key, both as "String", in that order, and
    	 * returns a Boolean response.
    	 */
    	public static IQResponseITO<Boolean> isEmailDuplicate(BaseServiceClient pc, String email, String repositoryRefKey) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( email, "String"));

    		parameters.add( new IQRequestParameter( repositoryRefKey, "String"));



    		rv = pc.processClientRequest("UserService", "isEmailDuplicate", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * The first value sent is the login argument, followed by the repository reference key,
    	 * matching the two-string layout of isEmailDuplicate.
    	 */
    	public static IQResponseITO<Boolean> isUserIDTaken(BaseServiceClient pc, String login, String repositoryRefKey) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( login, "String"));

    		parameters.add( new IQRequestParameter( repositoryRefKey, "String"));



    		rv = pc.processClientRequest("UserService", "isUserIDTaken", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Sends a work team key and then a list of user keys. The list is wrapped as one
    	 * parameter, so the whole set goes out in one request.
    	 */
    	public static IQResponseITO<Boolean> addUsersToWorkTeam(BaseServiceClient pc, WorkTeamKeyITO workTeam, List<UserKeyITO> users) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( workTeam, "WorkTeamKeyITO"));

    		// The element type is written into the tag "List:UserKeyITO" because a Java List
    		// carries no element type at runtime, so the tag is the only place the request states
    		// it.
    		parameters.add( new IQRequestParameter( users, "List:UserKeyITO"));



    		rv = pc.processClientRequest("UserService", "addUsersToWorkTeam", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Mirror of addUsersToWorkTeam with the same two parameters and tags; only the operation
    	 * name differs.
    	 */
    	public static IQResponseITO<Boolean> removeUsersFromWorkTeam(BaseServiceClient pc, WorkTeamKeyITO workTeam, List<UserKeyITO> users) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( workTeam, "WorkTeamKeyITO"));

    		parameters.add( new IQRequestParameter( users, "List:UserKeyITO"));



    		rv = pc.processClientRequest("UserService", "removeUsersFromWorkTeam", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Same pattern as the work-team methods, but the first parameter is a SecurityRoleKeyITO
    	 * tagged to match.
    	 */
    	public static IQResponseITO<Boolean> addUsersToRole(BaseServiceClient pc, SecurityRoleKeyITO role, List<UserKeyITO> users) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( role, "SecurityRoleKeyITO"));

    		parameters.add( new IQRequestParameter( users, "List:UserKeyITO"));



    		rv = pc.processClientRequest("UserService", "addUsersToRole", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Mirror of addUsersToRole; only the operation name "removeUsersFromRole" differs.
    	 */
    	public static IQResponseITO<Boolean> removeUsersFromRole(BaseServiceClient pc, SecurityRoleKeyITO role, List<UserKeyITO> users) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( role, "SecurityRoleKeyITO"));

    		parameters.add( new IQRequestParameter( users, "List:UserKeyITO"));



    		rv = pc.processClientRequest("UserService", "removeUsersFromRole", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Adds a list of user keys to a view, keyed by a ViewKeyITO sent first.
    	 */
    	public static IQResponseITO<Boolean> addUsersToView(BaseServiceClient pc, ViewKeyITO view, List<UserKeyITO> users) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( view, "ViewKeyITO"));

    		parameters.add( new IQRequestParameter( users, "List:UserKeyITO"));



    		rv = pc.processClientRequest("UserService", "addUsersToView", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Lists users of a work team given its reference key string and a limit, in that order.
    	 * The limit is sent unchecked.
    	 */
    	public static IQResponseITO< List<UserITO> > usersForWorkTeam(BaseServiceClient pc, String workTeamReferenceKey, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( workTeamReferenceKey, "String"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "usersForWorkTeam", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Takes three parameters in the order repository key, role key, then limit. Unlike
    	 * usersForWorkTeam, the scope needs two strings, so both must stay ahead of the boxed
    	 * limit.
    	 */
    	public static IQResponseITO< List<UserITO> > usersForRole(BaseServiceClient pc, String repositoryRefKey, String roleReferenceKey, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( repositoryRefKey, "String"));

    		parameters.add( new IQRequestParameter( roleReferenceKey, "String"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "usersForRole", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Same shape as usersForWorkTeam, with a view reference key in first place.
    	 */
    	public static IQResponseITO< List<UserITO> > usersForView(BaseServiceClient pc, String viewReferenceKey, int limit) throws IQServiceClientException{
    	IQResponseITO< List<UserITO> > rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( viewReferenceKey, "String"));

    		parameters.add( new IQRequestParameter( Integer.valueOf(limit), "int"));



    		rv = pc.processClientRequest("UserService", "usersForView", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl< List<UserITO> >();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Sends a user key, a list of SecuredActivityKeyITO, and the mustHaveAll flag, boxed with
    	 * Boolean.valueOf and tagged "boolean". The flag is passed through unchanged for the
    	 * service to apply.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveSecuredActivities(BaseServiceClient pc, UserKeyITO userKeyITO, List<SecuredActivityKeyITO> securedActivityKeyITOs, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( securedActivityKeyITOs, "List:SecuredActivityKeyITO"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveSecuredActivities", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Same check as doesUserHaveSecuredActivities, but the activities are given as record ID
    	 * strings under "List:String".
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveSecuredActivitiesWithRecordIDs(BaseServiceClient pc, UserKeyITO userKeyITO, List<String> securedActivityRecordIDs, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		// The tag "List:String" is also used by the reference-key variant below, so only the
    		// operation name tells the service which kind of string it receives. Passing reference
    		// keys here would not be caught on this side.
    		parameters.add( new IQRequestParameter( securedActivityRecordIDs, "List:String"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveSecuredActivitiesWithRecordIDs", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Variant taking activity reference key strings; it is identical to the record-ID form
    	 * except for the operation name.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveSecuredActivitiesWithReferenceKeys(BaseServiceClient pc, UserKeyITO userKeyITO, List<String> securedActivityReferenceKeys, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( securedActivityReferenceKeys, "List:String"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveSecuredActivitiesWithReferenceKeys", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Four parameters in fixed order: user key, content channel keys, privilege record IDs,
    	 * then mustHaveAll. The two lists have different tags, but position still decides how the
    	 * service reads them.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveContentChannelPrivilegesWithPrivilegeIDs(BaseServiceClient pc, UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<String> privilegeRecordIDs, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( contentChannelKeyITOs, "List:ContentChannelKeyITO"));

    		parameters.add( new IQRequestParameter( privilegeRecordIDs, "List:String"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveContentChannelPrivilegesWithPrivilegeIDs", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Same four-parameter layout as the PrivilegeIDs variant, with privilege reference keys in
    	 * third place under "List:String".
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveContentChannelPrivilegesWithPrivilegeReferenceKeys(BaseServiceClient pc, UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<String> privilegeReferenceKeys, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( contentChannelKeyITOs, "List:ContentChannelKeyITO"));

    		parameters.add( new IQRequestParameter( privilegeReferenceKeys, "List:String"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveContentChannelPrivilegesWithPrivilegeReferenceKeys", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Third content-channel variant, where privileges are PrivilegeKeyITO objects tagged
    	 * "List:PrivilegeKeyITO" instead of strings.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveContentChannelPrivilegesWithPrivilegeKeyITOs(BaseServiceClient pc, UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<PrivilegeKeyITO> privilegeKeyITOs, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( contentChannelKeyITOs, "List:ContentChannelKeyITO"));

    		parameters.add( new IQRequestParameter( privilegeKeyITOs, "List:PrivilegeKeyITO"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveContentChannelPrivilegesWithPrivilegeKeyITOs", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Takes combined ContentChannelPrivilegeKeyITO entries in one list, so only three
    	 * parameters are sent instead of four.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveContentChannelPrivileges(BaseServiceClient pc, UserKeyITO userKeyITO, List<ContentChannelPrivilegeKeyITO> contentChannelPrivilegeKeyITOs, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( contentChannelPrivilegeKeyITOs, "List:ContentChannelPrivilegeKeyITO"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveContentChannelPrivileges", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Data-form counterpart of the content-channel PrivilegeIDs check, with DataFormKeyITO
    	 * list in second place.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveDataFormPrivilegesWithPrivilegeIDs(BaseServiceClient pc, UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<String> privilegeRecordIDs, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( dataFormKeyITOs, "List:DataFormKeyITO"));

    		parameters.add( new IQRequestParameter( privilegeRecordIDs, "List:String"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveDataFormPrivilegesWithPrivilegeIDs", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Data-form check using privilege reference key strings; it shares the "List:String" tag
    	 * with the record-ID form, so the operation name alone distinguishes them.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveDataFormPrivilegesWithPrivilegeReferenceKeys(BaseServiceClient pc, UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<String> privilegeReferenceKeys, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( dataFormKeyITOs, "List:DataFormKeyITO"));

    		parameters.add( new IQRequestParameter( privilegeReferenceKeys, "List:String"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveDataFormPrivilegesWithPrivilegeReferenceKeys", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Data-form check with PrivilegeKeyITO objects, following the same four-parameter order as
    	 * its siblings.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveDataFormPrivilegesWithPrivilegeKeyITOs(BaseServiceClient pc, UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<PrivilegeKeyITO> privilegeKeyITOs, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( dataFormKeyITOs, "List:DataFormKeyITO"));

    		parameters.add( new IQRequestParameter( privilegeKeyITOs, "List:PrivilegeKeyITO"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveDataFormPrivilegesWithPrivilegeKeyITOs", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	return rv;
    }
    	/**
    	 * Takes combined DataFormPrivilegeKeyITO entries, mirroring
    	 * doesUserHaveContentChannelPrivileges with three parameters.
    	 */
    	public static IQResponseITO<Boolean> doesUserHaveDataFormPrivileges(BaseServiceClient pc, UserKeyITO userKeyITO, List<DataFormPrivilegeKeyITO> dataFormPrivilegeKeyITOs, boolean mustHaveAll) throws IQServiceClientException{
    	IQResponseITO<Boolean> rv = null;
    	
    	if(pc.isValid()){
        	List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();


    		parameters.add( new IQRequestParameter( userKeyITO, "UserKeyITO"));

    		parameters.add( new IQRequestParameter( dataFormPrivilegeKeyITOs, "List:DataFormPrivilegeKeyITO"));

    		parameters.add( new IQRequestParameter( Boolean.valueOf(mustHaveAll), "boolean"));



    		rv = pc.processClientRequest("UserService", "doesUserHaveDataFormPrivileges", parameters);
    	}
    	else{
    		rv = new IQResponseITOImpl<Boolean>();
    		rv.getEWR().addErrors(pc.getEWR().getErrors());
    		rv.getEWR().addWarnings(pc.getEWR().getWarnings());
    	}
    	
    	// Returns either the remote response or the client-error response, never a null built
    	// here.
    	return rv;
    }
    
}
