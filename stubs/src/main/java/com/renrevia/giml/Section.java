// Stand-in for the IM search engine's guided-search (GIML) wizard model (not in this project), written from its callers in 002_client.
package com.renrevia.giml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A section of a wizard step, of type "fields" or "transitions".
 */
public class Section
{
	private final String type;

	private final List<SectionItem> items = new ArrayList<SectionItem>();

	Section(Element element)
	{
		String value = Wizard.attribute(element, "type");
		type = value == null ? "" : value;
		for (Element item : Wizard.children(element, "item"))
		{
			items.add(new SectionItem(item));
		}
	}

	public String getType()
	{
		return type;
	}

	public int getSectionItemCount()
	{
		return items.size();
	}

	public SectionItem getSectionItem(int index)
	{
		return items.get(index);
	}
}
