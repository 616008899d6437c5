/*
 * Signs an operator in on the manager page and checks the console actions. It then signs in
 * through the audit page and checks the audit filters, the cache count and its clearing, and that
 * a member who is not an administrator is refused. Each test uses its own WebApplication, whose
 * cookie carries the session, so sign-in has to come before the pages that need it. Form posts
 * reuse SurveyJobsTest.hiddenFields, so the server gets back its own form state together with the
 * typed fields.
 */
package com.renrevia.client;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The operator's jobs: signing in through the WebObjects manager page and the console of index?action=...,
 * with the starting data's administrator; and the administrators' page: the audit log, the cache and the
 * debug information.
 */
public class OperatorConsoleTest
{
	/**
	 * Returns the action of the first post form on the page, with the HTML-escaped ampersands
	 * turned back into plain ones so the URL can be requested again. If there is no such form, the
	 * assertion fails the test and prints the page.
	 */
	private static String formAction(WebApplication.Response page)
	{
		Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(page.text);
		assertTrue(page.text, action.find());
		return action.group(1).replace("&amp;", "&");
	}

	@Test
	public void operatorSignsInOnTheManagerPageAndUsesTheConsole() throws Exception
	{
		WebApplication browser = new WebApplication();
		WebApplication.Response manager = browser.get("/index?action=adminhome");
		assertTrue(manager.text, manager.text.contains("<h1>Operator sign in</h1>"));

		WebApplication.Response refused = browser.post(formAction(manager), "userid", "admin", "password", "wrong", "doLogin", "Sign in");
		assertTrue(refused.text, refused.text.contains("The user id or the password is not valid."));
		// A known member with the right password still gets the sign-in form back, which shows
		// that this page admits operators only.
		WebApplication.Response notAnOperator = browser.post(formAction(manager), "userid", "jsmith", "password", "Welcome1!", "doLogin", "Sign in");
		assertTrue(notAnOperator.text, notAnOperator.text.contains("<h1>Operator sign in</h1>"));

		WebApplication.Response home = browser.post(formAction(manager), "userid", "admin", "password", "Admin123!", "doLogin", "Sign in");
		assertTrue(home.text, home.text.contains("IM client admin home"));
		assertTrue(browser.get("/index?action=sitemap").text.contains("Page: login"));
		assertTrue(browser.get("/index?action=cachelist").status == 200);
		assertTrue(browser.get("/index?action=repositoryinfo").text.contains("<repository refkey=\"RENREVIA\""));
		// Each action also names page=home, so finding the welcome text afterwards shows the
		// action ran and the request still rendered normally.
		for (String action : new String[] { "refresh", "dump_caches", "reloadconfig", "text_mode", "normal_mode" })
		{
			WebApplication.Response after = browser.get("/index?action=" + action + "&page=home");
			assertTrue(action + after.text, after.text.contains("Welcome to the Renrevia knowledge base."));
		}
		browser.get("/index?action=logout");
		assertTrue(browser.get("/index?action=adminhome").text.contains("<h1>Operator sign in</h1>"));
	}

	@Test
	public void administratorReviewsTheAuditLog() throws Exception
	{
		WebApplication browser = new WebApplication();
		List<String> fields = SurveyJobsTest.hiddenFields(browser.get("/index?page=audit").text);
		fields.addAll(List.of("userid", "admin", "password", "wrong"));
		String wrong = browser.post("/index", fields.toArray(new String[0])).text;
		assertTrue(wrong, wrong.contains("The password is not valid."));
		// The refused page is a fresh copy of the form, so its hidden fields are read again before
		// the second, correct attempt.
		fields = SurveyJobsTest.hiddenFields(wrong);
		fields.addAll(List.of("userid", "admin", "password", "Admin123!"));
		browser.post("/index", fields.toArray(new String[0]));
		// nanoTime makes the answer different on every run, so the edit counts as a change and a
		// new content record reaches the audit log.
		browser.get("/index?page=edit&recordid=CONTENT_FAQ3&question=How+do+I+search+the+knowledge+base%3F&answer=Type+a+few+words+" + System.nanoTime() + ".");

		String all = browser.get("/index?page=audit").text;
		assertTrue(all, newest(all, "security").contains(" by admin: USER ALLOWED TO LOG IN") && newest(all, "content").contains(" by admin: FAQ CONTENT_FAQ3"));
		String content = browser.get("/index?page=audit&entity=content&userlogin=admin").text;
		assertTrue(content, !content.contains("<li>security") && newest(content, "content").contains("FAQ CONTENT_FAQ3"));
		// A request from a separate browser fills the home page cache, so the DEFAULT count is at
		// least 1 before killcache empties it.
		new WebApplication().get("/index?page=home");
		assertTrue(browser.get("/index?action=cachelist").text.matches("(?s).*DEFAULT</TD><TD>[1-9].*"));
		String cache = browser.get("/index?page=audit&killcache=homelinks").text;
		assertTrue(cache, cache.contains("Removed the cached pages of the contentcache tag homelinks.") && cache.contains("View Debug Information"));
		assertTrue(browser.get("/index?action=cachelist").text.contains("DEFAULT</TD><TD>0</TD>"));

		WebApplication member = new WebApplication();
		fields = SurveyJobsTest.hiddenFields(member.get("/index?page=audit").text);
		fields.addAll(List.of("userid", "jsmith", "password", "Welcome1!"));
		String refused = member.post("/index", fields.toArray(new String[0])).text;
		// Besides the refusal message, no list item may appear, meaning a member sees no audit
		// record.
		assertTrue(refused, refused.contains("This page is for administrators.") && !refused.contains("<li>"));
	}

	/** @return the first (newest) record of the kind the audit page lists */
	private static String newest(String page, String kind)
	{
		// The kind is put straight into the pattern, and [^<]* keeps the match inside a single
		// item. If the page has no record of that kind, find fails the test.
		Matcher record = Pattern.compile("<li>" + kind + " [^<]*</li>").matcher(page);
		assertTrue(page, record.find());
		return record.group();
	}
}
