/*
 * Saves two work teams of one repository straight into IMStore and signs in as a new user. Through
 * the client, it checks that the repository lists both teams and that the key listing returns one
 * key when given 1. A user added to that team must come back as its member.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;

import com.renrevia.connector.service.IMStore;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.WorkTeamITO;
import com.renrevia.im.ito.WorkTeamKeyITO;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class WorkTeamRequestTest
{
	@Test
	public void repositoryListsItsWorkTeamsAndTheirMembers() throws Exception
	{
		String id = UUID.randomUUID().toString();
		for (String team : new String[] { "EDITORS_", "REVIEWERS_" })
		{
			WorkTeamITO workTeam = new WorkTeamITO();
			workTeam.setReferenceKey(team + id);
			workTeam.setRepositoryReferenceKey("REPO_" + id);
			// The teams exist only through this direct save; no client call creates them, so the
			// listings show what the requests read from the store.
			IMStore.save(WorkTeamITO.class, workTeam);
		}
		UserITO user = LocalServer.createUser("secret");
		IQServiceClient client = LocalServer.connect(user.getLogin(), "secret", true);

		// Here a last argument of 0 returns both teams, while 1 below returns just one.
		assertEquals(2, client.getWorkTeamRequest().workTeamListForRepository("REPO_" + id, 0).size());
		List<WorkTeamKeyITO> first = client.getWorkTeamRequest().workTeamListKeyForRepository("REPO_" + id, 1);
		assertEquals(1, first.size());
		client.getUserRequest().addUsersToWorkTeam(first.get(0), Collections.singletonList(user));
		// The team is looked up again by the reference key of the key returned above, so the
		// membership read matches the team the user was added to.
		assertEquals(user.getLogin(), client.getUserRequest().usersForWorkTeam(first.get(0).getReferenceKey(), 0).get(0).getLogin());
	}
}
