/*
 * Drives the discussion board pages end to end with several signed-in and anonymous browsers.
 * Helpers sign a user in on the board, start topics and replies in the general forum by posting
 * its forms as multipart with an optional file, edit posts and report abuse. The ids of new topics
 * and messages are then read back from the links in the returned HTML. Each test marks its titles
 * with System.nanoTime() so it finds its own posts among those left by earlier runs, and board
 * counts are compared before and after posting rather than as fixed numbers.
 */
package com.renrevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The discussion jobs through their pages: the board (discussion), a forum (discussionforum), a topic
 * (discussiontopic), the edit page (discussionedit), report abuse (discussionabuse) and mark a reply
 * (discussionmark), signed in through the login form of the board page.
 */
public class DiscussionPagesTest
{
	/**
	 * The board page, which holds the login form and the post counts.
	 */
	private static final String BOARD = "/index?page=discussion";

	/**
	 * The general forum, where every topic in these tests is started.
	 */
	private static final String FORUM = "/index?page=discussionforum&forumid=FORUM_GENERAL";

	@Test
	public void browseBoardsForumsTopicsAndMessagesWithTheirCounts() throws Exception
	{
		WebApplication jsmith = signIn("jsmith", "Welcome1!");
		WebApplication.Response board = jsmith.get(BOARD);
		// The user's own topic count and the general forum's topic count, both read before
		// posting.
		int topics = count(board.text, "You \\(John Smith\\) posted (\\d+) topics");
		int forumTopics = count(board.text, "General discussion</a></td>\\s*<td>(\\d+)</td>");

		String first = startTopic(jsmith, "Browse one " + System.nanoTime(), "1");
		String second = startTopic(jsmith, "Browse two " + System.nanoTime(), "1");
		// A reply from another user, so the second topic has exactly one reply.
		reply(signIn("admin", "Admin123!"), second, "A reply to browse");

		board = jsmith.get(BOARD);
		// The own count rises by exactly two; the forum count is only checked as at least two
		// more, since any other topic in the forum also raises it.
		assertEquals(board.text, topics + 2, count(board.text, "You \\(John Smith\\) posted (\\d+) topics"));
		assertTrue(board.text, count(board.text, "General discussion</a></td>\\s*<td>(\\d+)</td>") >= forumTopics + 2);
		assertTrue(board.text, board.text.contains("Community: ") && board.text.contains("<td>Site Administrator</td>"));

		WebApplication.Response topic = jsmith.get("/index?page=discussiontopic&recordid=" + second);
		assertTrue(topic.text, topic.text.contains("replies: 1") && topic.text.contains("A reply to browse"));
		// The second topic links back to the first as its previous topic.
		assertTrue(topic.text, topic.text.contains("Previous topic</a>") && topic.text.contains("recordid=" + first + "\">Previous topic"));

	}

