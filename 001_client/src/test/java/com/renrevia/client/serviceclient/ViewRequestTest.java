/*
 * Checks, against a local server, that a view added to a repository lists back under that
 * repository and that a child added to the view lists back under it as parent. It then checks that
 * a user added to the child through the user request shows up in the user's views. Removing that
 * user through the view request must leave the user request's member list for the child empty.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrevia.client.serviceclient.request.IQViewRequest;
import com.renrevia.im.ito.RepositoryKeyITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.ViewITO;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

public class ViewRequestTest
{
	@Test
	public void viewTreeAndMembersAreSharedWithTheUserSide() throws Exception
	{
		// The random suffix makes every reference key new on each run, so the get(0) reads below
		// cannot match views left by earlier runs under other keys.
		String id = UUID.randomUUID().toString();
		UserITO user = LocalServer.createUser("secret");
		IQServiceClient client = LocalServer.connect(user.getLogin(), "secret", true);
		IQViewRequest views = client.getViewRequest();
		RepositoryKeyITO repository = new RepositoryKeyITO();
		repository.setReferenceKey("REPO_" + id);
		ViewITO parent = new ViewITO();
		parent.setReferenceKey("PARENT_" + id);
		ViewITO child = new ViewITO();
		child.setReferenceKey("CHILD_" + id);

		assertTrue(views.addViewToRepository(repository, parent));
		assertTrue(views.addViewsToParent(parent, Collections.singletonList(child)));
		// The add took a key object, but both reads here go by reference key string, so each
		// assertion also checks that the key set before the add is the one stored.
		assertEquals(parent.getReferenceKey(), views.getViewKeysForRepository("REPO_" + id, 0).get(0).getReferenceKey());
		assertEquals(child.getReferenceKey(), views.getViewsForParentView(parent.getReferenceKey(), 0).get(0).getReferenceKey());

		// The view key is read back by reference key before the user is added. The check at the
		// end reads members through the user request, so both requests must see the same
		// membership.
		assertTrue(client.getUserRequest().addUsersToView(views.getViewKeyByReferenceKey(child.getReferenceKey()), Collections.singletonList(user)));
		assertEquals(child.getReferenceKey(), views.getViewsForUser(user, 0).get(0).getReferenceKey());
		assertTrue(views.removeUsersFromView(child, Collections.singletonList(user)));
		assertTrue(client.getUserRequest().usersForView(child.getReferenceKey(), 0).isEmpty());
	}
}
