// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

/**
 * What the wizard form shows about the wizard: its heading, the step, and which buttons apply.
 */
public class SearchWizardObject
{
	public String heading;

	public String subheading;

	public String currentstep;

	public String wizardid;

	public String uniqueid;

	public boolean hassearch;

	public boolean showfinish;

	public boolean showback;
}
