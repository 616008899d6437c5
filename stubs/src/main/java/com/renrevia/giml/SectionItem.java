// Stand-in for the IM search engine's guided-search (GIML) wizard model (not in this project), written from its callers in 002_client.
package com.renrevia.giml;

import java.util.List;

import org.w3c.dom.Element;

/**
 * An item of a section: a field to answer (with its text), or a transition to the step {@link #getNext()}, taken when
 * the field {@link #getFieldId()} was answered {@link #getValue()} (always when it names no field).
 */
public class SectionItem
{
	private final String text;

	private final Field field;

	private final String next;

	private final String fieldId;

	private final String value;

	SectionItem(Element element)
	{
		List<Element> fields = Wizard.children(element, "field");
		field = fields.isEmpty() ? null : new Field(fields.get(0));
		text = Wizard.attribute(element, "text");
		next = Wizard.attribute(element, "next");
		fieldId = Wizard.attribute(element, "field");
		value = Wizard.attribute(element, "value");
	}

	public String getText()
	{
		return text != null ? text : field != null ? field.getDescription() : null;
	}

	public Field getField()
	{
		return field;
	}

	public String getNext()
	{
		return next;
	}

	public String getFieldId()
	{
		return fieldId;
	}

	public String getValue()
	{
		return value;
	}
}
