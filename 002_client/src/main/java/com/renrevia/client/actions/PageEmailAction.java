/*
 * Emails a page of this web application to a recipient, either through SMTP or by recording it as
 * a remote activity on a search base held in the session. Request values are read by init (request
 * parameters) or initForTags (request attributes), each converted to UTF-8, and then checked by
 * validate. performAction then fetches the page HTML from this same application over HTTP and
 * passes it to processLocalEmailActivity or processCRMEmailActivity. Problems add numeric codes to
 * a comma-separated buffer, which validate and performAction store in the session attribute
 * "errorCodesOfSendEmail". The expected order is init or initForTags, then validate, then
 * performAction, then release.
 */
package com.renrevia.client.actions;

import com.renrevia.client.configuration.Configuration;
import com.renrevia.client.tags.SearchRequest;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.utilities.RenreviaSearchBase;
import com.renrevia.search.IQXMLParser;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.notification.templates.EmailFailureNotification;
import com.renrevia.services.notification.templates.NotificationTemplateManager;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import sun.net.www.protocol.http.HttpURLConnection;

public class PageEmailAction extends ActionBase
{

	public static Logger logger = Logger.getLogger(PageEmailAction.class);

	/**
	 * Each request value below is null until init or initForTags finds it, and it is stored after
	 * conversion by encodingValues.
	 */
	private String recipient = null;

	private String recipientname = null;

	private String from = null;

	private String fromname = null;

	private String page = null;

	private String subject = null;

	private String comments = null;

	/**
	 * When it is non-blank, this takes precedence over subject as the mail subject in both
	 * delivery paths.
	 */
	private String mailsubject = null;

	private String doctype = null;

	/**
	 * A null emailtype selects local SMTP delivery and any non-null value selects
	 * processCRMEmailActivity. Together with doctype it also decides which page performAction
	 * fetches.
	 */
	private String emailtype = null;

	private String ccasrkey = null;

	private String ccasrsummary = null;

	private String ccatypes = null;

	private String ccasubtype = null;

	private String ccasystem = null;

	private String params = null;

	/**
	 * Suffix of the session key for the search base. It is replaced by the current millisecond
	 * clock value when blank.
	 */
	private String uniqueid = null;

	/**
	 * Holds codes, each followed by a comma, e.g. "1007,1006,". The trailing comma is cut before
	 * the codes are stored in the session.
	 */
	private StringBuffer errorCodes = new StringBuffer();

	/**
	 * Set by encodingValues when a charset is unsupported. init copies it into
	 * initializationFailed so that performAction throws before sending.
	 */
	private boolean encodingFailed = false;

	/**
	 * HTML comment markers in the fetched page that are replaced with escaped request values.
	 */
	public final static String COMMENT_REPLACEMENT_KEY = "<!--SC_COMMENT_REPLACE-->";

	public final static String SR_REPLACEMENT_KEY = "<!--SC_SR_REPLACE-->";

	public final static String SR_SUMMARY_REPLACEMENT_KEY = "<!--SC_SR_SUMMARY_REPLACE-->";

	public final static String RECIPIENT_REPLACEMENT_KEY = "<!--SC_RECIPIENT_REPLACE-->";

	public final static String URL_REPLACEMENT_KEY = "<!--SC_URL_REPLACE-->";

	/**
	 * When emailtype equals this and doctype is one of the two values below, the page itself is
	 * fetched with print-view flags instead of the generic template page.
	 */
	public final static String CRM_EMAIL_SOLUTION = "crmEmailSolution";

	public final static String CRM_EMAIL_DOCTYPE_CMSXML = "CMS-XML";

	public final static String CRM_EMAIL_DOCTYPE_IQXML = "IQXML";

	private final static String HTML_LINE_BREAK = "<BR>";

	/**
	 * Codes added to errorCodes. They are passed on unchanged in the session attribute.
	 */
	public final static String HOST_EMPTY_ERROR = "1001";

	public final static String ADMINEMAIL_EMPTY_ERROR = "1002";

	public final static String SERVER_ERROR = "1003";

