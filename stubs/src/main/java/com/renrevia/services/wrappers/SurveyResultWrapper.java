// Stand-in for the IM platform's wrappers (not in this project), written from their callers in 002_client.
package com.renrevia.services.wrappers;

import com.renrevia.model.Locale;
import com.renrevia.model.SurveyQuestion;
import com.renrevia.model.SurveyResults;
import com.renrevia.model.SurveyResultsDetails;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * One result of a data form read question by question: the questions it answered (in the form's order) and its
 * answers to each.
 */
public class SurveyResultWrapper
{
	private final SurveyResults result;

	public SurveyResultWrapper(SurveyResults result)
	{
		this.result = result;
	}

	public SurveyResults result()
	{
		return result;
	}

	public NSArray<SurveyQuestion> surveyQuestions()
	{
		NSMutableArray<SurveyQuestion> questions = new NSMutableArray<SurveyQuestion>();
		for (SurveyQuestion question : result.survey().questions())
		{
			if (answersForQuestion(question).count() > 0)
			{
				questions.addObject(question);
			}
		}
		return questions;
	}

	public NSArray<SurveyResultsDetails> answersForQuestion(SurveyQuestion question)
	{
		NSMutableArray<SurveyResultsDetails> answers = new NSMutableArray<SurveyResultsDetails>();
		for (SurveyResultsDetails detail : result.details())
		{
			if (detail.question() != null && detail.question().guid().equals(question.guid()))
			{
				answers.addObject(detail);
			}
		}
		return answers;
	}

	/** @return the user's own text (or file name) for the answer, else the text of the answer chosen, else its value */
	public String detailTextToShow(SurveyResultsDetails detail, Locale locale)
	{
		if (detail.userAnswerText() != null)
		{
			return detail.userAnswerText();
		}
		if (detail.userAnswerTextLong() != null)
		{
			return detail.userAnswerTextLong();
		}
		if (detail.answer() != null)
		{
			return detail.answer().name(locale);
		}
		return detail.value() == null ? "" : detail.value().toString();
	}
}
