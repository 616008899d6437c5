// Stand-in for the IM search engine's guided-search (GIML) wizard model (not in this project), written from its callers in 002_client.
package com.renrevia.giml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A step of a wizard: its sections of fields to answer and of transitions to the next step.
 */
public class Step
{
	private final String id;

	private final List<Section> sections = new ArrayList<Section>();

	Step(Element element)
	{
		id = Wizard.attribute(element, "id");
		for (Element section : Wizard.children(element, "section"))
		{
			sections.add(new Section(section));
		}
	}

	public String getId()
	{
		return id;
	}

	public int getSectionCount()
	{
		return sections.size();
	}

	public Section getSection(int index)
	{
		return sections.get(index);
	}
}
