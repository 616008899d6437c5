// Stand-in for the IM platform's XML formatters (not in this project), written from their callers in 002_client.
package com.renrevia.services.XMLFormatters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.Survey;
import com.renrevia.model.SurveyResults;
import com.renrevia.model.SurveyResultsDetails;
import com.renrevia.model.UserInformation;

/**
 * Formats the results of a data form: the form as {@link SurveyFormatter} writes it, with RESPONSES (how many results
 * are counted) on SURVEY; on each QUESTION, RESPONSES (how many of them answered it), PERCENT (of the results) and a
 * USERANSWER element per text given; on each ANSWER, TALLY (how many chose it) and PERCENT (of the question's
 * responses). The results counted are those for the parent record when one is set, and only the user's own when
 * individual is set.
 */
public class SurveyResultFormatter extends SurveyFormatter
{
	private UserInformation user;

	private boolean individual;

	private boolean aggregate;

	private ContentTextPub parentContent;

	public void setUser(UserInformation value)
	{
		user = value;
	}

	public void setIndividual(boolean value)
	{
		individual = value;
	}

	public void setAggregate(boolean value)
	{
		aggregate = value;
	}

	public void setParentContent(ContentTextPub value)
	{
		parentContent = value;
	}

	@Override
	public Object format(Object object) throws CVXMLException
	{
		Survey survey = (Survey) object;
		Document doc = (Document) super.format(survey);
		int results = 0;
		Map<String, Integer> responses = new HashMap<String, Integer>();
		Map<String, Integer> tallies = new HashMap<String, Integer>();
		Map<String, List<String>> texts = new HashMap<String, List<String>>();
		for (Object found : AbstractEO.fetchWithQualifier(survey.editingContext(), SurveyResults.eoEntityName(), AbstractEO.equalsQualifier("survey", survey)))
		{
			SurveyResults result = (SurveyResults) found;
			if (!counts(result))
			{
				continue;
			}
			results++;
			Map<String, Boolean> answered = new HashMap<String, Boolean>();
			for (SurveyResultsDetails detail : result.details())
			{
				if (detail.question() == null)
				{
					continue;
				}
				String question = detail.question().guid();
				if (answered.put(question, Boolean.TRUE) == null)
				{
					increment(responses, question);
				}
				if (detail.answer() != null)
				{
					increment(tallies, detail.answer().guid());
				}
				String text = detail.userAnswerText() != null ? detail.userAnswerText() : detail.userAnswerTextLong();
				if (text != null && detail.question().isTextType())
				{
					if (!texts.containsKey(question))
					{
						texts.put(question, new ArrayList<String>());
					}
					texts.get(question).add(text);
				}
			}
		}
		Element root = doc.getDocumentElement();
		DOMHelper.addElement(root, "RESPONSES", String.valueOf(results));
		NodeList questions = XPathHelper.findNodesUsingExpression("QUESTION", root);
		for (int i = 0; i < questions.getLength(); i++)
		{
			Element question = (Element) questions.item(i);
			String guid = DOMHelper.textForElement("RECORDID", question);
			int answeredCount = count(responses, guid);
			DOMHelper.addElement(question, "RESPONSES", String.valueOf(answeredCount));
			DOMHelper.addElement(question, "PERCENT", percent(answeredCount, results));
			if (texts.containsKey(guid))
			{
				for (String text : texts.get(guid))
				{
					DOMHelper.addElement(question, "USERANSWER", text);
				}
			}
			for (Node answer = question.getFirstChild(); answer != null; answer = answer.getNextSibling())
			{
				if (answer instanceof Element && "ANSWER".equals(answer.getNodeName()))
				{
					int tally = count(tallies, ((Element) answer).getAttribute("RECORDID"));
					DOMHelper.addElement(answer, "TALLY", String.valueOf(tally));
					DOMHelper.addElement(answer, "PERCENT", percent(tally, answeredCount));
				}
			}
		}
		return doc;
	}

	private boolean counts(SurveyResults result)
	{
		if (parentContent != null && (result.content() == null || !result.content().guid().equals(parentContent.content().guid())))
		{
			return false;
		}
		if (individual && !aggregate)
		{
			return user != null && result.user() != null && user.guid().equals(result.user().guid());
		}
		return true;
	}

	private static void increment(Map<String, Integer> counts, String key)
	{
		counts.put(key, Integer.valueOf(count(counts, key) + 1));
	}

	private static int count(Map<String, Integer> counts, String key)
	{
		Integer count = counts.get(key);
		return count == null ? 0 : count.intValue();
	}

	private static String percent(int part, int whole)
	{
		return whole == 0 ? "0" : String.valueOf(Math.round(part * 1000f / whole) / 10f);
	}
}
