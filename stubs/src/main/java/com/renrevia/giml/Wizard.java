// Stand-in for the IM search engine's guided-search (GIML) wizard model (not in this project), written from its callers in 002_client.
package com.renrevia.giml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A guided-search wizard read from its GIML element:
 * {@code <wizard id label description first_step><step id><section type="fields|transitions"><item ...>}. A fields
 * section's items each hold a {@code <field id type description>} whose items hold an {@code <option id value
 * selected>text</option>}; a transitions section's items name the next step ({@code next}, "search" to search with
 * the answers), when the field {@code field} was answered {@code value} or unconditionally.
 */
public class Wizard
{
	private final String id;

	private final String label;

	private final String description;

	private final String firstStep;

	private final List<Step> steps = new ArrayList<Step>();

	public Wizard(Element element)
	{
		id = element.getAttribute("id");
		label = element.getAttribute("label");
		description = element.getAttribute("description");
		firstStep = element.getAttribute("first_step");
		for (Element step : children(element, "step"))
		{
			steps.add(new Step(step));
		}
	}

	static List<Element> children(Element parent, String name)
	{
		List<Element> children = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element && name.equalsIgnoreCase(child.getNodeName()))
			{
				children.add((Element) child);
			}
		}
		return children;
	}

	static String attribute(Element element, String name)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String getId()
	{
		return id;
	}

	public String getLabel()
	{
		return label;
	}

	public String getDescription()
	{
		return description;
	}

	public String getFirst_step()
	{
		return firstStep;
	}

	public int getStepCount()
	{
		return steps.size();
	}

	public Step getStep(int index)
	{
		return steps.get(index);
	}

	/** @return the step with the id, null if the wizard has none */
	public Step getStep(String stepId)
	{
		for (Step step : steps)
		{
			if (step.getId() != null && step.getId().equalsIgnoreCase(stepId))
			{
				return step;
			}
		}
		return null;
	}
}
