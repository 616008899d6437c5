/*
 * Tests that SortXMLDocument reorders the CONTENT elements of a results document by the text of a
 * named child and returns the sorted document. recordIds reads the RECORDID attributes back in
 * document order as one space-separated string. The data checks case, CDATA text, the descending
 * direction and numbers marked ISNUMBER.
 */
package com.renrevia.client.beans;

import static org.junit.Assert.assertEquals;

import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SortXMLDocumentTest
{
	/**
	 * Case-sensitive order would put Cherry before the lowercase titles; the expected A B C shows
	 * case being ignored and the CDATA text of apple read like plain text.
	 */
	private static final String RESULTS = "<QUERY_RESULTS>"
			+ "<CONTENT RECORDID=\"B\"><TITLE>banana</TITLE></CONTENT>"
			+ "<CONTENT RECORDID=\"C\"><TITLE>Cherry</TITLE></CONTENT>"
			+ "<CONTENT RECORDID=\"A\"><TITLE><![CDATA[apple]]></TITLE></CONTENT>"
			+ "</QUERY_RESULTS>";

	@Test
	public void sortsByTheXpathValueIgnoringCaseAndReversesWhenDescending()
	{
		assertEquals("A B C", recordIds(new SortXMLDocument(DOMHelper.stringToDocument(RESULTS, true), "TITLE").sort()));

		SortXMLDocument descending = new SortXMLDocument(DOMHelper.stringToDocument(RESULTS, true), "TITLE");
		// Setting the direction to descending reverses the same order, giving C B A.
		descending.setDirection("descending");
		assertEquals("C B A", recordIds(descending.sort()));
	}

	@Test
	public void sortsNumbersByTheirValue()
	{
		// As strings, 100 < 20 < 9 would give A C B; compared by value, 9 < 20 < 100 gives B C A.
		String views = "<QUERY_RESULTS>"
				+ "<CONTENT RECORDID=\"A\"><VIEWS ISNUMBER=\"Y\">100</VIEWS></CONTENT>"
				+ "<CONTENT RECORDID=\"B\"><VIEWS ISNUMBER=\"Y\">9</VIEWS></CONTENT>"
				+ "<CONTENT RECORDID=\"C\"><VIEWS ISNUMBER=\"Y\">20</VIEWS></CONTENT>"
				+ "</QUERY_RESULTS>";

		assertEquals("B C A", recordIds(new SortXMLDocument(DOMHelper.stringToDocument(views, true), "VIEWS").sort()));
	}

	private static String recordIds(Document sorted)
	{
		NodeList contents = XPathHelper.findNodesUsingExpression("/QUERY_RESULTS/CONTENT/@RECORDID", sorted);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contents.getLength(); i++)
		{
			sb.append(i > 0 ? " " : "").append(contents.item(i).getNodeValue());
		}
		return sb.toString();
	}
}
