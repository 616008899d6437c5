/*
 * Fills in and posts the survey, custom form, rating, newsletter and subscription pages and checks
 * the counts and checkbox states the following pages show. Where counts are involved, a test reads
 * a count first and expects exactly one more after a submission, so data left by earlier runs does
 * not matter. hiddenFields and attribute turn a page's hidden inputs into the flat name, value
 * list that post and postMultipart take; count and responses read numbers out of a page and fail
 * the test when the text is missing. ContributeJobsTest.form also relies on hiddenFields.
 */
package com.renrevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Data forms, ratings, survey results, custom forms, subscriptions and newsletters.
 */
public class SurveyJobsTest
{
	@Test
	public void takeASurveyAndSeeItsResults() throws Exception
	{
		WebApplication browser = new WebApplication();
		// The results page carries a login form: its hidden fields plus the credentials are
		// posted, and the Yes count of the returned page is the baseline.
		List<String> fields = hiddenFields(browser.get("/index?page=survey_results").text);
		fields.addAll(List.of("userid", "jsmith", "password", "Welcome1!"));
		int before = responses(browser.post("/index", fields.toArray(new String[0])).text, "Yes");

		String name = "Ann Survey " + System.nanoTime();
		fields = hiddenFields(browser.get("/index?page=survey").text);
		// The field names are the form's own input names, used as they stand; the radio value
		// chooses the Yes answer.
		fields.addAll(List.of("~TEXT_FIELD:SQ_FEEDBACK_NAME:SA_FEEDBACK_NAME", name, "RADIO_BUTTON:SQ_FEEDBACK_USEFUL", "1:SA_FEEDBACK_YES"));
		WebApplication.Response results = browser.postMultipart("/index", fields.toArray(new String[0]));

		assertTrue(results.text, results.text.contains("<title>Survey results</title>"));
		assertEquals(results.text, before + 1, responses(results.text, "Yes"));
		// The typed name must appear after the Your answers heading, that is, among this user's
		// answers.
		assertTrue(results.text, results.text.indexOf("You wrote: " + name + "<br/>") > results.text.indexOf("<h2>Your answers</h2>"));

		fields = hiddenFields(browser.get("/index?page=survey").text);
		// A name of a single space counts as empty and is refused.
		fields.addAll(List.of("~TEXT_FIELD:SQ_FEEDBACK_NAME:SA_FEEDBACK_NAME", " ", "RADIO_BUTTON:SQ_FEEDBACK_USEFUL", "1:SA_FEEDBACK_YES"));
		WebApplication.Response refused = browser.postMultipart("/index", fields.toArray(new String[0]));

		assertTrue(refused.text, refused.text.contains("<title>Survey</title>") && refused.text.contains("Please fill in this field."));
		// The refused post must not have added a response.
		assertEquals(before + 1, responses(browser.get("/index?page=survey_results").text, "Yes"));
	}

