/*
 * End-to-end tests that drive the web application through WebApplication, which gets and posts to
 * /index and returns each page's status and text. fields and submit fill in a form the way a
 * browser would, by scraping the hidden inputs of the first form and appending the test's own
 * values; press does the same for the wizard's buttons. State between requests is carried by the
 * WebApplication instance and by the uniqueid parameter scraped from ask pages. The assertions
 * rely on stored FAQ articles FAQ1, FAQ2 and FAQ4 with fixed titles, texts and modification dates.
 */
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
 * The search jobs through their pages.
 */
public class SearchJobsTest
{
	/**
	 * Matches only hidden inputs written with type, name and value in that order and in double
	 * quotes; any other form is skipped.
	 */
	private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"");

	/** Posts the first form of the page: its hidden fields, then the given names and values. */
	static WebApplication.Response submit(WebApplication browser, String page, String... namesAndValues) throws Exception
	{
		// Gets the page, then posts its first form's hidden fields plus the given pairs to /index.
		return browser.post("/index", fields(browser.get("/index?page=" + page).text, namesAndValues));
	}

	/** @return the hidden fields of the first form of the page, then the given names and values */
	static String[] fields(String html, String... namesAndValues)
	{
		// Only text before the first closing form tag is scanned; the assert, with the page as its
		// message, fails when no form is present.
		int end = html.indexOf("</form>");
		assertTrue(html, end > 0);
		List<String> fields = new ArrayList<String>();
		Matcher hidden = HIDDEN.matcher(html.substring(0, end));
		while (hidden.find())
		{
			fields.add(hidden.group(1));
			// The value is unescaped as a browser would do, so a value written as a&amp;b is
			// posted as a&b.
			fields.add(hidden.group(2).replace("&amp;", "&"));
		}
		// The given pairs follow the hidden fields; a name that appears in both is posted twice.
		fields.addAll(Arrays.asList(namesAndValues));
		return fields.toArray(new String[0]);
	}

	@Test
	public void fullTextSearchListsTheMatchingArticles() throws Exception
	{
		WebApplication browser = new WebApplication();
		// An empty search string returns the page with the required-field message.
		WebApplication.Response empty = submit(browser, "fulltextsearch", "searchstring", "");
		assertTrue(empty.text, empty.text.contains("Please fill in this field."));

		String found = submit(browser, "fulltextsearch", "searchstring", "forgot password").text;
		// Both FAQ matches are listed, with the one for forgot ahead of the sign-in one, and
		// nothing from the knowledge base.
		int forgot = found.indexOf("<li>What can I do if I forgot my password? (FAQ2, FAQ)</li>");
		int signIn = found.indexOf("<li>How do I sign in? (FAQ1, FAQ)</li>");
		assertTrue(found, forgot > 0 && signIn > forgot);
		assertFalse(found, found.contains("knowledge base"));

		// FAQ1 matches more of the words and must come first; FAQ4 is also expected in the list.
		String ranked = browser.get("/index?page=autosearch&q=sign+in+password").text;
		int both = ranked.indexOf("<li>How do I sign in? (FAQ1, FAQ)</li>");
		int one = ranked.indexOf("<li>What can I do if I forgot my password? (FAQ2, FAQ)</li>");
		assertTrue(ranked, both > 0 && one > both && ranked.contains("How can I suggest a new article?"));
	}

	/** Eleven answers: ten on the first page of results, the last one on the next. */
	@Test
	public void searchResultsPageByPage() throws Exception
	{
		WebApplication browser = new WebApplication();
		// Eleven talkbacks titled Quokka 1 to 11 give the search eleven hits, one more than a page
		// holds.
		for (int i = 1; i <= 11; i++)
		{
			submit(browser, "talkback&recordid=CONTENT_FAQ4", "talkbacktitle", "Quokka " + i, "talkbackauthor", "Ann", "talkbackbody", "A quokka");
		}
		String[] firstPages = { submit(browser, "fulltextsearch", "searchstring", "quokka").text, browser.get("/index?page=autosearch&q=quokka").text };
		for (String first : firstPages)
		{
			// split with limit -1 keeps a trailing empty piece, so the piece count minus one is
			// the number of matches: ten matches give eleven pieces.
			assertEquals(first, 10, first.split("<li>Quokka ", -1).length - 1);
			Matcher next = Pattern.compile("<a href=\"([^\"]*)\">Next</a>").matcher(first);
			assertTrue(first, next.find());
			// The Next link is relative and escaped, so a slash is prefixed and each &amp; turned
			// back into &.
			String second = browser.get("/" + next.group(1).replace("&amp;", "&")).text;
			assertEquals(second, 1, second.split("<li>Quokka ", -1).length - 1);
			assertTrue(second, second.contains(">Previous</a>"));
		}
	}

	@Test
	public void fieldSearchMatchesTheChannelsFields() throws Exception
	{
		WebApplication browser = new WebApplication();
		// Channel field search names its fields as channel/field; only FAQ2 matches both terms.
		String found = submit(browser, "channelsearch", "FAQ/QUESTION", "password", "FAQ/ANSWER", "e-mail").text;
		assertTrue(found, found.contains("<li>What can I do if I forgot my password? (FAQ2)</li>"));
		assertFalse(found, found.contains("How do I sign in?"));
	}

	/**
	 * The first run of digits after uniqueid= identifies an ask search for the requests that
	 * follow it.
	 */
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
		// An empty question yields zero answers.
		String nothing = browser.get("/index?page=ask&type=search&question_box=").text;
		assertTrue(nothing, nothing.contains("answers: 0;"));
		// The %26 arrives as & and is shown escaped as &amp; in the page.
		String ampersand = browser.get("/index?page=ask&type=search&question_box=sign+in+%26+out").text;
		assertTrue(ampersand, ampersand.contains("Question: sign in &amp; out;"));

		String asked = browser.get("/index?page=ask&type=search&question_box=forgot+password").text;
		assertTrue(asked, asked.contains("Question: forgot password; answers: 2;"));
		// The better match scores 100% and is listed ahead of the 50% one.
		int forgot = asked.indexOf(">What can I do if I forgot my password?</a> RELEVANCY 100%");
		int signIn = asked.indexOf(">How do I sign in?</a> RELEVANCY 50%");
		assertTrue(asked, forgot > 0 && signIn > forgot);
		// Each follow-up request reuses the same search through its uniqueid.
		String search = "/index?page=ask&uniqueid=" + uniqueid(asked);

		// Toggling the PASSWORDS category facet narrows the answers to the single password
		// article.
		String narrowed = browser.get(search + "&type=narrow&facettoggle=CATEGORY:PASSWORDS").text;
		assertTrue(narrowed, narrowed.contains("answers: 1;") && narrowed.contains("I forgot my password?</a>") && !narrowed.contains("How do I sign in?</a>"));
		// Similar answers to FAQ2 list FAQ1 and leave FAQ2 itself out.
		String similar = browser.get(search + "&type=similar&answerid=CONTENT_FAQ2").text;
		assertTrue(similar, similar.contains(">How do I sign in?</a>") && !similar.contains("I forgot my password?</a>"));
		// Opening FAQ1 highlights passwords for the asked word password.
		String opened = browser.get(search + "&type=open&answerid=CONTENT_FAQ1").text;
		assertTrue(opened, opened.contains("User ids are not case sensitive; <span class=\"im-highlight\">passwords</span> are."));
	}

	/** A question that is a document id links to that document in the languages chosen. */
	@Test
	public void askForADocumentId() throws Exception
	{
		WebApplication browser = new WebApplication();
		// A question that is a document id lists the languages as checkboxes and links to the
		// document in en_US.
		String asked = browser.get("/index?page=ask&type=search&question_box=FAQ2").text;
		assertTrue(asked, asked.contains("<input type=\"checkbox\" name=\"ichbox[]\" value=\"fr-FR\"/>Français (France)"));
		Matcher link = Pattern.compile("<a href=\"(index\\?page=content&amp;id=FAQ2&amp;viewlocale=en_US)\"").matcher(asked);
		assertTrue(asked, link.find());
		String content = browser.get("/" + link.group(1).replace("&amp;", "&")).text;
		assertTrue(content, content.contains("<h1>What can I do if I forgot my password?</h1>"));
		// The encoded ichbox[] selects French, and then no content link is shown.
		String french = browser.get("/index?page=ask&type=search&question_box=FAQ2&ichbox%5B%5D=fr-FR").text;
		assertFalse(french, french.contains("page=content"));
	}

	/** The portlets of the answer (the questions asked in the search), and documents found by the dates they were modified. */
	@Test
	public void recentQuestionsAndFoundDocuments() throws Exception
	{
		WebApplication browser = new WebApplication();
		String first = browser.get("/index?page=ask&type=search&question_box=forgot+password").text;
		// Passing the first search's uniqueid makes the second question join it, and the portlet
		// lists the questions newest first.
		String second = browser.get("/index?page=ask&type=search&question_box=sign+in&uniqueid=" + uniqueid(first)).text;
		assertTrue(second, second.matches("(?s).*<h2>Recent questions</h2>\\s*<ul>\\s*<li>sign in</li>\\s*<li>forgot password</li>\\s*</ul>.*"));

		// Each date range covers only one of the two documents' modification dates, so each lists
		// one and not the other.
		String early = browser.get("/index?page=finddocuments&channels=FAQ&startdate=01/01/2024&enddate=01/16/2024").text;
		assertTrue(early, early.contains(">How do I sign in?</a> (FAQ1, FAQ, 2024-01-15") && !early.contains("(FAQ4, FAQ"));
		String late = browser.get("/index?page=finddocuments&channels=FAQ&startdate=01/18/2024&enddate=01/19/2024").text;
		assertTrue(late, late.contains(">How can I suggest a new article?</a> (FAQ4, FAQ, 2024-01-18") && !late.contains("(FAQ1, FAQ"));
		// an impossible date is not read as another one; the count is that of the documents listed
		String impossible = browser.get("/index?page=finddocuments&startdate=13/45/2024").text;
		// The count shown must equal the number of list items on the page, each piece after a
		// split on the list-item tag being one document.
		assertTrue(impossible, impossible.contains("(FAQ1, FAQ") && impossible.contains("Documents found: " + (impossible.split("<li>").length - 1) + "<"));
	}

	@Test
	public void feedbackOnTheAnswers() throws Exception
	{
		WebApplication browser = new WebApplication();
		String asked = browser.get("/index?page=ask&type=search&question_box=forgot+password").text;
		// The rating and comment are shown back on the answer page.
		String rated = browser.get("/index?page=ask&type=feedback&uniqueid=" + uniqueid(asked) + "&feedbackrating=4&feedbackcomments=Found+it").text;
		assertTrue(rated, rated.contains("Your rating: 4 Found it"));
	}

	@Test
	public void guidedSearchWizard() throws Exception
	{
		WebApplication browser = new WebApplication();
		String asked = browser.get("/index?page=ask&type=search&question_box=password").text;
		// A question matching the wizard links to it, carrying the question along.
		assertTrue(asked, asked.contains("<a href=\"index?page=wizard&amp;wizardid=ACCOUNT&amp;question_box=password\">Account help</a>"));

		String step = browser.get("/index?page=wizard&wizardid=ACCOUNT").text;
		assertTrue(step, step.contains("<h2>Account help</h2>") && step.contains("What is the problem?"));
		assertTrue(step, step.contains("value=\"signin\" type=\"radio\" name=\"problem\">I cannot sign in with my user id"));
		// The wizard form is posted as multipart; the answer signin ranks FAQ1 at 75% ahead of
		// FAQ4.
		String found = browser.postMultipart("/index", fields(step, "problem", "signin")).text;
		int signIn = found.indexOf("<li>How do I sign in? RELEVANCY 75%</li>");
		int suggest = found.indexOf("<li>How can I suggest a new article?");
		assertTrue(found, signIn > 0 && suggest > signIn);

		// the step posted after the session has ended (another browser) shows a page, not an error
		WebApplication.Response expired = new WebApplication().postMultipart("/index", fields(step, "problem", "signin"));
		assertEquals(expired.text, 200, expired.status);
	}

	/** Back and Cancel, pressed as a browser does (their onclick sets wizaction), and the answers given. */
	@Test
	public void guidedSearchWizardBackAndCancel() throws Exception
	{
		WebApplication browser = new WebApplication();
		String step = browser.get("/index?page=wizard&wizardid=ACCOUNT&question_box=password").text;
		String second = browser.postMultipart("/index", fields(step, "problem", "password")).text;
		assertTrue(second, second.contains("<li>What is the problem? I forgot my password</li>") && second.contains("Can you read the e-mail of your account?"));
		assertTrue(second, second.contains("<input type=\"submit\" value=\"Back\" onclick=\"this.form.wizaction.value='back'\"/>"));
		// Back returns to the first step without listing the answer already given.
		String back = browser.postMultipart("/index", press(second, "back")).text;
		assertTrue(back, back.contains("What is the problem?") && !back.contains("<li>What is the problem?"));

		second = browser.postMultipart("/index", fields(back, "problem", "password")).text;
		String refined = browser.postMultipart("/index", fields(second, "mail", "yes")).text;
		// After two answers the password article scores 67%.
		assertTrue(refined, refined.contains("<li>What can I do if I forgot my password? RELEVANCY 67%</li>"));
		step = browser.get("/index?page=wizard&wizardid=ACCOUNT&question_box=password").text;
		assertTrue(step, step.contains("<input type=\"submit\" value=\"Cancel\" onclick=\"this.form.wizaction.value='cancel'\"/>"));
		// Cancel leaves the wizard and shows the plain search result at 100%.
		String cancelled = browser.postMultipart("/index", press(step, "cancel")).text;
		assertTrue(cancelled, cancelled.contains("<li>What can I do if I forgot my password? RELEVANCY 100%</li>"));
	}

	/** @return the fields of the wizard's form with wizaction set as the button's onclick sets it */
	private static String[] press(String html, String wizaction)
	{
		// Names are at even indexes and values at odd ones; only the value of a field named
		// wizaction is replaced, and with no such field the form is posted unchanged.
		String[] fields = fields(html);
		for (int i = 0; i < fields.length; i += 2)
		{
			fields[i + 1] = fields[i].equals("wizaction") ? wizaction : fields[i + 1];
		}
		return fields;
	}

	@Test
	public void attachAnswersToAServiceRequest() throws Exception
	{
		WebApplication browser = new WebApplication();
		// nanoTime gives each run a new service request key, so attachments from earlier runs are
		// not listed.
		String sr = "/index?page=crmanswers&ccasrkey=SR-" + System.nanoTime();
		String added = browser.get(sr + "&type=addSolution&documentid=FAQ2&doctitle=What+can+I+do+if+I+forgot+my+password%3F").text;
		assertTrue(added, added.contains(": success</p>"));
		String listed = browser.get(sr).text;
		assertTrue(listed, listed.contains("<li>What can I do if I forgot my password? <a"));
		// Removing an article that was never attached reports nothing to remove and leaves FAQ2 in
		// place.
		String notLinked = browser.get(sr + "&type=removeSolution&documentid=FAQ1").text;
		assertTrue(notLinked, notLinked.contains(": nothing to remove</p>") && notLinked.contains("forgot my password?"));
		String removed = browser.get(sr + "&type=removeSolution&documentid=FAQ2").text;
		assertTrue(removed, removed.contains(": success</p>") && !removed.contains("forgot my password?"));
	}

	@Test
	public void linkAnArticleToACaseNumber() throws Exception
	{
		WebApplication browser = new WebApplication();
		// A new case number per run keeps links from earlier runs out of the lists.
		String cn = "CASE-" + System.nanoTime();
		String page = "/index?page=casenumber&documentid=FAQ2";
		String noNumber = browser.get(page + "&set=Link").text;
		// With no case number given, the list of linked cases stays empty.
		assertTrue(noNumber, noNumber.contains(">FAQ2</a> is linked to the cases:</p>\n<ul>\n\n</ul>"));

		String linked = browser.get(page + "&casenumber=" + cn + "&casedescription=Locked+out&caseincident=2&set=Link").text;
		assertTrue(linked, linked.contains("<li>" + cn + "</li>"));
		String article = browser.get("/index?page=article&recordid=CONTENT_FAQ2").text;
		assertTrue(article, article.contains("<li>" + cn + "</li>"));
		// Adding the case number restricts the full-text results to the article linked to it.
		String found = submit(browser, "fulltextsearch", "searchstring", "password", "casenumber", cn).text;
		assertTrue(found, found.contains("<li>What can I do if I forgot my password? (FAQ2, FAQ)</li>") && !found.contains("How do I sign in?"));

		String unlinked = browser.get(page + "&casenumber=" + cn + "&delete=Unlink").text;
		assertFalse(unlinked, unlinked.contains(cn));
		assertFalse(browser.get("/index?page=article&recordid=CONTENT_FAQ2").text.contains(cn));
		// a case number that no article is linked to finds nothing
		String none = submit(browser, "fulltextsearch", "searchstring", "password", "casenumber", cn).text;
		// Once unlinked, the case number restricts the search to no article at all.
		assertFalse(none, none.contains("(FAQ2, FAQ)</li>") || none.contains("How do I sign in?"));
	}
}
