// Stand-in for the IM platform's XML formatters (not in this project), written from their callers in 002_client.
package com.renrevia.services.XMLFormatters;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.Locale;
import com.renrevia.model.Survey;
import com.renrevia.model.SurveyAnswer;
import com.renrevia.model.SurveyQuestion;
import com.webobjects.foundation.NSArray;

/**
 * Formats a data form to be filled in, as a Document whose SURVEY element holds RECORDID, REFERENCEKEY, NAME and a
 * QUESTION element per question (the question's text, RECORDID, REFERENCEKEY, NAME, TYPE, REQUIRED Y or N), the
 * questions the children of the root that an iterator selects with "QUESTION". Each ANSWER element of a
 * question has the answer's text, the attributes RECORDID, SORTORDER (its place, from 1) and DEFAULTANSWER, and the
 * elements RECORDID, VALUE, INPUTFIELDNAME and INPUTFIELDVALUE: the form input TakeSurveyAction reads, named
 * <code>[~]TYPE:question</code> with the value <code>value:answer</code> for a choice, and
 * <code>[~]TYPE:question:answer</code> for the user's own text ("~" marks a required question).
 */
public class SurveyFormatter implements IXMLFormat
{
	protected Locale locale;

	protected int features = 0;

	public void setLocale(Locale value)
	{
		locale = value;
	}

	public void addFeatureSet(int featureSet)
	{
		features |= featureSet;
	}

	public Object format(Object object) throws CVXMLException
	{
		Survey survey = (Survey) object;
		Document doc = DOMHelper.createDocumentWithRoot("SURVEY", false);
		Element root = doc.getDocumentElement();
		root.setAttribute("RECORDID", survey.guid());
		DOMHelper.addElement(root, "RECORDID", survey.guid());
		DOMHelper.addElement(root, "REFERENCEKEY", survey.referenceKey());
		DOMHelper.addElement(root, "NAME", survey.name(locale));
		for (SurveyQuestion question : survey.questions())
		{
			Element q = DOMHelper.addElement(root, "QUESTION");
			q.appendChild(doc.createTextNode(question.name(locale)));
			DOMHelper.addElement(q, "RECORDID", question.guid());
			DOMHelper.addElement(q, "REFERENCEKEY", question.referenceKey());
			DOMHelper.addElement(q, "NAME", question.name(locale));
			DOMHelper.addElement(q, "TYPE", question.questionType());
			DOMHelper.addElement(q, "REQUIRED", question.isRequired() ? "Y" : "N");
			NSArray<SurveyAnswer> answers = question.answers();
			for (int i = 0; i < answers.count(); i++)
			{
				SurveyAnswer answer = answers.objectAtIndex(i);
				Element a = DOMHelper.addElement(q, "ANSWER");
				a.appendChild(doc.createTextNode(answer.name(locale)));
				a.setAttribute("RECORDID", answer.guid());
				a.setAttribute("SORTORDER", String.valueOf(i + 1));
				a.setAttribute("DEFAULTANSWER", answer.isDefaultAnswer() ? "Y" : "N");
				DOMHelper.addElement(a, "RECORDID", answer.guid());
				DOMHelper.addElement(a, "VALUE", String.valueOf(valueOf(answer, i)));
				String prefix = (question.isRequired() ? "~" : "") + question.questionType() + ":" + question.guid();
				if (question.isTextType())
				{
					DOMHelper.addElement(a, "INPUTFIELDNAME", prefix + ":" + answer.guid());
					DOMHelper.addElement(a, "INPUTFIELDVALUE", "");
				}
				else
				{
					DOMHelper.addElement(a, "INPUTFIELDNAME", prefix);
					DOMHelper.addElement(a, "INPUTFIELDVALUE", valueOf(answer, i) + ":" + answer.guid());
				}
			}
		}
		return doc;
	}

	/** @return the value a choice of the answer counts for: its own, or else its place from 1 */
	static int valueOf(SurveyAnswer answer, int index)
	{
		return answer.value() != null ? answer.value().intValue() : index + 1;
	}
}
