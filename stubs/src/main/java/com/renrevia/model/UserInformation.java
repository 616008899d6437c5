// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;
import com.webobjects.foundation.NSTimestamp;

/**
 * A user of a site; banned users are flagged until banUntilDate (for good when it is null). The user's reputation
 * points add up the rewards of what the user did (see ReputationServices).
 */
public class UserInformation extends AbstractEO
{
	static
	{
		EOEntity.define("UserInformation", UserInformation.class)
			.attribute("login", String.class)
			.attribute("password", String.class)
			.attribute("firstName", String.class)
			.attribute("lastName", String.class)
			.attribute("email", String.class)
			.attribute("alias", String.class)
			.attribute("active", String.class)
			.attribute("banned", String.class)
			.attribute("banUntilDate", NSTimestamp.class)
			.attribute("userImage", String.class)
			.attribute("reputationPoints", Integer.class)
			.attribute("documentsValue", String.class)
			.attribute("documentsReuseCount", Integer.class)
			.attribute("receiveAssigned", String.class)
			.attribute("receivePerform", String.class)
			.attribute("subscribeOnCreate", String.class)
			.attribute("subscribeOnReply", String.class)
			.attribute("admin", String.class)
			.attribute("showName", String.class)
			.attribute("showEmail", String.class)
			.attribute("subscriptionSchedule", Integer.class)
			.attribute("dateAdded", NSTimestamp.class)
			.attribute("dateModified", NSTimestamp.class)
			.toOne("reportingUserGroup", "Tag")
			.toOne("locale", "Locale")
			.toOne("ownerSite", "Site")
			.toOne("defaultSubsite", "Site")
			.toMany("securityRoles", "SecurityRole", "USERINFORMATIONSECURITYROLE", "USERINFORMATIONID", "SECURITYROLEID")
			.toMany("views", "Site", "USERINFORMATIONVIEW", "USERINFORMATIONID", "SITEID")
			.toMany("locales", "Locale", "USERINFORMATIONLOCALE", "USERINFORMATIONID", "LOCALEID")
			.toMany("userPropertyList", "UserProperty", "user")
			.toMany("userCategoryList", "UserCategory", "user");
	}

	public static String eoEntityName()
	{
		return "UserInformation";
	}

	public boolean isBanned()
	{
		return yes().equals(banned());
	}

	public String displayName(Locale locale)
	{
		String first = firstName() == null ? "" : firstName();
		String last = lastName() == null ? "" : lastName();
		String name = (first + " " + last).trim();
		return name.length() > 0 ? name : login();
	}

	public String fullName()
	{
		String first = firstName() == null ? "" : firstName();
		String last = lastName() == null ? "" : lastName();
		return (first + " " + last).trim();
	}

	@SuppressWarnings("unchecked")
	public NSArray<SecurityRole> securityRoles()
	{
		return (NSArray<SecurityRole>) storedValueForKey("securityRoles");
	}

	public String login()
	{
		return (String) storedValueForKey("login");
	}

	public void setLogin(String value)
	{
		takeStoredValueForKey(value, "login");
	}

	public String password()
	{
		return (String) storedValueForKey("password");
	}

	public void setPassword(String value)
	{
		takeStoredValueForKey(value, "password");
	}

	public String firstName()
	{
		return (String) storedValueForKey("firstName");
	}

	public void setFirstName(String value)
	{
		takeStoredValueForKey(value, "firstName");
	}

	public String lastName()
	{
		return (String) storedValueForKey("lastName");
	}

	public void setLastName(String value)
	{
		takeStoredValueForKey(value, "lastName");
	}

	public String email()
	{
		return (String) storedValueForKey("email");
	}

	public void setEmail(String value)
	{
		takeStoredValueForKey(value, "email");
	}

	public String alias()
	{
		return (String) storedValueForKey("alias");
	}

	public void setAlias(String value)
	{
		takeStoredValueForKey(value, "alias");
	}

	public String active()
	{
		return (String) storedValueForKey("active");
	}