	@Test
	public void signUpFindAndUpdateMyNewsletters() throws Exception
	{
		WebApplication browser = new WebApplication();
		// A unique address per run, so the subscription found later belongs to this run.
		String email = "reader" + System.nanoTime() + "@example.com";
		WebApplication.Response signup = browser.get("/index?page=newsletter_signup");
		assertTrue(signup.text, signup.text.contains("Weekly digest") && signup.text.contains("Product news"));
		List<String> fields = hiddenFields(signup.text);
		fields.addAll(List.of("~TEXT_FIELD:SQ_NEWSLETTER_EMAIL:SA_NEWSLETTER_EMAIL", email, "cv_newsletter_input_checkbox", "NEWSLETTER_WEEKLY"));
		WebApplication.Response find = browser.postMultipart("/index", fields.toArray(new String[0]));
		assertTrue(find.text, find.text.contains("<title>My newsletters</title>"));

		// An address with no subscriptions shows the find page again instead of a subscription
		// list.
		WebApplication.Response unknown = findNewsletters(browser, "nobody" + System.nanoTime() + "@example.com");
		assertTrue(unknown.text, unknown.text.contains("<title>My newsletters</title>"));

		WebApplication.Response mine = findNewsletters(browser, email);
		assertTrue(mine.text, mine.text.contains("<title>My newsletter subscriptions</title>"));
		assertTrue(mine.text, checked(mine.text, "NEWSLETTER_WEEKLY") && !checked(mine.text, "NEWSLETTER_PRODUCT"));

		// another reader's survey result, added to the form, is not changed
		String other = "other" + System.nanoTime() + "@example.com";
		fields = hiddenFields(signup.text);
		fields.addAll(List.of("~TEXT_FIELD:SQ_NEWSLETTER_EMAIL:SA_NEWSLETTER_EMAIL", other, "cv_newsletter_input_checkbox", "NEWSLETTER_WEEKLY"));
		new WebApplication().postMultipart("/index", fields.toArray(new String[0]));
		// The other reader's hidden results value is read from that reader's own find page in a
		// separate WebApplication.
		List<String> others = hiddenFields(findNewsletters(new WebApplication(), other).text);

		fields = hiddenFields(mine.text);
		// The value following cv_newsletter_hidden_email_results in the other list is appended as
		// an extra field to this reader's update, which chooses product news only.
		fields.addAll(List.of("cv_newsletter_input_checkbox", "NEWSLETTER_PRODUCT", "cv_newsletter_hidden_email_results", others.get(others.indexOf("cv_newsletter_hidden_email_results") + 1)));
		browser.post("/index", fields.toArray(new String[0]));
		WebApplication.Response updated = findNewsletters(browser, email);
		// This reader's choice moves from weekly to product, while the other reader's must stay
		// weekly.
		assertTrue(updated.text, !checked(updated.text, "NEWSLETTER_WEEKLY") && checked(updated.text, "NEWSLETTER_PRODUCT"));
		WebApplication.Response unchanged = findNewsletters(new WebApplication(), other);
		assertTrue(unchanged.text, checked(unchanged.text, "NEWSLETTER_WEEKLY") && !checked(unchanged.text, "NEWSLETTER_PRODUCT"));
	}

	private static WebApplication.Response findNewsletters(WebApplication browser, String email) throws Exception
	{
		List<String> fields = hiddenFields(browser.get("/index?page=newsletter_find").text);
		fields.addAll(List.of("cv_newsletter_input_field_name", email));
		return browser.post("/index", fields.toArray(new String[0]));
	}

	/** @return whether the page's checkbox with the value is checked */
	static boolean checked(String page, String value)
	{
		// The tag must have type="checkbox" before value, and the value goes into the regex
		// unquoted; the box counts as checked when the tag contains a space followed by checked.
		Matcher box = Pattern.compile("<input type=\"checkbox\"[^>]*value=\"" + value + "\"[^>]*>").matcher(page);
		assertTrue(page, box.find());
		return box.group().contains(" checked");
	}

	@Test
	public void submitACustomFormThroughItsDelegate() throws Exception
	{
		WebApplication browser = new WebApplication();
		// Baseline of No answers on the results page that the custom form submissions are expected
		// to raise.
		int before = responses(browser.get("/index?page=survey_results").text, "No");

		List<String> fields = hiddenFields(browser.get("/index?page=custom_form").text);
		fields.addAll(List.of("NAME", "Carl Custom", "USEFUL", "No", "COMMENTS", "Sent by the delegate"));
		WebApplication.Response results = browser.post("/index", fields.toArray(new String[0]));
		assertEquals(results.text, before + 1, responses(results.text, "No"));

		fields = hiddenFields(browser.get("/index?page=custom_form").text);
		// An empty NAME is refused with the custom form shown again, and the No count stays.
		fields.addAll(List.of("NAME", "", "USEFUL", "No"));
		WebApplication.Response refused = browser.post("/index", fields.toArray(new String[0]));
		assertTrue(refused.text, refused.text.contains("<title>Custom form</title>"));
		assertEquals(before + 1, responses(browser.get("/index?page=survey_results").text, "No"));

		// the same form sent as multipart/form-data reaches the delegate too
		fields = hiddenFields(browser.get("/index?page=custom_form").text);
		fields.addAll(List.of("NAME", "Dana Custom", "USEFUL", "No"));
		assertEquals(before + 2, responses(browser.postMultipart("/index", fields.toArray(new String[0])).text, "No"));
	}

