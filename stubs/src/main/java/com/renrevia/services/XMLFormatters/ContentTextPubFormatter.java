// Stand-in for the IM platform's XML formatters (not in this project), written from their callers in 002_client.
package com.renrevia.services.XMLFormatters;

import org.w3c.dom.Element;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentTextPub;
import com.renrevia.services.application.CVResourcePathHelper;

/**
 * Formats the published copy of a record's text: its files are under the record's live path in its locale.
 */
public class ContentTextPubFormatter extends ContentFormatter
{
	@Override
	protected void fill(Element content, AbstractEO record) throws CVXMLException
	{
		ContentTextPub pub = (ContentTextPub) record;
		String site = pub.content().ownerSite() == null ? null : pub.content().ownerSite().referenceKey();
		fill(content, pub.content(), pub.documentID(), pub.publishDate(), pub.eventStartDate(), pub.eventEndDate(), CVResourcePathHelper.liveContentResourcePathInLocale(site, pub.content(), pub.locale()), pub.xml(), pub.categories(), pub.views(), pub.userGroups());
	}
}
