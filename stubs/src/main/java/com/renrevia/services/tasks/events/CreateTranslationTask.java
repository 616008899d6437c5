// Stand-in for the IM platform's task events (not in this project), written from their callers in 002_client.
package com.renrevia.services.tasks.events;

import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentLocaleRequest;
import com.renrevia.model.ContentText;
import com.renrevia.model.Site;
import com.renrevia.model.TranslationTask;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Makes an open translation task for each translation request, assigned to the user who translated the record into
 * that locale last (the previous translators, guids keyed by the record's guid followed by the locale's), and mails
 * the translators assigned, when the mail info names an SMTP host; the subject is the label
 * TRANSLATION_TASK_MAIL_SUBJECT ({0} the title, {1} the locales). A mail that cannot be sent is logged.
 */
public class CreateTranslationTask
{
	private static final Logger logger = Logger.getLogger(CreateTranslationTask.class);

	private static final String DEFAULT_SUBJECT = "Please translate \"{0}\" ({1})";

	public static void postEvent(NSArray<?> requests, ContentText contentText, String localesText, CVMailInfo mailInfo, Site site, Hashtable<?, ?> previousTranslators)
	{
		EOEditingContext ec = contentText.editingContext();
		NSMutableArray<String> tos = new NSMutableArray<String>();
		for (Object each : requests)
		{
			ContentLocaleRequest request = (ContentLocaleRequest) each;
			Object translatorID = previousTranslators == null ? null : previousTranslators.get(request.content().guid() + request.locale().guid());
			UserInformation translator = translatorID == null ? null : (UserInformation) AbstractEO.objectForID(ec, UserInformation.eoEntityName(), translatorID.toString());
			TranslationTask.createTaskForContentLocaleRequest(request, translator, contentText.userInformation());
			if (translator != null && translator.email() != null && translator.email().trim().length() > 0 && !tos.containsObject(translator.email().trim()))
			{
				tos.addObject(translator.email().trim());
			}
		}
		ec.saveChanges();
		if (tos.count() == 0 || mailInfo == null || mailInfo.host == null || mailInfo.host.trim().length() == 0)
		{
			return;
		}
		String title = contentText.indexMasterIdentifiers() == null ? contentText.guid() : contentText.indexMasterIdentifiers();
		CVConfigurationManager configuration = CVConfigurationManager.cachedInstanceForRepository(site.rootSite().referenceKey());
		mailInfo.from = configuration != null ? configuration.valueForKey("SMTP_ADMIN_EMAIL") : null;
		mailInfo.tos = tos;
		String subject = CVLocalizedResourceManager.resourceForKeyAndLocale("TRANSLATION_TASK_MAIL_SUBJECT", contentText.locale());
		mailInfo.subject = MessageFormat.format(subject == null || subject.equals("TRANSLATION_TASK_MAIL_SUBJECT") ? DEFAULT_SUBJECT : subject, title, localesText);
		mailInfo.textContent = mailInfo.subject + "\n";
		try
		{
			CVMail.sendPlainTextMail(mailInfo);
		}
		catch (CVSystemException e)
		{
			logger.error("Cannot mail the translation tasks of " + contentText.guid(), e);
		}
	}
}
