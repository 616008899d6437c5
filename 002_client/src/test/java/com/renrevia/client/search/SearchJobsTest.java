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
		return browser.post("/index", fields(browser.get("/index?page=" + page).text, namesAndValues));
	}

	/** @return the hidden fields of the first form of the page, then the given names and values */
	static String[] fields(String html, String... namesAndValues)
	{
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
		return fields.toArray(new String[0]);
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

	private static final Pattern UNIQUEID = Pattern.compile("uniqueid=(\\d+)");

	static String uniqueid(String html)
	{
		Matcher matcher = UNIQUEID.matcher(html);
		assertTrue(html, matcher.find());
		return matcher.group(1);
	}

	@Test
	public void askAQuestion() throws Exception
	{
		WebApplication browser = new WebApplication();
		String nothing = browser.get("/index?page=ask&type=search&question_box=").text;
		assertTrue(nothing, nothing.contains("answers: 0;"));

		String asked = browser.get("/index?page=ask&type=search&question_box=printer+paper").text;
		assertTrue(asked, asked.contains("Question: printer paper; answers: 2;"));
		int jam = asked.indexOf(">The printer shows a paper jam</a> RELEVANCY 100%");
		int blank = asked.indexOf(">The printer prints blank pages</a> RELEVANCY 50%");
		assertTrue(asked, jam > 0 && blank > jam);
		String search = "/index?page=ask&uniqueid=" + uniqueid(asked);

		String narrowed = browser.get(search + "&type=narrow&facettoggle=CHANNEL:FAQ").text;
		assertTrue(narrowed, narrowed.contains("answers: 2;") && narrowed.contains("Channel (2)"));
		String similar = browser.get(search + "&type=similar&answerid=C_J12_2").text;
		assertTrue(similar, similar.contains(">The printer prints blank pages</a>") && !similar.contains(">The printer shows a paper jam</a>"));
		String opened = browser.get(search + "&type=open&answerid=C_J12_3").text;
		assertTrue(opened, opened.contains("Replace the toner cartridge of the <span class=\"im-highlight\">printer</span>."));
	}

	@Test
	public void feedbackOnTheAnswers() throws Exception
	{
		WebApplication browser = new WebApplication();
		String asked = browser.get("/index?page=ask&type=search&question_box=reset+password").text;
		String rated = browser.get("/index?page=ask&type=feedback&uniqueid=" + uniqueid(asked) + "&feedbackrating=4&feedbackcomments=Found+it").text;
		assertTrue(rated, rated.contains("Your rating: 4 Found it"));
	}

	@Test
	public void guidedSearchWizard() throws Exception
	{
		WebApplication browser = new WebApplication();
		String asked = browser.get("/index?page=ask&type=search&question_box=printer").text;
		assertTrue(asked, asked.contains("<a href=\"index?page=wizard&amp;wizardid=PRINTER&amp;question_box=printer\">Printer trouble</a>"));

		String step = browser.get("/index?page=wizard&wizardid=PRINTER&question_box=printer").text;
		assertTrue(step, step.contains("<h2>Printer trouble</h2>") && step.contains("What does the printer do?"));
		assertTrue(step, step.contains("value=\"jam\" type=\"radio\" name=\"problem\">The printer jams the paper"));
		String found = browser.postMultipart("/index", fields(step, "problem", "blank")).text;
		int blank = found.indexOf("<li>The printer prints blank pages RELEVANCY 100%</li>");
		int jam = found.indexOf("<li>The printer shows a paper jam");
		assertTrue(found, blank > 0 && jam > blank);
	}
}
