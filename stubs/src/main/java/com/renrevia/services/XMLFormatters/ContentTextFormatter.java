// Stand-in for the IM platform's XML formatters (not in this project), written from their callers in 002_client.
package com.renrevia.services.XMLFormatters;

import org.w3c.dom.Element;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentText;
import com.renrevia.services.application.CVResourcePathHelper;

/**
 * Formats a version of a record's text being edited (staging): its files are under the version's staging path.
 */
public class ContentTextFormatter extends ContentFormatter
{
	@Override
	protected void fill(Element content, AbstractEO record) throws CVXMLException
	{
		ContentText text = (ContentText) record;
		String site = text.content().ownerSite() == null ? null : text.content().ownerSite().referenceKey();
		fill(content, text.content(), text.content().documentID(), text.publishDate(), text.eventStartDate(), text.eventEndDate(), CVResourcePathHelper.stagingContentResourcePath(site, text), text.xml(), text.categories(), text.views(), text.userGroups());
	}
}
