// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

/**
 * A question of a data form. questionType is how it is answered: TEXT_FIELD, TEXT_AREA, SURVEY_CLOB_TEXT,
 * SURVEY_FILE (the user's own text or file), CHECK_BOX, RADIO_BUTTON, DROPDOWN_LIST, MULTISELECT_LIST (one or more
 * of its answers). Questions and answers are shown by sortOrder.
 */
public class SurveyQuestion extends AbstractEO
{
	static
	{
		EOEntity.define("SurveyQuestion", SurveyQuestion.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.attribute("questionType", String.class)
			.attribute("required", String.class)
			.attribute("sortOrder", Integer.class)
			.toOne("survey", "Survey")
			.toMany("answers", "SurveyAnswer", "question");
	}

	public static String eoEntityName()
	{
		return "SurveyQuestion";
	}

	public String referenceKey()
	{
		return (String) storedValueForKey("referenceKey");
	}

	public void setReferenceKey(String value)
	{
		takeStoredValueForKey(value, "referenceKey");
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
		return name() == null ? referenceKey() : name();
	}

	public String questionType()
	{
		return (String) storedValueForKey("questionType");
	}

	public void setQuestionType(String value)
	{
		takeStoredValueForKey(value, "questionType");
	}

	public boolean isRequired()
	{
		return yes().equals(storedValueForKey("required"));
	}

	public void setRequired(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "required");
	}

	/** @return whether the user answers in words (or with a file) rather than by choosing answers */
	public boolean isTextType()
	{
		String type = questionType();
		return "TEXT_FIELD".equals(type) || "TEXT_AREA".equals(type) || "SURVEY_CLOB_TEXT".equals(type) || "SURVEY_FILE".equals(type);
	}

	public Integer sortOrder()
	{
		return (Integer) storedValueForKey("sortOrder");
	}

	public void setSortOrder(Integer value)
	{
		takeStoredValueForKey(value, "sortOrder");
	}

	public Survey survey()
	{
		return (Survey) storedValueForKey("survey");
	}

	public void setSurvey(Survey value)
	{
		takeStoredValueForKey(value, "survey");
	}

	/** @return the answers by sortOrder */
	@SuppressWarnings("unchecked")
	public NSArray<SurveyAnswer> answers()
	{
		return sorted((NSArray<SurveyAnswer>) storedValueForKey("answers"));
	}

	static <T extends AbstractEO> NSArray<T> sorted(NSArray<T> objects)
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(objects, simpleOrderings("sortOrder", true));
	}
}
