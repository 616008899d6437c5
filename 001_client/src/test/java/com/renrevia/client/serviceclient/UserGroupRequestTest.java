/*
 * Saves a user group tied to one random view key straight into IMStore. Through IQUserGroupRequest
 * it then checks that the group is listed for that view. It also checks that deleting the group by
 * the key from getUserGroupKeyByReferenceKey succeeds and that the view's list is empty
 * afterwards.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrevia.client.serviceclient.request.IQUserGroupRequest;
import com.renrevia.connector.service.IMStore;
import com.renrevia.im.ito.UserGroupITO;

import java.util.UUID;

import org.junit.Test;

public class UserGroupRequestTest
{
	@Test
	public void groupIsListedForItsViewUntilDeleted() throws Exception
	{
		String view = "VIEW_" + UUID.randomUUID();
		UserGroupITO group = new UserGroupITO();
		group.setReferenceKey("GROUP_" + UUID.randomUUID());
		group.getViewReferenceKeys().add(view);
		IMStore.save(UserGroupITO.class, group);
		IQUserGroupRequest groups = LocalServer.connect().getUserGroupRequest();

		assertEquals(group.getRecordId(), groups.getUserGroupKeyListForView(view, 0).get(0).getRecordId());
		assertTrue(groups.deleteUserGroup(groups.getUserGroupKeyByReferenceKey(group.getReferenceKey())));
		assertTrue(groups.getUserGroupListForView(view, 0).isEmpty());
	}
}
