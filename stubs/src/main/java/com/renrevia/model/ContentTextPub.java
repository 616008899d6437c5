// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * The published copy of a record's text in a locale: the version of its {@link ContentText} that readers see, with
 * the views (PUBSITE), user groups (PUBSECURITYTAG) and categories (PUBTAG) it is published under.
 */
public class ContentTextPub extends AbstractEO implements IContentText
{
	static
	{
		EOEntity.define("ContentTextPub", ContentTextPub.class)
			.attribute("xml", String.class)
			.attribute("documentID", String.class)
			.attribute("indexMasterIdentifiers", String.class)
			.attribute("latestVersion", String.class)
			.attribute("majorVersion", Integer.class)
			.attribute("minorVersion", Integer.class)
			.attribute("createDate", NSTimestamp.class)
			.attribute("dateModified", NSTimestamp.class)
			.attribute("publishDate", NSTimestamp.class)
			.attribute("displayStartDate", NSTimestamp.class)
			.attribute("displayEndDate", NSTimestamp.class)
			.attribute("eventStartDate", NSTimestamp.class)
			.attribute("eventEndDate", NSTimestamp.class)
			.toOne("content", "Content")
			.toOne("contentText", "ContentText")
			.toOne("locale", "Locale")
			.toOne("owner", "UserInformation")
			.toOne("priority", "LookupCode")
			.toMany("userGroups", "Tag", "PUBSECURITYTAG", "PUBID", "TAGID")
			.toMany("categories", "Tag", "PUBTAG", "PUBID", "TAGID")
			.toMany("views", "Site", "PUBSITE", "PUBID", "SITEID");
	}

	public static String eoEntityName()
	{
		return "ContentTextPub";
	}

	public static String contentKey()
	{
		return "content";
	}

	public static String contentTextKey()
	{
		return "contentText";
	}

	/**
	 * The published records of a record (by its guid, or its document id when the guid is null) in the locale, owned
	 * by one of the sites, whatever their user groups.
	 */
	public static NSArray<ContentTextPub> publishedContentWithoutSecurity(EOEditingContext ec, Locale locale, String contentID, String documentID, NSArray<?> sites, NSArray<?> orderings)
	{
		NSMutableArray<ContentTextPub> result = new NSMutableArray<ContentTextPub>();
		for (ContentTextPub pub : published(ec, locale, contentID, documentID, orderings))
		{
			if (pub.isOwnedByOneOf(sites))
			{
				result.addObject(pub);
			}
		}
		return result;
	}

	/**
	 * The published records of a record in the locale, owned by one of the sites, published for one of the user groups
	 * (or for everyone).
	 */
	public static NSArray<ContentTextPub> publishedContentWithSecurity(EOEditingContext ec, Locale locale, String contentID, NSArray<?> sites, NSArray<?> securityTags, NSArray<?> orderings)
	{
		return secured(publishedContentWithoutSecurity(ec, locale, contentID, null, sites, orderings), securityTags);
	}

