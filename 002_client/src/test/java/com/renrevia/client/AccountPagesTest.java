/*
 * Drives the account pages through a WebApplication object as a browser would. Each post first
 * fetches the page that shows the form and sends back its hidden fields followed by the test's own
 * fields, so action and target values come from the server. Helpers cover signing in, registering
 * and reading the newest mail in the mail folder for an address. Every check is a search of page
 * text for headings, error messages or the line saying who is signed in. User ids are built from
 * System.nanoTime(), so each run registers a new account.
 */
package com.renrevia.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * The account jobs through their pages: register, sign in, edit one's profile, sign out, lost
 * password and the reset link.
 */
public class AccountPagesTest
{
	/**
	 * Only inputs written with exactly this attribute order and double quotes match; other hidden
	 * inputs would be dropped from the form.
	 */
	private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"");

	/**
	 * @return the hidden fields of the page's form (action, success, error, ...) followed by the given fields
	 */
	static String[] form(WebApplication.Response page, String... fields)
	{
		// The result alternates names and values. A given field named like a hidden one is sent in
		// addition to it, not in its place.
		List<String> all = new ArrayList<>();
		Matcher hidden = HIDDEN.matcher(page.text);
		while (hidden.find())
		{
			all.add(hidden.group(1));
			// Only &amp; is unescaped, so a value such as a=1&amp;b=2 is sent back as a=1&b=2; any
			// other entity stays as written.
			all.add(hidden.group(2).replace("&amp;", "&"));
		}
		all.addAll(Arrays.asList(fields));
		return all.toArray(new String[0]);
	}

	static WebApplication.Response signIn(WebApplication browser, String userid, String password) throws Exception
	{
		// The login page is fetched first so the post carries that page's current hidden fields.
		return browser.post("/index", form(browser.get("/index?page=login"), "userid", userid, "password", password));
	}

	static WebApplication.Response register(WebApplication browser, String userid, String password) throws Exception
	{
		// Registration is posted as multipart, with matching password fields and an e-mail address
		// built from the user id, so mailTo can find mail for it later.
		return browser.postMultipart("/index", form(browser.get("/index?page=register"), "userid", userid, "firstname", "Jane",
				"lastname", "Doe", "email", userid + "@example.com", "password", password, "retypedPassword", password));
	}

	/**
	 * @return the text of the mail stand-in's last mail to the address
	 */
	static String mailTo(String address) throws Exception
	{
		// Every mail file is parsed, and only its first recipient is compared. With >=, a later
		// listed file with an equal modification time replaces the earlier one.
		File last = null;
		for (File mail : WebApplication.MAIL_FOLDER.listFiles())
		{
			try (InputStream in = new FileInputStream(mail))
			{
				if (new MimeMessage(null, in).getAllRecipients()[0].toString().equals(address) && (last == null || mail.lastModified() >= last.lastModified()))
				{
					last = mail;
				}
			}
		}
		// Fails the test when no mail went to the address.
		assertTrue("no mail to " + address, last != null);
		try (InputStream in = new FileInputStream(last))
		{
			// The cast needs the mail to be a single text body; a multipart mail would fail here.
			return (String) new MimeMessage(null, in).getContent();
		}
	}

	@Test
	public void lostPasswordMailsALinkThatSetsANewPassword() throws Exception
	{
		String userid = "lost" + System.nanoTime();
		WebApplication browser = new WebApplication();
		assertTrue(register(browser, userid, "Secret99").text.contains("<h1>Sign in</h1>"));

		// A blank address keeps the visitor on the lost password page with an error.
		WebApplication.Response blank = browser.post("/index", form(browser.get("/index?page=lost_password"), "email", ""));
		assertTrue(blank.text, blank.text.contains("<h1>Lost password</h1>") && blank.text.contains("Please enter a valid e-mail address."));
		WebApplication.Response sent = browser.post("/index", form(browser.get("/index?page=lost_password"), "email", userid + "@example.com"));
		assertTrue(sent.text, sent.text.contains("A link to set a new password was sent"));

		// Only the path and query are captured, without scheme and host, so the same browser
		// object can get them. The params token is word characters and hyphens.
		Matcher link = Pattern.compile("http://localhost:8080(/index\\?page=reset_password&params=[\\w-]+)").matcher(mailTo(userid + "@example.com"));
		assertTrue(link.find());
		WebApplication.Response resetPage = browser.get(link.group(1));
		// Each failed try reposts from the error page just returned, so its hidden fields must
		// carry the reset params forward for the next post to work.
		WebApplication.Response mistyped = browser.post("/index", form(resetPage, "userid", userid + "x", "password", "Fresh123", "retypedPassword", "Fresh123"));
		assertTrue(mistyped.text, mistyped.text.contains("<h1>Set a new password</h1>") && mistyped.text.contains("The user id is not valid."));
		WebApplication.Response mismatch = browser.post("/index", form(mistyped, "userid", userid, "password", "Fresh123", "retypedPassword", "Fresh124"));
		assertTrue(mismatch.text, mismatch.text.contains("<h1>Set a new password</h1>") && mismatch.text.contains("The passwords do not match."));
		WebApplication.Response reset = browser.post("/index", form(mismatch, "userid", userid, "password", "Fresh123", "retypedPassword", "Fresh123"));
		// A successful reset signs the user in directly.
		assertTrue(reset.text, reset.text.contains("Signed in as " + userid));

		WebApplication other = new WebApplication();
		// A new browser object has no session from the first one, and reusing the link is refused
		// as expired, so the link works once.
		WebApplication.Response spent = other.post("/index", form(other.get(link.group(1)), "userid", userid, "password", "Fresh456", "retypedPassword", "Fresh456"));
		assertTrue(spent.text, spent.text.contains("The password reset link has expired."));
		// The old password stops working and only the new one signs in.
		assertFalse(signIn(other, userid, "Secret99").text.contains("Signed in as"));
		assertTrue(signIn(other, userid, "Fresh123").text.contains("Signed in as " + userid));
	}

	@Test
	public void registerSignInEditProfileAndSignOut() throws Exception
	{
		String userid = "acct" + System.nanoTime();
		WebApplication browser = new WebApplication();

		WebApplication.Response refused = browser.postMultipart("/index", form(browser.get("/index?page=register"), "userid", userid,
				"firstname", "", "lastname", "Doe", "email", userid + "@example.com", "password", "Secret99", "retypedPassword", "Secret99"));
		// A blank first name keeps the visitor on the registration form with an error.
		assertTrue(refused.text, refused.text.contains("<h1>Register</h1>") && refused.text.contains("Please enter a first name."));

		// The field name after the colon is an xpath of the extended user attributes; its value
		// shows on the account page as the Company line.
		WebApplication.Response registered = browser.postMultipart("/index", form(browser.get("/index?page=register"), "userid", userid,
				"firstname", "Jane", "lastname", "Doe", "email", userid + "@example.com", "extendeduserattribute:USER/COMPANY", "Acme",
				"password", "Secret99", "retypedPassword", "Secret99"));
		assertTrue(registered.text, registered.text.contains("<h1>Sign in</h1>"));

		WebApplication.Response wrong = signIn(browser, userid, "nope");
		assertTrue(wrong.text, wrong.text.contains("<h1>Sign in</h1>") && wrong.text.contains("The password is not valid."));

		WebApplication.Response account = signIn(browser, userid, "Secret99");
		assertTrue(account.text, account.text.contains("Signed in as " + userid + ": Jane Doe, " + userid + "@example.com") && account.text.contains("Company: Acme"));

		// One profile post, checked with the current password, changes the last name, the extended
		// attribute and the password together.
		WebApplication.Response edited = browser.postMultipart("/index", form(browser.get("/index?page=profile"), "firstname", "Jane",
				"lastname", "Roe", "email", userid + "@example.com", "extendeduserattribute:USER/COMPANY", "Initech", "currentPassword", "Secret99", "password", "Secret77", "retypedPassword", "Secret77"));
		assertTrue(edited.text, edited.text.contains("Signed in as " + userid + ": Jane Roe") && edited.text.contains("Company: Initech"));

		// a new visitor's forms show none of this user's values
		WebApplication other = new WebApplication();
		// A new visitor's register and login forms must not show the test user's id, so entered
		// values are not kept across visitors.
		assertFalse(other.get("/index?page=register").text.contains(userid));
		assertFalse(other.get("/index?page=login").text.contains(userid));
		// Signs in a different existing account, whose profile must show its own first name and
		// nothing of the test user.
		signIn(other, "jsmith", "Welcome1!");
		String jsmith = other.get("/index?page=profile").text;
		assertTrue(jsmith, jsmith.contains("value=\"John\"") && !jsmith.contains(userid));

		// a change of name alone, the password fields left empty as the page shows them; another user's e-mail is refused
		WebApplication.Response profile = browser.get("/index?page=profile");
		// The profile page must show its password input with no value filled in.
		assertFalse(profile.text, Pattern.compile("name=\"password\" value=\"[^\"]").matcher(profile.text).find());
		// Empty password fields leave the password as it was, as the final sign in with the edited
		// password shows.
		WebApplication.Response renamed = browser.postMultipart("/index", form(profile, "firstname", "Janet", "lastname", "Roe", "email", userid + "@example.com",
				"currentPassword", "Secret77", "password", "", "retypedPassword", ""));
		assertTrue(renamed.text, renamed.text.contains("Signed in as " + userid + ": Janet Roe"));
		// Submitting an address already used by another account is refused on the profile page.
		WebApplication.Response taken = browser.postMultipart("/index", form(browser.get("/index?page=profile"), "email", "jsmith@example.com",
				"currentPassword", "Secret77", "password", "", "retypedPassword", ""));
		assertTrue(taken.text, taken.text.contains("<h1>My profile</h1>") && taken.text.contains("This e-mail address is taken."));

		WebApplication.Response out = browser.get("/index?page=logout");
		assertTrue(out.text, out.text.contains("You are signed out."));
		// After signing out, the account page shows nobody signed in. The original password is
		// refused, and the edited one restores the renamed profile.
		assertTrue(browser.get("/index?page=account").text.contains("Not signed in."));
		assertFalse(signIn(browser, userid, "Secret99").text.contains("Signed in as"));
		assertTrue(signIn(browser, userid, "Secret77").text.contains("Signed in as " + userid + ": Janet Roe"));
	}
}