	public final static String SENDEREMAIL_NOTEXISTING_ERROR = "1004";

	public final static String RECEIVEREMAIL_NOTEXISTING_ERROR = "1005";

	public final static String SENDEREMAIL_EMPTY_ERROR = "1006";

	public final static String RECEIVEREMAIL_EMPTY_ERROR = "1007";

	public final static String HOST_NOT_AVAILABLE = "1008";

	private final static String FAILURE_SUBJECT_RESOURCE_NAME = "MailPage.FailureNotification.EmailSubject";

	private final static String FAILURE_BODY_RESOURCE_NAME = "MailPage.FailureNotification.EmailBody";

	/**
	 * Copies each known request parameter into its field after charset conversion. A parameter
	 * that is absent leaves the field unchanged.
	 */
	public void init()
	{
		if (request != null)
		{
			String enc = getServletRequest().getCharacterEncoding();
			if (request.getParameter("recipient") != null)
			{
				recipient = encodingValues(enc, request.getParameter("recipient"));
			}
			if (request.getParameter("recipientname") != null)
			{
				recipientname = encodingValues(enc, request.getParameter("recipientname"));
			}
			if (request.getParameter("from") != null)
			{
				from = encodingValues(enc, request.getParameter("from"));
			}
			if (request.getParameter("fromname") != null)
			{
				fromname = encodingValues(enc, request.getParameter("fromname"));
			}
			if (request.getParameter("subject") != null)
			{
				subject = encodingValues(enc, request.getParameter("subject"));
			}
			if (request.getParameter("page") != null)
			{
				page = encodingValues(enc, request.getParameter("page"));
			}
			if (request.getParameter("comments") != null)
			{
				comments = encodingValues(enc, request.getParameter("comments"));
			}
			if (request.getParameter("mailsubject") != null)
			{
				mailsubject = encodingValues(enc, request.getParameter("mailsubject"));
			}
			if (request.getParameter("doctype") != null)
			{
				doctype = encodingValues(enc, request.getParameter("doctype"));
			}
			if (request.getParameter("emailtype") != null)
			{
				emailtype = encodingValues(enc, request.getParameter("emailtype"));
			}
			if (request.getParameter("ccasrkey") != null)
			{
				ccasrkey = encodingValues(enc, request.getParameter("ccasrkey"));
			}
			if (request.getParameter("ccasrsummary") != null)
			{
				ccasrsummary = encodingValues(enc, request.getParameter("ccasrsummary"));
			}
			if (request.getParameter("ccatypes") != null)
			{
				ccatypes = encodingValues(enc, request.getParameter("ccatypes"));
			}
			if (request.getParameter("ccasubtype") != null)
			{
				ccasubtype = encodingValues(enc, request.getParameter("ccasubtype"));
			}
			if (request.getParameter("ccasystem") != null)
			{
				ccasystem = encodingValues(enc, request.getParameter("ccasystem"));
			}
			if (request.getParameter("params") != null)
			{
				params = encodingValues(enc, request.getParameter("params"));
			}
			if (request.getParameter("uniqueid") != null)
			{
				uniqueid = encodingValues(enc, request.getParameter("uniqueid"));
			}
		}
		// Checked after every field is read, so each failing value has already logged and added
		// its error before the action is marked as failed.
		if (encodingFailed)
		{
			initializationFailed = true;
		}

	}