	public void setActive(String value)
	{
		takeStoredValueForKey(value, "active");
	}

	public String banned()
	{
		return (String) storedValueForKey("banned");
	}

	public NSTimestamp banUntilDate()
	{
		return (NSTimestamp) storedValueForKey("banUntilDate");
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

	public Site defaultSubsite()
	{
		return (Site) storedValueForKey("defaultSubsite");
	}

	public String userImage()
	{
		return (String) storedValueForKey("userImage");
	}

	public void setUserImage(String value)
	{
		takeStoredValueForKey(value, "userImage");
	}

	public Integer reputationPoints()
	{
		return (Integer) storedValueForKey("reputationPoints");
	}

	public void setReputationPoints(Integer value)
	{
		takeStoredValueForKey(value, "reputationPoints");
	}

	public String documentsValue()
	{
		return (String) storedValueForKey("documentsValue");
	}

	public Integer documentsReuseCount()
	{
		return (Integer) storedValueForKey("documentsReuseCount");
	}

	public String receiveAssigned()
	{
		return (String) storedValueForKey("receiveAssigned");
	}

	public String receivePerform()
	{
		return (String) storedValueForKey("receivePerform");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Site> views()
	{
		return (NSArray<Site>) storedValueForKey("views");
	}

	public void setViews(NSArray<Site> value)
	{
		takeStoredValueForKey(value, "views");
	}

	@SuppressWarnings("unchecked")
	public NSArray<UserProperty> userPropertyList()
	{
		return (NSArray<UserProperty>) storedValueForKey("userPropertyList");
	}

	@SuppressWarnings("unchecked")
	public NSArray<UserCategory> userCategoryList()
	{
		return (NSArray<UserCategory>) storedValueForKey("userCategoryList");
	}

	/** @return the views the user may choose from: the sites right below the user's own site */
	public int numberOfAllowedViews(EOEditingContext ec)
	{
		return ownerSite() == null ? 0 : ownerSite().children().count();
	}

	/** @return the user groups of the user's roles, and the group every user belongs to */
	public NSArray<Tag> contentSecurityTagsForUser()
	{
		NSMutableArray<Tag> groups = new NSMutableArray<Tag>();
		for (SecurityRole role : securityRoles())
		{
			for (Tag tag : role.tags())
			{
				if (!groups.containsObject(tag))
				{
					groups.addObject(tag);
				}
			}
		}
		Tag everyone = Tag.nullSecurityTag(editingContext());
		if (everyone != null && !groups.containsObject(everyone))
		{
			groups.addObject(everyone);
		}
		return groups;
	}

	/** @return the number of records the user has viewed */
	public String documentsAccessCount(EOEditingContext ec)
	{
		return String.valueOf(count("SELECT COUNT(DISTINCT CONTENTID) FROM CONTENTUSERVISIT WHERE USERID = ?"));
	}

	/** @return the number of records the user created */
	public String documentsAuthored(EOEditingContext ec)
	{
		return String.valueOf(count("SELECT COUNT(*) FROM CONTENT WHERE USERINFORMATIONID = ?"));
	}

	/** @return the number of records whose latest version the user owns */
	public String documentsOwned(EOEditingContext ec)
	{
		return String.valueOf(count("SELECT COUNT(*) FROM CONTENTTEXT WHERE OWNERID = ? AND LATESTVERSION = 'Y'"));
	}

	private int count(String sql)
	{
		try (Connection connection = EOEntity.connection(); PreparedStatement statement = connection.prepareStatement(sql))
		{
			statement.setString(1, guid());
			try (ResultSet rs = statement.executeQuery())
			{
				return rs.next() ? rs.getInt(1) : 0;
			}
		}
		catch (SQLException e)
		{
			throw new CVDatabaseException("Cannot count the records of user " + guid() + ": " + e.getMessage(), e);
		}
	}

	static
	{
		EOEntity.named("UserInformation")
			.attribute("accountLocked", String.class);
	}

	/** @return the user of the repository of this site whose login is this one (ignoring case), or null */
	public static UserInformation userWithLoginInDomain(EOEditingContext ec, Site site, String login)
	{
		if (site == null || login == null)
		{
			return null;
		}
		Site repository = site.rootSite();
		NSArray<?> users = fetchWithQualifier(ec, eoEntityName(), new com.webobjects.eocontrol.EOKeyValueQualifier("login", com.webobjects.eocontrol.EOQualifier.QualifierOperatorCaseInsensitiveLike, login.trim()));
		for (Object candidate : users)
		{
			UserInformation user = (UserInformation) candidate;
			if (user.login() != null && user.login().equalsIgnoreCase(login.trim()) && user.ownerSite() != null && user.ownerSite().rootSite().guid().equals(repository.guid()))
			{
				return user;
			}
		}
		return null;
	}

	public boolean isAccountLocked()
	{
		return yes().equals(storedValueForKey("accountLocked"));
	}

	public void setAccountLocked(String value)
	{
		takeStoredValueForKey(value, "accountLocked");
	}

	static
	{
		EOEntity.named("UserInformation")
			.attribute("accountImported", String.class)
			.attribute("urlToken", String.class)
			.attribute("urlTokenExpiration", NSTimestamp.class);
	}

	/** @return the users of the site's repository with this e-mail address (ignoring case) */
	public static NSArray<UserInformation> usersWithEmailInSite(EOEditingContext ec, Site site, String email)
	{
		NSMutableArray<UserInformation> users = new NSMutableArray<UserInformation>();
		if (site == null || email == null || email.trim().length() == 0)
		{
			return users;
		}
		Site repository = site.rootSite();
		NSArray<?> found = fetchWithQualifier(ec, eoEntityName(), new com.webobjects.eocontrol.EOKeyValueQualifier("email", com.webobjects.eocontrol.EOQualifier.QualifierOperatorCaseInsensitiveLike, email.trim()));
		for (Object candidate : found)
		{
			UserInformation user = (UserInformation) candidate;
			if (email.trim().equalsIgnoreCase(user.email()) && user.ownerSite() != null && user.ownerSite().rootSite().guid().equals(repository.guid()))
			{
				users.addObject(user);
			}
		}
		return users;
	}

	/** @return whether the user was imported and has not activated the account yet */
	public boolean isAccountImported()
	{
		return yes().equals(storedValueForKey("accountImported"));
	}

	public void setAccountImported(String value)
	{
		takeStoredValueForKey(value, "accountImported");
	}

	/** Locks the account until the password is reset; an imported account counts as activated from then on. */
	public void lockAccount()
	{
		setAccountLocked(yes());
		setAccountImported(no());
	}

	public String urlToken()
	{
		return (String) storedValueForKey("urlToken");
	}

	public void setUrlToken(String value)
	{
		takeStoredValueForKey(value, "urlToken");
	}

	public NSTimestamp urlTokenExpiration()
	{
		return (NSTimestamp) storedValueForKey("urlTokenExpiration");
	}

	public void setUrlTokenExpiration(NSTimestamp value)
	{
		takeStoredValueForKey(value, "urlTokenExpiration");
	}

	public boolean subscribeOnCreate()
	{
		return yes().equals(storedValueForKey("subscribeOnCreate"));
	}

	public void setSubscribeOnCreate(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "subscribeOnCreate");
	}

	public boolean subscribeOnReply()
	{
		return yes().equals(storedValueForKey("subscribeOnReply"));
	}

	public void setSubscribeOnReply(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "subscribeOnReply");
	}

