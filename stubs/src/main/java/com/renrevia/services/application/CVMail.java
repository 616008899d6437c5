// Stand-in for the IM platform's mail service (not in this project), written from its callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Sends mail through javax.mail to the SMTP server the repository names (parameter SMTP_HOST, as
 * <code>host</code> or <code>host:port</code>), signing in when SMTP_USE_AUTHENTICATION is set.
 */
public class CVMail
{
	/**
	 * A mail session over these properties (mail.smtp.host set by the caller, a host:port split in two), with the user and password when the
	 * server wants a sign-in.
	 */
	public static Session getSessionForMail(Properties props, boolean useAuthorization, final String userName, final String password)
	{
		// SMTP_HOST as host:port (PageEmailAction puts it into mail.smtp.host as it is)
		String host = props.getProperty("mail.smtp.host");
		int colon = host == null ? -1 : host.trim().lastIndexOf(':');
		if (colon > 0)
		{
			props.put("mail.smtp.port", host.trim().substring(colon + 1));
			props.put("mail.smtp.host", host.trim().substring(0, colon));
		}
		if (!useAuthorization)
		{
			props.put("mail.smtp.auth", "false");
			return Session.getInstance(props);
		}
		props.put("mail.smtp.auth", "true");
		return Session.getInstance(props, new Authenticator()
		{
			protected PasswordAuthentication getPasswordAuthentication()
			{
				return new PasswordAuthentication(userName, password);
			}
		});
	}

	/**
	 * Sends the plain text mail of the info to each of its recipients.
	 */
	public static void sendPlainTextMail(CVMailInfo info)
	{
		if (info.host == null || info.host.trim().length() == 0)
		{
			throw new CVSystemException("No SMTP host is configured (SMTP_HOST)");
		}
		if (info.tos == null || info.tos.count() == 0)
		{
			throw new CVSystemException("The mail \"" + info.subject + "\" has no recipient");
		}
		Properties props = new Properties();
		String host = info.host.trim();
		int colon = host.lastIndexOf(':');
		if (colon > 0)
		{
			props.put("mail.smtp.port", host.substring(colon + 1));
			host = host.substring(0, colon);
		}
		props.put("mail.smtp.host", host);
		Session session = getSessionForMail(props, info.useAuth, info.userName, info.authPass);
		try
		{
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(info.from != null ? info.from : "noreply@" + host));
			for (String to : info.tos)
			{
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			}
			message.setSubject(info.subject, "UTF-8");
			message.setText(info.textContent == null ? "" : info.textContent, "UTF-8");
			Transport.send(message);
		}
		catch (MessagingException e)
		{
			throw new CVSystemException("Cannot send the mail \"" + info.subject + "\" through " + info.host + ": " + e.getMessage(), e);
		}
	}
	/**
	 * Mails the administrators (with an e-mail address) of the site's repository, when the info names an SMTP host; a
	 * mail that cannot be sent is logged.
	 */
	public static void mailAdministrators(EOEditingContext ec, Site site, CVMailInfo info, String subject, String text)
	{
		if (info == null || info.host == null || info.host.trim().length() == 0 || site == null)
		{
			return;
		}
		NSMutableArray<String> tos = new NSMutableArray<String>();
		for (Object each : AbstractEO.fetchWithQualifier(ec, UserInformation.eoEntityName(), AbstractEO.equalsQualifier("admin", AbstractEO.yes())))
		{
			UserInformation admin = (UserInformation) each;
			if (admin.email() != null && admin.ownerSite() != null && admin.ownerSite().rootSite().guid().equals(site.rootSite().guid()))
			{
				tos.addObject(admin.email());
			}
		}
		if (tos.count() == 0)
		{
			return;
		}
		info.tos = tos;
		info.subject = subject;
		info.textContent = text;
		try
		{
			sendPlainTextMail(info);
		}
		catch (CVSystemException e)
		{
			Logger.getLogger(CVMail.class).error("Cannot mail the administrators: " + subject, e);
		}
	}
}
