// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.Content;
import com.renrevia.model.XMLSchema;
import com.renrevia.model.XMLSchemaAttribute;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What is worked out from a record's documents (of its channel's response and metadata schemas) before a version is
 * saved: the numbers of its COUNTER attributes and its title.
 */
public class ContentSaveHelper
{
	/** Numbers the empty COUNTER attributes of the record's document and of its metadata document (when given). */
	public static void createCounterAttributes(Content content, Document xml, Document metaDocument)
	{
		XMLSchema schema = content.contentChannel().responseSchema();
		if (schema != null && xml != null)
		{
			XMLSchemaAttribute.createCounterAttributesForDocument(schema, xml);
		}
		XMLSchema metaDataSchema = content.contentChannel().metaDataSchema();
		if (metaDataSchema != null && metaDocument != null)
		{
			XMLSchemaAttribute.createCounterAttributesForDocument(metaDataSchema, metaDocument);
		}
	}

	/**
	 * @return the title of the version: the values of the master identifier attributes of the document, then of the
	 *         metadata document, in their sort order, separated by spaces; empty when there are none
	 */
	public static String indexMasterIdentifiers(Content content, Document xml, Document metaDocument)
	{
		StringBuilder identifiers = new StringBuilder();
		appendMasterIdentifiers(identifiers, content.contentChannel().responseSchema(), xml);
		appendMasterIdentifiers(identifiers, content.contentChannel().metaDataSchema(), metaDocument);
		return identifiers.toString().trim();
	}

	private static void appendMasterIdentifiers(StringBuilder identifiers, XMLSchema schema, Document doc)
	{
		if (schema == null || doc == null)
		{
			return;
		}
		NSArray<XMLSchemaAttribute> attributes = EOSortOrdering.sortedArrayUsingKeyOrderArray(schema.schemaAttributes(), new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("sortOrder", EOSortOrdering.CompareAscending)));
		for (XMLSchemaAttribute attribute : attributes)
		{
			if (!attribute.isMasterIdentifier() || attribute.xpath() == null)
			{
				continue;
			}
			NodeList nodes = XPathHelper.findNodesUsingExpression(attribute.xpath(), doc);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				if (nodes.item(i) instanceof Element)
				{
					String value = DOMHelper.textForElement((Element) nodes.item(i)).trim();
					if (value.length() > 0)
					{
						identifiers.append(value).append(' ');
					}
				}
			}
		}
	}
}