	public static NSArray<ContentTextPub> publishedContentWithSecurityAndDocumentID(EOEditingContext ec, Locale locale, String documentID, NSArray<?> sites, NSArray<?> securityTags, NSArray<?> orderings)
	{
		return secured(publishedContentWithoutSecurity(ec, locale, null, documentID, sites, orderings), securityTags);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static NSArray<ContentTextPub> published(EOEditingContext ec, Locale locale, String contentID, String documentID, NSArray<?> orderings)
	{
		// a blank id (an empty page parameter) is no id
		contentID = contentID == null || contentID.trim().length() == 0 ? null : contentID;
		documentID = documentID == null || documentID.trim().length() == 0 ? null : documentID;
		if (contentID == null && documentID == null)
		{
			return new NSArray<ContentTextPub>();
		}
		return fetchWithQualifierAndSortOrdering(ec, eoEntityName(), and(contentID != null ? equalsQualifier("content", objectForID(ec, Content.eoEntityName(), contentID)) : equalsQualifier("documentID", documentID), locale == null ? null : equalsQualifier("locale", locale)), (NSArray) orderings, false);
	}

	private static NSArray<ContentTextPub> secured(NSArray<ContentTextPub> pubs, NSArray<?> securityTags)
	{
		NSMutableArray<ContentTextPub> result = new NSMutableArray<ContentTextPub>();
		for (ContentTextPub pub : pubs)
		{
			if (pub.isPublishedFor(securityTags))
			{
				result.addObject(pub);
			}
		}
		return result;
	}

	private boolean isOwnedByOneOf(NSArray<?> sites)
	{
		Site owner = content() == null ? null : content().ownerSite();
		if (sites == null || owner == null)
		{
			return true;
		}
		for (Object site : sites)
		{
			if (site != null && ((Site) site).guid().equals(owner.guid()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether one of the record's user groups is one of the security tags or the group of everyone
	 */
	@SuppressWarnings("unchecked")
	public boolean isPublishedFor(NSArray<?> securityTags)
	{
		for (Tag group : userGroups())
		{
			if (Tag.NULL_SECURITY_TAG_ID.equals(group.guid()) || (securityTags != null && recordIDsForAbstractEOs((NSArray<? extends AbstractEO>) securityTags).containsObject(group.guid())))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isLatestVersion()
	{
		return yes().equals(latestVersion());
	}

	public ContentText latestContentTextForLocale(Locale locale)
	{
		return content() == null ? null : content().latestContentTextForLocale(locale);
	}

	@SuppressWarnings("unchecked")
	public NSArray<Tag> userGroups()
	{
		return (NSArray<Tag>) storedValueForKey("userGroups");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Tag> categories()
	{
		return (NSArray<Tag>) storedValueForKey("categories");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Site> views()
	{
		return (NSArray<Site>) storedValueForKey("views");
	}

	public String xml()
	{
		return (String) storedValueForKey("xml");
	}

	public void setXml(String value)
	{
		takeStoredValueForKey(value, "xml");
	}

	public String documentID()
	{
		return (String) storedValueForKey("documentID");
	}

	public void setDocumentID(String value)
	{
		takeStoredValueForKey(value, "documentID");
	}

	public String indexMasterIdentifiers()
	{
		return (String) storedValueForKey("indexMasterIdentifiers");
	}

	public void setIndexMasterIdentifiers(String value)
	{
		takeStoredValueForKey(value, "indexMasterIdentifiers");
	}

	public String latestVersion()
	{
		return (String) storedValueForKey("latestVersion");
	}

	public void setLatestVersion(String value)
	{
		takeStoredValueForKey(value, "latestVersion");
	}

	public Integer majorVersion()
	{
		return (Integer) storedValueForKey("majorVersion");
	}

	public void setMajorVersion(Integer value)
	{
		takeStoredValueForKey(value, "majorVersion");
	}

	public Integer minorVersion()
	{
		return (Integer) storedValueForKey("minorVersion");
	}

	public void setMinorVersion(Integer value)
	{
		takeStoredValueForKey(value, "minorVersion");
	}

	public NSTimestamp createDate()
	{
		return (NSTimestamp) storedValueForKey("createDate");
	}

	public void setCreateDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "createDate");
	}

	public NSTimestamp dateModified()
	{
		return (NSTimestamp) storedValueForKey("dateModified");
	}

	public void setDateModified(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateModified");
	}

	public NSTimestamp publishDate()
	{
		return (NSTimestamp) storedValueForKey("publishDate");
	}

	public void setPublishDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "publishDate");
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

	public Content content()
	{
		return (Content) storedValueForKey("content");
	}

	public void setContent(Content value)
	{
		takeStoredValueForKey(value, "content");
	}

	public ContentText contentText()
	{
		return (ContentText) storedValueForKey("contentText");
	}

	public void setContentText(ContentText value)
	{
		takeStoredValueForKey(value, "contentText");
	}

	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public void setLocale(Locale value)
	{
		takeStoredValueForKey(value, "locale");
	}

	public UserInformation owner()
	{
		return (UserInformation) storedValueForKey("owner");
	}

	public void setOwner(UserInformation value)
	{
		takeStoredValueForKey(value, "owner");
	}

	public LookupCode priority()
	{
		return (LookupCode) storedValueForKey("priority");
	}

	public void setPriority(LookupCode value)
	{
		takeStoredValueForKey(value, "priority");
	}

	public ContentChannel contentChannel()
	{
		return content() == null ? null : content().contentChannel();
	}

	/** @return the published records of the contents (by guid) in the locale */
	public static NSArray<ContentTextPub> valuesForContentIDs(EOEditingContext ec, Locale locale, NSArray<String> contentIDs)
	{
		NSMutableArray<ContentTextPub> result = new NSMutableArray<ContentTextPub>();
		for (String contentID : contentIDs)
		{
			result.addObjectsFromArray(published(ec, locale, contentID, null, null));
		}
		return result;
	}

	public static ContentTextPub getContentTextPubForContentID(EOEditingContext ec, Site site, String contentID, Locale locale)
	{
		NSArray<ContentTextPub> pubs = publishedContentWithoutSecurity(ec, locale, contentID, null, site == null ? null : new NSArray<Site>(site), null);
		return pubs.count() == 0 ? null : pubs.objectAtIndex(0);
	}

	public static ContentTextPub getContentTextPubForDocumentID(EOEditingContext ec, Site site, String documentID, Locale locale)
	{
		NSArray<ContentTextPub> pubs = publishedContentWithoutSecurity(ec, locale, null, documentID, site == null ? null : new NSArray<Site>(site), null);
		return pubs.count() == 0 ? null : pubs.objectAtIndex(0);
	}
	/** @return the latest text of the record in the locale */
	public ContentText topContentTextForLocale(Locale locale)
	{
		return content().latestContentTextForLocale(locale);
	}

	/** @return the text this publishes when it is in the locale, else the record's latest text in the locale */
	public ContentText contentTextForLocale(Locale locale)
	{
		ContentText text = contentText();
		return text != null && text.locale() != null && text.locale().equals(locale) ? text : topContentTextForLocale(locale);
	}

	public void setPublishedDate(NSTimestamp value)
	{
		setPublishDate(value);
	}

	public void setXmlData(String value)
	{
		setXml(value);
	}
}
