// Stand-in for the IM platform's task events (not in this project), written from their callers in 002_client.
package com.renrevia.services.tasks.events;

import com.renrevia.foundation.exceptions.CVSystemException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentText;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.WorkflowStep;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.foundation.NSMutableArray;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * The mail telling users that a version waits at its workflow step: the user it is assigned to (if the user takes
 * mail on assignment, receiveAssigned), else the users whose roles perform the step (if they take mail for steps to
 * perform, receivePerform). The stand-in sends it when the event is posted, when the mail info names an SMTP host,
 * from the repository parameter SMTP_ADMIN_EMAIL; the subject is the label WORKFLOW_TASK_MAIL_SUBJECT ({0} the action,
 * {1} the title, {2} the step). A mail that cannot be sent is logged.
 */
public class CreateWorkflowTask
{
	private static final Logger logger = Logger.getLogger(CreateWorkflowTask.class);

	private static final String DEFAULT_SUBJECT = "{0}: \"{1}\" waits at the step {2}";

	public static void postEvent(ContentText contentText, UserInformation assignee, String comments, CVMailInfo mailInfo, String action, Site site, Locale locale, UserInformation activeUser)
	{
		WorkflowStep step = contentText.workflowStep();
		if (step == null || mailInfo == null || mailInfo.host == null || mailInfo.host.trim().length() == 0)
		{
			return;
		}
		NSMutableArray<String> tos = new NSMutableArray<String>();
		if (assignee != null)
		{
			addRecipient(tos, assignee, assignee.receiveAssigned());
		}
		else
		{
			for (Object each : AbstractEO.fetchWithQualifier(contentText.editingContext(), UserInformation.eoEntityName(), null))
			{
				UserInformation user = (UserInformation) each;
				if (AbstractEO.recordIDsForAbstractEOs(user.workflowStepsForUser()).containsObject(step.guid()))
				{
					addRecipient(tos, user, user.receivePerform());
				}
			}
		}
		if (tos.count() == 0)
		{
			return;
		}
		String title = contentText.indexMasterIdentifiers() == null ? contentText.guid() : contentText.indexMasterIdentifiers();
		CVConfigurationManager configuration = CVConfigurationManager.cachedInstanceForRepository(site.rootSite().referenceKey());
		mailInfo.from = configuration != null ? configuration.valueForKey("SMTP_ADMIN_EMAIL") : null;
		mailInfo.tos = tos;
		String subject = CVLocalizedResourceManager.resourceForKeyAndLocale("WORKFLOW_TASK_MAIL_SUBJECT", locale);
		mailInfo.subject = MessageFormat.format(subject == null || subject.equals("WORKFLOW_TASK_MAIL_SUBJECT") ? DEFAULT_SUBJECT : subject, action, title, step.name());
		mailInfo.textContent = mailInfo.subject + "\n\nVersion " + contentText.version() + (activeUser == null ? "" : ", by " + activeUser.fullName()) + (comments == null ? "" : "\n\n" + comments) + "\n";
		try
		{
			CVMail.sendPlainTextMail(mailInfo);
		}
		catch (CVSystemException e)
		{
			logger.error("Cannot mail the workflow task of " + contentText.guid(), e);
		}
	}

	private static void addRecipient(NSMutableArray<String> tos, UserInformation user, String wantsMail)
	{
		if (!AbstractEO.no().equals(wantsMail) && user.email() != null && user.email().trim().length() > 0 && !tos.containsObject(user.email().trim()))
		{
			tos.addObject(user.email().trim());
		}
	}
}
