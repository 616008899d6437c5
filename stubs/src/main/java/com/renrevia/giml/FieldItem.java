// Stand-in for the IM search engine's guided-search (GIML) wizard model (not in this project), written from its callers in 002_client.
package com.renrevia.giml;

import java.util.List;

import org.w3c.dom.Element;

/**
 * An item of a field: one option to choose.
 */
public class FieldItem
{
	private final Option option;

	FieldItem(Element element)
	{
		List<Element> options = Wizard.children(element, "option");
		option = options.isEmpty() ? null : new Option(options.get(0));
	}

	public Option getOption()
	{
		return option;
	}

	/**
	 * An option: its id (the parameter of a checkbox), the value sent when it is chosen, whether it is chosen at first
	 * ("true"/"false"), and its text.
	 */
	public static class Option
	{
		private final String id;

		private final String value;

		private final String selected;

		private final String content;

		Option(Element element)
		{
			id = Wizard.attribute(element, "id");
			content = element.getTextContent().trim();
			String given = Wizard.attribute(element, "value");
			value = given == null ? content : given;
			selected = Wizard.attribute(element, "selected");
		}

		public String getId()
		{
			return id;
		}

		public String getValue()
		{
			return value;
		}

		public String getSelected()
		{
			return selected;
		}

		public String getContent()
		{
			return content;
		}
	}
}
