/*
 * Drives the running web application through a WebApplication browser, which keeps its session
 * cookie. It checks that the home page loads and that its links work. It also checks that a
 * talkback post holding markup goes to the error page and is not stored.
 */
package com.renrevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class HomePageTest
{
	@Test
	public void indexServesTheHomePage() throws Exception
	{
		WebApplication browser = new WebApplication();
		WebApplication.Response home = browser.get("/index?page=home");

		assertEquals(home.text, 200, home.status);
		assertTrue(home.status + home.text, home.text.contains("Welcome to the Renrevia knowledge base."));

		// each link leads to its own page, not back to the home page (where an unknown page name goes)
		Matcher link = Pattern.compile("<a href=\"index\\?page=([a-z_]+)\">").matcher(home.text);
		int links = 0;
		// The counter goes up in the loop header, so it ends equal to the number of matched links.
		// The check below expects exactly 11, so adding or removing a home link means changing
		// that number.
		for (; link.find(); links++)
		{
			WebApplication.Response page = browser.get("/index?page=" + link.group(1));
			assertTrue(link.group(1) + page.text, page.status == 200 && !page.text.contains("<title>Renrevia IM</title>"));
		}
		assertEquals(11, links);
	}

	@Test
	public void refusedInputLandsOnTheErrorPage() throws Exception
	{
		WebApplication browser = new WebApplication();
		List<String> fields = SurveyJobsTest.hiddenFields(browser.get("/index?page=talkback&recordid=CONTENT_FAQ2").text);
		// The talkback form's hidden fields come first, then the visible ones. The body value
		// holds a script tag, which the application has to refuse.
		fields.addAll(List.of("talkbacktitle", "Hello", "talkbackauthor", "Ann", "talkbackbody", "<script>alert(1)</script>"));
		WebApplication.Response refused = browser.post("/index", fields.toArray(new String[0]));

		assertTrue(refused.text, refused.text.contains("<title>Error</title>") && refused.text.contains("It holds a value that is not allowed."));
		// Reloading the talkback page shows that the refused text was never saved.
		assertFalse(refused.text, browser.get("/index?page=talkback&recordid=CONTENT_FAQ2").text.contains("alert(1)"));
	}
}
