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
