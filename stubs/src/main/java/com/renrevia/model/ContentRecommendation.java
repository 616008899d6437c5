// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A user's recommendation to change a content record, or request for new content: status 1 new, 2 duplicate,
 * 3 not enough info, 4 unsuitable, 5 other, 6 created; priority 0 low, 1 medium, 2 high.
 */
public class ContentRecommendation extends AbstractEO
{
	static
	{
		EOEntity.define("ContentRecommendation", ContentRecommendation.class)
			.attribute("title", String.class)
			.attribute("comments", String.class)
			.attribute("statusComments", String.class)
			.attribute("caseNumber", String.class)
			.attribute("status", Integer.class)
			.attribute("priority", Integer.class)
			.attribute("dateAdded", NSTimestamp.class)
			.attribute("dateModified", NSTimestamp.class)
			.toOne("content", "Content")
			.toOne("contentChannel", "ContentChannel")
			.toOne("requestUser", "UserInformation")
			.toOne("completedUser", "UserInformation");
	}

	public static String eoEntityName()
	{
		return "ContentRecommendation";
	}

	public static final String titleKey = "title";

	public static final String caseNumberKey = "caseNumber";

	public static final String statusKey = "status";

	public static final String priorityKey = "priority";

	public static final String dateAddedKey = "dateAdded";

	private static final String[] STATUSES = { null, "NEW", "DUPLICATE", "NOT_ENOUGH_INFO", "UNSUITABLE", "OTHER", "CREATED" };

	private static final String[] PRIORITIES = { "LOW", "MEDIUM", "HIGH" };

	/** @return the key of the status name in the message resources, or null for an unknown status */
	public static String resourceForStatusInt(Integer status)
	{
		return status == null || status.intValue() < 1 || status.intValue() >= STATUSES.length ? null : "ContentRecommendation.status." + STATUSES[status.intValue()];
	}

	/** @return the key of the priority name in the message resources, or null for an unknown priority */
	public String resourceForPriority()
	{
		Integer priority = priority();
		return priority == null || priority.intValue() < 0 || priority.intValue() >= PRIORITIES.length ? null : "ContentRecommendation.priority." + PRIORITIES[priority.intValue()];
	}

	public String requestUserName()
	{
		return requestUser() == null ? null : requestUser().fullName();
	}

	public String requestUserID()
	{
		return requestUser() == null ? null : requestUser().guid();
	}

	public String completedUserName()
	{
		return completedUser() == null ? null : completedUser().fullName();
	}

	public String completedUserID()
	{
		return completedUser() == null ? null : completedUser().guid();
	}

	public String title()
	{
		return (String) storedValueForKey("title");
	}

	public void setTitle(String value)
	{
		takeStoredValueForKey(value, "title");
	}

	public String comments()
	{
		return (String) storedValueForKey("comments");
	}

	public void setComments(String value)
	{
		takeStoredValueForKey(value, "comments");
	}

	public String statusComments()
	{
		return (String) storedValueForKey("statusComments");
	}

	public String caseNumber()
	{
		return (String) storedValueForKey("caseNumber");
	}

	public void setCaseNumber(String value)
	{
		takeStoredValueForKey(value, "caseNumber");
	}

	public Integer status()
	{
		return (Integer) storedValueForKey("status");
	}

	public void setStatus(Integer value)
	{
		takeStoredValueForKey(value, "status");
	}

	public Integer priority()
	{
		return (Integer) storedValueForKey("priority");
	}

	public void setPriority(Integer value)
	{
		takeStoredValueForKey(value, "priority");
	}

	public NSTimestamp dateAdded()
	{
		return (NSTimestamp) storedValueForKey("dateAdded");
	}

	public void setDateAdded(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateAdded");
	}

	public NSTimestamp dateModified()
	{
		return (NSTimestamp) storedValueForKey("dateModified");
	}

	public void setDateModified(NSTimestamp value)
	{
		takeStoredValueForKey(value, "dateModified");
	}

	public Content content()
	{
		return (Content) storedValueForKey("content");
	}

	public void setContent(Content value)
	{
		takeStoredValueForKey(value, "content");
	}

