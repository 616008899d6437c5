// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.renrevia.model.delegate.SchemaAttributeDelegate;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A content record (document) of a channel. Its text, one version per locale and edit, is in {@link ContentText};
 * content records may hang under a parent (FAQ answers under their topic).
 */
public class Content extends AbstractEO
{
	static
	{
		EOEntity.define("Content", Content.class)
			.attribute("documentID", String.class)
			.attribute("published", String.class)
			.attribute("displayStartDate", NSTimestamp.class)
			.attribute("displayEndDate", NSTimestamp.class)
			.attribute("eventStartDate", NSTimestamp.class)
			.attribute("eventEndDate", NSTimestamp.class)
			.toOne("contentChannel", "ContentChannel")
			.toOne("userInformation", "UserInformation")
			.toOne("locale", "Locale")
			.toOne("ownerSite", "Site")
			.toOne("parent", "Content")
			.toOne("alias", "Content")
			.toMany("childList", "Content", "parent")
			.toMany("contentTexts", "ContentText", "content")
			.toMany("contentTextPubs", "ContentTextPub", "content")
			.toMany("masterContents", "Content", "CONTENTMASTER", "CONTENTID", "MASTERCONTENTID")
			.toMany("relatedContents", "Content", "CONTENTRELATED", "CONTENTID", "RELATEDCONTENTID");
	}

	public static String eoEntityName()
	{
		return "Content";
	}

	public static String childListKey()
	{
		return "childList";
	}

	public static String ownerSiteKey()
	{
		return "ownerSite";
	}

	public static String localeKey()
	{
		return "locale";
	}

	@SuppressWarnings("unchecked")
	public NSArray<Content> childList()
	{
		return (NSArray<Content>) storedValueForKey("childList");
	}

	/** @return the latest version of the record's text in the locale; null if it has none */
	/** @return the default view count of the record, made (in the record's editing context) when it has none yet */
	public ContentMetrics defaultMetricInstance()
	{
		NSArray<?> metrics = fetchWithQualifier(editingContext(), ContentMetrics.eoEntityName(), and(equalsQualifier("content", this), equalsQualifier("isDefault", yes())));
		if (metrics.count() > 0)
		{
			return (ContentMetrics) metrics.objectAtIndex(0);
		}
		ContentMetrics metric = new ContentMetrics();
		editingContext().insertObject(metric);
		metric.setContent(this);
		metric.setIsDefault(yes());
		metric.setCount(Integer.valueOf(0));
		return metric;
	}

	public ContentText latestContentTextForLocale(Locale locale)
	{
		for (Object each : (NSArray<?>) storedValueForKey("contentTexts"))
		{
			ContentText text = (ContentText) each;
			if (yes().equals(text.latestVersion()) && text.locale() != null && text.locale().guid().equals(locale.guid()))
			{
				return text;
			}
		}
		return null;
	}

	public String documentID()
	{
		return (String) storedValueForKey("documentID");
	}

	public void setDocumentID(String value)
	{
		takeStoredValueForKey(value, "documentID");
	}

	public String published()
	{
		return (String) storedValueForKey("published");
	}

	public void setPublished(String value)
	{
		takeStoredValueForKey(value, "published");
	}

	public NSTimestamp displayStartDate()
	{
		return (NSTimestamp) storedValueForKey("displayStartDate");
	}

