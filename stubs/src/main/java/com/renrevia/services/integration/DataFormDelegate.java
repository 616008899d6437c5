// Stand-in for the IM platform's form integration (not in this project), written from its callers in 002_client.
package com.renrevia.services.integration;

import java.util.Map;

import com.renrevia.model.EOFactory;
import com.renrevia.model.Survey;
import com.renrevia.model.SurveyAnswer;
import com.renrevia.model.SurveyQuestion;
import com.renrevia.model.SurveyResults;
import com.renrevia.model.SurveyResultsDetails;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A form delegate that files a custom form as a result of the data form its field <code>dataform</code> names: each
 * question is answered by the field named as its reference key, with the text for a text question and with an answer's
 * name for a choice. A form that misses a required question, or names no data form, is refused.
 */
public class DataFormDelegate implements FormDelegateHandler.FormDelegate
{
	public boolean validate(Map<String, Object> fields)
	{
		Survey survey = survey(EOFactory.editingContext(), fields);
		if (survey == null)
		{
			return false;
		}
		for (SurveyQuestion question : survey.questions())
		{
			if (question.isRequired() && value(fields, question) == null)
			{
				return false;
			}
		}
		return true;
	}

	public void preSave(Map<String, Object> fields)
	{
	}

	public void postSave(Map<String, Object> fields)
	{
		EOEditingContext ec = EOFactory.actionEditingContext();
		EOFactory.lock(ec);
		try
		{
			Survey survey = survey(ec, fields);
			SurveyResults result = new SurveyResults();
			ec.insertObject(result);
			result.setSurvey(survey);
			for (SurveyQuestion question : survey.questions())
			{
				String value = value(fields, question);
				NSArray<SurveyAnswer> answers = question.answers();
				for (int i = 0; value != null && i < answers.count(); i++)
				{
					SurveyAnswer answer = answers.objectAtIndex(i);
					if (question.isTextType() || value.equalsIgnoreCase(answer.name()))
					{
						SurveyResultsDetails detail = new SurveyResultsDetails();
						ec.insertObject(detail);
						detail.addObjectToBothSidesOfRelationshipWithKey(result, "surveyResults");
						detail.setQuestion(question);
						detail.setAnswer(answer);
						if (question.isTextType())
						{
							detail.setUserAnswerText(value);
						}
						else
						{
							detail.setValue(answer.value() != null ? answer.value() : Integer.valueOf(i + 1));
						}
						break;
					}
				}
			}
			ec.saveChanges();
		}
		finally
		{
			EOFactory.unlock(ec);
		}
	}

	private static Survey survey(EOEditingContext ec, Map<String, Object> fields)
	{
		Object key = fields.get("dataform");
		return key == null ? null : Survey.surveyForRefKey(ec, null, key.toString().trim().toUpperCase());
	}

	/** @return the field answering the question, or null when it is missing or blank */
	private static String value(Map<String, Object> fields, SurveyQuestion question)
	{
		Object value = fields.get(question.referenceKey());
		return value == null || value.toString().trim().length() == 0 ? null : value.toString().trim();
	}
}