	/**
	 * Same as init, but reads request attributes set by a tag. A non-String attribute makes the
	 * cast throw ClassCastException.
	 */
	public void initForTags()
	{
		if (request != null)
		{
			String enc = getServletRequest().getCharacterEncoding();
			if (request.getAttribute("recipient") != null)
			{
				recipient = encodingValues(enc, (String) request.getAttribute("recipient"));
			}
			if (request.getAttribute("recipientname") != null)
			{
				recipientname = encodingValues(enc, (String) request.getAttribute("recipientname"));
			}
			if (request.getAttribute("from") != null)
			{
				from = encodingValues(enc, (String) request.getAttribute("from"));
			}
			if (request.getAttribute("fromname") != null)
			{
				fromname = encodingValues(enc, (String) request.getAttribute("fromname"));
			}
			if (request.getAttribute("subject") != null)
			{
				subject = encodingValues(enc, (String) request.getAttribute("subject"));
			}
			if (request.getAttribute("page") != null)
			{
				page = encodingValues(enc, (String) request.getAttribute("page"));
			}
			if (request.getAttribute("comments") != null)
			{
				comments = encodingValues(enc, (String) request.getAttribute("comments"));
			}
			if (request.getAttribute("mailsubject") != null)
			{
				mailsubject = encodingValues(enc, (String) request.getAttribute("mailsubject"));
			}
			if (request.getAttribute("doctype") != null)
			{
				doctype = encodingValues(enc, (String) request.getAttribute("doctype"));
			}
			if (request.getAttribute("emailtype") != null)
			{
				emailtype = encodingValues(enc, (String) request.getAttribute("emailtype"));
			}
			if (request.getAttribute("ccasrkey") != null)
			{
				ccasrkey = encodingValues(enc, (String) request.getAttribute("ccasrkey"));
			}
			if (request.getAttribute("ccasrsummary") != null)
			{
				ccasrsummary = encodingValues(enc, (String) request.getAttribute("ccasrsummary"));
			}
			if (request.getAttribute("ccatypes") != null)
			{
				ccatypes = encodingValues(enc, (String) request.getAttribute("ccatypes"));
			}
			if (request.getAttribute("ccasubtype") != null)
			{
				ccasubtype = encodingValues(enc, (String) request.getAttribute("ccasubtype"));
			}
			if (request.getAttribute("ccasystem") != null)
			{
				ccasystem = encodingValues(enc, (String) request.getAttribute("ccasystem"));
			}
			if (request.getAttribute("params") != null)
			{
				params = encodingValues(enc, (String) request.getAttribute("params"));
			}
			if (request.getAttribute("uniqueid") != null)
			{
				uniqueid = encodingValues(enc, (String) request.getAttribute("uniqueid"));
			}
		}
		if (encodingFailed)
		{
			initializationFailed = true;
		}

	}

	/**
	 * Resets the request fields so the instance can be reused. errorCodes and encodingFailed are
	 * not touched here.
	 */
	public void release()
	{
		recipient = null;
		recipientname = null;
		from = null;
		fromname = null;
		page = null;
		subject = null;
		comments = null;
		mailsubject = null;
		doctype = null;
		emailtype = null;
		ccasrkey = null;
		ccasrsummary = null;
		ccatypes = null;
		ccasubtype = null;
		ccasystem = null;
		params = null;
		uniqueid = null;
	}

	/**
	 * Blank means null or whitespace only. A blank recipient or from adds both an ActionError and
	 * a code, while a blank page adds only an ActionError. The errors collection can also hold an
	 * error added by encodingValues, which likewise makes this return false.
	 */
	public boolean validate()
	{
		boolean result = true;

		// Validate that the recipient and from fields are non-blank
		if (recipient == null || recipient.trim().equals(""))
		{
			errors.add(new ActionError("recipient", 1011));
			errorCodes.append(RECEIVEREMAIL_EMPTY_ERROR).append(",");
		}

		if (from == null || from.trim().equals(""))
		{
			errors.add(new ActionError("from", 1011));
			errorCodes.append(SENDEREMAIL_EMPTY_ERROR).append(",");
		}
		if (page == null || page.trim().equals(""))
		{
			errors.add(new ActionError("page", 1012));
		}
		if (errors.size() > 0)
		{
			result = false;
			if (logger.isDebugEnabled())
			{
				logger.debug("Page email action found invalid data, unable to validate.\u00A0Action: " + toString());
			}
			// Echoes the entered values back so the form can be shown again with them.
			values.add("recipient", recipient);
			values.add("recipientname", recipientname);
			values.add("fromname", fromname);
			values.add("subject", subject);
			values.add("page", page);
			values.add("mailsubject", mailsubject);
			values.add("comments", comments);
		}

		if (errorCodes.length() > 0)
		{
			// Cuts the trailing comma. With recipient and from both blank the buffer is
			// "1007,1006," and the stored value is "1007,1006".
			String error = errorCodes.substring(0, (errorCodes.length() - 1));
			logger.info(error);
			super.getSession().setAttribute("errorCodesOfSendEmail", error);
		}

		return result;
	}

