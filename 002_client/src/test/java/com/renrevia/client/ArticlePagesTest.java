/*
 * Drives the knowledge-base pages over HTTP through WebApplication and checks the returned HTML by
 * substring and regex against the articles FAQ1 to FAQ4 and their categories. Each test opens its
 * own WebApplication and carries links, hidden form fields or tokens from one response into the
 * next request, so the order of requests inside a test matters. Mail is checked through the
 * SMTPServer from WebApplication.mailServer, and the PDF test reads text out of the file with a
 * small deflate-based extractor. Values built from System.nanoTime make each run's data differ
 * from what earlier runs left.
 */
package com.renrevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.services.application.SMTPServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import org.junit.Test;

/**
 * Browsing, reading and sharing the starting data's FAQ articles: categories, the article lists with
 * paging, an article, e-mailing it and getting it as PDF.
 */
public class ArticlePagesTest
{
	@Test
	public void browseCategories() throws Exception
	{
		WebApplication browser = new WebApplication();
		String top = browser.get("/index?page=categories").text;
		assertTrue(top, top.contains("cat=ACCOUNT\">Your account</a>"));
		// the filter lists its categories sorted by name; a category that does not exist still shows the page
		String filter = top.substring(top.indexOf("<h2>Filter</h2>"));
		// Both pairs are compared by their first index inside the filter section only, so the same
		// titles appearing earlier on the page cannot affect the order check.
		assertTrue(filter, filter.indexOf("Using the knowledge base") < filter.indexOf("Your account") && filter.indexOf("Passwords") < filter.indexOf("Signing in"));
		WebApplication.Response unknown = browser.get("/index?page=categories&cat=NOSUCH");
		assertTrue(unknown.text, unknown.status == 200 && unknown.text.contains("<h2>Filter</h2>"));

		String account = browser.get("/index?page=categories&cat=ACCOUNT").text;
		assertTrue(account, account.contains("cat=SIGNIN\">Signing in</a>"));
		assertTrue(account, account.contains("The FAQ channel files articles under this category."));
		// ACCOUNT lists FAQ2 but not FAQ3, which shows the list is filtered by category rather
		// than showing every article.
		assertTrue(account, account.contains("recordid=CONTENT_FAQ2\">FAQ2</a>"));
		assertFalse(account, account.contains("recordid=CONTENT_FAQ3\""));

		// the filter's link to a subcategory lists the articles filed under both categories
		Matcher both = Pattern.compile("href=\"(index\\?page=categories[^\"]*cat=KNOWLEDGEBASE%2BCONTRIBUTING)\"").matcher(browser.get("/index?page=categories&cat=KNOWLEDGEBASE").text);
		assertTrue(both.find());
		// The href is HTML-escaped, so &amp; must become & before it is used as a request path, or
		// the query would carry the literal &amp;.
		String narrowed = browser.get("/" + both.group(1).replace("&amp;", "&")).text;
		assertTrue(narrowed, narrowed.contains("recordid=CONTENT_FAQ4\">FAQ4</a>") && !narrowed.contains("recordid=CONTENT_FAQ3\""));
	}

	@Test
	public void listArticlesPageByPage() throws Exception
	{
		WebApplication browser = new WebApplication();
		String first = browser.get("/index?page=articles").text;
		assertTrue(first, first.contains("recordid=CONTENT_FAQ4\">FAQ4</a>"));
		assertTrue(first, first.contains("How can I suggest a new article?"));
		assertFalse(first, first.contains("CONTENT_FAQ1\">How do I sign in?</a>"));

		// The Next href is used exactly as printed, only prefixed with a slash.
		Matcher next = Pattern.compile("<a href=\"([^\"]*)\">Next</a>").matcher(first);
		assertTrue(first, next.find());
		String second = browser.get("/" + next.group(1)).text;
		assertTrue(second, second.contains("What can I do if I forgot my password?"));
		assertTrue(second, second.contains(">Previous</a>"));
		assertFalse(second, second.contains("CONTENT_FAQ4\">How can I suggest a new article?</a>"));
	}

