// Stand-in for the IM platform's task events (not in this project), written from their callers in 002_client.
package com.renrevia.services.tasks.events;

import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.SurveyQuestion;
import com.renrevia.model.SurveyResultsDetails;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.application.CVMailInfo;
import com.renrevia.services.wrappers.SurveyResultWrapper;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.text.MessageFormat;

/**
 * The mail telling users of a new result of a data form. The stand-in sends it when the event is posted, to the users
 * with an e-mail address, from the repository parameter SMTP_ADMIN_EMAIL. The subject is the label
 * SURVEY_RESULT_MAIL_SUBJECT ({0} the form's name); the text names the form and, when the form includes its content in
 * mails, lists each question answered with its answers.
 */
public class CreateSurveyAnswerTask
{
	private static final String DEFAULT_SUBJECT = "New result of {0}";

	public static void postEvent(NSArray<UserInformation> users, CVMailInfo mailInfo, Site site, Locale locale, SurveyResultWrapper wrapper)
	{
		NSMutableArray<String> tos = new NSMutableArray<String>();
		for (UserInformation user : users)
		{
			if (user.email() != null && user.email().trim().length() > 0)
			{
				tos.addObject(user.email().trim());
			}
		}
		if (tos.count() == 0)
		{
			return;
		}
		String surveyName = wrapper.result().survey().name(locale);
		StringBuilder text = new StringBuilder(surveyName).append('\n');
		if (wrapper.result().survey().includeContentInEmail())
		{
			for (SurveyQuestion question : wrapper.surveyQuestions())
			{
				text.append('\n').append(question.name(locale)).append(':');
				for (SurveyResultsDetails detail : wrapper.answersForQuestion(question))
				{
					text.append(' ').append(wrapper.detailTextToShow(detail, locale));
				}
			}
			text.append('\n');
		}
		CVConfigurationManager configuration = site == null ? null : CVConfigurationManager.cachedInstanceForRepository(site.rootSite().referenceKey());
		mailInfo.from = configuration != null ? configuration.valueForKey("SMTP_ADMIN_EMAIL") : null;
		mailInfo.tos = tos;
		String subject = CVLocalizedResourceManager.resourceForKeyAndLocale("SURVEY_RESULT_MAIL_SUBJECT", locale);
		mailInfo.subject = MessageFormat.format(subject == null || subject.equals("SURVEY_RESULT_MAIL_SUBJECT") ? DEFAULT_SUBJECT : subject, surveyName);
		mailInfo.textContent = text.toString();
		CVMail.sendPlainTextMail(mailInfo);
	}
}