	/**
	 * Builds the HTML body, then delivers it according to emailtype. Exceptions from fetching or
	 * delivery, including the JspException from processCRMEmailActivity, are logged and become a
	 * false result. Only the initialization check throws out of this method.
	 */
	public boolean performAction() throws javax.servlet.jsp.JspException
	{
		if (initializationFailed)
		{
			throw new JspException(initFailureMsg);
		}

		boolean result = false;

		// Scrape the page to be emailed in order to create a statement to be mailed to the recipient
		try
		{
			String content = null;

			// The page URL itself is fetched for local mail (null emailtype) or for a CRM solution
			// email of a CMS-XML or IQXML document. Every other CRM email uses the generic
			// email_non_imdoc page.
			if ((emailtype == null)
					|| (CRM_EMAIL_SOLUTION.equals(emailtype) && (CRM_EMAIL_DOCTYPE_CMSXML.equals(doctype) || CRM_EMAIL_DOCTYPE_IQXML
							.equals(doctype))))
			{
				if (CRM_EMAIL_SOLUTION.equals(emailtype)
						&& (CRM_EMAIL_DOCTYPE_CMSXML.equals(doctype) || CRM_EMAIL_DOCTYPE_IQXML.equals(doctype)))
				{
					// Forum pages are fetched through their email view, without the anchor
					int ind = page.indexOf("index?page=forums");
					// Example: "index?page=forums&id=5#p3" becomes "index?page=email_forums&id=5",
					// then "&pmv=y&impressions=false" is appended. The anchor is cut only for
					// forum pages.
					if (ind > -1)
					{
						page = page.replaceFirst("index\\?page=forums", "index?page=email_forums");
						int ind_achor = page.indexOf("#");
						if (ind_achor > 0)
						{
							page = page.substring(0, ind_achor);
						}
					}
					page = page + "&pmv=y&impressions=false";
				}
				// getHTMLContentBody returns an empty string when the fetch fails, so delivery
				// continues with an empty body.
				content = getHTMLContentBody(page);
			}
			else
			{
				String strURL = "http://" + request.getServerName();
				if (request.getServerPort() != 80)
				{
					strURL = strURL + ":" + request.getServerPort();
				}
				strURL = strURL + request.getContextPath() + "/";

				strURL = strURL + "index?page=email_non_imdoc";

				content = getHTMLContentBody(strURL);
				// Each marker gets the HTML-escaped value, with null becoming empty text. The page
				// URL is inserted as text here and is not fetched.
				content = content.replace(SR_REPLACEMENT_KEY, escapeValue(ccasrkey));
				content = content.replace(SR_SUMMARY_REPLACEMENT_KEY, escapeValue(ccasrsummary));
				content = content.replace(RECIPIENT_REPLACEMENT_KEY, escapeValue(recipient));
				content = content.replace(URL_REPLACEMENT_KEY, escapeValue(page));
				content = content.replace(COMMENT_REPLACEMENT_KEY, escapeValue(comments));
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("Page email content read:  " + content);
			}

			if (emailtype != null)
			{
				result = processCRMEmailActivity(content);
			}
			else
			{
				result = processLocalEmailActivity(content);
			}
		}
		catch (Exception e)
		{
			result = false;
			logger.error("Error sending email", e);
		}

		// Codes added by validate are still in the buffer, so the stored attribute holds those
		// codes together with the ones added during delivery.
		if (errorCodes.length() > 0)
		{
			String error = errorCodes.substring(0, (errorCodes.length() - 1));
			super.getSession().setAttribute("errorCodesOfSendEmail", error);
		}

		return result;
	}