	public void setDisplayStartDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "displayStartDate");
	}

	public NSTimestamp displayEndDate()
	{
		return (NSTimestamp) storedValueForKey("displayEndDate");
	}

	public void setDisplayEndDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "displayEndDate");
	}

	public NSTimestamp eventStartDate()
	{
		return (NSTimestamp) storedValueForKey("eventStartDate");
	}

	public void setEventStartDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "eventStartDate");
	}

	public NSTimestamp eventEndDate()
	{
		return (NSTimestamp) storedValueForKey("eventEndDate");
	}

	public void setEventEndDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "eventEndDate");
	}

	public ContentChannel contentChannel()
	{
		return (ContentChannel) storedValueForKey("contentChannel");
	}

	/** Files the record in the channel; a new record gets its document id there (see {@link #nextDocumentID}). */
	public void setContentChannel(ContentChannel value)
	{
		takeStoredValueForKey(value, "contentChannel");
		if (value != null && documentID() == null)
		{
			setDocumentID(nextDocumentID(value));
		}
	}

	public UserInformation userInformation()
	{
		return (UserInformation) storedValueForKey("userInformation");
	}

	public void setUserInformation(UserInformation value)
	{
		takeStoredValueForKey(value, "userInformation");
	}

	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public void setLocale(Locale value)
	{
		takeStoredValueForKey(value, "locale");
	}

	public Site ownerSite()
	{
		return (Site) storedValueForKey("ownerSite");
	}

	public void setOwnerSite(Site value)
	{
		takeStoredValueForKey(value, "ownerSite");
	}

	public Content parent()
	{
		return (Content) storedValueForKey("parent");
	}

	public void setParent(Content value)
	{
		takeStoredValueForKey(value, "parent");
	}

	/** @return the content record of the site with that document id, or null */
	public static Content getContentForDocumentID(EOEditingContext ec, Site site, String documentID)
	{
		NSArray<?> records = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("documentID", documentID), equalsQualifier("ownerSite", site)));
		return records.count() == 0 ? null : (Content) records.objectAtIndex(0);
	}

	public Content alias()
	{
		return (Content) storedValueForKey("alias");
	}

	public static String documentIDKey()
	{
		return "documentID";
	}

	/** @return the content record of the site with that guid, or null */
	public static Content getContentForContentID(EOEditingContext ec, Site site, String contentID)
	{
		Content content = (Content) objectForID(ec, eoEntityName(), contentID);
		return content == null || site == null || !site.equals(content.ownerSite()) ? null : content;
	}

	/** @return the guid of the record's author */
	public String userID()
	{
		return userInformation() == null ? null : userInformation().guid();
	}

	/** @return the published copies of the record's text, one per locale */
	@SuppressWarnings("unchecked")
	public NSArray<ContentTextPub> contentTextPubs()
	{
		return (NSArray<ContentTextPub>) storedValueForKey("contentTextPubs");
	}

	/** @return the records this one hangs under as a child (PARENT_CONTENT) */
	@SuppressWarnings("unchecked")
	public NSArray<Content> masterContents()
	{
		return (NSArray<Content>) storedValueForKey("masterContents");
	}

	/** @return the records associated with this one (RELATED_CONTENT) */
	@SuppressWarnings("unchecked")
	public NSArray<Content> relatedContents()
	{
		return (NSArray<Content>) storedValueForKey("relatedContents");
	}

	/** @return the latest version of the record's text in each locale */
	public NSArray<ContentText> latestContentTextForAllLocales()
	{
		NSMutableArray<ContentText> latest = new NSMutableArray<ContentText>();
		for (Object each : (NSArray<?>) storedValueForKey("contentTexts"))
		{
			if (yes().equals(((ContentText) each).latestVersion()))
			{
				latest.addObject((ContentText) each);
			}
		}
		return latest;
	}

	/** @return the record's metadata, or null if it has none */
	public ContentMetaData contentMetaData()
	{
		NSArray<?> metaData = fetchWithQualifier(editingContext(), ContentMetaData.eoEntityName(), equalsQualifier("content", this));
		return metaData.count() == 0 ? null : (ContentMetaData) metaData.objectAtIndex(0);
	}

	/**
	 * @return the records of the channel owned by one of the sites that have a version in the locale
	 */
	@SuppressWarnings("rawtypes")
	public static NSArray<Content> getContentForContentChannelAndSitesInLocale(EOEditingContext ec, ContentChannel channel, NSArray sites, Locale locale)
	{
		NSMutableArray<Content> contents = new NSMutableArray<Content>();
		for (Object object : fetchWithQualifier(ec, eoEntityName(), equalsQualifier("contentChannel", channel)))
		{
			Content content = (Content) object;
			if ((sites == null || sites.containsObject(content.ownerSite())) && content.latestContentTextForLocale(locale) != null)
			{
				contents.addObject(content);
			}
		}
		return contents;
	}
	static
	{
		EOEntity.named("Content").attribute("moderated", String.class);
	}

	/** @return whether the talkbacks on this record wait for a moderator before they are published */
	public boolean isModerated()
	{
		return yes().equals(storedValueForKey("moderated"));
	}

	static
	{
		EOEntity.named("Content").attribute("hasChangesPending", String.class);
	}

	/** Flags whether the record has a version not yet published (one waiting in its channel's workflow). */
	public void setHasChangesPending(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "hasChangesPending");
	}

	/** @return whether the schema of the record's channel has a FILE attribute, so that versions have files */
	public boolean schemaHasFiles()
	{
		XMLSchema schema = contentChannel() == null ? null : contentChannel().responseSchema();
		if (schema != null)
		{
			for (XMLSchemaAttribute attribute : schema.schemaAttributes())
			{
				if (SchemaAttributeDelegate.isFileType(attribute.lookupCode()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Makes an active request, now, to translate the version into the locale, in the record's editing context. */
	public ContentLocaleRequest createContentLocaleRequest(ContentText contentText, Locale locale)
	{
		ContentLocaleRequest request = new ContentLocaleRequest();
		editingContext().insertObject(request);
		request.setContent(this);
		request.setContentText(contentText);
		request.setLocale(locale);
		request.setActiveRequest(yes());
		request.setDateRequested(new NSTimestamp());
		return request;
	}

	/** @return the record's active translation requests */
	@SuppressWarnings("unchecked")
	public NSArray<ContentLocaleRequest> activeLocalizedRequests()
	{
		return fetchWithQualifier(editingContext(), ContentLocaleRequest.eoEntityName(), and(equalsQualifier("content", this), equalsQualifier("activeRequest", yes())));
	}

	private static final java.util.Map<String, Integer> lastDocumentNumbers = new java.util.HashMap<String, Integer>();

	/**
	 * @return a new document id of the channel: its reference key and the number after the highest one its records
	 *         have or that was given (FAQ1, FAQ2, ...)
	 */
	static synchronized String nextDocumentID(ContentChannel channel)
	{
		String prefix = channel.referenceKey();
		int max = lastDocumentNumbers.getOrDefault(prefix, 0);
		for (Object record : fetchWithQualifier(new EOEditingContext(), eoEntityName(), likeQualifier("documentID", prefix + "*")))
		{
			String number = ((Content) record).documentID().substring(prefix.length());
			if (number.matches("[0-9]{1,9}"))
			{
				max = Math.max(max, Integer.parseInt(number));
			}
		}
		lastDocumentNumbers.put(prefix, max + 1);
		return prefix + (max + 1);
	}
}
