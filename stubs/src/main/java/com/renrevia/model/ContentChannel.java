// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

/**
 * A channel (content type) that content records belong to, named by its reference key (FAQ, SOLUTION, ...).
 */
public class ContentChannel extends AbstractEO
{
	public static final String FAQ = "FAQ";

	static
	{
		EOEntity.define("ContentChannel", ContentChannel.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.attribute("talkBack", String.class)
			.attribute("allowRecommendations", String.class)
			.toOne("rating", "Survey")
			.toOne("site", "Site")
			.toMany("metricTags", "Tag", "CONTENTCHANNELMETRICTAG", "CONTENTCHANNELID", "TAGID");
	}

	public static String eoEntityName()
	{
		return "ContentChannel";
	}

	public static ContentChannel channelForReferenceKey(EOEditingContext ec, String referenceKey)
	{
		NSArray<?> channels = fetchWithQualifier(ec, eoEntityName(), equalsQualifier("referenceKey", referenceKey));
		return channels.count() == 0 ? null : (ContentChannel) channels.objectAtIndex(0);
	}

	public static ContentChannel faq(EOEditingContext ec)
	{
		return channelForReferenceKey(ec, FAQ);
	}

	public String referenceKey()
	{
		return (String) storedValueForKey("referenceKey");
	}

	public void setReferenceKey(String value)
	{
		takeStoredValueForKey(value, "referenceKey");
	}

	public String name()
	{
		return (String) storedValueForKey("name");
	}

	public void setName(String value)
	{
		takeStoredValueForKey(value, "name");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}

	public static ContentChannel forReferenceKey(EOEditingContext ec, String referenceKey, Site domain)
	{
		NSArray<?> channels = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("referenceKey", referenceKey), equalsQualifier("site", domain)));
		return channels.count() == 0 ? null : (ContentChannel) channels.objectAtIndex(0);
	}

	public static final String DISCUSSION = "DISCUSSION";

	public static ContentChannel discussion(EOEditingContext ec)
	{
		return channelForReferenceKey(ec, DISCUSSION);
	}

	public static ContentChannel contentChannelForRefKey(EOEditingContext ec, Site domain, String referenceKey)
	{
		return forReferenceKey(ec, referenceKey, domain);
	}

	/** @return the schema of the channel's records */
	public XMLSchema responseSchema()
	{
		return schemaOfType("RESPONSE");
	}

	/** @return the schema of the channel's metadata */
	public XMLSchema metaDataSchema()
	{
		return schemaOfType("METADATA");
	}

	private XMLSchema schemaOfType(String schemaType)
	{
		NSArray<?> schemas = fetchWithQualifier(editingContext(), XMLSchema.eoEntityName(), and(equalsQualifier("schemaType", schemaType), equalsQualifier("contentChannel", this)));
		return schemas.count() == 0 ? null : (XMLSchema) schemas.objectAtIndex(0);
	}

	/** @return the view counters (tags) that the channel's records count */
	@SuppressWarnings("unchecked")
	public NSArray<Tag> metricTags()
	{
		return (NSArray<Tag>) storedValueForKey("metricTags");
	}

	static
	{
		EOEntity.named("ContentChannel").toMany("tags", "Tag", "CONTENTCHANNELTAG", "CONTENTCHANNELID", "TAGID");
	}

	/** @return the categories of the channel */
	@SuppressWarnings("unchecked")
	public NSArray<Tag> tags()
	{
		return (NSArray<Tag>) storedValueForKey("tags");
	}

	public boolean hasMetaDataSchema()
	{
		return metaDataSchema() != null;
	}

	/**
	 * @return the xpaths ("//FAQ/QUESTION") of the attributes of all the channel's schemas, sorted
	 */
	public NSArray<String> sortedXpathArrayForAllSchemasWithDataListAsString()
	{
		java.util.TreeSet<String> xpaths = new java.util.TreeSet<String>();
		for (Object schema : fetchWithQualifier(editingContext(), XMLSchema.eoEntityName(), equalsQualifier("contentChannel", this)))
		{
			for (XMLSchemaAttribute attribute : ((XMLSchema) schema).schemaAttributes())
			{
				if (attribute.xpath() != null)
				{
					xpaths.add(attribute.xpath());
				}
			}
		}
		return new NSArray<String>(xpaths);
	}

	/** @return the channels owned by the site or by a site above it, by name */
	public static NSArray<ContentChannel> allForSiteInLocale(EOEditingContext ec, Locale locale, Site site, boolean recommendationsOnly)
	{
		NSMutableArray<ContentChannel> channels = new NSMutableArray<ContentChannel>();
		for (Object object : fetchWithQualifierAndSortOrdering(ec, eoEntityName(), null, simpleOrderings("name", true), false))
		{
			ContentChannel channel = (ContentChannel) object;
			if (Survey.isSiteOrAbove(channel.site(), site) && (!recommendationsOnly || channel.allowRecommendations()))
			{
				channels.addObject(channel);
			}
		}
		return channels;
	}

	public static NSArray<ContentChannel> contentChannelForRecommendations(EOEditingContext ec, Site site, Locale locale)
	{
		return allForSiteInLocale(ec, locale, site, true);
	}

	public String name(Locale locale)
	{
		return name() == null ? referenceKey() : name();
	}

	public boolean channelHasTalkBack()
	{
		return yes().equals(storedValueForKey("talkBack"));
	}

	public boolean allowRecommendations()
	{
		return yes().equals(storedValueForKey("allowRecommendations"));
	}

	public Survey rating()
	{
		return (Survey) storedValueForKey("rating");
	}

	/**
	 * @return the xpaths of the channel's attributes that are searched as fields (not as files), for the channel with
	 *         the reference key in the site; empty when there is no such channel
	 */
	public static NSArray<String> nonFileSearchableAttributeXPathsForChannel(EOEditingContext ec, Site site, String referenceKey)
	{
		NSMutableArray<String> xpaths = new NSMutableArray<String>();
		ContentChannel channel = referenceKey == null ? null : contentChannelForRefKey(ec, site, referenceKey);
		if (channel == null)
		{
			return xpaths;
		}
		for (Object schema : fetchWithQualifier(ec, XMLSchema.eoEntityName(), equalsQualifier("contentChannel", channel)))
		{
			for (XMLSchemaAttribute attribute : ((XMLSchema) schema).schemaAttributes())
			{
				if (attribute.isNonFileSearchAttribute() && attribute.xpath() != null && !xpaths.containsObject(attribute.xpath()))
				{
					xpaths.addObject(attribute.xpath());
				}
			}
		}
		return xpaths;
	}
	public static final String TALKBACK = "TALKBACK";

	/** @return the channel the talkbacks (comments on records) are saved in */
	public static ContentChannel talkback(EOEditingContext ec)
	{
		return channelForReferenceKey(ec, TALKBACK);
	}

	static
	{
		EOEntity.named("ContentChannel").attribute("moderated", String.class);
	}

	/** @return whether the talkbacks on the channel's records wait for a moderator before they are published */
	public boolean isModerated()
	{
		return yes().equals(storedValueForKey("moderated"));
	}

	static
	{
		EOEntity.named("ContentChannel")
			.attribute("validTimeFrame", Integer.class)
			.attribute("reviewDate", Integer.class)
			.attribute("numberOfVersions", Integer.class)
			.attribute("isEvent", String.class)
			.toOne("workflow", "Workflow")
			.toMany("translationRequestLocales", "Locale", "CONTENTCHANNELTRANSLATIONLOCALE", "CONTENTCHANNELID", "LOCALEID");
	}

	/** @return the workflow new versions of the channel's records go through before they are published, or null */
	public Workflow workflow()
	{
		return (Workflow) storedValueForKey("workflow");
	}

	public void setWorkflow(Workflow value)
	{
		takeStoredValueForKey(value, "workflow");
	}

	public boolean hasWorkflow()
	{
		return workflow() != null;
	}

	/** @return the days a record stays displayed after its display start date; 0, -1 or null for no limit */
	public Integer validTimeFrame()
	{
		return (Integer) storedValueForKey("validTimeFrame");
	}

	/** @return the days after its display start date that a record is due for review; null for none */
	public Integer reviewDate()
	{
		return (Integer) storedValueForKey("reviewDate");
	}

	/** @return how many major versions of a record are kept; null for all */
	public Integer numberOfVersions()
	{
		return (Integer) storedValueForKey("numberOfVersions");
	}

	/** @return whether the channel's records are events, with event start and end dates */
	public boolean channelIsEvent()
	{
		return yes().equals(storedValueForKey("isEvent"));
	}

	/** @return the locales each new version of the channel's records is to be translated into */
	@SuppressWarnings("unchecked")
	public NSArray<Locale> translationRequestLocales()
	{
		return (NSArray<Locale>) storedValueForKey("translationRequestLocales");
	}
}