	/**
	 * Finds the search base saved under DEFAULT_INQ_SEARCH plus uniqueid, records the email as a
	 * generic remote activity, and parses the reply to decide success. Throws JspException when no
	 * search base is stored. Any other failure is logged and returns false.
	 */
	private boolean processCRMEmailActivity(String content) throws Exception
	{
		// calls the Remote service to track the email activity.

		// retrieve the searchinquirabase :
		if ((uniqueid == null) || uniqueid.equals(""))
		{
			// A clock value such as "1712345678901" becomes the key suffix, so the lookup finds a
			// search base only if one was stored under that exact key.
			uniqueid = "" + new Date().getTime();
		}
		Object o = getSession().getAttribute(SearchRequest.DEFAULT_INQ_SEARCH + uniqueid);
		RenreviaSearchBase iqsb = null;
		String ret = null;
		boolean result = true;
		if (logger.isDebugEnabled())
		{
			logger.debug("Should be the iqsb : " + o + " this is the session:" + getSession());
		}
		if (o != null && o instanceof RenreviaSearchBase)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Found a search base " + o);
			}
			iqsb = (RenreviaSearchBase) o;
			try
			{
				iqsb.setClickLinked(false);

				// Only for the application type checked here, the CCA flag and any given key and
				// system are set on the search base before the call.
				String appType = Configuration.getStringForKey("appType");
				if (appType != null && appType.trim().equals("iConnect"))
				{
					iqsb.setCCA(true);
					if (ccasrkey != null)
					{
						iqsb.setCcasrkey(ccasrkey);
					}
					if (ccasystem != null)
					{
						iqsb.setCcasystem(ccasystem);
					}
				}
				// parameters of the email activity
				Map paramsMap = new HashMap();

				// Subject and body are HTML-escaped, so the fetched HTML page reaches the remote
				// service as escaped text.
				paramsMap.put("SRContactEmail", recipient);
				paramsMap.put("EmailStatus", "start");
				if (mailsubject != null && mailsubject.trim().length() > 0)
				{
					paramsMap.put("EmailSubject", StringEscapeUtils.escapeHtml(mailsubject));
				}
				else
				{
					paramsMap.put("EmailSubject", StringEscapeUtils.escapeHtml(subject));
				}
				paramsMap.put("EmailBody", StringEscapeUtils.escapeHtml(content));
				ret = iqsb.ccaGenericAcitivity(ccatypes, ccasubtype, iqsb.getSessionNode(), paramsMap, params);

				// Any status other than the exact text "[success]" fails the action. A null status
				// is forwarded as "&failedReason=null" in the extra query string.
				String status = checkEmailSolutionResult(iqsb);
				if (!"[success]".equals(status))
				{
					result = false;
					String extraInfo = "&failedReason=" + status;
					super.setExtraQueryString(extraInfo);
				}

				// Stores the search base again, together with the session node that
				// checkEmailSolutionResult just set on it.
				getSession().setAttribute(SearchRequest.DEFAULT_INQ_SEARCH + uniqueid, iqsb);
				if (logger.isDebugEnabled())
				{
					logger.debug("remote ccaGenericAcitivity WORKED ");
				}
			}
			catch (Throwable e)
			{
				// Throwable is caught here, so errors other than exceptions also end as a false
				// result.
				result = false;
				logger.error("remote ccaGenericAcitivity ERROR ", e);
			}

		}
		else
		{
			String exMsg = "RenreviaSearchBase object is null";
			logger.debug(exMsg);
			throw new JspException(exMsg);
		}

		return result;
	}

	/**
	 * Sends the content as a UTF-8 HTML mail using this site's SMTP settings. Returns false only
	 * when no host is configured. A send failure adds codes, may trigger a notice to the sender,
	 * and is then rethrown for performAction to log.
	 */
	private boolean processLocalEmailActivity(String content) throws Exception
	{
		// Get the SMTP host
		Properties props = System.getProperties();

		String host = super.getParameterForSite("SMTP_HOST");
		if (host == null || host.trim().equals(""))
		{
			errorCodes.append(HOST_EMPTY_ERROR).append(",");
			logger.error("There is no SMTP host defined for this application");
			return false;
		}

		props.put("mail.smtp.host", super.getParameterForSite("SMTP_HOST"));
		String usesAuthorizationString = super.getParameterForSite("SMTP_USE_AUTHENTICATION");
		// Authentication is used only when the setting trims to "true", ignoring case. Otherwise
		// the user name and password stay null.
		boolean useAuthorization = usesAuthorizationString != null
				&& usesAuthorizationString.trim().equalsIgnoreCase("true");
		String userName = null;
		String password = null;
		if (useAuthorization)
		{
			userName = super.getParameterForSite("SMTP_USER_NAME");
			password = super.getParameterForSite("SMTP_PASSWORD");
		}
		Session mailSession = CVMail.getSessionForMail(props, useAuthorization, userName, password);
		// Create a message
		MimeMessage message = new MimeMessage(mailSession);

		message.setFrom(new InternetAddress(from, fromname, "UTF-8"));

		if (logger.isDebugEnabled())
		{
			logger.debug("MESSAGE DATA: FROM " + from + "  FROMANAME " + fromname + " unserNAme " + userName
					+ " recip " + recipient + " recipientname " + recipientname);
		}
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient, recipientname, "UTF-8"));
		if (mailsubject != null && mailsubject.trim().length() > 0)
		{
			message.setSubject(mailsubject, "UTF-8");
		}
		else
		{
			message.setSubject(subject, "UTF-8");
		}

		// Replace all the occurences of "\r\n", "\r" and "\n" with HTML_LINE_BREAK
		if (comments != null && comments.length() > 0)
		{
			comments = StringEscapeUtils.escapeHtml(comments).replaceAll("\\r\\n", HTML_LINE_BREAK).replaceAll("\\r", HTML_LINE_BREAK).replaceAll(
					"\\n", HTML_LINE_BREAK);
			comments = HTML_LINE_BREAK.concat(comments);
			content = content.replace(COMMENT_REPLACEMENT_KEY, comments);
		}
		// Create the message part
		message.setContent(content, "text/html;charset=UTF-8");

		// Send the message
		boolean hasEmailFailureNotification = false;
		Exception e = null;
		try
		{
			Transport.send(message);
		}
		catch (SendFailedException sfe)
		{
			// A notice and code 1005 are produced only when an invalid address equals the trimmed
			// recipient. InternetAddress entries are compared by their bare address and others by
			// toString. With no invalid-address list at all, the failure counts as a server error.
			Address[] invalidAddress = sfe.getInvalidAddresses();
			if (invalidAddress != null && invalidAddress.length > 0)
			{
				for (Address invalidAdd : invalidAddress)
				{
					if ((invalidAdd instanceof InternetAddress ? ((InternetAddress) invalidAdd).getAddress() : invalidAdd
							.toString()).equals(recipient.trim()))
					{
						// The recipient was rejected, so the sender gets a failure notification
						hasEmailFailureNotification = true;

						errorCodes.append(RECEIVEREMAIL_NOTEXISTING_ERROR).append(",");
					}
				}
			}
			else
			{
				errorCodes.append(SERVER_ERROR).append(",");
			}
			e = sfe;
		}
		catch (MessagingException me)
		{
			// A message that contains the configured host name is treated as the host being
			// unavailable.
			if (me.getMessage().indexOf(host.trim()) > -1)
			{
				errorCodes.append(HOST_NOT_AVAILABLE).append(",");
			}
			else
			{
				errorCodes.append(SERVER_ERROR).append(",");
			}
			e = me;
		}
		catch (Exception ee)
		{
			errorCodes.append(SERVER_ERROR).append(",");
			e = ee;
		}

		// The notice is sent before the failure is rethrown, so the sender is told about the
		// rejected recipient while the action still fails.
		if (hasEmailFailureNotification)
		{
			Site repository = super.getSite();
			Locale locale = super.getLocale();
			sendFailureNotificationEmail(repository, locale, mailSession);
		}

		if (e != null)
		{
			throw e;
		}

		return true;
	}

	/**
	 * Mails the sender a notice built from the notification template, filling the subject and the
	 * plain and HTML bodies from the template's replacement dictionary for the rejected recipient.
	 * Returns silently when the template is missing or disabled. Send failures here only add codes
	 * and are never rethrown.
	 */
	@SuppressWarnings("unchecked")
	private void sendFailureNotificationEmail(Site repository, Locale locale, Session mailSession) throws Exception
	{
		EmailFailureNotification emailFailureNotTemplate = (EmailFailureNotification) (NotificationTemplateManager
				.getInstance().getTemplate(20, repository, locale));

		if (emailFailureNotTemplate == null || !emailFailureNotTemplate.enabled)
			return;

		// Get the SMTP Admin Email Address
		String mailAdmin = emailFailureNotTemplate.fromAddress;
		// Without a template sender, code 1002 is recorded and a fixed default sender address is
		// used, so the notice is still sent.
		if (mailAdmin == null || mailAdmin.trim().equals(""))
		{
			errorCodes.append(ADMINEMAIL_EMPTY_ERROR).append(",");
			logger.error("There is no SMTP Admin Email Address defined for this application");
			mailAdmin = "admin@noreply.com";
		}

		MimeMessage messageNotified = new MimeMessage(mailSession);

		messageNotified.setFrom(new InternetAddress(mailAdmin, "Email Admin", "UTF-8"));

		messageNotified.addRecipient(Message.RecipientType.TO, new InternetAddress(from, fromname, "UTF-8"));

		NSDictionary emailFailureNotReplacementDict = emailFailureNotTemplate.replacementDictionary(recipient);

		String emailSubject = null;
		emailSubject = StringUtils.replace(emailFailureNotTemplate.subject, emailFailureNotReplacementDict);

		messageNotified.setSubject(emailSubject, "UTF-8");

		// Create a text/html alternative Multipart message
		MimeMultipart mp = new MimeMultipart();
		// The alternative subtype makes the plain and HTML parts two renderings of one body, which
		// the mail client chooses between.
		mp.setSubType("alternative");

		String textContent = null;
		textContent = StringUtils.replace(emailFailureNotTemplate.plainText, emailFailureNotReplacementDict);
		String htmlContent = null;
		htmlContent = StringUtils.replace(emailFailureNotTemplate.htmlText, emailFailureNotReplacementDict);

		// Create the plain text part of the message
		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(textContent, "UTF-8");
		// Create the html text part of the message
		MimeBodyPart htmlPart = new MimeBodyPart();
		htmlPart.setContent(htmlContent, "text/html; charset=UTF-8");

		// Add plain and html parts to MultiPart
		mp.addBodyPart(textPart);
		mp.addBodyPart(htmlPart);

		// Associate multi-part with message
		messageNotified.setContent(mp);

		// Send the message
		try
		{
			Transport.send(messageNotified);
		}
		catch (SendFailedException sfe)
		{
			Address[] invalidAddress = sfe.getInvalidAddresses();
			if (invalidAddress != null && invalidAddress.length > 0)
			{
				for (Address invalidAdd : invalidAddress)
				{
					// Here the whole toString of each invalid address is compared with the trimmed
					// sender.
					if (invalidAdd.toString().equals(from.trim()))
					{
						// if the email sender is wrong too
						errorCodes.append(SENDEREMAIL_NOTEXISTING_ERROR).append(",");
					}
				}
			}
			else
			{
				// Adds 1003 only when it is not already in the buffer, because the first send may
				// have recorded it.
				if (errorCodes.indexOf(SERVER_ERROR) == -1)
					errorCodes.append(SERVER_ERROR).append(",");
			}
		}
		catch (Exception ee)
		{
			if (errorCodes.indexOf(SERVER_ERROR) == -1)
				errorCodes.append(SERVER_ERROR).append(",");
		}
	}

	/**
	 * Converts value from the request charset to UTF-8. On an unsupported charset it returns null,
	 * adds an ActionError, keeps the exception message as initFailureMsg and sets encodingFailed.
	 */
	public String encodingValues(final String enc, String value)
	{
		String retVal = null;
		try
		{
			retVal = StringUtils.stringToUTF8(enc, value);
		}
		catch (UnsupportedEncodingException e)
		{
			encodingFailed = true;
			errors.add(new ActionError(1007));
			initFailureMsg = e.getMessage();
			logger.error(e, e);
		}
		return retVal;
	}

	/**
	 * Parses the search base's latest XML reply in a new editing context, copies the parser's
	 * session node back onto the search base, and returns the parser's emailSolutionResult. That
	 * result is null when the parser set none.
	 */
	private String checkEmailSolutionResult(RenreviaSearchBase iqsb)
	{
		java.lang.String xml = "";
		String emailSolutionResult = null;

		IQXMLParser iparse = null;
		xml = iqsb.getIqXML();
		iparse = new IQXMLParser();
		EOEditingContext ec = EOFactory.editingContext();
		if (logger.isDebugEnabled())
		{
			logger.debug("\n\n previous XML to parse, :" + xml + " \n\n");
		}
		iparse.parseRawXML(ec, getSite(), xml, CVLocalizedResourceManager.resourceForKeyAndLocale("RELEVANCY", super
				.getLocale()), super.getLocale(), false);

		logger.debug("PageEmailAction iqsb = " + iqsb + " iparse = " + iparse);
		if (iparse != null && iqsb != null)
		{
			iqsb.setSessionNode(iparse.getSessionNode());
			emailSolutionResult = iparse.emailSolutionResult;
		}
		return emailSolutionResult;
	}

	/**
	 * Used in validate's debug log, and limited to the four main values.
	 */
	public String toString()
	{
		return "recipient=" + recipient + " from=" + from + " page=" + page + " subject=" + subject;
	}

	/**
	 * Null becomes empty text so that a marker with no value is removed from the page.
	 */
	private static String escapeValue(String value)
	{
		return value == null ? "" : StringEscapeUtils.escapeHtml(value);
	}

	/**
	 * Reads the page as UTF-8 and joins its lines with no separator, so line breaks are dropped.
	 * Any failure is logged and whatever was read is returned, an empty string when nothing was
	 * read.
	 */
	private String getHTMLContentBody(String page)
	{
		BufferedReader in = null;
		StringBuffer sb = new StringBuffer();
		try
		{
			URL url = new URL(page);
			// only a page of this application is read
			if (!url.getHost().equalsIgnoreCase(request.getServerName())
					|| (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) != request.getServerPort()
					|| !url.getPath().startsWith(request.getContextPath() + "/"))
			{
				// Rejected unless the host matches case-insensitively, the effective port matches
				// (a URL with no port uses the protocol default, e.g. 80 for http), and the path
				// starts with the context path plus "/". The exception is caught below, so the
				// caller gets an empty string.
				throw new MalformedURLException("Not a page of this application: " + page);
			}
			URLConnection ruc = url.openConnection();
			try
			{
				// Use UTF-8 chararset for page content
				in = new BufferedReader(new InputStreamReader(ruc.getInputStream(), "UTF-8"));
			}
			catch (Exception e)
			{
				// Logs the body of the error response, when there is one, to show why the page
				// could not be read.
				logger.error("Couldn't get InputStream from HttpURLConnection", e);
				// log the error stream of the failed connection
				if (ruc instanceof HttpURLConnection)
				{
					InputStream is = ((HttpURLConnection) ruc).getErrorStream();
					if (is != null)
					{
						InputStreamReader isr = new InputStreamReader(is);
						BufferedReader sr = new BufferedReader(isr);
						String res = "";
						String total = "";
						while ((res = sr.readLine()) != null)
						{
							total += res;
						}
						logger.error("ErrorStream = " + total);
					}
				}
				try
				{
					((HttpURLConnection) ruc).disconnect();
				}
				catch (Exception e1)
				{
					logger.error(e1, e1);
				}
				// Rethrown to the outer catch, so the method still returns whatever had been read,
				// here nothing.
				throw e;
			}
			String line = "";
			while ((line = in.readLine()) != null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("line = " + line);
				}
				sb.append(line);
			}
		}
		catch (Throwable t)
		{
			logger.error("URL connection error ", t);
		}
		finally
		{
			// Closed in finally so that the reader is released after both success and failure.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					logger.error("Coould not close BufferedReader", e);
				}
			}
		}
		return sb.toString();
	}

}
