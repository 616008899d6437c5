// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

import com.renrevia.giml.Field;
import com.renrevia.giml.FieldItem;
import com.renrevia.giml.Section;
import com.renrevia.giml.SectionItem;
import com.renrevia.giml.Step;
import com.renrevia.giml.Wizard;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks the values submitted for a wizard step against the step's fields (an option field takes only its options'
 * values), records the answers, and finds the step that follows from the step's transitions.
 * <p>
 * After {@link #checkWizard}: {@link #stepid} and {@link #stepUuid} name the step answered, {@link #nextStepUuid} the
 * next one, {@link #fvs} holds the accepted values (FormResult), {@link #existingQuestions} the answers so far
 * (WizardPreviousResponse), {@link #wizmap} every question answered so far with its answer, and {@link #stepIsSearch}
 * whether the wizard goes on to search.
 */
public class WizardCheck
{
	public String stepid;

	public String stepUuid = "";

	public String nextStepUuid = "";

	public NSMutableArray<FormResult> fvs = new NSMutableArray<FormResult>();

	public NSMutableArray<WizardPreviousResponse> existingQuestions = new NSMutableArray<WizardPreviousResponse>();

	public Map<String, String> wizmap = new LinkedHashMap<String, String>();

	public boolean stepIsSearch = false;

	/**
	 * @param formResults the submitted values (FormResult)
	 * @param currentStepId the step the values answer; the wizard's first step when the wizard has no such step
	 * @param previous the answers of earlier steps, or null
	 * @return the id of the next step, or null when the wizard ends (to search, see {@link #stepIsSearch})
	 */
	public String checkWizard(Wizard wizard, NSArray<?> formResults, String currentStepId, NSArray<?> previous)
	{
		Step step = wizard.getStep(currentStepId);
		if (step == null)
		{
			step = wizard.getStep(wizard.getFirst_step());
		}
		if (step == null && wizard.getStepCount() > 0)
		{
			step = wizard.getStep(0);
		}
		if (step == null)
		{
			return null;
		}
		stepid = step.getId();
		stepUuid = wizard.getId() + "." + stepid;
		if (previous != null)
		{
			for (Object each : previous)
			{
				WizardPreviousResponse response = (WizardPreviousResponse) each;
				if (response.compare(stepid) < 0)
				{
					existingQuestions.addObject(response);
					wizmap.put(response.question, response.answer);
				}
			}
		}
		Map<String, List<String>> answered = new LinkedHashMap<String, List<String>>();
		for (SectionItem item : items(step, "fields"))
		{
			if (item.getField() != null && !item.getField().getType().equalsIgnoreCase("html"))
			{
				answerField(wizard, item.getField(), formResults, answered);
			}
		}
		String next = null;
		for (SectionItem item : items(step, "transitions"))
		{
			if (takes(item, answered))
			{
				next = item.getNext();
				break;
			}
		}
		if (next == null || next.equalsIgnoreCase("search"))
		{
			stepIsSearch = stepIsSearch || next != null;
			return null;
		}
		nextStepUuid = wizard.getId() + "." + next;
		return next;
	}

	private static List<SectionItem> items(Step step, String type)
	{
		List<SectionItem> items = new ArrayList<SectionItem>();
		for (int s = 0; s < step.getSectionCount(); s++)
		{
			Section section = step.getSection(s);
			for (int i = 0; section.getType().equalsIgnoreCase(type) && i < section.getSectionItemCount(); i++)
			{
				items.add(section.getSectionItem(i));
			}
		}
		return items;
	}

	private void answerField(Wizard wizard, Field field, NSArray<?> formResults, Map<String, List<String>> answered)
	{
		List<String> values = new ArrayList<String>();
		List<String> texts = new ArrayList<String>();
		if (field.getFieldItemCount() == 0)
		{
			for (String value : valuesNamed(formResults, field.getId()))
			{
				if (value.trim().length() > 0)
				{
					values.add(value.trim());
					texts.add(value.trim());
				}
			}
		}
		for (int i = 0; i < field.getFieldItemCount(); i++)
		{
			FieldItem.Option option = field.getFieldItem(i).getOption();
			if (option == null)
			{
				continue;
			}
			String name = field.getType().equalsIgnoreCase("checkbox") ? option.getId() : field.getId();
			if (valuesNamed(formResults, name).contains(option.getValue()))
			{
				values.add(option.getValue());
				texts.add(option.getContent());
			}
		}
		if (values.isEmpty())
		{
			return;
		}
		answered.put(field.getId(), values);
		FormResult result = new FormResult();
		result.setName(field.getId());
		result.setValue(String.join(",", values));
		fvs.addObject(result);
		String answer = String.join(", ", texts);
		String question = field.getDescription() == null ? field.getId() : field.getDescription();
		existingQuestions.addObject(new WizardPreviousResponse(wizard.getId(), stepid, question, answer));
		wizmap.put(question, answer);
		if (field.getType().equalsIgnoreCase("search"))
		{
			stepIsSearch = true;
		}
	}

	private static List<String> valuesNamed(NSArray<?> formResults, String name)
	{
		List<String> values = new ArrayList<String>();
		if (formResults != null && name != null)
		{
			for (Object each : formResults)
			{
				FormResult result = (FormResult) each;
				if (name.equals(result.getName()) && result.getValue() != null)
				{
					values.add(result.getValue());
				}
			}
		}
		return values;
	}

	private static boolean takes(SectionItem transition, Map<String, List<String>> answered)
	{
		if (transition.getFieldId() == null)
		{
			return true;
		}
		List<String> values = answered.get(transition.getFieldId());
		if (values == null)
		{
			return false;
		}
		for (String value : values)
		{
			if (value.equalsIgnoreCase(transition.getValue()))
			{
				return true;
			}
		}
		return false;
	}
}
