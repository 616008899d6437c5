// Stand-in for the IM platform's XML formatters (not in this project), written from their callers in 002_client.
package com.renrevia.services.XMLFormatters;

import org.w3c.dom.Document;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.ContentText;
import com.webobjects.foundation.NSArray;

/**
 * Formats the records a query found (published copies, or versions being edited) as a RESULTS element holding one
 * CONTENT element each (see {@link ContentFormatter}).
 */
public class QueryResultFormatter implements IXMLFormat
{
	private int features = 0;

	public void addFeatureSet(int featureSet)
	{
		features |= featureSet;
	}

	public Object format(Object records) throws CVXMLException
	{
		Document doc = DOMHelper.createDocumentWithRoot("RESULTS", false);
		ContentFormatter published = new ContentTextPubFormatter();
		ContentFormatter staging = new ContentTextFormatter();
		published.addFeatureSet(features);
		staging.addFeatureSet(features);
		for (Object record : (NSArray<?>) records)
		{
			ContentFormatter formatter = record instanceof ContentText ? staging : published;
			Document content = DOMHelper.stringToDocument((String) formatter.format(record));
			doc.getDocumentElement().appendChild(doc.importNode(content.getDocumentElement(), true));
		}
		return DOMHelper.printOmitXMLDeclaration(doc);
	}
}