	@Test
	public void readAnArticleByRecordOrDocumentId() throws Exception
	{
		WebApplication browser = new WebApplication();
		String byRecord = browser.get("/index?page=article&recordid=CONTENT_FAQ1").text;
		assertTrue(byRecord, byRecord.contains("<h1>How do I sign in?</h1>"));
		assertTrue(byRecord, byRecord.contains("passwords are."));

		// documentid takes the document id such as FAQ3, where recordid takes the record id such
		// as CONTENT_FAQ1.
		String byDocument = browser.get("/index?page=article&documentid=FAQ3").text;
		assertTrue(byDocument, byDocument.contains("<h1>How do I search the knowledge base?</h1>"));

		// an article with a parent, by its document id: its links and view count take its record id
		String child = browser.get("/index?page=article&documentid=FAQ2").text;
		assertTrue(child, child.contains("page=history&amp;recordid=CONTENT_FAQ2\">") && child.contains("page=emailpage&amp;recordid=CONTENT_FAQ2\">")
				&& child.contains("page=articlepdf&amp;recordid=CONTENT_FAQ2\">"));
		assertFalse(child, child.contains("ERROR: Content not found"));
		// History opened by document id must link back with the same documentid parameter.
		String history = browser.get("/index?page=history&documentid=FAQ2").text;
		assertTrue(history, history.contains("&amp;documentid=FAQ2\">Back to the article</a>"));

		String unknown = browser.get("/index?page=article&recordid=NO_SUCH_RECORD").text;
		// An unknown record gives a page without any h1 heading instead of an article.
		assertFalse(unknown, unknown.contains("<h1>"));
	}

	@Test
	public void listChannelsViewsAndDiscussions() throws Exception
	{
		String page = new WebApplication().get("/index?page=articles").text;
		assertTrue(page, page.contains("<dt>How do I sign in?</dt>"));
		assertTrue(page, page.contains("<li>Frequently asked questions (FAQ)</li>"));
		assertTrue(page, page.contains("<li>Renrevia (RENREVIA)</li>"));
		assertTrue(page, page.contains("Template of this view: templates/renrevia/"));
		assertTrue(page, page.contains("<li>Welcome to the community board</li>"));
	}

	/**
	 * An article's related and parent articles, languages and file token; its view count goes up when the metrics
	 * timer saves the views counted (every update.metrics.interval minute).
	 */
	@Test
	public void readAnArticleWithItsLinksAndViewCount() throws Exception
	{
		WebApplication browser = new WebApplication();
		String first = browser.get("/index?page=article&recordid=CONTENT_FAQ1").text;
		// The expected HTML includes the exact newlines between heading, list and first item, so
		// any change in that layout fails this check and the Part of check below.
		assertTrue(first, first.contains("<h2>Related</h2>\n<ul>\n<li><a href=\"index?page=article&amp;recordid=CONTENT_FAQ2\">"));
		assertTrue(first, first.contains("<li>English (United States) (en_US)</li>"));
		assertTrue(first, first.contains("Document FAQ1, How do I sign in?, viewed"));
		String child = browser.get("/index?page=article&recordid=CONTENT_FAQ2").text;
		assertTrue(child, child.contains("<h2>Part of</h2>\n<ul>\n<li><a href=\"index?page=article&amp;recordid=CONTENT_FAQ1\">"));

		// The token is captured up to the first whitespace, which the closing p tag follows.
		Matcher token = Pattern.compile("File: search-tips.pdf, its download token: (\\S+)</p>").matcher(browser.get("/index?page=article&documentid=FAQ3").text);
		assertTrue(token.find());
		String file = CVEncryption.decryptUrl(token.group(1));
		assertTrue(file, file.startsWith("search-tips.pdf,") && file.endsWith(",127.0.0.1"));

		// The baseline comes from the first fetch; the loop re-fetches the article every 2
		// seconds, at most 40 times (about 80 seconds), until the shown count exceeds it, and the
		// final assertion fetches once more.
		int views = viewCount(first);
		for (int wait = 0; wait < 40 && viewCount(browser.get("/index?page=article&recordid=CONTENT_FAQ1").text) <= views; wait++)
		{
			Thread.sleep(2000);
		}
		assertTrue(viewCount(browser.get("/index?page=article&recordid=CONTENT_FAQ1").text) > views);
	}

