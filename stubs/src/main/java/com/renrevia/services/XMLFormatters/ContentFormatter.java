// Stand-in for the IM platform's XML formatters (not in this project), written from their callers in 002_client.
package com.renrevia.services.XMLFormatters;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.CaseLink;
import com.renrevia.model.CaseLinkContent;
import com.renrevia.model.Content;
import com.renrevia.model.ContentMetrics;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

/**
 * Formats a version of a record's text as a CONTENT element: the record's guid (attribute RECORDID), DOCUMENTID,
 * CHANNEL, LOCALE, the dates (PUBLISHEDTIMESTAMP, EVENTSTARTTIMESTAMP, EVENTENDTIMESTAMP, as
 * {@link #TIMESTAMP_FORMAT}), RESOURCEPATH, the view count (METRICS/DEFAULT/VALUE), then the record's own XML; the
 * features add its CATEGORIES, VIEWS, USERGROUPS and the CASELINKS (case numbers) it is linked to.
 */
public abstract class ContentFormatter implements IXMLFormat
{
	public static final int FEATURE_CATEGORIES = 1;

	public static final int FEATURE_VIEWS = 2;

	public static final int FEATURE_SECURITY = 4;

	public static final int FEATURE_CASELINKS = 8;

	public static final int FEATURE_NOCASELINKS = 16;

	public static final String TIMESTAMP_FORMAT = "%Y-%m-%d %H:%M:%S %Z";

	protected int features = 0;

	public void addFeatureSet(int featureSet)
	{
		features |= featureSet;
	}

	protected boolean hasFeature(int feature)
	{
		return (features & feature) != 0;
	}

	public Object format(Object object) throws CVXMLException
	{
		Document doc = DOMHelper.createDocumentWithRoot("CONTENT", false);
		fill(doc.getDocumentElement(), (AbstractEO) object);
		return DOMHelper.printOmitXMLDeclaration(doc);
	}

	/**
	 * Writes the record's parts into the CONTENT element.
	 */
	protected abstract void fill(Element content, AbstractEO record) throws CVXMLException;

	protected void fill(Element element, Content content, String documentID, NSTimestamp published, NSTimestamp eventStart, NSTimestamp eventEnd, String resourcePath, String xml, NSArray<Tag> categories, NSArray<Site> views, NSArray<Tag> userGroups) throws CVXMLException
	{
		element.setAttribute("RECORDID", content.guid());
		DOMHelper.addElement(element, "DOCUMENTID", documentID);
		if (content.contentChannel() != null)
		{
			DOMHelper.addElement(element, "CHANNEL", content.contentChannel().referenceKey());
		}
		addDate(element, "PUBLISHEDTIMESTAMP", published);
		addDate(element, "EVENTSTARTTIMESTAMP", eventStart);
		addDate(element, "EVENTENDTIMESTAMP", eventEnd);
		DOMHelper.addElement(element, "RESOURCEPATH", resourcePath);
		Element metrics = DOMHelper.addElement(element, "METRICS");
		Element defaultMetric = DOMHelper.addElement(metrics, "DEFAULT");
		DOMHelper.addElement(defaultMetric, "VALUE", String.valueOf(viewCount(content)));
		if (xml != null && xml.trim().length() > 0)
		{
			Node data = DOMHelper.stringToDocument(xml).getDocumentElement();
			element.appendChild(element.getOwnerDocument().importNode(data, true));
		}
		if (hasFeature(FEATURE_CATEGORIES))
		{
			addTags(element, "CATEGORIES", "CATEGORY", categories);
		}
		if (hasFeature(FEATURE_SECURITY))
		{
			addTags(element, "USERGROUPS", "USERGROUP", userGroups);
		}
		if (hasFeature(FEATURE_CASELINKS) && !hasFeature(FEATURE_NOCASELINKS))
		{
			NSArray<?> links = AbstractEO.fetchWithQualifier(content.editingContext(), CaseLinkContent.eoEntityName(), AbstractEO.equalsQualifier("content", content));
			if (links.count() > 0)
			{
				Element list = DOMHelper.addElement(element, "CASELINKS");
				for (Object link : links)
				{
					CaseLink caseLink = ((CaseLinkContent) link).caseLink();
					Element item = DOMHelper.addElement(list, "CASELINK", caseLink.caseValue());
					item.setAttribute("INCIDENTS", String.valueOf(((CaseLinkContent) link).incidents()));
				}
			}
		}
		if (hasFeature(FEATURE_VIEWS))
		{
			Element list = DOMHelper.addElement(element, "VIEWS");
			for (Site view : views)
			{
				Element item = DOMHelper.addElement(list, "VIEW", view.name());
				item.setAttribute("REFERENCEKEY", view.referenceKey());
			}
		}
	}

	private static int viewCount(Content content)
	{
		NSArray<?> metrics = AbstractEO.fetchWithQualifier(content.editingContext(), ContentMetrics.eoEntityName(), AbstractEO.and(AbstractEO.equalsQualifier("content", content), AbstractEO.equalsQualifier("isDefault", AbstractEO.yes())));
		Integer count = metrics.count() == 0 ? null : ((ContentMetrics) metrics.objectAtIndex(0)).count();
		return count == null ? 0 : count.intValue();
	}

	private static void addDate(Element element, String name, NSTimestamp date)
	{
		if (date != null)
		{
			DOMHelper.addElement(element, name, new NSTimestampFormatter(TIMESTAMP_FORMAT).format(date));
		}
	}

	private static void addTags(Element element, String listName, String itemName, NSArray<Tag> tags)
	{
		Element list = DOMHelper.addElement(element, listName);
		for (Tag tag : tags)
		{
			Element item = DOMHelper.addElement(list, itemName, tag.name());
			item.setAttribute("REFERENCEKEY", tag.referenceKey());
		}
	}
}
