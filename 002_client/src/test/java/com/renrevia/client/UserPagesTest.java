/*
 * Checks the users list, personal settings and the page language through WebApplication.
 * AccountPagesTest's register, signIn and form helpers handle the account and form steps. The
 * settings test registers a fresh user, so the saved values start out unset.
 */
package com.renrevia.client;

import static com.renrevia.client.AccountPagesTest.form;
import static com.renrevia.client.AccountPagesTest.register;
import static com.renrevia.client.AccountPagesTest.signIn;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Users and roles shown, personal settings and the language of the pages.
 */
public class UserPagesTest
{
	@Test
	public void usersPageShowsUsersTheirRolesAndWhoIsAdministrator() throws Exception
	{
		String users = new WebApplication().get("/index?page=users").text;
		assertTrue(users, users.contains("<tr><td>admin</td><td>Site Administrator</td><td>admin@example.com</td>"));
		// (?s) lets the dot cross line breaks, and the lazy .*? ties the role and the "yes" cell
		// to the row that begins with admin.
		assertTrue(users, users.matches("(?s).*<td>admin</td>.*?Administrator </td>\\s*<td>yes</td>.*"));
		assertTrue(users, users.matches("(?s).*<td>jsmith</td>.*?Member </td>\\s*<td></td>.*"));
	}

	@Test
	public void personalSettingsAreSavedForTheSignedInUser() throws Exception
	{
		// nanoTime gives a new user id on each run, so registration never collides with an earlier
		// run.
		String userid = "set" + System.nanoTime();
		WebApplication browser = new WebApplication();
		register(browser, userid, "Secret99");
		signIn(browser, userid, "Secret99");

		assertTrue(browser.get("/index?page=settings").text.contains("Results per page: not set"));
		// The settings are saved from query parameters on a GET. The plain reload below shows they
		// are stored for the signed-in user.
		String saved = browser.get("/index?page=settings&pagesize=25&phone=555-0100").text;
		assertTrue(saved, saved.contains("Results per page: 25") && saved.contains("Phone: 555-0100"));
		String again = browser.get("/index?page=settings").text;
		assertTrue(again, again.contains("Results per page: 25") && again.contains("Phone: 555-0100"));
	}

	@Test
	public void languageChangesTheTextsOfThePages() throws Exception
	{
		WebApplication browser = new WebApplication();
		WebApplication.Response page = browser.get("/index?page=language");
		assertTrue(page.text, page.text.contains("<option value=\"fr_FR\">Français (France)</option>"));
		assertTrue(page.text, page.text.contains("<p>Language in use: English (United States)</p>") && page.text.contains("<li><a href=\"index?page=language&amp;locale=fr-FR\">Français (France)</a></li>"));
		// form fills the language page's form with the chosen locale. The choice then stays with
		// the session, so home is French until a locale parameter asks for English again.
		WebApplication.Response french = browser.post("/index", form(page, "localechanger", "fr_FR"));
		assertTrue(french.text, french.text.contains("<h1>Langue</h1>") && french.text.contains("Bienvenue dans la base de connaissances Renrevia."));
		assertTrue(browser.get("/index?page=home").text.contains("Bienvenue"));
		assertTrue(browser.get("/index?page=home&locale=en_US").text.contains("Welcome to the Renrevia knowledge base."));
		assertTrue(browser.get("/index?page=language&locale=fr_FR").text.contains("<h1>Langue</h1>"));
		// A new browser, with no earlier choice in its session, shows that the hyphenated locale
		// in the link works by itself.
		String viaLink = new WebApplication().get("/index?page=language&locale=fr-FR").text;
		assertTrue(viaLink, viaLink.contains("<p>Langue utilisée : Français (France)</p>"));
	}
}
