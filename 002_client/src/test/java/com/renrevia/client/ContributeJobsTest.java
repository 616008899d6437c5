package com.renrevia.client;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Jobs J22 to J30 (issue 13): contributing and editing articles, the management console links, FAQs, categories,
 * recommendations and talkbacks.
 */
public class ContributeJobsTest
{
	@Test
	public void contributeAnArticleWithAnAttachment() throws Exception
	{
		WebApplication browser = new WebApplication();
		logIn(browser, "contribute", "admin", "Admin123!");
		String question = "How do I attach a file " + System.nanoTime() + "?";
		List<String> fields = form(browser.get("/index?page=contribute").text, "ContributeAction");
		fields.addAll(List.of("xmlattribute:FAQ/QUESTION", question, "xmlattribute:FAQ/ANSWER", "Choose it under Attachment."));
		WebApplication.Response contributed = browser.postMultipartWithFile("/index", "xmlattribute:FAQ/ATTACHMENT", "notes.txt", "hello", fields.toArray(new String[0]));

		assertTrue(contributed.text, contributed.text.contains("<p>Question: " + question + "</p>") && contributed.text.contains("Attachment: notes.txt (5 bytes)"));
		Matcher docid = Pattern.compile("Contributed (FAQ[0-9]+)</h2>").matcher(contributed.text);
		assertTrue(contributed.text, docid.find());
		String list = browser.get("/index?page=categories&cat=CONTRIBUTING").text;
		assertTrue(list, list.contains(">" + docid.group(1) + "</a>"));

		fields = form(contributed.text, "ContributeAction");
		fields.addAll(List.of("xmlattribute:FAQ/QUESTION", "Can I attach a program?"));
		WebApplication.Response refused = browser.postMultipartWithFile("/index", "xmlattribute:FAQ/ATTACHMENT", "tool.exe", "MZ", fields.toArray(new String[0]));
		assertTrue(refused.text, refused.text.contains("This file cannot be attached."));
	}

	static WebApplication.Response logIn(WebApplication browser, String page, String user, String password) throws Exception
	{
		List<String> fields = form(browser.get("/index?page=" + page).text, "LoginAction");
		fields.addAll(List.of("userid", user, "password", password));
		return browser.post("/index", fields.toArray(new String[0]));
	}

	/** @return the hidden fields of the page's form that runs the action */
	static List<String> form(String page, String action)
	{
		Matcher form = Pattern.compile("<form .*?</form>", Pattern.DOTALL).matcher(page);
		while (form.find())
		{
			if (form.group().contains("name=\"action\" value=\"" + action + "\""))
			{
				return SurveyJobsTest.hiddenFields(form.group());
			}
		}
		throw new AssertionError("No form of " + action + " in " + page);
	}
}
