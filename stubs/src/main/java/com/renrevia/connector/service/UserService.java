// Stand-in for the IM server's UserService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.BaseITO;
import com.renrevia.im.ito.ContentChannelKeyITO;
import com.renrevia.im.ito.ContentChannelPrivilegeITO;
import com.renrevia.im.ito.ContentChannelPrivilegeKeyITO;
import com.renrevia.im.ito.DataFormKeyITO;
import com.renrevia.im.ito.DataFormPrivilegeITO;
import com.renrevia.im.ito.DataFormPrivilegeKeyITO;
import com.renrevia.im.ito.PrivilegeKeyITO;
import com.renrevia.im.ito.ReputationLevelDataITO;
import com.renrevia.im.ito.ReputationLevelITO;
import com.renrevia.im.ito.ReputationLevelKeyITO;
import com.renrevia.im.ito.SecuredActivityDataITO;
import com.renrevia.im.ito.SecuredActivityKeyITO;
import com.renrevia.im.ito.SecurityRoleITO;
import com.renrevia.im.ito.SecurityRoleKeyITO;
import com.renrevia.im.ito.UserDataITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.UserKeyITO;
import com.renrevia.im.ito.ViewKeyITO;
import com.renrevia.im.ito.WorkTeamITO;
import com.renrevia.im.ito.WorkTeamKeyITO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class UserService
{
	static final String VIEW_USERS = "view.user";

	static final String ROLE_USERS = "role.user";

	static final String WORK_TEAM_USERS = "workteam.user";

	public UserITO getUserForID(String userID)
	{
		return found(IMStore.byId(UserITO.class, userID));
	}

	public UserDataITO getUserDataForID(String userID)
	{
		return getUserForID(userID);
	}

	public UserKeyITO getUserKeyForID(String userID)
	{
		return getUserForID(userID);
	}

	public UserITO getUserByLogin(String login)
	{
		return found(byLogin(login));
	}

	public UserDataITO getUserDataByLogin(String login)
	{
		return getUserByLogin(login);
	}

	public UserKeyITO getUserKeyByLogin(String login)
	{
		return getUserByLogin(login);
	}

	public List<UserITO> userListByLoginArray(String[] logins)
	{
		List<UserITO> rv = new ArrayList<UserITO>();
		for (String login : logins)
		{
			UserITO user = byLogin(login);
			if (user != null)
			{
				rv.add(user);
			}
		}
		return rv;
	}

	public List<UserDataITO> userListDataByLoginArray(String[] logins)
	{
		return new ArrayList<UserDataITO>(userListByLoginArray(logins));
	}

	public List<UserKeyITO> userListKeyByLoginArray(String[] logins)
	{
		return new ArrayList<UserKeyITO>(userListByLoginArray(logins));
	}

	public UserITO createUser(UserITO user)
	{
		return IMStore.save(UserITO.class, user);
	}

	public UserITO updateUser(UserITO user)
	{
		UserITO stored = user(user);
		user.setRecordId(stored.getRecordId());
		if (user.getPassword() == null)
		{
			user.setPassword(stored.getPassword());
		}
		return IMStore.save(UserITO.class, user);
	}

	public List<UserITO> userListByEmail(String email, int limit)
	{
		List<UserITO> rv = new ArrayList<UserITO>();
		for (UserITO user : IMStore.list(UserITO.class))
		{
			if (email.equalsIgnoreCase(user.getEmail()))
			{
				rv.add(user);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<UserDataITO> userDataListByEmail(String email, int limit)
	{
		return new ArrayList<UserDataITO>(userListByEmail(email, limit));
	}

	public List<UserKeyITO> userKeyListByEmail(String email, int limit)
	{
		return new ArrayList<UserKeyITO>(userListByEmail(email, limit));
	}

	public List<UserITO> userListBySkills(String[] categoryReferenceKeyArray, int limit)
	{
		List<UserITO> rv = new ArrayList<UserITO>();
		for (UserITO user : IMStore.list(UserITO.class))
		{
			if (!Collections.disjoint(user.getSkillCategoryReferenceKeys(), Arrays.asList(categoryReferenceKeyArray)))
			{
				rv.add(user);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<UserDataITO> userDataListBySkills(String[] categoryReferenceKeyArray, int limit)
	{
		return new ArrayList<UserDataITO>(userListBySkills(categoryReferenceKeyArray, limit));
	}

	public List<UserKeyITO> userKeyListBySkills(String[] categoryReferenceKeyArray, int limit)
	{
		return new ArrayList<UserKeyITO>(userListBySkills(categoryReferenceKeyArray, limit));
	}

	public boolean deleteUser(String login)
	{
		return IMStore.delete(UserITO.class, getUserByLogin(login).getRecordId());
	}

	public boolean lockUser(String login)
	{
		UserITO user = getUserByLogin(login);
		boolean changed = !user.isLocked();
		user.setLocked(true);
		return changed;
	}

	public boolean unlockUser(String login)
	{
		UserITO user = getUserByLogin(login);
		boolean changed = user.isLocked();
		user.setLocked(false);
		return changed;
	}

	public ReputationLevelITO getUserReputation(String login)
	{
		int points = getUserByLogin(login).getReputationPoints();
		ReputationLevelITO rv = null;
		for (ReputationLevelITO level : IMStore.list(ReputationLevelITO.class))
		{
			if (level.getPoints() <= points && (rv == null || level.getPoints() > rv.getPoints()))
			{
				rv = level;
			}
		}
		if (rv == null)
		{
			throw new IllegalArgumentException("reputationlevel.not.found");
		}
		return rv;
	}

	public ReputationLevelDataITO getUserReputationData(String login)
	{
		return getUserReputation(login);
	}

	public ReputationLevelKeyITO getUserReputationKey(String login)
	{
		return getUserReputation(login);
	}

	public boolean addUserReputationPoints(String login, int points)
	{
		UserITO user = getUserByLogin(login);
		user.setReputationPoints(user.getReputationPoints() + points);
		return points != 0;
	}

	public UserITO getUserForLoginAndPassword(String login, String password)
	{
		return found(withPassword(login, password));
	}

	public boolean isEmailDuplicate(String email, String repositoryRefKey)
	{
		return !userListByEmail(email, 0).isEmpty();
	}

	public boolean isUserIDTaken(String login, String repositoryRefKey)
	{
		return byLogin(login) != null;
	}

	public boolean addUsersToWorkTeam(WorkTeamKeyITO workTeam, List<UserKeyITO> users)
	{
		return link(WORK_TEAM_USERS, workTeam(IMStore.find(WorkTeamITO.class, workTeam)).getRecordId(), users);
	}

	public boolean removeUsersFromWorkTeam(WorkTeamKeyITO workTeam, List<UserKeyITO> users)
	{
		return unlink(WORK_TEAM_USERS, workTeam(IMStore.find(WorkTeamITO.class, workTeam)).getRecordId(), users);
	}

	public boolean addUsersToRole(SecurityRoleKeyITO role, List<UserKeyITO> users)
	{
		return link(ROLE_USERS, SecurityRoleService.role(role).getRecordId(), users);
	}

	public boolean removeUsersFromRole(SecurityRoleKeyITO role, List<UserKeyITO> users)
	{
		return unlink(ROLE_USERS, SecurityRoleService.role(role).getRecordId(), users);
	}

	public boolean addUsersToView(ViewKeyITO view, List<UserKeyITO> users)
	{
		return link(VIEW_USERS, ViewService.view(view).getRecordId(), users);
	}

	public List<UserITO> usersForWorkTeam(String workTeamReferenceKey, int limit)
	{
		return linkedUsers(WORK_TEAM_USERS, workTeam(IMStore.byReferenceKey(WorkTeamITO.class, workTeamReferenceKey)).getRecordId(), limit);
	}

	public List<UserITO> usersForRole(String repositoryRefKey, String roleReferenceKey, int limit)
	{
		SecurityRoleITO role = IMStore.byReferenceKey(SecurityRoleITO.class, roleReferenceKey);
		if (role == null || !Objects.equals(role.getRepositoryReferenceKey(), repositoryRefKey))
		{
			throw new IllegalArgumentException("securityrole.not.found");
		}
		return linkedUsers(ROLE_USERS, role.getRecordId(), limit);
	}

	public List<UserITO> usersForView(String viewReferenceKey, int limit)
	{
		return linkedUsers(VIEW_USERS, ViewService.view(viewReferenceKey).getRecordId(), limit);
	}

	public boolean doesUserHaveSecuredActivities(UserKeyITO userKeyITO, List<SecuredActivityKeyITO> securedActivityKeyITOs, boolean mustHaveAll)
	{
		List<String> referenceKeys = new ArrayList<String>();
		for (SecuredActivityKeyITO key : securedActivityKeyITOs)
		{
			SecuredActivityDataITO activity = IMStore.find(SecuredActivityDataITO.class, key);
			referenceKeys.add(activity != null ? activity.getReferenceKey() : key.getReferenceKey());
		}
		return doesUserHaveSecuredActivitiesWithReferenceKeys(userKeyITO, referenceKeys, mustHaveAll);
	}

	public boolean doesUserHaveSecuredActivitiesWithRecordIDs(UserKeyITO userKeyITO, List<String> securedActivityRecordIDs, boolean mustHaveAll)
	{
		List<SecuredActivityKeyITO> keys = new ArrayList<SecuredActivityKeyITO>();
		for (String recordId : securedActivityRecordIDs)
		{
			SecuredActivityKeyITO key = new SecuredActivityKeyITO();
			key.setRecordId(recordId);
			keys.add(key);
		}
		return doesUserHaveSecuredActivities(userKeyITO, keys, mustHaveAll);
	}

	public boolean doesUserHaveSecuredActivitiesWithReferenceKeys(UserKeyITO userKeyITO, List<String> securedActivityReferenceKeys, boolean mustHaveAll)
	{
		Set<String> held = new HashSet<String>();
		for (SecurityRoleITO role : SecurityRoleService.rolesForUser(user(userKeyITO)))
		{
			held.addAll(role.getSecuredActivityReferenceKeys());
		}
		return holds(held, securedActivityReferenceKeys, mustHaveAll);
	}

	public boolean doesUserHaveContentChannelPrivilegesWithPrivilegeIDs(UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<String> privilegeRecordIDs, boolean mustHaveAll)
	{
		return doesUserHaveContentChannelPrivilegesWithPrivilegeKeyITOs(userKeyITO, contentChannelKeyITOs, privilegeKeys(privilegeRecordIDs, true), mustHaveAll);
	}

	public boolean doesUserHaveContentChannelPrivilegesWithPrivilegeReferenceKeys(UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<String> privilegeReferenceKeys, boolean mustHaveAll)
	{
		return doesUserHaveContentChannelPrivilegesWithPrivilegeKeyITOs(userKeyITO, contentChannelKeyITOs, privilegeKeys(privilegeReferenceKeys, false), mustHaveAll);
	}

	public boolean doesUserHaveContentChannelPrivilegesWithPrivilegeKeyITOs(UserKeyITO userKeyITO, List<ContentChannelKeyITO> contentChannelKeyITOs, List<PrivilegeKeyITO> privilegeKeyITOs, boolean mustHaveAll)
	{
		return granted(channelGrants(userKeyITO), pairs(contentChannelKeyITOs, privilegeKeyITOs), mustHaveAll);
	}

	public boolean doesUserHaveContentChannelPrivileges(UserKeyITO userKeyITO, List<ContentChannelPrivilegeKeyITO> contentChannelPrivilegeKeyITOs, boolean mustHaveAll)
	{
		List<BaseITO[]> wanted = new ArrayList<BaseITO[]>();
		for (ContentChannelPrivilegeKeyITO key : contentChannelPrivilegeKeyITOs)
		{
			wanted.add(new BaseITO[] { key.getContentChannel(), key.getPrivilege() });
		}
		return granted(channelGrants(userKeyITO), wanted, mustHaveAll);
	}

	public boolean doesUserHaveDataFormPrivilegesWithPrivilegeIDs(UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<String> privilegeRecordIDs, boolean mustHaveAll)
	{
		return doesUserHaveDataFormPrivilegesWithPrivilegeKeyITOs(userKeyITO, dataFormKeyITOs, privilegeKeys(privilegeRecordIDs, true), mustHaveAll);
	}

	public boolean doesUserHaveDataFormPrivilegesWithPrivilegeReferenceKeys(UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<String> privilegeReferenceKeys, boolean mustHaveAll)
	{
		return doesUserHaveDataFormPrivilegesWithPrivilegeKeyITOs(userKeyITO, dataFormKeyITOs, privilegeKeys(privilegeReferenceKeys, false), mustHaveAll);
	}

	public boolean doesUserHaveDataFormPrivilegesWithPrivilegeKeyITOs(UserKeyITO userKeyITO, List<DataFormKeyITO> dataFormKeyITOs, List<PrivilegeKeyITO> privilegeKeyITOs, boolean mustHaveAll)
	{
		return granted(dataFormGrants(userKeyITO), pairs(dataFormKeyITOs, privilegeKeyITOs), mustHaveAll);
	}

	public boolean doesUserHaveDataFormPrivileges(UserKeyITO userKeyITO, List<DataFormPrivilegeKeyITO> dataFormPrivilegeKeyITOs, boolean mustHaveAll)
	{
		List<BaseITO[]> wanted = new ArrayList<BaseITO[]>();
		for (DataFormPrivilegeKeyITO key : dataFormPrivilegeKeyITOs)
		{
			wanted.add(new BaseITO[] { key.getDataForm(), key.getPrivilege() });
		}
		return granted(dataFormGrants(userKeyITO), wanted, mustHaveAll);
	}

	static UserITO user(BaseITO key)
	{
		return found(IMStore.find(UserITO.class, key));
	}

	static UserITO withPassword(String login, String password)
	{
		UserITO user = byLogin(login);
		return user != null && password != null && password.equals(user.getPassword()) ? user : null;
	}

	static boolean link(String relation, String fromId, List<? extends UserKeyITO> users)
	{
		boolean changed = false;
		for (UserKeyITO key : users)
		{
			String userId = user(key).getRecordId();
			changed |= !IMStore.linked(relation, fromId).contains(userId);
			IMStore.link(relation, fromId, userId);
		}
		return changed;
	}

	static boolean unlink(String relation, String fromId, List<? extends UserKeyITO> users)
	{
		boolean changed = false;
		for (UserKeyITO key : users)
		{
			changed |= IMStore.unlink(relation, fromId, user(key).getRecordId());
		}
		return changed;
	}

	/**
	 * Whether two keys name the same record: the same record id, or else the same reference key.
	 */
	static boolean same(BaseITO a, BaseITO b)
	{
		if (a == null || b == null)
		{
			return false;
		}
		if (a.getRecordId() != null && b.getRecordId() != null)
		{
			return a.getRecordId().equals(b.getRecordId());
		}
		return a.getReferenceKey() != null && a.getReferenceKey().equals(b.getReferenceKey());
	}

	private static UserITO byLogin(String login)
	{
		for (UserITO user : IMStore.list(UserITO.class))
		{
			if (user.getLogin() != null && user.getLogin().equals(login))
			{
				return user;
			}
		}
		return null;
	}

	private static UserITO found(UserITO user)
	{
		if (user == null)
		{
			throw new IllegalArgumentException("user.not.found");
		}
		return user;
	}

	private static WorkTeamITO workTeam(WorkTeamITO workTeam)
	{
		if (workTeam == null)
		{
			throw new IllegalArgumentException("workteam.not.found");
		}
		return workTeam;
	}

	private static List<UserITO> linkedUsers(String relation, String fromId, int limit)
	{
		List<UserITO> rv = new ArrayList<UserITO>();
		for (String userId : IMStore.linked(relation, fromId))
		{
			rv.add(IMStore.byId(UserITO.class, userId));
		}
		return IMStore.limit(rv, limit);
	}

	private static boolean holds(Collection<String> held, List<String> wanted, boolean mustHaveAll)
	{
		for (String key : wanted)
		{
			if (held.contains(key) != mustHaveAll)
			{
				return !mustHaveAll;
			}
		}
		return mustHaveAll;
	}

	private static List<PrivilegeKeyITO> privilegeKeys(List<String> values, boolean recordIds)
	{
		List<PrivilegeKeyITO> rv = new ArrayList<PrivilegeKeyITO>();
		for (String value : values)
		{
			PrivilegeKeyITO key = new PrivilegeKeyITO();
			if (recordIds)
			{
				key.setRecordId(value);
			}
			else
			{
				key.setReferenceKey(value);
			}
			rv.add(key);
		}
		return rv;
	}

	private static List<BaseITO[]> pairs(List<? extends BaseITO> targets, List<PrivilegeKeyITO> privileges)
	{
		List<BaseITO[]> rv = new ArrayList<BaseITO[]>();
		for (BaseITO target : targets)
		{
			for (PrivilegeKeyITO privilege : privileges)
			{
				rv.add(new BaseITO[] { target, privilege });
			}
		}
		return rv;
	}

	private static List<BaseITO[]> channelGrants(UserKeyITO userKeyITO)
	{
		List<BaseITO[]> rv = new ArrayList<BaseITO[]>();
		for (SecurityRoleITO role : SecurityRoleService.rolesForUser(user(userKeyITO)))
		{
			for (ContentChannelPrivilegeITO grant : role.getContentChannelPrivileges())
			{
				rv.add(new BaseITO[] { grant.getContentChannel(), grant.getPrivilege() });
			}
		}
		return rv;
	}

	private static List<BaseITO[]> dataFormGrants(UserKeyITO userKeyITO)
	{
		List<BaseITO[]> rv = new ArrayList<BaseITO[]>();
		for (SecurityRoleITO role : SecurityRoleService.rolesForUser(user(userKeyITO)))
		{
			for (DataFormPrivilegeITO grant : role.getDataFormPrivileges())
			{
				rv.add(new BaseITO[] { grant.getDataForm(), grant.getPrivilege() });
			}
		}
		return rv;
	}

	/**
	 * Each wanted (channel or data form, privilege) pair is held when a grant names the same target and privilege;
	 * a privilege key is matched through the stored privilege, so an id matches a grant that names the reference key.
	 */
	private static boolean granted(List<BaseITO[]> held, List<BaseITO[]> wanted, boolean mustHaveAll)
	{
		for (BaseITO[] pair : wanted)
		{
			boolean has = false;
			for (BaseITO[] grant : held)
			{
				has |= same(grant[0], pair[0]) && same(privilege(grant[1]), privilege(pair[1]));
			}
			if (has != mustHaveAll)
			{
				return !mustHaveAll;
			}
		}
		return mustHaveAll;
	}

	private static BaseITO privilege(BaseITO key)
	{
		PrivilegeKeyITO stored = IMStore.find(PrivilegeKeyITO.class, key);
		return stored != null ? stored : key;
	}
}
