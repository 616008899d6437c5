package com.renrevia.client.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrevia.client.WebApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The search jobs (J15-J21) through their pages.
 */
public class SearchJobsTest
{
	private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"");

	/** Posts the first form of the page: its hidden fields, then the given names and values. */
	static WebApplication.Response submit(WebApplication browser, String page, String... namesAndValues) throws Exception
	{
		String html = browser.get("/index?page=" + page).text;
		int end = html.indexOf("</form>");
		assertTrue(html, end > 0);
		List<String> fields = new ArrayList<String>();
		Matcher hidden = HIDDEN.matcher(html.substring(0, end));
		while (hidden.find())
		{
			fields.add(hidden.group(1));
			fields.add(hidden.group(2).replace("&amp;", "&"));
		}
		fields.addAll(Arrays.asList(namesAndValues));
		return browser.post("/index", fields.toArray(new String[0]));
	}

	@Test
	public void fullTextSearchListsTheMatchingArticles() throws Exception
	{
		WebApplication browser = new WebApplication();
		WebApplication.Response empty = submit(browser, "fulltextsearch", "searchstring", "");
		assertTrue(empty.text, empty.text.contains("Please fill in this field."));

		WebApplication.Response found = submit(browser, "fulltextsearch", "searchstring", "reset password");
		assertTrue(found.text, found.text.contains("<li>How do I reset my password? (FAQ101, FAQ)</li>"));
		assertFalse(found.text, found.text.contains("printer"));

		String ranked = browser.get("/index?page=autosearch&q=printer+paper").text;
		int jam = ranked.indexOf("The printer shows a paper jam");
		int blank = ranked.indexOf("The printer prints blank pages");
		assertTrue(ranked, jam > 0 && blank > jam);
	}

	@Test
	public void fieldSearchMatchesTheChannelsFields() throws Exception
	{
		WebApplication browser = new WebApplication();
		String found = submit(browser, "channelsearch", "QUESTION", "printer", "ANSWER", "toner").text;
		assertTrue(found, found.contains("<li>The printer prints blank pages (FAQ103)</li>"));
		assertFalse(found, found.contains("paper jam"));
	}
}
