// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;

/**
 * One of the answers offered to a question of a data form: its text (name), the value a choice of it counts for
 * (ratings sum and average these), its place among the question's answers and whether it is chosen by default.
 */
public class SurveyAnswer extends AbstractEO
{
	static
	{
		EOEntity.define("SurveyAnswer", SurveyAnswer.class)
			.attribute("name", String.class)
			.attribute("value", Integer.class)
			.attribute("sortOrder", Integer.class)
			.attribute("defaultAnswer", String.class)
			.toOne("question", "SurveyQuestion");
	}

	public static String eoEntityName()
	{
		return "SurveyAnswer";
	}

	public String name()
	{
		return (String) storedValueForKey("name");
	}

	public void setName(String value)
	{
		takeStoredValueForKey(value, "name");
	}

	public String name(Locale locale)
	{
		return name() == null ? "" : name();
	}

	public Integer value()
	{
		return (Integer) storedValueForKey("value");
	}

	public void setValue(Integer value)
	{
		takeStoredValueForKey(value, "value");
	}

	public Integer sortOrder()
	{
		return (Integer) storedValueForKey("sortOrder");
	}

	public void setSortOrder(Integer value)
	{
		takeStoredValueForKey(value, "sortOrder");
	}

	public boolean isDefaultAnswer()
	{
		return yes().equals(storedValueForKey("defaultAnswer"));
	}

	public SurveyQuestion question()
	{
		return (SurveyQuestion) storedValueForKey("question");
	}

	public void setQuestion(SurveyQuestion value)
	{
		takeStoredValueForKey(value, "question");
	}
}
