// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSArray;

/**
 * One filling-in of a data form, with the newsletters it subscribed to (SURVEYRESULTSNEWSLETTER).
 */
public class SurveyResults extends AbstractEO
{
	static
	{
		EOEntity.define("SurveyResults", SurveyResults.class)
			.toOne("survey", "Survey")
			.toMany("newsLetters", "NewsLetter", "SURVEYRESULTSNEWSLETTER", "SURVEYRESULTSID", "NEWSLETTERID");
	}

	public static String eoEntityName()
	{
		return "SurveyResults";
	}

	public Survey survey()
	{
		return (Survey) storedValueForKey("survey");
	}

	public void setSurvey(Survey value)
	{
		takeStoredValueForKey(value, "survey");
	}

	@SuppressWarnings("unchecked")
	public NSArray<NewsLetter> newsLetters()
	{
		return (NSArray<NewsLetter>) storedValueForKey("newsLetters");
	}

	public void setNewsLetters(NSArray<NewsLetter> value)
	{
		takeStoredValueForKey(value, "newsLetters");
	}
}