	@Test
	public void startATopicWithAnAttachmentAndNotWithoutATitle() throws Exception
	{
		// a user who registers on the register page is a member, who starts topics
		String userid = "member" + System.nanoTime();
		AccountPagesTest.register(new WebApplication(), userid, "Secret99");
		WebApplication member = signIn(userid, "Secret99");
		String title = "How do I reset my password " + System.nanoTime();
		WebApplication.Response forum = member.get(FORUM);
		// The forum offers the two topic types that topictype takes, 1 General and 2 Question.
		assertTrue(forum.text, forum.text.contains("<option value=\"1\" >General</option><option value=\"2\" >Question</option>"));
		List<String> form = form(forum.text, "TOPIC");
		form.addAll(List.of("title", title, "topictype", "2", "textvalue", "I forgot it."));
		// The file name holds an & so the test can check it is escaped where shown.
		forum = member.postFile("/index", "fileattached", "steps & notes.txt", "what I tried", form.toArray(new String[0]));
		assertTrue(forum.text, forum.text.contains(">" + title + "</a>"));

		String topicID = topicID(forum.text, title);
		WebApplication.Response topic = member.get("/index?page=discussiontopic&recordid=" + topicID);
		assertTrue(topic.text, topic.text.contains("<h1>" + title + "</h1>") && topic.text.contains("I forgot it."));
		// Type 2 shows as "question" on the topic page.
		assertTrue(topic.text, topic.text.contains("Attachment: steps &amp; notes.txt") && topic.text.contains(", question"));
		// The reply form is prefilled with Re: followed by the topic title.
		assertTrue(topic.text, topic.text.contains("name=\"title\" value=\"Re: " + title + "\""));
		String edit = member.get("/index?page=discussionedit&type=TOPIC&topicid=" + topicID).text;
		// The edit page offers to remove the attachment by name, has the script that ticks
		// fileremoved and shows no Missing key text.
		assertTrue(edit, edit.contains("value=\"steps &amp; notes.txt\">Remove</button>") && edit.contains("function removeFile() { document.getElementById(\"fileremoved\").checked = true;") && !edit.contains("Missing key"));
		form = form(member.get(FORUM).text, "TOPIC");
		form.addAll(List.of("title", "A program " + System.nanoTime(), "topictype", "1", "textvalue", "Run it."));
		// An .exe file with content MZ is refused.
		forum = member.postFile("/index", "fileattached", "tool.exe", "MZ", form.toArray(new String[0]));
		assertTrue(forum.text, forum.text.contains("This file cannot be attached."));

		form = form(member.get(FORUM).text, "TOPIC");
		form.addAll(List.of("title", " ", "topictype", "1", "textvalue", "A topic without a title"));
		// An empty file name and content post no attachment; the blank title is refused and the
		// text is kept in the form.
		forum = member.postFile("/index", "fileattached", "", "", form.toArray(new String[0]));
		assertTrue(forum.text, forum.text.contains("Please enter a title."));
		assertTrue(forum.text, forum.text.contains(">A topic without a title</textarea>"));
	}

	@Test
	public void replyShowsUnderItsTopic() throws Exception
	{
		WebApplication jsmith = signIn("jsmith", "Welcome1!");
		String topic = startTopic(jsmith, "Reply to me " + System.nanoTime(), "1");
		WebApplication admin = signIn("admin", "Admin123!");

		WebApplication.Response page = reply(admin, topic, "Here is how it is done.");
		// The reply shows under its author's display name, and the count becomes 1.
		assertTrue(page.text, page.text.contains("Here is how it is done.") && page.text.contains("By Site Administrator"));
		assertTrue(page.text, page.text.contains("replies: 1"));

		// A blank reply is refused, and the count stays at 1.
		page = reply(admin, topic, " ");
		assertTrue(page.text, page.text.contains("Please enter a text."));
		assertTrue(page.text, page.text.contains("replies: 1"));
	}

	@Test
	public void editOwnPostsButNotAnotherUsers() throws Exception
	{
		WebApplication jsmith = signIn("jsmith", "Welcome1!");
		String topic = startTopic(jsmith, "Edit me " + System.nanoTime(), "1");
		String edited = "Edited title " + System.nanoTime();
		// The author edits their own topic through the TOPIC form of the edit page.
		WebApplication.Response page = edit(jsmith, "TOPIC", "topicid", topic, edited, "Edited text");
		assertTrue(page.text, page.text.contains("Saved."));
		page = jsmith.get("/index?page=discussiontopic&recordid=" + topic);
		assertTrue(page.text, page.text.contains("<h1>" + edited + "</h1>") && page.text.contains("Edited text"));

		WebApplication admin = signIn("admin", "Admin123!");
		page = reply(admin, topic, "The administrator's reply");
		String message = messageID(page.text, "The administrator's reply");
		// The edit link of the administrator's message is found on the page, and its href is
		// unescaped before it is requested.
		Matcher link = Pattern.compile("href=\"index\\?(page=discussionedit[^\"]*messageid=" + message + ")\"").matcher(page.text);
		assertTrue(page.text, link.find());
		String editPage = admin.get("/index?" + link.group(1).replace("&amp;", "&")).text;
		// The message edit page has the file field, written with a space after name=.
		assertTrue(editPage, editPage.contains("name= \"fileattached\"") && !editPage.contains("Missing key"));
		// Another user's edit of the message is refused, and the message text stays.
		page = edit(jsmith, "MESSAGE", "messageid", message, "Taken over", "Changed by someone else");
		assertTrue(page.text, page.text.contains("You are not allowed to do this."));
		page = jsmith.get("/index?page=discussiontopic&recordid=" + topic);
		assertTrue(page.text, page.text.contains("The administrator's reply"));
		assertFalse(page.text, page.text.contains("Changed by someone else"));
	}

