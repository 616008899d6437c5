// Stand-in for the IM platform's query adaptor (not in this project), written from its callers in 002_client.
package com.renrevia.services.adaptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

import com.renrevia.foundation.exceptions.CVProviderException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * Runs a content query: the published records of a channel in a locale, in a site's tree, shown now (within their
 * display dates), that the user groups may see, newest first, at most a number of them. The query is XML:
 * <code>&lt;QUERY&gt;&lt;CHANNEL&gt;FAQ&lt;/CHANNEL&gt;&lt;DOMAIN&gt;site&lt;/DOMAIN&gt;&lt;LOCALE&gt;en_US&lt;/LOCALE&gt;&lt;/QUERY&gt;</code>;
 * what it leaves out is taken from the arguments.
 */
public class QueryProcessor
{
	private final EOEditingContext ec;

	public QueryProcessor(EOEditingContext ec)
	{
		this.ec = ec;
	}

	public static boolean userPassesContentSecurity(ContentTextPub record, NSArray<?> securityTags)
	{
		return record.isPublishedFor(securityTags);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public NSArray<ContentTextPub> contentForQueryXML(String queryXML, NSArray<?> orderings, Locale locale, Site site, UserInformation user, ContentChannel channel, Integer maxRecords, NSArray<?> securityTags) throws CVProviderException
	{
		Element query;
		try
		{
			query = DOMHelper.stringToDocument(queryXML).getDocumentElement();
		}
		catch (RuntimeException e)
		{
			throw new CVProviderException("The query does not parse: " + queryXML, e);
		}
		String channelKey = text(query, "CHANNEL");
		if (channelKey != null)
		{
			channel = ContentChannel.channelForReferenceKey(ec, channelKey);
		}
		String localeCode = text(query, "LOCALE");
		if (localeCode != null)
		{
			locale = Locale.localeForLocaleCode(ec, localeCode);
		}
		String domain = text(query, "DOMAIN");
		if (site == null && domain != null)
		{
			site = Site.parentSiteWithRefKey(ec, domain);
		}
		if (channel == null || locale == null)
		{
			return new NSArray<ContentTextPub>();
		}

		NSTimestamp now = new NSTimestamp();
		List<ContentTextPub> found = new ArrayList<ContentTextPub>();
		for (Object each : AbstractEO.fetchWithQualifier(ec, ContentTextPub.eoEntityName(), AbstractEO.equalsQualifier("locale", locale)))
		{
			ContentTextPub pub = (ContentTextPub) each;
			if (pub.content() == null || pub.content().contentChannel() == null || !pub.content().contentChannel().guid().equals(channel.guid()))
			{
				continue;
			}
			if (site != null && !inTreeOf(pub.content().ownerSite(), site))
			{
				continue;
			}
			if ((pub.displayStartDate() != null && pub.displayStartDate().after(now)) || (pub.displayEndDate() != null && pub.displayEndDate().before(now)))
			{
				continue;
			}
			if (userPassesContentSecurity(pub, securityTags))
			{
				found.add(pub);
			}
		}

		if (orderings != null && orderings.count() > 0)
		{
			found = EOSortOrdering.sortedArrayUsingKeyOrderArray(new NSArray<ContentTextPub>(found), (NSArray) orderings);
		}
		else
		{
			Collections.sort(found, new Comparator<ContentTextPub>()
			{
				public int compare(ContentTextPub a, ContentTextPub b)
				{
					long da = a.publishDate() == null ? 0 : a.publishDate().getTime();
					long db = b.publishDate() == null ? 0 : b.publishDate().getTime();
					return Long.compare(db, da);
				}
			});
		}
		int max = maxRecords == null || maxRecords.intValue() <= 0 ? found.size() : Math.min(maxRecords.intValue(), found.size());
		return new NSMutableArray<ContentTextPub>(found.subList(0, max));
	}

	private static boolean inTreeOf(Site site, Site root)
	{
		for (Site each = site; each != null; each = each.parent())
		{
			if (each.guid().equals(root.guid()))
			{
				return true;
			}
		}
		return false;
	}

	private static String text(Element query, String name)
	{
		for (org.w3c.dom.Node child = query.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element && name.equals(child.getNodeName()))
			{
				String value = DOMHelper.textForElement((Element) child);
				return value == null || value.trim().length() == 0 ? null : value.trim();
			}
		}
		return null;
	}
}
