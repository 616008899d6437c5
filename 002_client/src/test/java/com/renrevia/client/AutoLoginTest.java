/*
 * Checks two ways of signing in without the login form: the autologin page with login and password
 * parameters, and a clickThroughToken request header holding an encrypted user and expiry time in
 * milliseconds.
 */
package com.renrevia.client;

import static org.junit.Assert.assertTrue;

import com.renrevia.foundation.utilities.CVEncryption;

import org.junit.Test;

/**
 * Automatic sign-in: the autologin page's tag, and Index's sign-in from a partner's click-through token.
 */
public class AutoLoginTest
{
	@Test
	public void autologinPageSignsInWithTheUsersPassword() throws Exception
	{
		WebApplication browser = new WebApplication();
		assertTrue(browser.get("/index?page=autologin&login=jsmith&password=wrong").text.contains("Not signed in."));
		String signedIn = browser.get("/index?page=autologin&login=jsmith&password=Welcome1!").text;
		assertTrue(signedIn, signedIn.contains("Signed in as jsmith"));
	}

	@Test
	public void clickThroughTokenSignsInUntilItExpires() throws Exception
	{
		WebApplication expired = new WebApplication();
		// The token is user:expiry-millis encrypted with CVEncryption; an expiry one second in the
		// past must be refused.
		expired.setHeader("clickThroughToken", CVEncryption.encryptUrl("jsmith:" + (System.currentTimeMillis() - 1000)));
		assertTrue(expired.get("/index?page=account").text.contains("Not signed in."));

		WebApplication browser = new WebApplication();
		// A fresh browser whose token expires one minute ahead is signed in.
		browser.setHeader("clickThroughToken", CVEncryption.encryptUrl("jsmith:" + (System.currentTimeMillis() + 60000)));
		String account = browser.get("/index?page=account").text;
		assertTrue(account, account.contains("Signed in as jsmith"));
	}
}
