// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * One answer of a filled-in data form: the question, the answer chosen (with its value) or the user's own text
 * (userAnswerText; userAnswerTextLong for long text; the file name for a file).
 */
public class SurveyResultsDetails extends AbstractEO
{
	static
	{
		EOEntity.define("SurveyResultsDetails", SurveyResultsDetails.class)
			.attribute("value", Integer.class)
			.attribute("userAnswerText", String.class)
			.attribute("userAnswerTextLong", String.class)
			.toOne("surveyResults", "SurveyResults")
			.toOne("question", "SurveyQuestion")
			.toOne("answer", "SurveyAnswer");
	}

	public static String eoEntityName()
	{
		return "SurveyResultsDetails";
	}

	public Integer value()
	{
		return (Integer) storedValueForKey("value");
	}

	public void setValue(Integer value)
	{
		takeStoredValueForKey(value, "value");
	}

	public String userAnswerText()
	{
		return (String) storedValueForKey("userAnswerText");
	}

	public void setUserAnswerText(String value)
	{
		takeStoredValueForKey(value, "userAnswerText");
	}

	public String userAnswerTextLong()
	{
		return (String) storedValueForKey("userAnswerTextLong");
	}

	public void setUserAnswerTextLong(String value)
	{
		takeStoredValueForKey(value, "userAnswerTextLong");
	}

	public SurveyResults surveyResults()
	{
		return (SurveyResults) storedValueForKey("surveyResults");
	}

	public SurveyQuestion question()
	{
		return (SurveyQuestion) storedValueForKey("question");
	}

	public void setQuestion(SurveyQuestion value)
	{
		takeStoredValueForKey(value, "question");
	}

	public SurveyAnswer answer()
	{
		return (SurveyAnswer) storedValueForKey("answer");
	}

	public void setAnswer(SurveyAnswer value)
	{
		takeStoredValueForKey(value, "answer");
	}
}