	public ContentChannel contentChannel()
	{
		return (ContentChannel) storedValueForKey("contentChannel");
	}

	public void setContentChannel(ContentChannel value)
	{
		takeStoredValueForKey(value, "contentChannel");
	}

	public UserInformation requestUser()
	{
		return (UserInformation) storedValueForKey("requestUser");
	}

	public void setRequestUser(UserInformation value)
	{
		takeStoredValueForKey(value, "requestUser");
	}

	public UserInformation completedUser()
	{
		return (UserInformation) storedValueForKey("completedUser");
	}

	public static String titleKey()
	{
		return titleKey;
	}

	public static String caseNumberKey()
	{
		return caseNumberKey;
	}

	public static String statusKey()
	{
		return statusKey;
	}

	public static String priorityKey()
	{
		return priorityKey;
	}

	public static String dateAddedKey()
	{
		return dateAddedKey;
	}

	/**
	 * @return the recommendations on the channels of the site (and, with includeParents, of the sites above it) that
	 *         match every criterion given (null or empty criteria match all; contentID is the guid of the record
	 *         recommended for a change), sorted by the keys
	 */
	public static NSArray<ContentRecommendation> findRecommendations(EOEditingContext ec, Site site, boolean includeParents, NSArray<ContentChannel> channels, NSArray<Site> views, UserInformation requestUser, UserInformation completedUser, String caseNumber, NSArray<Integer> priorities, NSArray<Integer> statuses, NSArray<String> sortKeys, boolean ascending, String contentID)
	{
		NSMutableArray<ContentRecommendation> found = new NSMutableArray<ContentRecommendation>();
		for (Object object : fetchWithQualifier(ec, eoEntityName(), and(requestUser == null ? null : equalsQualifier("requestUser", requestUser), completedUser == null ? null : equalsQualifier("completedUser", completedUser), caseNumber == null ? null : equalsQualifier(caseNumberKey, caseNumber))))
		{
			ContentRecommendation recommendation = (ContentRecommendation) object;
			ContentChannel channel = recommendation.contentChannel();
			Site owner = channel == null ? null : channel.site();
			if (site != null && !(owner != null && (owner.guid().equals(site.guid()) || (includeParents && Survey.isSiteOrAbove(owner, site)))))
			{
				continue;
			}
			if ((channels != null && channels.count() > 0 && (channel == null || !recordIDsForAbstractEOs(channels).containsObject(channel.guid())))
					|| (views != null && views.count() > 0 && (owner == null || !recordIDsForAbstractEOs(views).containsObject(owner.guid())))
					|| (priorities != null && priorities.count() > 0 && !priorities.containsObject(recommendation.priority()))
					|| (statuses != null && statuses.count() > 0 && !statuses.containsObject(recommendation.status()))
					|| (contentID != null && (recommendation.content() == null || !contentID.equals(recommendation.content().guid()))))
			{
				continue;
			}
			found.addObject(recommendation);
		}
		NSMutableArray<EOSortOrdering> orderings = new NSMutableArray<EOSortOrdering>();
		for (String key : sortKeys == null ? new NSArray<String>() : sortKeys)
		{
			orderings.addObject(EOSortOrdering.sortOrderingWithKey(key, ascending ? EOSortOrdering.CompareAscending : EOSortOrdering.CompareDescending));
		}
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(found, orderings);
	}
	static
	{
		EOEntity.named("ContentRecommendation")
			.toMany("categories", "Tag", "CONTENTRECOMMENDATIONTAG", "CONTENTRECOMMENDATIONID", "TAGID")
			.toMany("views", "Site", "CONTENTRECOMMENDATIONVIEW", "CONTENTRECOMMENDATIONID", "SITEID");
	}

	/** @return the categories the new or changed record should have */
	@SuppressWarnings("unchecked")
	public NSArray<Tag> categories()
	{
		return (NSArray<Tag>) storedValueForKey("categories");
	}

	/** @return the views (sites) the record is recommended for */
	@SuppressWarnings("unchecked")
	public NSArray<Site> views()
	{
		return (NSArray<Site>) storedValueForKey("views");
	}
}