	@Test
	public void reportAbuseOncePerUserUntilThePostIsTakenDown() throws Exception
	{
		WebApplication jsmith = signIn("jsmith", "Welcome1!");
		String title = "Report me " + System.nanoTime();
		String topic = startTopic(jsmith, title, "1");
		String path = "/index?page=discussionabuse&topicid=" + topic;

		WebApplication.Response page = report(jsmith, path, "Spam");
		assertTrue(page.text, page.text.contains("Thank you, your report was sent."));
		// A second report by the same user is turned away and not counted.
		page = report(jsmith, path, "Spam again");
		assertTrue(page.text, page.text.contains("You have already reported this post."));

		// the board's threshold is three reports: then the topic waits for a moderator
		report(signIn("admin", "Admin123!"), path, "Off topic");
		// So far the count is 2: the author's first report and the administrator's. The topic
		// still shows until the anonymous browser's report makes 3.
		assertTrue(jsmith.get("/index?page=discussiontopic&recordid=" + topic).text.contains("<h1>"));
		report(new WebApplication(), path, "Rude");
		page = jsmith.get("/index?page=discussiontopic&recordid=" + topic);
		// After the third report the topic page has no heading and says the post is unavailable.
		assertFalse(page.text, page.text.contains("<h1>"));
		assertTrue(page.text, page.text.contains("This topic or message is not available."));
		String mail = AccountPagesTest.mailTo("admin@example.com");
		// The moderator mail names the title and the three reports.
		assertTrue(mail, mail.contains("\"" + title + "\" was reported 3 times"));
	}

	@Test
	public void markARepliesAsCorrectOrHelpful() throws Exception
	{
		WebApplication jsmith = signIn("jsmith", "Welcome1!");
		WebApplication admin = signIn("admin", "Admin123!");
		// Type 2 makes a question, whose replies can be marked.
		String question = startTopic(jsmith, "Which one " + System.nanoTime(), "2");
		String helpful = messageID(reply(admin, question, "Maybe the first").text, "Maybe the first");
		String correct = messageID(reply(admin, question, "Surely the second").text, "Surely the second");

		// The topic author marks the first reply HELPFUL and later the second SOLVED.
		WebApplication.Response page = jsmith.get("/index?page=discussionmark&status=HELPFUL&topicid=" + question + "&recordid=" + helpful);
		assertTrue(page.text, page.text.contains("The reply is marked."));
		page = jsmith.get("/index?page=discussiontopic&recordid=" + question);
		assertTrue(page.text, page.text.contains(", has a helpful answer") && page.text.contains("By Site Administrator, helpful"));

		page = jsmith.get("/index?page=discussionmark&status=SOLVED&topicid=" + question + "&recordid=" + correct);
		assertTrue(page.text, page.text.contains("The reply is marked."));
		page = jsmith.get("/index?page=discussiontopic&recordid=" + question);
		assertTrue(page.text, page.text.contains(", solved") && page.text.contains("By Site Administrator, correct answer"));

		// only the replies to a question are marked
		String general = startTopic(jsmith, "Just talk " + System.nanoTime(), "1");
		String chat = messageID(reply(admin, general, "Nice weather").text, "Nice weather");
		page = jsmith.get("/index?page=discussionmark&status=SOLVED&topicid=" + general + "&recordid=" + chat);
		// Marking a reply under a general topic, type 1, is refused.
		assertTrue(page.text, page.text.contains("The reply could not be marked."));
	}

	/** A browser signed in through the login form of the board page. */
	private static WebApplication signIn(String userid, String password) throws Exception
	{
		WebApplication browser = new WebApplication();
		List<String> form = form(browser.get(BOARD).text, "LoginAction");
		form.addAll(List.of("userid", userid, "password", password));
		WebApplication.Response board = browser.post("/index", form.toArray(new String[0]));
		// The signed-in board shows the user's post count, so "posted" confirms the login worked.
		assertTrue(board.text, board.text.contains("posted"));
		return browser;
	}

