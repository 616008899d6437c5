// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A version of a content record's text in one locale: its XML, its title (indexMasterIdentifiers), its dates, and the
 * categories, views and user groups it is filed under. The latest version of a record in a locale is flagged
 * latestVersion.
 */
public class ContentText extends AbstractEO implements IContentText
{
	static
	{
		EOEntity.define("ContentText", ContentText.class)
			.attribute("xml", String.class)
			.attribute("indexMasterIdentifiers", String.class)
			.attribute("answered", String.class)
			.attribute("latestVersion", String.class)
			.attribute("published", String.class)
			.attribute("majorVersion", Integer.class)
			.attribute("minorVersion", Integer.class)
			.attribute("createDate", NSTimestamp.class)
			.attribute("dateModified", NSTimestamp.class)
			.attribute("publishDate", NSTimestamp.class)
			.attribute("displayStartDate", NSTimestamp.class)
			.attribute("displayEndDate", NSTimestamp.class)
			.attribute("displayReviewDate", NSTimestamp.class)
			.attribute("eventStartDate", NSTimestamp.class)
			.attribute("eventEndDate", NSTimestamp.class)
			.attribute("documentID", String.class)
			.toOne("content", "Content")
			.toOne("locale", "Locale")
			.toOne("owner", "UserInformation")
			.toOne("userInformation", "UserInformation")
			.toOne("priority", "LookupCode")
			.toMany("userGroups", "Tag", "CONTENTTEXTUSERGROUP", "CONTENTTEXTID", "TAGID")
			.toMany("categories", "Tag", "CONTENTTEXTCATEGORY", "CONTENTTEXTID", "TAGID")
			.toMany("views", "Site", "CONTENTTEXTVIEW", "CONTENTTEXTID", "SITEID");
	}

	public static String eoEntityName()
	{
		return "ContentText";
	}

	public static String contentKey()
	{
		return "content";
	}

	public static String localeKey()
	{
		return "locale";
	}

	public static String priorityKey()
	{
		return "priority";
	}

	public static String userGroupsKey()
	{
		return "userGroups";
	}

	public void setLatestVersionFlag(String value)
	{
		setLatestVersion(value);
	}

	/**
	 * Takes the record's dates, makes this the first version of the record when it has none, and stamps it created
	 * and modified now.
	 */
	public void copyDatafromContentRecord(Content content)
	{
		setDisplayStartDate(content.displayStartDate());
		setDisplayEndDate(content.displayEndDate());
		setEventStartDate(content.eventStartDate());
		setEventEndDate(content.eventEndDate());
		takeStoredValueForKey(content.documentID(), "documentID");
		if (majorVersion() == null)
		{
			setMajorVersion(Integer.valueOf(1));
			setMinorVersion(Integer.valueOf(0));
		}
		if (latestVersion() == null)
		{
			setLatestVersion(yes());
		}
		NSTimestamp now = new NSTimestamp();
		if (createDate() == null)
		{
			setCreateDate(now);
		}
		setDateModified(now);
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

	public String indexMasterIdentifiers()
	{
		return (String) storedValueForKey("indexMasterIdentifiers");
	}

	public void setIndexMasterIdentifiers(String value)
	{
		takeStoredValueForKey(value, "indexMasterIdentifiers");
	}

	public String answered()
	{
		return (String) storedValueForKey("answered");
	}

	public void setAnswered(String value)
	{
		takeStoredValueForKey(value, "answered");
	}

	public String latestVersion()
	{
		return (String) storedValueForKey("latestVersion");
	}

	public void setLatestVersion(String value)
	{
		takeStoredValueForKey(value, "latestVersion");
	}

	public String published()
	{
		return (String) storedValueForKey("published");
	}

	public void setPublished(String value)
	{
		takeStoredValueForKey(value, "published");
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

	public NSTimestamp displayReviewDate()
	{
		return (NSTimestamp) storedValueForKey("displayReviewDate");
	}

	public void setDisplayReviewDate(NSTimestamp value)
	{
		takeStoredValueForKey(value, "displayReviewDate");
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

	public UserInformation userInformation()
	{
		return (UserInformation) storedValueForKey("userInformation");
	}

	public void setUserInformation(UserInformation value)
	{
		takeStoredValueForKey(value, "userInformation");
	}

	public LookupCode priority()
	{
		return (LookupCode) storedValueForKey("priority");
	}

	public void setPriority(LookupCode value)
	{
		takeStoredValueForKey(value, "priority");
	}

	public static ContentText latestContentTextForContentAndLocale(Content content, Locale locale, EOEditingContext ec)
	{
		return content == null ? null : content.latestContentTextForLocale(locale);
	}

	/**
	 * @return the latest version in the locale of the site's record with the document id, or null
	 */
	public static ContentText latestContentTextForDocumentIDAndLocale(Site site, String documentID, Locale locale, EOEditingContext ec)
	{
		for (Object content : fetchWithQualifier(ec, Content.eoEntityName(), and(equalsQualifier("documentID", documentID), site == null ? null : equalsQualifier(Content.ownerSiteKey(), site))))
		{
			ContentText latest = ((Content) content).latestContentTextForLocale(locale);
			if (latest != null)
			{
				return latest;
			}
		}
		return null;
	}

	public String documentID()
	{
		return (String) storedValueForKey("documentID");
	}

	public boolean isLatestVersion()
	{
		return yes().equals(latestVersion());
	}

	public boolean isPublished()
	{
		return yes().equals(published());
	}

	/**
	 * @return whether one of the version's user groups is one of the security tags or the group of everyone
	 */
	@SuppressWarnings("unchecked")
	public boolean checkSecurity(NSArray<?> securityTags)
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

	/**
	 * @return the record at the end of the alias chain of this version's record, or null if the record is no alias
	 */
	public Content lastContentLinkedToAlias()
	{
		Content last = null;
		for (Content alias = content() == null ? null : content().alias(); alias != null && alias != last; alias = alias.alias())
		{
			last = alias;
		}
		return last;
	}

	/** @return the guid of the version's owner */
	public String ownerID()
	{
		return owner() == null ? null : owner().guid();
	}

	public ContentChannel contentChannel()
	{
		return content() == null ? null : content().contentChannel();
	}

	/** @return the version as "major.minor" */
	public String version()
	{
		return majorVersion() + "." + (minorVersion() == null ? 0 : minorVersion().intValue());
	}
	public void addToCategories(Tag category)
	{
		addObjectToBothSidesOfRelationshipWithKey(category, "categories");
	}

	public void addToUserGroups(Tag userGroup)
	{
		addObjectToBothSidesOfRelationshipWithKey(userGroup, "userGroups");
	}

	public void addToViews(Site view)
	{
		addObjectToBothSidesOfRelationshipWithKey(view, "views");
	}

	/** @return the text's XML, as the published text takes it over */
	public String xmlData()
	{
		return xml();
	}
}
