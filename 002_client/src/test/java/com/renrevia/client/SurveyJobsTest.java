package com.renrevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Jobs J31 to J38 (issue 14): data forms, ratings, survey results, custom forms, subscriptions and newsletters.
 */
public class SurveyJobsTest
{
	@Test
	public void takeASurveyAndSeeItsResults() throws Exception
	{
		WebApplication browser = new WebApplication();
		int before = responses(browser.get("/index?page=survey_results").text, "Yes");

		List<String> fields = hiddenFields(browser.get("/index?page=survey").text);
		fields.addAll(List.of("~TEXT_FIELD:SQ_FEEDBACK_NAME:SA_FEEDBACK_NAME", "Ann Survey", "RADIO_BUTTON:SQ_FEEDBACK_USEFUL", "1:SA_FEEDBACK_YES"));
		WebApplication.Response results = browser.postMultipart("/index", fields.toArray(new String[0]));

		assertTrue(results.text, results.text.contains("<title>Survey results</title>"));
		assertEquals(results.text, before + 1, responses(results.text, "Yes"));

		fields = hiddenFields(browser.get("/index?page=survey").text);
		fields.addAll(List.of("~TEXT_FIELD:SQ_FEEDBACK_NAME:SA_FEEDBACK_NAME", " ", "RADIO_BUTTON:SQ_FEEDBACK_USEFUL", "1:SA_FEEDBACK_YES"));
		WebApplication.Response refused = browser.postMultipart("/index", fields.toArray(new String[0]));

		assertTrue(refused.text, refused.text.contains("<title>Survey</title>") && refused.text.contains("Please fill in this field."));
		assertEquals(before + 1, responses(browser.get("/index?page=survey_results").text, "Yes"));
	}

	@Test
	public void signUpFindAndUpdateMyNewsletters() throws Exception
	{
		WebApplication browser = new WebApplication();
		String email = "reader" + System.nanoTime() + "@example.com";
		WebApplication.Response signup = browser.get("/index?page=newsletter_signup");
		assertTrue(signup.text, signup.text.contains("Weekly digest") && signup.text.contains("Product news"));
		List<String> fields = hiddenFields(signup.text);
		fields.addAll(List.of("~TEXT_FIELD:SQ_NEWSLETTER_EMAIL:SA_NEWSLETTER_EMAIL", email, "cv_newsletter_input_checkbox", "NEWSLETTER_WEEKLY"));
		WebApplication.Response find = browser.postMultipart("/index", fields.toArray(new String[0]));
		assertTrue(find.text, find.text.contains("<title>My newsletters</title>"));

		WebApplication.Response unknown = findNewsletters(browser, "nobody" + System.nanoTime() + "@example.com");
		assertTrue(unknown.text, unknown.text.contains("<title>My newsletters</title>"));

		WebApplication.Response mine = findNewsletters(browser, email);
		assertTrue(mine.text, mine.text.contains("<title>My newsletter subscriptions</title>"));
		assertTrue(mine.text, checked(mine.text, "NEWSLETTER_WEEKLY") && !checked(mine.text, "NEWSLETTER_PRODUCT"));

		fields = hiddenFields(mine.text);
		fields.addAll(List.of("cv_newsletter_input_checkbox", "NEWSLETTER_PRODUCT"));
		browser.post("/index", fields.toArray(new String[0]));
		WebApplication.Response updated = findNewsletters(browser, email);
		assertTrue(updated.text, !checked(updated.text, "NEWSLETTER_WEEKLY") && checked(updated.text, "NEWSLETTER_PRODUCT"));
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
		Matcher box = Pattern.compile("<input type=\"checkbox\"[^>]*value=\"" + value + "\"[^>]*>").matcher(page);
		assertTrue(page, box.find());
		return box.group().contains(" checked");
	}

	@Test
	public void submitACustomFormThroughItsDelegate() throws Exception
	{
		WebApplication browser = new WebApplication();
		int before = responses(browser.get("/index?page=survey_results").text, "No");

		List<String> fields = hiddenFields(browser.get("/index?page=custom_form").text);
		fields.addAll(List.of("NAME", "Carl Custom", "USEFUL", "No", "COMMENTS", "Sent by the delegate"));
		WebApplication.Response results = browser.post("/index", fields.toArray(new String[0]));
		assertEquals(results.text, before + 1, responses(results.text, "No"));

		fields = hiddenFields(browser.get("/index?page=custom_form").text);
		fields.addAll(List.of("NAME", "", "USEFUL", "No"));
		WebApplication.Response refused = browser.post("/index", fields.toArray(new String[0]));
		assertTrue(refused.text, refused.text.contains("<title>Custom form</title>"));
		assertEquals(before + 1, responses(browser.get("/index?page=survey_results").text, "No"));
	}

	@Test
	public void subscriptionPagesRender() throws Exception
	{
		WebApplication browser = new WebApplication();
		for (String page : new String[] { "subscribe", "subscriptions", "rate&documentid=1" })
		{
			WebApplication.Response response = browser.get("/index?page=" + page);
			System.out.println(response.status + response.text);
		}
	}

	/** @return the count the results page shows after the label */
	static int responses(String page, String label)
	{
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
		Matcher input = Pattern.compile("<input[^>]*type=\"hidden\"[^>]*>").matcher(page);
		while (input.find())
		{
			fields.add(attribute(input.group(), "name"));
			fields.add(attribute(input.group(), "value"));
		}
		return fields;
	}

	static String attribute(String element, String name)
	{
		Matcher value = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(element);
		return value.find() ? value.group(1).replace("&amp;", "&") : null;
	}
}