	@Test
	public void rateAnArticleByFormAndByAjax() throws Exception
	{
		WebApplication browser = new WebApplication();
		WebApplication.Response article = browser.get("/index?page=rate&documentid=FAQ2");
		// Baseline of how often FAQ2 was rated and of its Very helpful answers.
		int rated = count(article.text, "Rated (\\d+) times");
		int veryHelpful = responses(article.text, "Very helpful");

		List<String> fields = hiddenFields(article.text);
		fields.addAll(List.of("~RADIO_BUTTON:SQ_RATING", "5:SA_RATING_5"));
		article = browser.postMultipart("/index", fields.toArray(new String[0]));
		assertEquals(article.text, rated + 1, count(article.text, "Rated (\\d+) times"));
		assertEquals(article.text, veryHelpful + 1, responses(article.text, "Very helpful"));

		int somewhatHelpful = responses(article.text, "Somewhat helpful");
		fields = hiddenFields(article.text);
		// The ajaxRating field marks the same form, posted url-encoded, as an ajax rating, which
		// must raise the total again and the Somewhat helpful count.
		fields.addAll(List.of("~RADIO_BUTTON:SQ_RATING", "3:SA_RATING_3", "ajaxRating", "ajaxRating"));
		article = browser.post("/index", fields.toArray(new String[0]));
		assertEquals(article.text, rated + 2, count(article.text, "Rated (\\d+) times"));
		assertEquals(article.text, somewhatHelpful + 1, responses(article.text, "Somewhat helpful"));
	}

