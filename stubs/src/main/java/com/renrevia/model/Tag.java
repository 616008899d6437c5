// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * A category (tagType SUBJECTTAG) or a user group (SECURITYTAG). Tags form trees: objectID is the dotted path of the
 * tag in its tree. The user group every user belongs to has the guid {@link #NULL_SECURITY_TAG_ID}.
 */
public class Tag extends AbstractEO
{
	public static final String NULL_SECURITY_TAG_ID = "-5";

	static
	{
		EOEntity.define("Tag", Tag.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.attribute("objectID", String.class)
			.attribute("tagType", String.class)
			.attribute("sortOrder", Integer.class)
			.attribute("description", String.class)
			.toOne("parent", "Tag")
			.toOne("site", "Site", "OWNERSITEID")
			.toMany("children", "Tag", "parent");
	}

	public static String eoEntityName()
	{
		return "Tag";
	}

	public static Tag nullSecurityTag(EOEditingContext ec)
	{
		return (Tag) objectForID(ec, eoEntityName(), NULL_SECURITY_TAG_ID);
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

	public String displayName(Locale locale)
	{
		return name() == null ? referenceKey() : name();
	}

	public String objectID()
	{
		return (String) storedValueForKey("objectID");
	}

	public void setObjectID(String value)
	{
		takeStoredValueForKey(value, "objectID");
	}

	public String tagType()
	{
		return (String) storedValueForKey("tagType");
	}

	public void setTagType(String value)
	{
		takeStoredValueForKey(value, "tagType");
	}

	public Integer sortOrder()
	{
		return (Integer) storedValueForKey("sortOrder");
	}

	public void setSortOrder(Integer value)
	{
		takeStoredValueForKey(value, "sortOrder");
	}

	public Tag parent()
	{
		return (Tag) storedValueForKey("parent");
	}

	public void setParent(Tag value)
	{
		takeStoredValueForKey(value, "parent");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Tag> children()
	{
		return (NSArray<Tag>) storedValueForKey("children");
	}

	public static NSArray<Tag> sortListBySortOrder(NSArray<Tag> tags, boolean ascending)
	{
		return sorted(tags, "sortOrder", ascending ? EOSortOrdering.CompareAscending : EOSortOrdering.CompareDescending);
	}

	public static NSArray<Tag> sortListByReferenceKey(NSArray<Tag> tags, boolean ascending)
	{
		return sorted(tags, "referenceKey", ascending ? EOSortOrdering.CompareCaseInsensitiveAscending : EOSortOrdering.CompareCaseInsensitiveDescending);
	}

	public static NSArray<Tag> sortListByName(NSArray<Tag> tags, Locale locale, boolean ascending)
	{
		return sorted(tags, "name", ascending ? EOSortOrdering.CompareCaseInsensitiveAscending : EOSortOrdering.CompareCaseInsensitiveDescending);
	}

	private static NSArray<Tag> sorted(NSArray<Tag> tags, String key, com.webobjects.foundation.NSSelector<?> selector)
	{
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(tags, new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(key, selector)));
	}

	public static Tag subjectTagForReferenceKeyInDomain(EOEditingContext ec, String referenceKey, Site domain)
	{
		NSArray<?> tags = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("referenceKey", referenceKey), equalsQualifier("tagType", "SUBJECTTAG"), equalsQualifier("site", domain)));
		return tags.count() == 0 ? null : (Tag) tags.objectAtIndex(0);
	}

	/** @return the tags of the type (a TAGTYPE code) of the domain whose reference keys are among the given ones */
	public static NSArray<Tag> tagsForRefKeysInDomainWithoutLocale(EOEditingContext ec, NSArray<String> referenceKeys, Site domain, LookupCode tagType)
	{
		NSMutableArray<Tag> tags = new NSMutableArray<Tag>();
		for (Object object : fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("tagType", tagType.systemValue()), equalsQualifier("site", domain))))
		{
			if (referenceKeys.containsObject(((Tag) object).referenceKey()))
			{
				tags.addObject((Tag) object);
			}
		}
		return tags;
	}

	public static Tag securityTagForReferenceKeyInDomain(EOEditingContext ec, String referenceKey, Site domain)
	{
		NSArray<?> tags = fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("referenceKey", referenceKey), equalsQualifier("tagType", "SECURITYTAG"), equalsQualifier("site", domain)));
		return tags.count() == 0 ? null : (Tag) tags.objectAtIndex(0);
	}

	/** @return the reference keys of the tag's ancestors and its own, from the top of its tree, joined by '.' */
	public String completePath()
	{
		StringBuilder path = new StringBuilder(referenceKey());
		for (Tag tag = parent(); tag != null; tag = tag.parent())
		{
			path.insert(0, tag.referenceKey() + ".");
		}
		return path.toString();
	}

	public String name(Locale locale)
	{
		return displayName(locale);
	}

	public String description()
	{
		return (String) storedValueForKey("description");
	}

	public void setDescription(String value)
	{
		takeStoredValueForKey(value, "description");
	}

	public String description(Locale locale)
	{
		return description();
	}

	/**
	 * @return the tags of the list none of whose ancestors is in the list
	 */
	public static NSArray<Tag> parentTagsForAllowedTags(NSArray<Tag> tags)
	{
		NSMutableArray<Tag> parents = new NSMutableArray<Tag>();
		for (Tag tag : tags)
		{
			boolean under = false;
			for (Tag other : tags)
			{
				under |= other != tag && tag.isUnder(other);
			}
			if (!under)
			{
				parents.addObject(tag);
			}
		}
		return parents;
	}

	boolean isUnder(Tag ancestor)
	{
		return objectID() != null && ancestor.objectID() != null && objectID().startsWith(ancestor.objectID() + ".");
	}

	private NSArray<DBForum> forumsOfBoard(DiscussionBoard board, boolean hierarchical)
	{
		NSMutableArray<DBForum> forums = new NSMutableArray<DBForum>();
		for (DBForum forum : DBForum.forumsForDiscussionBoardAndCategoriesAndSecurity(board.editingContext(), board, null, false, null))
		{
			Tag category = forum.category();
			if (category != null && (category.guid().equals(guid()) || (hierarchical && category.isUnder(this))))
			{
				forums.addObject(forum);
			}
		}
		return forums;
	}

	/** @return the number of active forums of the board on this category (or under it, when hierarchical) */
	public int forumCountForCategory(DiscussionBoard board, boolean hierarchical)
	{
		return forumsOfBoard(board, hierarchical).count();
	}

	public int topicCountForCategory(DiscussionBoard board, boolean hierarchical, Locale locale)
	{
		int count = 0;
		for (DBForum forum : forumsOfBoard(board, hierarchical))
		{
			count += forum.metricsForLocale(locale).topicCountInt();
		}
		return count;
	}

	/** @return the number of messages in the forums on this category; with includeTopics the topics count as posts */
	public int messageCountForCategory(DiscussionBoard board, boolean hierarchical, Locale locale, boolean includeTopics)
	{
		int count = 0;
		for (DBForum forum : forumsOfBoard(board, hierarchical))
		{
			DBForumMetrics metrics = forum.metricsForLocale(locale);
			count += metrics.messageCountInt() + (includeTopics ? metrics.topicCountInt() : 0);
		}
		return count;
	}

	static
	{
		EOEntity.named("Tag")
			.toMany("viewsAssignedToTag", "Site", "TAGVIEW", "TAGID", "SITEID");
	}

	public static String ownerSiteKey()
	{
		return "site";
	}

	public static String parentKey()
	{
		return "parent";
	}

	static
	{
		EOEntity.named("Tag").toOne("lookupCode", "LookupCode");
	}

	/**
	 * The key under which a tag takes its type as a code (type TAGTYPE, system value SUBJECTTAG or SECURITYTAG,
	 * LOOKUPCODEID); the tag keeps the code's system value as its tagType alongside.
	 */
	public static String lookupCodeKey()
	{
		return "lookupCode";
	}

	@Override
	public void takeStoredValueForKey(Object value, String key)
	{
		if (lookupCodeKey().equals(key))
		{
			super.takeStoredValueForKey(value == null ? null : ((LookupCode) value).systemValue(), "tagType");
		}
		super.takeStoredValueForKey(value, key);
	}

	/** Names are not kept per locale here: the name is the tag's name in every locale. */
	public void setDisplayName(Locale locale, String value)
	{
		setName(value);
	}

	public int childCount()
	{
		return children().count();
	}

	@SuppressWarnings("unchecked")
	public NSArray<Site> viewsAssignedToTag()
	{
		return (NSArray<Site>) storedValueForKey("viewsAssignedToTag");
	}

	/**
	 * Makes the tag's object id: the next number under its parent's object id (or at the top of its site's tags).
	 */
	public void generateObjectId(EOEditingContext ec)
	{
		String prefix = parent() == null ? "" : parent().objectID() + ".";
		int max = 0;
		for (Tag sibling : siblings(ec, this, site()))
		{
			String id = sibling.objectID();
			if (sibling != this && id != null && id.startsWith(prefix) && id.indexOf('.', prefix.length()) < 0)
			{
				try
				{
					max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
				}
				catch (NumberFormatException e)
				{
					continue;
				}
			}
		}
		setObjectID(prefix + (max + 1));
	}

	/**
	 * @return the highest sort order among the other tags of the tag's level (its parent's children, or the top tags of
	 *         the site), 0 if there are none
	 */
	public static int currentMaxSortOrderInLevel(EOEditingContext ec, Tag tag, Site site)
	{
		int max = 0;
		for (Tag sibling : siblings(ec, tag, site))
		{
			if (sibling != tag && sibling.sortOrder() != null)
			{
				max = Math.max(max, sibling.sortOrder().intValue());
			}
		}
		return max;
	}

	@SuppressWarnings("unchecked")
	private static NSArray<Tag> siblings(EOEditingContext ec, Tag tag, Site site)
	{
		return fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("tagType", tag.tagType()), equalsQualifier("site", site), equalsQualifier("parent", tag.parent())));
	}

	/**
	 * @return the categories of the site that have no parent, by sort order
	 */
	@SuppressWarnings("unchecked")
	public static NSArray<Tag> parentSubjectTagsForSite(EOEditingContext ec, Site site)
	{
		return sortListBySortOrder(fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("tagType", "SUBJECTTAG"), equalsQualifier("site", site), equalsQualifier("parent", null))), true);
	}

	/**
	 * @return the categories assigned both to one of the channels and to one of the views
	 */
	@SuppressWarnings("rawtypes")
	public static NSArray<Tag> clientTagsForChannelsAndAllowedViews(EOEditingContext ec, NSArray channels, NSArray views)
	{
		NSMutableArray<Tag> tags = new NSMutableArray<Tag>();
		if (channels == null || views == null)
		{
			return tags;
		}
		for (Object channel : channels)
		{
			for (Tag tag : ((ContentChannel) channel).tags())
			{
				if (tags.containsObject(tag))
				{
					continue;
				}
				for (Site view : tag.viewsAssignedToTag())
				{
					if (views.containsObject(view))
					{
						tags.addObject(tag);
						break;
					}
				}
			}
		}
		return tags;
	}

	/**
	 * @return the tags and all the tags under them in their trees
	 */
	@SuppressWarnings("rawtypes")
	public static NSMutableArray<Tag> allChildrenTagsForArrayOfTags(EOEditingContext ec, NSArray tags)
	{
		NSMutableArray<Tag> all = new NSMutableArray<Tag>();
		for (Object object : tags)
		{
			addWithChildren(all, (Tag) object);
		}
		return all;
	}

	private static void addWithChildren(NSMutableArray<Tag> all, Tag tag)
	{
		if (all.containsObject(tag))
		{
			return;
		}
		all.addObject(tag);
		for (Tag child : tag.children())
		{
			addWithChildren(all, child);
		}
	}

	/**
	 * @return whether the tag is assigned to a view that is one of the views (by object id) or lies under one
	 */
	public static boolean isCategoryInViews(EOEditingContext ec, String referenceKey, String guid, java.util.ArrayList<String> viewObjectIDs)
	{
		Tag tag = (Tag) objectForID(ec, eoEntityName(), guid);
		if (tag == null)
		{
			return false;
		}
		for (Site view : tag.viewsAssignedToTag())
		{
			for (String objectID : viewObjectIDs)
			{
				if (view.objectID() != null && (view.objectID().equals(objectID) || view.objectID().startsWith(objectID + ".")))
				{
					return true;
				}
			}
		}
		return false;
	}
}
