// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

/**
 * One input of the current wizard step, as the wizard tags write it: a field (group) and, for a field with options,
 * one of its options, with its place among them.
 */
public class WizardFieldObject
{
	public String text;

	public String type;

	public String groupid;

	public String groupdesc;

	public int order;

	public boolean last;

	public boolean selected;

	public String value;

	public String itemid;

	public String itemdesc;

	public String toString()
	{
		return "WizardFieldObject[" + groupid + " " + type + " " + order + " " + itemid + "=" + value + (selected ? " selected" : "") + "]";
	}
}