	public boolean isActive()
	{
		return yes().equals(active());
	}

	/** @return whether the user may administer the site (and its console) */
	public boolean isAdminUser()
	{
		return yes().equals(storedValueForKey("admin"));
	}

	public void setAdminUser(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "admin");
	}

	public boolean showNameBool()
	{
		return yes().equals(storedValueForKey("showName"));
	}

	public void setShowNameBool(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "showName");
	}

	public boolean showEmailBool()
	{
		return yes().equals(storedValueForKey("showEmail"));
	}

	public void setShowEmailBool(boolean value)
	{
		takeStoredValueForKey(value ? yes() : no(), "showEmail");
	}

	/** @return how often subscription mail goes out: 0 never, 1 immediately, 2 daily, 3 every two days, 4 weekly */
	public int subscriptionSchedule()
	{
		Integer schedule = (Integer) storedValueForKey("subscriptionSchedule");
		return schedule == null ? 0 : schedule.intValue();
	}

	public void setSubscriptionSchedule(int value)
	{
		takeStoredValueForKey(Integer.valueOf(value), "subscriptionSchedule");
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

	public Tag reportingUserGroup()
	{
		return (Tag) storedValueForKey("reportingUserGroup");
	}

	public void setReportingUserGroup(Tag value)
	{
		takeStoredValueForKey(value, "reportingUserGroup");
	}

	public static final String GUEST_LOGIN = "guest";

	/** @return the login of the user who stands for visitors that are not logged in */
	public static String guestUserID()
	{
		return GUEST_LOGIN;
	}

	/** @return the users of the site's repository with the login (ignoring case): none or one */
	public static NSArray<UserInformation> userWithIDInSite(EOEditingContext ec, Site site, String login)
	{
		UserInformation user = userWithLoginInDomain(ec, site, login);
		return user == null ? new NSArray<UserInformation>() : new NSArray<UserInformation>(user);
	}

	/** @return the number of the user's published messages in the topic, forum or board, whose status is one of the statuses; with includeTopics the user's topics count too */
	public int messageCountForUser(DiscussionBoard board, DBForum forum, DBTopic topic, NSArray<Integer> statuses, Locale locale, boolean includeTopics)
	{
		int count = 0;
		for (DBTopic posted : postedTopics(board, forum, topic, locale))
		{
			if (includeTopics && guid().equals(posted.userID()))
			{
				count++;
			}
			for (DBMessage message : posted.messages())
			{
				if (message.isPublished() && guid().equals(message.userID()) && (statuses == null || statuses.count() == 0 || statuses.containsObject(message.status() == null ? Integer.valueOf(DBMessage.NONE) : message.status())))
				{
					count++;
				}
			}
		}
		return count;
	}

	public int topicCountForUser(DiscussionBoard board, DBForum forum, Locale locale)
	{
		int count = 0;
		for (DBTopic topic : postedTopics(board, forum, null, locale))
		{
			count += guid().equals(topic.userID()) ? 1 : 0;
		}
		return count;
	}

	private NSArray<DBTopic> postedTopics(DiscussionBoard board, DBForum forum, DBTopic topic, Locale locale)
	{
		if (topic != null)
		{
			return new NSArray<DBTopic>(topic);
		}
		NSMutableArray<DBTopic> topics = new NSMutableArray<DBTopic>();
		for (Object object : fetchWithQualifier(editingContext(), DBTopic.eoEntityName(), and(equalsQualifier("published", yes()), locale == null ? null : equalsQualifier("locale", locale))))
		{
			DBTopic candidate = (DBTopic) object;
			if ((forum == null || (candidate.forum() != null && candidate.forum().guid().equals(forum.guid()))) && (board == null || (candidate.discussionBoard() != null && candidate.discussionBoard().guid().equals(board.guid()))))
			{
				topics.addObject(candidate);
			}
		}
		return topics;
	}

	public boolean isSiteAdministrator()
	{
		return isAdminUser();
	}

	/** @return the user's views, and with subViews the sites under them too */
	public NSArray<Site> views(boolean subViews)
	{
		if (!subViews)
		{
			return views();
		}
		NSMutableArray<Site> sites = new NSMutableArray<Site>();
		for (Site view : views())
		{
			for (Site site : view.allSitesInFamily())
			{
				if (!sites.containsObject(site))
				{
					sites.addObject(site);
				}
			}
		}
		return sites;
	}

	@SuppressWarnings("unchecked")
	public NSArray<Locale> locales()
	{
		return (NSArray<Locale>) storedValueForKey("locales");
	}

	public void setLocales(NSArray<Locale> value)
	{
		takeStoredValueForKey(value, "locales");
	}

	/** @return true when the user may author in the locale: one of the user's locales, or any when none is set */
	public boolean hasLocale(Locale locale)
	{
		return locales().count() == 0 || (locale != null && recordIDsForAbstractEOs(locales()).containsObject(locale.guid()));
	}

	public boolean hasModifyPrivilegeForContentChannel(ContentChannel channel)
	{
		return hasChannelPrivilege(channel, null, ContentChannelPrivilege.MODIFY);
	}

	public boolean hasModifyPrivilegeForContentChannelAndSite(ContentChannel channel, Site site)
	{
		return hasChannelPrivilege(channel, site, ContentChannelPrivilege.MODIFY);
	}

	public boolean hasDeletePrivilegeForContentChannelAndSite(ContentChannel channel, Site site)
	{
		return hasChannelPrivilege(channel, site, ContentChannelPrivilege.DELETE);
	}

	private boolean hasChannelPrivilege(ContentChannel channel, Site site, String privilege)
	{
		if (isAdminUser())
		{
			return true;
		}
		for (SecurityRole role : securityRoles())
		{
			if (ContentChannelPrivilege.roleHasPrivilege(role, channel, site, privilege))
			{
				return true;
			}
		}
		return false;
	}

	static
	{
		EOEntity.named("UserInformation")
			.attribute("passwordHint", String.class)
			.toOne("emailType", "LookupCode");
	}

	public String passwordHint()
	{
		return (String) storedValueForKey("passwordHint");
	}

	public void setPasswordHint(String value)
	{
		takeStoredValueForKey(value, "passwordHint");
	}

	public LookupCode emailType()
	{
		return (LookupCode) storedValueForKey("emailType");
	}

	public void setEmailType(LookupCode value)
	{
		takeStoredValueForKey(value, "emailType");
	}

	/** @return whether the reset link's token has run out (or there is none) */
	public boolean isUrlTokenExpired()
	{
		return urlTokenExpiration() == null || urlTokenExpiration().getTime() < System.currentTimeMillis();
	}

	public boolean isUrlTokenValid(String token)
	{
		return token != null && token.equals(urlToken());
	}

	/** @return whether the password keeps the password rules of the platform's settings (PASSWORD_MIN_LENGTH, ...) */
	public static boolean validatePasswordStrength(String password)
	{
		com.webobjects.appserver.WOApplication application = com.webobjects.appserver.WOApplication.application();
		com.renrevia.services.application.CVConfigurationManager manager = application instanceof com.renrevia.services.application.CVApplication ? ((com.renrevia.services.application.CVApplication) application).getClientConfManager() : null;
		return new com.renrevia.im.util.OKPasswordSecurity(manager, null).isValidPassword(password);
	}
	/**
	 * @return the active users of the site's repository, in the locale when one is given, following one of the
	 *         categories, seeing one of the views, passing one of the role qualifiers and the qualifier (each when
	 *         given), sorted by last name (1), first name (2), e-mail (3), login (4) or reputation points (5), at most
	 *         maxRecords of them when that is given
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static NSArray<UserInformation> userFetchForClientApp(EOEditingContext ec, Site site, Locale locale, NSArray categories, NSArray views, NSArray roleQualifiers, int sortBy, boolean ascending, EOQualifier qualifier, Integer maxRecords)
	{
		NSMutableArray<EOQualifier> terms = new NSMutableArray<EOQualifier>();
		terms.addObject(equalsQualifier("active", yes()));
		if (locale != null)
		{
			terms.addObject(equalsQualifier("locale", locale));
		}
		if (categories != null && categories.count() > 0)
		{
			terms.addObject(anyOf("userCategoryList.category", categories));
		}
		if (views != null && views.count() > 0)
		{
			terms.addObject(anyOf("views", views));
		}
		if (roleQualifiers != null && roleQualifiers.count() > 0)
		{
			terms.addObject(new EOOrQualifier(roleQualifiers));
		}
		if (qualifier != null)
		{
			terms.addObject(qualifier);
		}
		String[] sortKeys = { "lastName", "firstName", "email", "login", "reputationPoints" };
		String sortKey = sortBy >= 1 && sortBy <= sortKeys.length ? sortKeys[sortBy - 1] : "lastName";
		NSSelector<?> order = sortBy == 5 ? (ascending ? EOSortOrdering.CompareAscending : EOSortOrdering.CompareDescending)
				: (ascending ? EOSortOrdering.CompareCaseInsensitiveAscending : EOSortOrdering.CompareCaseInsensitiveDescending);
		NSArray<EOSortOrdering> orderings = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(sortKey, order));
		NSArray<?> found = fetchWithQualifierAndSortOrdering(ec, eoEntityName(), new EOAndQualifier(terms), orderings, false);
		Site repository = site == null ? null : site.rootSite();
		NSMutableArray<UserInformation> users = new NSMutableArray<UserInformation>();
		for (Object candidate : found)
		{
			UserInformation user = (UserInformation) candidate;
			if (maxRecords != null && users.count() >= maxRecords.intValue())
			{
				break;
			}
			if (repository == null || user.ownerSite() != null && repository.equals(user.ownerSite().rootSite()))
			{
				users.addObject(user);
			}
		}
		return users;
	}

	private static EOQualifier anyOf(String key, NSArray<?> values)
	{
		NSMutableArray<EOQualifier> choices = new NSMutableArray<EOQualifier>();
		for (Object value : values)
		{
			choices.addObject(equalsQualifier(key, value));
		}
		return new EOOrQualifier(choices);
	}

	/**
	 * @return the users told by mail of a new result of the form (its email users); for a result given in a view, only
	 *         those among them who have that view
	 */
	public static NSArray<UserInformation> usersForSurveyResultEmail(EOEditingContext ec, Survey survey, Site view)
	{
		NSMutableArray<UserInformation> users = new NSMutableArray<UserInformation>();
		if (survey == null)
		{
			return users;
		}
		for (UserInformation user : survey.emailUsers())
		{
			if (view == null || recordIDsForAbstractEOs(user.views()).containsObject(view.guid()))
			{
				users.addObject(user);
			}
		}
		return users;
	}

	/** @return the site the user works in: the site that owns the account */
	public Site currentSite()
	{
		return ownerSite();
	}

	/** Reference keys of the roles that may do anything in their sites. */
	private static final NSArray<String> ALL_POWERFUL_ROLES = new NSArray<String>(new String[] { "SUPERUSER", "ADMIN", "SUPPORT", "SITEADMIN" });

	/** @return whether the user is an administrator or has the role SUPERUSER, ADMIN, SUPPORT or SITEADMIN */
	public boolean isSuperUserOrAdminOrSupportOrSiteAdmin()
	{
		if (isAdminUser())
		{
			return true;
		}
		for (SecurityRole role : securityRoles())
		{
			if (role.referenceKey() != null && ALL_POWERFUL_ROLES.containsObject(role.referenceKey().toUpperCase()))
			{
				return true;
			}
		}
		return false;
	}

	/** @return the workflow steps that one of the user's security roles performs */
	public NSArray<WorkflowStep> workflowStepsForUser()
	{
		NSArray<String> roleIDs = recordIDsForAbstractEOs(securityRoles());
		NSMutableArray<WorkflowStep> steps = new NSMutableArray<WorkflowStep>();
		for (Object each : fetchWithQualifier(editingContext(), WorkflowStep.eoEntityName(), null))
		{
			WorkflowStep step = (WorkflowStep) each;
			for (SecurityRole role : step.securityRoles())
			{
				if (roleIDs.containsObject(role.guid()))
				{
					steps.addObject(step);
					break;
				}
			}
		}
		return steps;
	}
}