	/**
	 * The version history shows the change an administrator made on the edit page.
	 */
	@Test
	public void historyShowsAChange() throws Exception
	{
		WebApplication browser = new WebApplication();
		// Counting Modified rows before and after keeps the check independent of how many edits
		// earlier runs left.
		int before = count(browser.get("/index?page=history&recordid=CONTENT_FAQ2").text, "<td>Modified</td>");
		// Signing in through the edit page leaves the session logged in as admin for the edit
		// request that follows.
		ContributeJobsTest.logIn(browser, "edit&recordid=CONTENT_FAQ2", "admin", "Admin123!");
		// The nanoTime suffix makes the answer differ from the stored one on every run, so the
		// request is a real change that should add one version.
		browser.get("/index?page=edit&recordid=CONTENT_FAQ2&question=What+can+I+do+if+I+forgot+my+password%3F&answer=Choose+Lost+password+" + System.nanoTime());
		String history = browser.get("/index?page=history&recordid=CONTENT_FAQ2").text;
		assertEquals(history, before + 1, count(history, "<td>Modified</td>"));
		assertTrue(history, history.contains("(admin)</td><td>Modified</td>"));
	}

	private static int count(String text, String part)
	{
		// Splitting with limit -1 keeps trailing empty pieces, so occurrences equal pieces minus
		// one even when the text ends with part: "aXbX" split on X gives a, b and an empty string,
		// 3 - 1 = 2, where the default limit would drop the last piece and give 1.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	private static int viewCount(String page)
	{
		// Reads the first "viewed N times" number and fails the test when the page has none.
		Matcher viewed = Pattern.compile("viewed (\\d+) times").matcher(page);
		assertTrue(page, viewed.find());
		return Integer.parseInt(viewed.group(1));
	}

	@Test
	public void emailAnArticle() throws Exception
	{
		SMTPServer smtp = WebApplication.mailServer();
		WebApplication browser = new WebApplication();
		// Hidden fields come as a flat name, value list; the visible fields are appended in the
		// same alternating order and the whole list goes to post as name/value pairs.
		List<String> form = hiddenFields(browser.get("/index?page=emailpage&recordid=CONTENT_FAQ2").text);
		List<String> filled = new ArrayList<String>(form);
		filled.addAll(List.of("recipient", "bob@example.com", "recipientname", "Bob", "from", "ann@example.com", "fromname", "Ann", "comments", "Have a look & see"));
		WebApplication.Response sent = browser.post("/index", filled.toArray(new String[0]));
		assertTrue(sent.text, sent.text.contains("The page was sent."));

		SMTPServer.Mail mail = mailTo(smtp, "bob@example.com");
		assertEquals("ann@example.com", mail.from);
		assertTrue(mail.data, mail.data.contains("Subject: An article from Renrevia"));
		assertTrue(mail.data, mail.data.contains("<h1>What can I do if I forgot my password?</h1>"));
		// The comment's & arrives HTML-escaped as &amp; after a <BR>.
		assertTrue(mail.data, mail.data.contains("<BR>Have a look &amp; see"));

		// a page that is not this application's, here under another host name, is not read
		filled.set(filled.indexOf("page") + 1, WebApplication.url().replace("127.0.0.1", "localhost") + "/index?page=article&recordid=CONTENT_FAQ2");
		// A new recipient lets mailTo tell this mail apart from the first one.
		filled.set(filled.indexOf("bob@example.com"), "dan@example.com");
		browser.post("/index", filled.toArray(new String[0]));
		mail = mailTo(smtp, "dan@example.com");
		assertFalse(mail.data, mail.data.contains("forgot my password?"));

		// Posting only the hidden fields leaves out the recipient, so the form comes back with the
		// address error beside an empty recipient input.
		WebApplication.Response refused = browser.post("/index", hiddenFields(browser.get("/index?page=emailpage&recordid=CONTENT_FAQ2").text).toArray(new String[0]));
		assertTrue(refused.text, refused.text.contains("To (e-mail): <input type=\"text\" name=\"recipient\"/> Please enter a valid e-mail address."));

		// the form filled in again on the error page mails the article
		filled = new ArrayList<String>(hiddenFields(refused.text));
		filled.addAll(List.of("recipient", "carl@example.com", "from", "ann@example.com"));
		browser.post("/index", filled.toArray(new String[0]));
		mail = mailTo(smtp, "carl@example.com");
		assertTrue(mail.data, mail.data.contains("<h1>What can I do if I forgot my password?</h1>"));
	}

	private static SMTPServer.Mail mailTo(SMTPServer smtp, String recipient)
	{
		// Keeps the last mail, in getMails order, whose recipients include the address; when none
		// does, the test fails with the whole mail list as its message.
		SMTPServer.Mail mail = null;
		for (SMTPServer.Mail each : smtp.getMails())
		{
			mail = each.recipients.contains(recipient) ? each : mail;
		}
		assertNotNull(smtp.getMails().toString(), mail);
		return mail;
	}

	@Test
	public void articleAsPdf() throws Exception
	{
		// Opened directly rather than through WebApplication so that the body can be read as raw
		// bytes.
		HttpURLConnection download = (HttpURLConnection) new URL(WebApplication.url() + "/index?page=articlepdf&recordid=CONTENT_FAQ4").openConnection();
		assertEquals(200, download.getResponseCode());
		byte[] pdf;
		try (InputStream in = download.getInputStream())
		{
			pdf = in.readAllBytes();
		}
		// The failure message shows at most the first 200 bytes, while the check itself needs only
		// the five-byte %PDF- header.
		assertTrue(new String(pdf, 0, Math.min(pdf.length, 200), StandardCharsets.ISO_8859_1), new String(pdf, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"));
		String text = pdfText(pdf);
		// These words from FAQ4 can only be found after the page streams are inflated.
		assertTrue(text, text.contains("suggest") && text.contains("recommendation"));
	}

	private static List<String> hiddenFields(String page)
	{
		List<String> fields = new ArrayList<String>();
		// Matches only hidden inputs written as type, then name, then value, with a word-character
		// name, and keeps values HTML-escaped; SurveyJobsTest.hiddenFields accepts any attribute
		// order and unescapes &amp;.
		Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (hidden.find())
		{
			fields.add(hidden.group(1));
			fields.add(hidden.group(2));
		}
		return fields;
	}

	/**
	 * The strings shown by the PDF's (deflated) page streams.
	 */
	private static String pdfText(byte[] pdf) throws IOException
	{
		// ISO-8859-1 maps each byte to one char, so a match position in raw is also the byte
		// offset in pdf that the Inflater input needs.
		String raw = new String(pdf, StandardCharsets.ISO_8859_1);
		StringBuilder text = new StringBuilder();
		Matcher stream = Pattern.compile("stream\r?\n").matcher(raw);
		while (stream.find())
		{
			Inflater inflater = new Inflater();
			// Input runs from just after the stream keyword to the end of the file; inflation ends
			// with the deflate data, so the bytes after it are ignored.
			inflater.setInput(pdf, stream.end(), pdf.length - stream.end());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			try
			{
				int n;
				// Stops when the deflate data ends or inflate returns 0, as it does when it needs
				// more input or a dictionary.
				while (!inflater.finished() && (n = inflater.inflate(buffer)) > 0)
				{
					out.write(buffer, 0, n);
				}
			}
			catch (java.util.zip.DataFormatException e)
			{
				// A stream that is not valid deflate data is skipped.
				continue;
			}
			// Matches PDF string literals, text in parentheses with backslash escapes kept as
			// written: (Hello \(x\)) yields Hello \(x\); each one is appended followed by a space.
			Matcher shown = Pattern.compile("\\(((?:[^()\\\\]|\\\\.)*)\\)").matcher(out.toString(StandardCharsets.ISO_8859_1));
			while (shown.find())
			{
				text.append(shown.group(1)).append(' ');
			}
		}
		return text.toString();
	}
}
