/*
 * Checks how a client reports failures through its EWR error list. A wrong password leaves the
 * client invalid with authentication.token.not.valid recorded, and connect does not throw even
 * when throwExceptionOnError is true. A call on an invalid client built with false returns null.
 * For an unknown user id the flag decides the outcome: true throws IQServiceClientException, while
 * false returns null and records user.not.found.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.renrevia.im.ito.UserITO;
import com.renrevia.util.ewr.ErrorRecord;

import java.util.UUID;

import org.junit.Test;

public class ServiceClientErrorTest
{
	@Test
	public void wrongPasswordLeavesTheClientNotValid() throws Exception
	{
		UserITO user = LocalServer.createUser("secret");

		IQServiceClient client = LocalServer.connect(user.getLogin(), "wrong", true);

		assertFalse(client.isValid());
		assertTrue(holds(client, "authentication.token.not.valid"));
	}

	@Test
	public void callOnAClientThatIsNotValidGivesNoResultAndItsErrors() throws Exception
	{
		IQServiceClient client = LocalServer.connect("nobody" + UUID.randomUUID(), "secret", false);

		assertNull(client.getWorkflowRequest().getWorkflowByReferenceKey("PUBLISH"));
		assertTrue(holds(client, "authentication.token.not.valid"));
	}

	@Test
	public void unknownIdThrowsOnlyWhenTheClientIsAskedTo() throws Exception
	{
		UserITO user = LocalServer.createUser("secret");
		IQServiceClient throwing = LocalServer.connect(user.getLogin(), "secret", true);
		IQServiceClient quiet = LocalServer.connect(user.getLogin(), "secret", false);

		assertThrows(IQServiceClientException.class, () -> throwing.getUserRequest().getUserForID("missing"));
		assertNull(quiet.getUserRequest().getUserForID("missing"));
		assertTrue(holds(quiet, "user.not.found"));
	}

	/**
	 * Scans every recorded error for the given message key, and returns false when none matches or
	 * the list is empty.
	 */
	private static boolean holds(IQServiceClient client, String messageKey)
	{
		for (ErrorRecord error : client.getEWR().getErrors())
		{
			if (messageKey.equals(error.getMessageKey()))
			{
				return true;
			}
		}
		return false;
	}
}
