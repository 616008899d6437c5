// Stand-in for the IM server's UserGroupService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.SecurityRoleKeyITO;
import com.renrevia.im.ito.UserGroupDataITO;
import com.renrevia.im.ito.UserGroupITO;
import com.renrevia.im.ito.UserGroupKeyITO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class UserGroupService
{
	public UserGroupITO getUserGroupForUserGroupKey(UserGroupKeyITO usergroupKey)
	{
		return found(IMStore.find(UserGroupITO.class, usergroupKey));
	}

	public UserGroupDataITO getUserGroupDataForUserGroupKey(UserGroupKeyITO usergroupKey)
	{
		return getUserGroupForUserGroupKey(usergroupKey);
	}

	public UserGroupITO getUserGroupForID(String usergroupID)
	{
		return found(IMStore.byId(UserGroupITO.class, usergroupID));
	}

	public UserGroupDataITO getUserGroupDataForID(String usergroupID)
	{
		return getUserGroupForID(usergroupID);
	}

	public UserGroupKeyITO getUserGroupKeyForID(String usergroupID)
	{
		return getUserGroupForID(usergroupID);
	}

	public UserGroupITO getUserGroupByReferenceKey(String referenceKey)
	{
		return found(IMStore.byReferenceKey(UserGroupITO.class, referenceKey));
	}

	public UserGroupDataITO getUserGroupDataByReferenceKey(String referenceKey)
	{
		return getUserGroupByReferenceKey(referenceKey);
	}

	public UserGroupKeyITO getUserGroupKeyByReferenceKey(String referenceKey)
	{
		return getUserGroupByReferenceKey(referenceKey);
	}

	public boolean deleteUserGroup(UserGroupKeyITO usergroup)
	{
		return IMStore.delete(UserGroupITO.class, getUserGroupForUserGroupKey(usergroup).getRecordId());
	}

	public List<UserGroupITO> getUserGroupListForView(String viewReferenceKey, int limit)
	{
		return groups(UserGroupDataITO::getViewReferenceKeys, viewReferenceKey, limit);
	}

	public List<UserGroupDataITO> getUserGroupDataListForView(String viewReferenceKey, int limit)
	{
		return new ArrayList<UserGroupDataITO>(getUserGroupListForView(viewReferenceKey, limit));
	}

	public List<UserGroupKeyITO> getUserGroupKeyListForView(String viewReferenceKey, int limit)
	{
		return new ArrayList<UserGroupKeyITO>(getUserGroupListForView(viewReferenceKey, limit));
	}

	public List<UserGroupITO> getAllowedUserGroupListForChannel(String channelReferenceKey, int limit)
	{
		return groups(UserGroupDataITO::getChannelReferenceKeys, channelReferenceKey, limit);
	}

	public List<UserGroupDataITO> getAllowedUserGroupDataListForChannel(String channelReferenceKey, int limit)
	{
		return new ArrayList<UserGroupDataITO>(getAllowedUserGroupListForChannel(channelReferenceKey, limit));
	}

	public List<UserGroupKeyITO> getAllowedUserGroupKeyListForChannel(String channelReferenceKey, int limit)
	{
		return new ArrayList<UserGroupKeyITO>(getAllowedUserGroupListForChannel(channelReferenceKey, limit));
	}

	public List<UserGroupITO> getUserGroupListForSecurityRole(SecurityRoleKeyITO securityRole, int limit)
	{
		return groups(UserGroupDataITO::getSecurityRoleReferenceKeys, SecurityRoleService.role(securityRole).getReferenceKey(), limit);
	}

	public List<UserGroupDataITO> getUserGroupDataListForSecurityRole(SecurityRoleKeyITO securityRole, int limit)
	{
		return new ArrayList<UserGroupDataITO>(getUserGroupListForSecurityRole(securityRole, limit));
	}

	public List<UserGroupKeyITO> getUserGroupKeyListForSecurityRole(SecurityRoleKeyITO securityRole, int limit)
	{
		return new ArrayList<UserGroupKeyITO>(getUserGroupListForSecurityRole(securityRole, limit));
	}

	private static List<UserGroupITO> groups(Function<UserGroupITO, List<String>> referenceKeys, String referenceKey, int limit)
	{
		List<UserGroupITO> rv = new ArrayList<UserGroupITO>();
		for (UserGroupITO group : IMStore.list(UserGroupITO.class))
		{
			if (referenceKeys.apply(group).contains(referenceKey))
			{
				rv.add(group);
			}
		}
		return IMStore.limit(rv, limit);
	}

	private static UserGroupITO found(UserGroupITO group)
	{
		if (group == null)
		{
			throw new IllegalArgumentException("usergroup.not.found");
		}
		return group;
	}
}
