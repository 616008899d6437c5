/*
 * Signs in through the LoginAction form and drives the contribution, editing, management console,
 * FAQ, category, recommendation and talkback pages, with each test pairing an accepted case with a
 * rejected one. form finds a page's form by its hidden action value and returns its hidden fields,
 * to which a test appends the visible fields before posting; logIn builds on form and is also
 * called by ArticlePagesTest and SurveyJobsTest. System.nanoTime makes questions, keys and titles
 * unique, so a test finds its own entries among those earlier runs left.
 */
package com.renrevia.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Contributing and editing articles, the management console links, FAQs, categories,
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
		// The file part carries the five characters hello, which the result page must report as 5
		// bytes.
		WebApplication.Response contributed = browser.postMultipartWithFile("/index", "xmlattribute:FAQ/ATTACHMENT", "notes.txt", "hello", fields.toArray(new String[0]));

		assertTrue(contributed.text, contributed.text.contains("<p>Question: " + question + "</p>") && contributed.text.contains("Attachment: notes.txt (5 bytes)"));
		// The new document id is read from the result heading, then looked up in the CONTRIBUTING
		// category and in the article list.
		Matcher docid = Pattern.compile("Contributed (FAQ[0-9]+)</h2>").matcher(contributed.text);
		assertTrue(contributed.text, docid.find());
		String list = browser.get("/index?page=categories&cat=CONTRIBUTING").text;
		assertTrue(list, list.contains(">" + docid.group(1) + "</a>"));
		list = browser.get("/index?page=articles").text;
		assertTrue(list, list.contains(">" + docid.group(1) + "</a>"));

		// The second attempt reuses the form from the result page; a file named tool.exe must be
		// refused.
		fields = form(contributed.text, "ContributeAction");
		fields.addAll(List.of("xmlattribute:FAQ/QUESTION", "Can I attach a program?"));
		WebApplication.Response refused = browser.postMultipartWithFile("/index", "xmlattribute:FAQ/ATTACHMENT", "tool.exe", "MZ", fields.toArray(new String[0]));
		assertTrue(refused.text, refused.text.contains("This file cannot be attached."));
	}

	@Test
	public void editAnArticleInPlace() throws Exception
	{
		WebApplication browser = new WebApplication();
		// Logging in through the edit page returns that page, whose Modified rows give the
		// starting version count.
		String page = logIn(browser, "edit&recordid=CONTENT_FAQ3", "admin", "Admin123!").text;
		int versions = count(page, "<td>Modified</td>");
		String answer = "Type a few words " + System.nanoTime() + ".";
		// The edit goes as GET query parameters: spaces become + and %3F encodes the question
		// mark.
		String edited = browser.get("/index?page=edit&recordid=CONTENT_FAQ3&question=How+do+I+search+the+knowledge+base%3F&answer=" + answer.replace(' ', '+')).text;
		assertTrue(edited, edited.contains("<p>" + answer + "</p>") && count(edited, "<td>Modified</td>") == versions + 1);
		assertTrue(browser.get("/index?page=article&recordid=CONTENT_FAQ3").text.contains(answer));

		// A second WebApplication is signed in as a user without edit rights; it gets no form, and
		// its edit request must leave the admin's answer in place.
		WebApplication member = new WebApplication();
		String refused = logIn(member, "edit&recordid=CONTENT_FAQ3", "jsmith", "Welcome1!").text;
		assertFalse(refused, refused.contains("<form"));
		refused = member.get("/index?page=edit&recordid=CONTENT_FAQ3&question=Q&answer=Not+mine").text;
		assertTrue(refused, refused.contains(answer) && !refused.contains("Not mine"));
	}

	@Test
	public void managementConsoleLinksOnlyForAUserWithThePrivilege() throws Exception
	{
		String links = logIn(new WebApplication(), "manage&recordid=CONTENT_FAQ2", "admin", "Admin123!").text;
		// The console links must carry the content id, the channel and each of the EDIT, DELETE
		// and ADD actions.
		assertTrue(links, links.contains("http://localhost:8080/IM/console?params=") && links.contains("&contentid=CONTENT_FAQ2&action=EDIT&channel=FAQ")
				&& links.contains("&action=DELETE&channel=FAQ") && links.contains("&action=ADD&channel=FAQ") && links.contains("&contentid=CONTENT_FAQ2&successurl=manage&errorurl=manage&action=EDIT"));

		// A user without the privilege gets a message and no console link at all.
		String none = logIn(new WebApplication(), "manage&recordid=CONTENT_FAQ2", "jsmith", "Welcome1!").text;
		assertTrue(none, none.contains("You may not manage this article.") && !none.contains("console?params="));
	}

	@Test
	public void askAnFAQUnderAnArticle() throws Exception
	{
		WebApplication browser = new WebApplication();
		String question = "Can I sign in with my e-mail address " + System.nanoTime() + "?";
		// This browser never logs in, so the question is asked as Guest.
		List<String> fields = form(browser.get("/index?page=faq&recordid=CONTENT_FAQ1").text, "CreateFAQAction");
		fields.addAll(List.of("faqquestion", question));
		String asked = browser.post("/index", fields.toArray(new String[0])).text;
		assertTrue(asked, asked.contains("Your question \"" + question + "\" (asked by Guest on "));

		fields = form(asked, "CreateFAQAction");
		// 4800 characters (1200 times "why ") must be rejected and leave no question waiting for
		// an answer.
		fields.addAll(List.of("faqquestion", "why ".repeat(1200)));
		String refused = browser.post("/index", fields.toArray(new String[0])).text;
		assertTrue(refused, refused.contains("The value is too long.") && !refused.contains("waits for an answer"));
	}

	@Test
	public void createACategoryThatShowsInTheCategoryList() throws Exception
	{
		WebApplication browser = new WebApplication();
		logIn(browser, "newcategory", "admin", "Admin123!");
		String key = "BILLING" + System.nanoTime();
		// The same create URL is sent twice: first it must succeed, then fail because the
		// reference key already exists.
		String create = "/index?page=newcategory&referencekey=" + key + "&name=Billing+" + key + "&description=Invoices&parentcategory=ACCOUNT";
		String created = browser.get(create).text;
		assertTrue(created, created.contains("Created the category Billing " + key));
		String list = browser.get("/index?page=categories&cat=ACCOUNT").text;
		// The new category must appear under its parent ACCOUNT.
		assertTrue(list, list.contains("cat=" + key + "\">Billing " + key + "</a>"));

		String refused = browser.get(create).text;
		assertTrue(refused, refused.contains("The category was not created: category already exists"));
	}

	@Test
	public void recommendAChangeAndReviewRecommendationsByStatusAndPriority() throws Exception
	{
		WebApplication browser = new WebApplication();
		String title = "Mention the spam folder " + System.nanoTime();
		List<String> fields = form(browser.get("/index?page=recommend&docid=FAQ2").text, "RecommendAction");
		fields.addAll(List.of("title", title, "textvalue", "The reset mail may land in the spam folder.", "priority", "high", "casenumber", "C-42"));
		String review = browser.post("/index", fields.toArray(new String[0])).text;
		// The expected row fixes the column order and shows the priority, status and user as High,
		// New and Guest.
		assertTrue(review, review.contains("<tr><td>" + title + "</td><td>The reset mail may land in the spam folder.</td><td>FAQ2</td>\n<td>High</td><td>New</td><td>Guest</td>\n<td>C-42</td>"));

		String request = "Explain single sign-on " + System.nanoTime();
		// The second recommendation has no document and a low priority, so the status and priority
		// filters must each separate the two.
		fields = form(browser.get("/index?page=recommend").text, "RecommendAction");
		fields.addAll(List.of("title", request, "textvalue", "How do I sign in through my company?", "priority", "low"));
		browser.post("/index", fields.toArray(new String[0]));

		String newHigh = browser.get("/index?page=recommendations&status=new&priority=high").text;
		assertTrue(newHigh, newHigh.contains(title) && !newHigh.contains(request));
		String newLow = browser.get("/index?page=recommendations&status=new&priority=low").text;
		assertTrue(newLow, newLow.contains(request) && !newLow.contains(title));
		String duplicates = browser.get("/index?page=recommendations&status=duplicate").text;
		assertFalse(duplicates, duplicates.contains(title) || duplicates.contains(request));

		fields = form(browser.get("/index?page=recommend").text, "RecommendAction");
		fields.addAll(List.of("title", "", "textvalue", "No title"));
		String refused = browser.post("/index", fields.toArray(new String[0])).text;
		// An empty title is refused; the Recommend page comes back with the entered text kept in
		// its textarea.
		assertTrue(refused, refused.contains("<title>Recommend</title>") && refused.contains("Please fill in this field.") && refused.contains(">No title</textarea>"));
	}

	@Test
	public void commentOnAnArticleAndReadTheComments() throws Exception
	{
		WebApplication browser = new WebApplication();
		String body = "The link came within a minute " + System.nanoTime() + ".";
		List<String> fields = form(browser.get("/index?page=talkback&recordid=CONTENT_FAQ2").text, "AddTalkbackAction");
		fields.addAll(List.of("talkbacktitle", "It worked", "talkbackauthor", "Ann", "talkbackbody", body, "emailto", "eve@example.org"));
		String comments = browser.post("/index", fields.toArray(new String[0])).text;
		assertTrue(comments, comments.contains("<p>It worked (by Ann): " + body + "</p>"));
		// an address that the page did not set gets no mail
		assertFalse(WebApplication.mailServer().getMails().stream().anyMatch(mail -> mail.recipients.contains("eve@example.org")));
		// A fresh WebApplication reads the comment back, which shows it was stored and not only
		// echoed in the response.
		String again = new WebApplication().get("/index?page=talkback&recordid=CONTENT_FAQ2").text;
		assertTrue(again, again.contains(body));

		fields = form(again, "AddTalkbackAction");
		// A 4250-character title (850 times "long ") is refused and the comment is not added.
		fields.addAll(List.of("talkbacktitle", "long ".repeat(850), "talkbackauthor", "Ann", "talkbackbody", "Too long a title"));
		String refused = browser.post("/index", fields.toArray(new String[0])).text;
		assertTrue(refused, refused.contains("The value is too long.") && !refused.contains("(by Ann): Too long a title"));
	}

	private static int count(String text, String part)
	{
		// Counts literal occurrences of part; the -1 limit keeps a trailing empty piece, so a
		// match at the very end counts too, and empty text gives 0.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	static WebApplication.Response logIn(WebApplication browser, String page, String user, String password) throws Exception
	{
		// The page must carry a LoginAction form; the credentials are appended to its hidden
		// fields and posted, and callers use the returned page as the requested page after
		// sign-in.
		List<String> fields = form(browser.get("/index?page=" + page).text, "LoginAction");
		fields.addAll(List.of("userid", user, "password", password));
		return browser.post("/index", fields.toArray(new String[0]));
	}

	/** @return the hidden fields of the page's form that runs the action */
	static List<String> form(String page, String action)
	{
		// Non-greedy DOTALL matching takes each form separately across line breaks; the first form
		// whose hidden action field has exactly that value wins, otherwise the test fails with the
		// page as message.
		Matcher form = Pattern.compile("<form .*?</form>", Pattern.DOTALL).matcher(page);
		while (form.find())
		{
			if (form.group().contains("name=\"action\" value=\"" + action + "\""))
			{
				// SurveyJobsTest.hiddenFields accepts any attribute order and turns &amp; back
				// into &.
				return SurveyJobsTest.hiddenFields(form.group());
			}
		}
		throw new AssertionError("No form of " + action + " in " + page);
	}
}
