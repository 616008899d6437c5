// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

import java.io.Serializable;

/**
 * A question answered in an earlier step of a wizard, and the answer given.
 */
public class WizardPreviousResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String wizid;

	public String stepid;

	public String question;

	public String answer;

	public WizardPreviousResponse(String wizid, String stepid, String question, String answer)
	{
		this.wizid = wizid;
		this.stepid = stepid;
		this.question = question;
		this.answer = answer;
	}

	/**
	 * Orders step ids by their leading number, then by what follows it ("1A" &lt; "1B" &lt; "2A" &lt; "10A").
	 * @return below 0, 0 or above 0 as this response's step comes before, is, or comes after the given step
	 */
	public int compare(String otherStepid)
	{
		if (stepid == null || otherStepid == null)
		{
			return stepid == null ? (otherStepid == null ? 0 : -1) : 1;
		}
		int mine = leadingNumber(stepid);
		int other = leadingNumber(otherStepid);
		if (mine != other)
		{
			return mine < other ? -1 : 1;
		}
		return stepid.compareToIgnoreCase(otherStepid);
	}

	private static int leadingNumber(String id)
	{
		int end = 0;
		while (end < id.length() && end < 9 && Character.isDigit(id.charAt(end)))
		{
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(id.substring(0, end));
	}

	public String toString()
	{
		return "WizardPreviousResponse[" + wizid + " " + stepid + ": " + question + " = " + answer + "]";
	}
}
