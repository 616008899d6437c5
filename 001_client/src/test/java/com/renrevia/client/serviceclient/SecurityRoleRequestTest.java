/*
 * Builds a security role in IMStore that belongs to one repository and grants a view privilege on
 * one data form, then queries it three ways through IQSecurityRoleRequest. The repository lookup
 * runs before the user joins the role and the membership lookup runs after addUsersToRole. The
 * privilege lookup is given a list that holds only the data form key.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;

import com.renrevia.client.serviceclient.request.IQSecurityRoleRequest;
import com.renrevia.connector.service.IMStore;
import com.renrevia.im.ito.DataFormKeyITO;
import com.renrevia.im.ito.DataFormPrivilegeITO;
import com.renrevia.im.ito.PrivilegeKeyITO;
import com.renrevia.im.ito.SecurityRoleITO;
import com.renrevia.im.ito.UserITO;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

public class SecurityRoleRequestTest
{
	@Test
	public void roleIsFoundByRepositoryByMemberAndByTheDataFormItGrants() throws Exception
	{
		String id = UUID.randomUUID().toString();
		PrivilegeKeyITO view = new PrivilegeKeyITO();
		view.setReferenceKey("VIEW_" + id);
		DataFormKeyITO survey = new DataFormKeyITO();
		survey.setReferenceKey("SURVEY_" + id);
		DataFormPrivilegeITO grant = new DataFormPrivilegeITO();
		grant.setDataForm(survey);
		grant.setPrivilege(view);
		SecurityRoleITO role = new SecurityRoleITO();
		role.setReferenceKey("REVIEWER_" + id);
		role.setRepositoryReferenceKey("REPO_" + id);
		role.getDataFormPrivileges().add(grant);
		IMStore.save(SecurityRoleITO.class, role);
		// The user is created first and then signed in under its own login, so the same UserITO
		// can be passed to both addUsersToRole and getSecurityRolesForUser.
		UserITO user = LocalServer.createUser("secret");
		IQServiceClient client = LocalServer.connect(user.getLogin(), "secret", true);
		IQSecurityRoleRequest roles = client.getSecurityRoleRequest();

		// Only this role uses the random repository key, so index 0 must be this role.
		assertEquals(role.getReferenceKey(), roles.getSecurityRoleKeysForRepository("REPO_" + id, 0).get(0).getReferenceKey());
		client.getUserRequest().addUsersToRole(role, Collections.singletonList(user));
		assertEquals(role.getRecordId(), roles.getSecurityRolesForUser(user).get(0).getRecordId());
		assertEquals("VIEW_" + id, roles.getPrivilegesForDataForms(Collections.singletonList(survey)).get(0).getPrivilege().getReferenceKey());
	}
}
