// Stand-in for the IM server's SecurityRoleService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.ito.BaseITO;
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
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.UserKeyITO;

import java.util.ArrayList;
import java.util.List;

public class SecurityRoleService
{
	public boolean deleteConsoleRole(SecurityRoleKeyITO role)
	{
		return delete(role, true);
	}

	public boolean deleteWebRole(SecurityRoleKeyITO role)
	{
		return delete(role, false);
	}

	public List<SecurityRoleITO> getSecurityRolesForRepository(String repositoryReferenceKey, int limit)
	{
		List<SecurityRoleITO> rv = new ArrayList<SecurityRoleITO>();
		for (SecurityRoleITO role : IMStore.list(SecurityRoleITO.class))
		{
			if (repositoryReferenceKey.equals(role.getRepositoryReferenceKey()))
			{
				rv.add(role);
			}
		}
		return IMStore.limit(rv, limit);
	}

	public List<SecurityRoleDataITO> getSecurityRoleDatasForRepository(String repositoryReferenceKey, int limit)
	{
		return new ArrayList<SecurityRoleDataITO>(getSecurityRolesForRepository(repositoryReferenceKey, limit));
	}

	public List<SecurityRoleKeyITO> getSecurityRoleKeysForRepository(String repositoryReferenceKey, int limit)
	{
		return new ArrayList<SecurityRoleKeyITO>(getSecurityRolesForRepository(repositoryReferenceKey, limit));
	}

	public List<SecurityRoleITO> getSecurityRolesForUser(UserKeyITO user)
	{
		return rolesForUser(UserService.user(user));
	}

	public List<SecurityRoleDataITO> getSecurityRoleDatasForUser(UserKeyITO user)
	{
		return new ArrayList<SecurityRoleDataITO>(getSecurityRolesForUser(user));
	}

	public List<SecurityRoleKeyITO> getSecurityRoleKeysForUser(UserKeyITO user)
	{
		return new ArrayList<SecurityRoleKeyITO>(getSecurityRolesForUser(user));
	}

	public List<SecuredActivityDataITO> getAllSecuredActivities()
	{
		return IMStore.list(SecuredActivityDataITO.class);
	}

	public List<SecuredActivityKeyITO> getAllSecuredActivityKeyITOs()
	{
		return new ArrayList<SecuredActivityKeyITO>(getAllSecuredActivities());
	}

	public List<String> getAllSecuredActivityReferenceKeys()
	{
		return referenceKeys(getAllSecuredActivities());
	}

	public List<PrivilegeKeyITO> getAllPrivileges()
	{
		return IMStore.list(PrivilegeKeyITO.class);
	}

	public List<String> getAllPrivilegeReferenceKeys()
	{
		return referenceKeys(getAllPrivileges());
	}

	public List<ContentChannelPrivilegeITO> getPrivilegesForChannels(List<ContentChannelKeyITO> channels)
	{
		List<ContentChannelPrivilegeITO> rv = new ArrayList<ContentChannelPrivilegeITO>();
		for (SecurityRoleITO role : IMStore.list(SecurityRoleITO.class))
		{
			for (ContentChannelPrivilegeITO grant : role.getContentChannelPrivileges())
			{
				if (names(channels, grant.getContentChannel()))
				{
					rv.add(grant);
				}
			}
		}
		return rv;
	}

	public List<DataFormPrivilegeITO> getPrivilegesForDataForms(List<DataFormKeyITO> dataForms)
	{
		List<DataFormPrivilegeITO> rv = new ArrayList<DataFormPrivilegeITO>();
		for (SecurityRoleITO role : IMStore.list(SecurityRoleITO.class))
		{
			for (DataFormPrivilegeITO grant : role.getDataFormPrivileges())
			{
				if (names(dataForms, grant.getDataForm()))
				{
					rv.add(grant);
				}
			}
		}
		return rv;
	}

	static SecurityRoleITO role(BaseITO key)
	{
		SecurityRoleITO role = IMStore.find(SecurityRoleITO.class, key);
		if (role == null)
		{
			throw new IllegalArgumentException("securityrole.not.found");
		}
		return role;
	}

	static List<SecurityRoleITO> rolesForUser(UserITO user)
	{
		List<SecurityRoleITO> rv = new ArrayList<SecurityRoleITO>();
		for (SecurityRoleITO role : IMStore.list(SecurityRoleITO.class))
		{
			if (IMStore.linked(UserService.ROLE_USERS, role.getRecordId()).contains(user.getRecordId()))
			{
				rv.add(role);
			}
		}
		return rv;
	}

	private static boolean delete(SecurityRoleKeyITO key, boolean console)
	{
		SecurityRoleITO role = role(key);
		if (role.isConsole() != console)
		{
			throw new IllegalArgumentException("securityrole.not.found");
		}
		return IMStore.delete(SecurityRoleITO.class, role.getRecordId());
	}

	private static boolean names(List<? extends BaseITO> keys, BaseITO target)
	{
		for (BaseITO key : keys)
		{
			if (UserService.same(key, target))
			{
				return true;
			}
		}
		return false;
	}

	private static List<String> referenceKeys(List<? extends BaseITO> itos)
	{
		List<String> rv = new ArrayList<String>();
		for (BaseITO ito : itos)
		{
			rv.add(ito.getReferenceKey());
		}
		return rv;
	}
}
