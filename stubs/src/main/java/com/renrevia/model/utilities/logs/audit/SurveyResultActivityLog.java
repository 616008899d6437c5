// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.SurveyResults;
import com.renrevia.model.SurveyResultsDetails;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * Answers given to data forms, one row per answer: the form's result, the question, and the value or text given,
 * written to ACTIVITYLOG.
 */
public class SurveyResultActivityLog
{
	public static final String LOG_NAME = "SURVEYRESULT";

	public static void logRating(SurveyResultsDetails detail)
	{
		SurveyResults result = detail.surveyResults();
		String given = detail.value() != null ? "VALUE=" + detail.value() : "TEXT=" + (detail.userAnswerText() != null ? detail.userAnswerText() : detail.userAnswerTextLong());
		LogTable.write(LOG_NAME, "ANSWER", result.guid(), result.user() == null ? null : result.user().guid(), result.site() == null ? null : result.site().guid(),
				result.locale() == null ? null : result.locale().guid(), "QUESTION=" + (detail.question() == null ? null : detail.question().guid()) + " " + given, null);
	}
}
