// Stand-in for the IM platform's activity logs (not in this project), written from their callers in 002_client.
package com.renrevia.model.utilities.logs.audit;

import com.renrevia.model.Locale;
import com.renrevia.model.SurveyResults;
import com.renrevia.model.SurveyResultsDetails;
import com.renrevia.model.utilities.logs.LogTable;

/**
 * Ratings of records: which record was rated with which value, by whom and in which locale, written to ACTIVITYLOG.
 */
public class RatingActivityLog
{
	public static final String LOG_NAME = "RATING";

	public static void logContentRating(SurveyResultsDetails detail, Locale locale)
	{
		SurveyResults result = detail.surveyResults();
		LogTable.write(LOG_NAME, "CONTENT_RATING", result.content() == null ? null : result.content().guid(), result.user() == null ? null : result.user().guid(),
				result.site() == null ? null : result.site().guid(), locale == null ? null : locale.guid(), "SURVEY=" + result.survey().guid() + " VALUE=" + detail.value(), null);
	}
}