	@Test
	public void subscribeAndManageMySubscriptions() throws Exception
	{
		WebApplication browser = new WebApplication();
		// Signs in as a member through the subscribe page's login form.
		List<String> fields = hiddenFields(browser.get("/index?page=subscribe").text);
		fields.addAll(List.of("userid", "jsmith", "password", "Welcome1!"));
		browser.post("/index", fields.toArray(new String[0]));

		// An unknown record gets a not-subscribed message from the page.
		WebApplication.Response unknown = browser.get("/index?page=subscribe&type=CONTENT&recordid=NOSUCHDOC");
		assertTrue(unknown.text, unknown.text.contains("You are not subscribed to CONTENT NOSUCHDOC."));
		WebApplication.Response subscribed = browser.get("/index?page=subscribe&type=CONTENT&recordid=FAQ3");
		assertTrue(subscribed.text, subscribed.text.contains("You are subscribed to CONTENT FAQ3"));
		browser.get("/index?page=subscribe&type=CHANNEL&recordid=FAQ");
		subscribed = browser.get("/index?page=subscribe&type=CHANNEL&recordid=FAQ"); // a reload subscribes no second time
		assertTrue(subscribed.text, subscribed.text.contains("You are subscribed to CHANNEL FAQ"));

		WebApplication.Response mine = browser.get("/index?page=subscriptions");
		assertTrue(mine.text, mine.text.contains("(CONTENT FAQ3)") && mine.text.contains("(CHANNEL FAQ)"));
		// The first Renew link's parameter is sent back, and only a 200 status is checked.
		Matcher renew = Pattern.compile("renew=([^\"]+)\">Renew").matcher(mine.text);
		assertTrue(mine.text, renew.find());
		assertEquals(200, browser.get("/index?page=subscriptions&renew=" + renew.group(1)).status);

		// Captures the checkbox value of the FAQ3 row; the value must come just before the label
		// ending in (CONTENT FAQ3).
		Matcher faq3 = Pattern.compile("value=\"([^\"]+)\"[^>]*/> [^(]*\\(CONTENT FAQ3\\)").matcher(mine.text);
		assertTrue(mine.text, faq3.find());
		// another user cannot unsubscribe it
		WebApplication admin = new WebApplication();
		// The admin posts the FAQ3 checkbox value in the admin's own subscriptions form.
		ContributeJobsTest.logIn(admin, "subscribe", "admin", "Admin123!");
		fields = hiddenFields(admin.get("/index?page=subscriptions").text);
		fields.addAll(List.of("cv_subscription_input_checkbox", faq3.group(1)));
		admin.post("/index", fields.toArray(new String[0]));
		// The FAQ3 row with its until date is kept and compared after the admin's renew attempt,
		// so a changed date fails.
		Matcher until = Pattern.compile("\\(CONTENT FAQ3\\) until [^<]*").matcher(browser.get("/index?page=subscriptions").text);
		assertTrue(until.find());
		// nor renew it
		admin.get("/index?page=subscriptions&renew=" + faq3.group(1));
		assertTrue(browser.get("/index?page=subscriptions").text.contains(until.group()));
		// The owner posts the FAQ3 box from the earlier subscriptions page, which removes FAQ3 but
		// keeps the channel.
		fields = hiddenFields(mine.text);
		fields.addAll(List.of("cv_subscription_input_checkbox", faq3.group(1)));
		mine = browser.post("/index", fields.toArray(new String[0]));
		assertTrue(mine.text, !mine.text.contains("(CONTENT FAQ3)") && mine.text.contains("(CHANNEL FAQ)"));
		// A GET with unsubscribe=true removes the channel subscription.
		WebApplication.Response unsubscribed = browser.get("/index?page=subscribe&type=CHANNEL&recordid=FAQ&unsubscribe=true");
		assertTrue(unsubscribed.text, unsubscribed.text.contains("You are not subscribed to CHANNEL FAQ."));
		assertTrue(!browser.get("/index?page=subscriptions").text.contains("(CHANNEL FAQ)"));
	}

	static int count(String page, String pattern)
	{
		// Returns the number in the pattern's first group at its first match, for example 12 from
		// "Rated 12 times" with Rated (\d+) times, and fails the test when the pattern is absent.
		Matcher count = Pattern.compile(pattern).matcher(page);
		assertTrue(page, count.find());
		return Integer.parseInt(count.group(1));
	}

	/** @return the count the results page shows after the label */
	static int responses(String page, String label)
	{
		// The label goes into the regex as it is, so the labels used are plain words; with Yes, a
		// page holding "Yes: 7<br/>" gives 7.
		Matcher count = Pattern.compile(label + ": (\\d+)<br/>").matcher(page);
		assertTrue(page, count.find());
		return Integer.parseInt(count.group(1));
	}

	/**
	 * @return the name/value pairs of the hidden inputs of the page's form
	 */
	static List<String> hiddenFields(String page)
	{
		List<String> fields = new ArrayList<String>();
		// Accepts hidden inputs with their attributes in any order; each adds its name then its
		// value, so the list alternates names and values.
		Matcher input = Pattern.compile("<input[^>]*type=\"hidden\"[^>]*>").matcher(page);
		while (input.find())
		{
			fields.add(attribute(input.group(), "name"));
			// A missing attribute adds null.
			fields.add(attribute(input.group(), "value"));
		}
		return fields;
	}

	static String attribute(String element, String name)
	{
		// The leading space keeps name from matching inside a longer attribute such as data-name;
		// &amp; becomes & so a value can be posted back as the page meant it; null when the
		// attribute is absent.
		Matcher value = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(element);
		return value.find() ? value.group(1).replace("&amp;", "&") : null;
	}
}
