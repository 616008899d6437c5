// Stand-in for the IM search engine's guided-search (GIML) wizard model (not in this project), written from its callers in 002_client.
package com.renrevia.giml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A field of a wizard step: its id (the form parameter), type (radio, select, checkbox, text, html, search), the
 * question it asks, and its items (the options to choose from).
 */
public class Field
{
	private final String id;

	private final String type;

	private final String description;

	private final List<FieldItem> items = new ArrayList<FieldItem>();

	Field(Element element)
	{
		id = Wizard.attribute(element, "id");
		String value = Wizard.attribute(element, "type");
		type = value == null ? "text" : value;
		description = Wizard.attribute(element, "description");
		for (Element item : Wizard.children(element, "item"))
		{
			items.add(new FieldItem(item));
		}
	}

	public String getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public String getDescription()
	{
		return description;
	}

	public int getFieldItemCount()
	{
		return items.size();
	}

	public FieldItem getFieldItem(int index)
	{
		return items.get(index);
	}
}
