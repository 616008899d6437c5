// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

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

	public UserInformation contentOwner()
	{
		return owner();
	}

	public void setOwnerInformation(UserInformation value)
	{
		setOwner(value);
	}

	/** @return the site that owns the record */
	public Site site()
	{
		return content() == null ? null : content().ownerSite();
	}

	/** Takes the locale-bound data of an earlier version: its locale, priority and review date. */
	public void copyLocalizedData(ContentText other)
	{
		if (locale() == null)
		{
			setLocale(other.locale());
		}
		setPriority(other.priority());
		setDisplayReviewDate(other.displayReviewDate());
	}

	/** Files this version under the views, categories and user groups of an earlier one (none for null). */
	public void copyViewsCategoriesUserGroupsFrom(ContentText other)
	{
		if (other == null)
		{
			return;
		}
		takeStoredValueForKey(new NSArray<Site>(other.views()), "views");
		takeStoredValueForKey(new NSArray<Tag>(other.categories()), "categories");
		takeStoredValueForKey(new NSArray<Tag>(other.userGroups()), "userGroups");
	}

	/** @return the published copy of the record in this version's locale, or null */
	public ContentTextPub contentTextPub()
	{
		for (Object object : fetchWithQualifier(editingContext(), ContentTextPub.eoEntityName(), and(equalsQualifier("content", content()), equalsQualifier("locale", locale()))))
		{
			return (ContentTextPub) object;
		}
		return null;
	}

	/**
	 * Publishes this version: the record's published copy in the locale (CONTENTTEXTPUB, made if missing) takes its
	 * XML, title, versions and dates, and, with copyRelationships, its views, categories and user groups (PUBSITE,
	 * PUBTAG, PUBSECURITYTAG); with markPublished, this version is flagged published now. The values of the XML's
	 * leaf elements are written by their xpaths to CONTENTVALUE, where the client's queries sort by them. The
	 * caller saves the editing context.
	 */
	public ContentTextPub publishRecord(boolean copyRelationships, boolean markPublished)
	{
		EOEditingContext ec = editingContext();
		NSTimestamp now = new NSTimestamp();
		ContentTextPub pub = contentTextPub();
		if (pub == null)
		{
			pub = new ContentTextPub();
			ec.insertObject(pub);
			pub.setContent(content());
			pub.setLocale(locale());
			pub.setCreateDate(now);
		}
		pub.setContentText(this);
		pub.setXml(xml());
		pub.setDocumentID(content().documentID());
		pub.setIndexMasterIdentifiers(indexMasterIdentifiers());
		pub.setLatestVersion(yes());
		pub.setMajorVersion(majorVersion());
		pub.setMinorVersion(minorVersion());
		pub.setDateModified(now);
		pub.setPublishDate(now);
		pub.setDisplayStartDate(content().displayStartDate());
		pub.setDisplayEndDate(content().displayEndDate());
		pub.setEventStartDate(content().eventStartDate());
		pub.setEventEndDate(content().eventEndDate());
		pub.setOwner(owner());
		pub.setPriority(priority());
		if (copyRelationships)
		{
			pub.takeStoredValueForKey(new NSArray<Site>(views()), "views");
			pub.takeStoredValueForKey(new NSArray<Tag>(categories()), "categories");
			pub.takeStoredValueForKey(new NSArray<Tag>(userGroups()), "userGroups");
		}
		if (markPublished)
		{
			setPublished(yes());
			setPublishDate(now);
		}
		writeAttributeValues(content().guid(), xml());
		return pub;
	}

	/** Replaces the record's rows in CONTENTVALUE by the values of the XML's leaf elements, by xpath. */
	static void writeAttributeValues(String contentID, String xml)
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (xml != null && xml.trim().length() > 0)
		{
			try
			{
				collectValues(DOMHelper.stringToDocument(xml).getDocumentElement(), "", values);
			}
			catch (CVXMLException e)
			{
				throw new CVDatabaseException("The XML of the record " + contentID + " cannot be read: " + e.getMessage(), e);
			}
		}
		try (Connection connection = EOEntity.connection())
		{
			try (PreparedStatement delete = connection.prepareStatement("DELETE FROM CONTENTVALUE WHERE CONTENTID = ?"))
			{
				delete.setString(1, contentID);
				delete.executeUpdate();
			}
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO CONTENTVALUE (RECORDID, CONTENTID, XPATH, VALUE) VALUES (?, ?, ?, ?)"))
			{
				for (Map.Entry<String, String> value : values.entrySet())
				{
					insert.setString(1, UUID.randomUUID().toString().replace("-", "").toUpperCase());
					insert.setString(2, contentID);
					insert.setString(3, value.getKey());
					insert.setString(4, value.getValue().length() > 4000 ? value.getValue().substring(0, 4000) : value.getValue());
					insert.executeUpdate();
				}
			}
		}
		catch (SQLException e)
		{
			throw new CVDatabaseException("Cannot write the values of the record " + contentID + ": " + e.getMessage(), e);
		}
	}

	/** Collects the text of each leaf element under its xpath (/ROOT/NODE); a repeated xpath keeps its first value. */
	private static void collectValues(Element element, String parentPath, Map<String, String> values)
	{
		String path = parentPath + "/" + element.getNodeName();
		boolean leaf = true;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
			{
				leaf = false;
				collectValues((Element) child, path, values);
			}
		}
		if (leaf && !values.containsKey(path))
		{
			values.put(path, DOMHelper.textForElement(element).trim());
		}
	}

	/** Removes the version's filing under views, categories and user groups, before it is deleted. */
	public void prepareForDeletion()
	{
		takeStoredValueForKey(new NSArray<Site>(), "views");
		takeStoredValueForKey(new NSArray<Tag>(), "categories");
		takeStoredValueForKey(new NSArray<Tag>(), "userGroups");
	}

	/**
	 * @return the versions of the record in the version's locale whose major version is below the limit (at most the
	 *         limit when strictlyLess is false), but never the published one or the latest
	 */
	public static NSArray<ContentText> contentTextForContentAndLessThanMajorVersion(EOEditingContext ec, ContentText contentText, Integer majorVersion, boolean strictlyLess)
	{
		NSMutableArray<ContentText> found = new NSMutableArray<ContentText>();
		ContentTextPub pub = contentText.contentTextPub();
		for (Object object : fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("content", contentText.content()), equalsQualifier("locale", contentText.locale()))))
		{
			ContentText version = (ContentText) object;
			int major = version.majorVersion() == null ? 0 : version.majorVersion().intValue();
			boolean old = strictlyLess ? major < majorVersion.intValue() : major <= majorVersion.intValue();
			if (old && version != contentText && !version.isLatestVersion() && (pub == null || pub.contentText() != version))
			{
				found.addObject(version);
			}
		}
		return found;
	}

	static
	{
		EOEntity.named("ContentText").toOne("workflowStep", "WorkflowStep");
	}

	/** @return the workflow step the version waits at; null when it is in no workflow */
	public WorkflowStep workflowStep()
	{
		return (WorkflowStep) storedValueForKey("workflowStep");
	}

	public void setWorkflowStep(WorkflowStep value)
	{
		takeStoredValueForKey(value, "workflowStep");
	}
}
