// Stand-in for the IM platform's search engine (not in this project), written from its callers in 002_client.
package com.renrevia.services.search;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSTimestamp;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes search results as the XML the channel tags read: a CONTENTS element holding a CONTENT element per result,
 * with the record id and score as attributes, DOCUMENTID, CHANNEL, LOCALE, TITLE and DATEMODIFIED elements, and the
 * article's own XML.
 */
public class FormattedSearchResult
{
	private static final Logger logger = Logger.getLogger(FormattedSearchResult.class);

	private NSArray<NSDictionary<String, Object>> resultSet = new NSArray<NSDictionary<String, Object>>();

	public void setResultSet(NSArray<NSDictionary<String, Object>> resultSet)
	{
		this.resultSet = resultSet == null ? new NSArray<NSDictionary<String, Object>>() : resultSet;
	}

	public String getFormattedResults() throws CVXMLException
	{
		Document doc = DOMHelper.createDocumentWithRoot("CONTENTS", false);
		Element root = doc.getDocumentElement();
		root.setAttribute("COUNT", String.valueOf(resultSet.count()));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (NSDictionary<String, Object> row : resultSet)
		{
			Element content = DOMHelper.addElement(root, "CONTENT");
			content.setAttribute("RECORDID", (String) row.get("RECORDID"));
			content.setAttribute("CONTENTTEXTID", (String) row.get("CONTENTTEXTID"));
			content.setAttribute("SCORE", String.valueOf(row.get("SCORE")));
			for (String key : new String[] { "DOCUMENTID", "CHANNEL", "LOCALE", "TITLE" })
			{
				DOMHelper.addElement(content, key, row.get(key) == null ? "" : row.get(key).toString());
			}
			NSTimestamp modified = (NSTimestamp) row.get("DATEMODIFIED");
			DOMHelper.addElement(content, "DATEMODIFIED", modified == null ? "" : format.format(modified));
			Document article = SearchEngine.parse((String) row.get("XML"));
			if (article != null)
			{
				content.appendChild(doc.importNode(article.getDocumentElement(), true));
			}
			else
			{
				logger.warn("Result " + row.get("RECORDID") + " has no article XML");
			}
		}
		return DOMHelper.print(doc);
	}
}
