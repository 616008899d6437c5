/*
 * Checks how IQUserRequest derives a user's rights from role membership, and how locking and
 * creation behave. The first test saves a privilege and a role in the test repository that grants
 * one secured activity and one channel privilege, then adds the signed-in user to that role. It
 * asserts the role's member list, the any-or-all checks on activity keys and channel privileges,
 * and a refused sign-in after lockUser. The second test reuses one UserITO for two createUser
 * calls.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrevia.client.serviceclient.request.IQUserRequest;
import com.renrevia.connector.service.IMStore;
import com.renrevia.im.ito.ContentChannelKeyITO;
import com.renrevia.im.ito.ContentChannelPrivilegeITO;
import com.renrevia.im.ito.PrivilegeKeyITO;
import com.renrevia.im.ito.SecurityRoleITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.UserKeyITO;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

public class UserRequestTest
{
	@Test
	public void userHoldsWhatItsRolesGrantAndIsRefusedOnceLocked() throws Exception
	{
		String id = UUID.randomUUID().toString();
		String login = LocalServer.createUser("secret").getLogin();
		IQUserRequest users = LocalServer.connect(login, "secret", true).getUserRequest();
		UserKeyITO user = users.getUserKeyByLogin(login);
		PrivilegeKeyITO edit = new PrivilegeKeyITO();
		edit.setReferenceKey("EDIT_" + id);
		IMStore.save(PrivilegeKeyITO.class, edit);
		ContentChannelKeyITO faq = new ContentChannelKeyITO();
		faq.setReferenceKey("FAQ_" + id);
		ContentChannelPrivilegeITO grant = new ContentChannelPrivilegeITO();
		grant.setContentChannel(faq);
		grant.setPrivilege(edit);
		SecurityRoleITO role = new SecurityRoleITO();
		role.setReferenceKey("AUTHOR_" + id);
		role.setRepositoryReferenceKey(LocalServer.REPOSITORY);
		role.getSecuredActivityReferenceKeys().add("PUBLISH_" + id);
		role.getContentChannelPrivileges().add(grant);
		IMStore.save(SecurityRoleITO.class, role);

		assertTrue(users.addUsersToRole(role, Collections.singletonList(user)));

		assertEquals(login, users.usersForRole(LocalServer.REPOSITORY, role.getReferenceKey(), 0).get(0).getLogin());
		// The user holds only one of the two keys, and the two results show that false accepts any
		// one key while true needs every key.
		assertTrue(users.doesUserHaveSecuredActivitiesWithReferenceKeys(user, Arrays.asList("PUBLISH_" + id, "OTHER_" + id), false));
		assertFalse(users.doesUserHaveSecuredActivitiesWithReferenceKeys(user, Arrays.asList("PUBLISH_" + id, "OTHER_" + id), true));
		// With true and only the faq channel listed, the edit grant is enough.
		assertTrue(users.doesUserHaveContentChannelPrivilegesWithPrivilegeIDs(user, Arrays.asList(faq), Arrays.asList(edit.getRecordId()), true));
		ContentChannelKeyITO other = new ContentChannelKeyITO();
		other.setReferenceKey("OTHER_" + id);
		// Adding a channel the role grants nothing on makes the same check with true fail.
		assertFalse(users.doesUserHaveContentChannelPrivilegesWithPrivilegeIDs(user, Arrays.asList(faq, other), Arrays.asList(edit.getRecordId()), true));

		assertTrue(users.lockUser(login));
		// Once the user is locked, a new sign-in with the right password is refused, and false
		// makes it report the refusal instead of throwing.
		assertFalse(LocalServer.connect(login, "secret", false).isValid());
	}

	@Test
	public void oneUserItoCreatesTwoUsers() throws Exception
	{
		IQUserRequest users = LocalServer.connect().getUserRequest();
		String login = "user" + UUID.randomUUID();
		UserITO user = new UserITO();
		user.setLogin(login);
		// The record id of the first creation is kept before the same object's login is changed.
		String first = users.createUser(user).getRecordId();
		user.setLogin("other" + login);
		users.createUser(user);

		// The first login still resolves to the first record, so the second createUser on the
		// reused object did not overwrite it.
		assertEquals(first, users.getUserByLogin(login).getRecordId());
	}
}