	/** Starts a topic of the type (1 general, 2 question) in the forum; @return its record id */
	private static String startTopic(WebApplication browser, String title, String type) throws Exception
	{
		List<String> form = form(browser.get(FORUM).text, "TOPIC");
		form.addAll(List.of("title", title, "topictype", type, "textvalue", "The text of " + title));
		// Posts without a file, using an empty file name and content.
		WebApplication.Response forum = browser.postFile("/index", "fileattached", "", "", form.toArray(new String[0]));
		// The id is read from the forum page link whose text is the title.
		return topicID(forum.text, title);
	}

	private static WebApplication.Response reply(WebApplication browser, String topic, String text) throws Exception
	{
		List<String> form = form(browser.get("/index?page=discussiontopic&recordid=" + topic).text, "MESSAGE");
		// The reply form is found by its MESSAGE hidden value and sent with messagetype 1 and the
		// title Re: followed by the text.
		form.addAll(List.of("title", "Re: " + text, "messagetype", "1", "textvalue", text));
		return browser.postFile("/index", "fileattached", "", "", form.toArray(new String[0]));
	}

	private static WebApplication.Response edit(WebApplication browser, String type, String idName, String id, String title, String text) throws Exception
	{
		// type, either TOPIC or MESSAGE, picks both the edit page and the form holding that hidden
		// value; idName is topicid or messageid.
		List<String> form = form(browser.get("/index?page=discussionedit&type=" + type + "&" + idName + "=" + id).text, type);
		form.addAll(List.of("title", title, "textvalue", text));
		return browser.postFile("/index", "fileattached", "", "", form.toArray(new String[0]));
	}

	private static WebApplication.Response report(WebApplication browser, String path, String comments) throws Exception
	{
		// The abuse page at path holds the form for IMDiscussionAbuseAction, and the comment is
		// the only field added.
		List<String> form = form(browser.get(path).text, "IMDiscussionAbuseAction");
		form.addAll(List.of("comments", comments));
		return browser.post("/index", form.toArray(new String[0]));
	}

	/** @return the hidden fields (name, value, ...) of the page's form that holds a hidden field of the value */
	private static List<String> form(String page, String hiddenValue)
	{
		// Each form is matched separately; unlike ContributeJobsTest.form, any hidden name or
		// value can select it, since the list holds both.
		Matcher forms = Pattern.compile("<form.*?</form>", Pattern.DOTALL).matcher(page);
		while (forms.find())
		{
			List<String> fields = new ArrayList<String>();
			// Only inputs written with type, name and value in that order are taken.
			Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(forms.group());
			while (hidden.find())
			{
				fields.add(hidden.group(1));
				fields.add(hidden.group(2));
			}
			// The first form holding the value wins; for example, TOPIC selects the new-topic form
			// on the forum page.
			if (fields.contains(hiddenValue))
			{
				return fields;
			}
		}
		throw new AssertionError("No form with " + hiddenValue + " in " + page);
	}

	private static String topicID(String forumPage, String title)
	{
		// The title is quoted so its characters match literally, and the first link with exactly
		// that text gives the id.
		Matcher link = Pattern.compile("recordid=([0-9A-Za-z_]+)\">" + Pattern.quote(title) + "</a>").matcher(forumPage);
		assertTrue(forumPage, link.find());
		return link.group(1);
	}

	private static String messageID(String topicPage, String text)
	{
		// Takes the first messageid link after the message text and its closing </div>, so it
		// relies on each message's links following its body; DOTALL lets the gap span lines.
		Matcher message = Pattern.compile(Pattern.quote(text) + "</div>.*?&amp;messageid=([0-9A-Za-z_]+)", Pattern.DOTALL).matcher(topicPage);
		assertTrue(topicPage, message.find());
		return message.group(1);
	}

	private static int count(String page, String regex)
	{
		// Parses the first capture of regex as an int, and fails with the regex and page if there
		// is no match.
		Matcher matcher = Pattern.compile(regex).matcher(page);
		assertTrue(regex + " in " + page, matcher.find());
		assertNotNull(matcher.group(1));
		return Integer.parseInt(matcher.group(1));
	}
}
