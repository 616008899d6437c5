// Stand-in for the IM platform's task events (not in this project), written from their callers in 002_client.
package com.renrevia.services.tasks.events;

import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.foundation.NSArray;

import java.text.MessageFormat;

/**
 * The mail that lets a user set a new password: a link to the reset page carrying the encrypted
 * <code>params</code> (<code>resetPassword=true?token=...?domain=...</code>) that CheckResetPasswordLinkAction reads.
 * The stand-in sends it when the event is posted. The sender is the repository parameter SMTP_ADMIN_EMAIL; the
 * subject and text are the labels RESET_PASSWORD_MAIL_SUBJECT and RESET_PASSWORD_MAIL_TEXT ({0} the link, {1} the
 * minutes it lasts, {2} the login).
 */
public class ResetPasswordRequest
{
	private static final String DEFAULT_SUBJECT = "Reset your password";

	private static final String DEFAULT_TEXT = "To set a new password for {2}, open this link within {1} minutes:\n\n{0}\n";

	public static void postEvent(UserInformation user, CVMailInfo mailInfo, Site site, String resetPasswordUrl, Locale locale, int timeoutMinutes)
	{
		Site repository = site.rootSite();
		String params = "resetPassword=true?token=" + user.urlToken() + "?domain=" + repository.referenceKey();
		String link = resetPasswordUrl + (resetPasswordUrl.indexOf('?') >= 0 ? "&" : "?") + "params=" + CVEncryption.encryptUrl(params);

		CVConfigurationManager configuration = CVConfigurationManager.cachedInstanceForRepository(repository.referenceKey());
		mailInfo.from = configuration != null ? configuration.valueForKey("SMTP_ADMIN_EMAIL") : null;
		mailInfo.tos = new NSArray<String>(user.email());
		mailInfo.subject = label("RESET_PASSWORD_MAIL_SUBJECT", DEFAULT_SUBJECT, locale);
		mailInfo.textContent = MessageFormat.format(label("RESET_PASSWORD_MAIL_TEXT", DEFAULT_TEXT, locale), link, String.valueOf(timeoutMinutes), user.login());
		CVMail.sendPlainTextMail(mailInfo);
	}

	private static String label(String key, String defaultValue, Locale locale)
	{
		String value = CVLocalizedResourceManager.resourceForKeyAndLocale(key, locale);
		return value == null || value.equals(key) ? defaultValue : value;
	}
}
