// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * A data form (survey, rating form, newsletter form, ...): its surveyType is a LookupCode of type SURVEYTYPE. It is
 * owned by a site and assigned to sites (SURVEYSITE); a form in no locale serves every locale. ratingType tells how
 * a rating form rates.
 */
public class Survey extends AbstractEO
{
	public static final String SURVEYTYPE = "SURVEYTYPE";

	static
	{
		EOEntity.define("Survey", Survey.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.attribute("ratingType", Integer.class)
			.toOne("surveyType", "LookupCode")
			.toOne("ownerSite", "Site")
			.toOne("locale", "Locale")
			.toMany("sites", "Site", "SURVEYSITE", "SURVEYID", "SITEID")
			.attribute("includeContentInEmail", String.class)
			.toMany("questions", "SurveyQuestion", "survey")
			.toMany("emailUsers", "UserInformation", "SURVEYEMAILUSER", "SURVEYID", "USERINFORMATIONID");
	}

	public static String eoEntityName()
	{
		return "Survey";
	}

	/**
	 * @return the form with the reference key owned by the site or by a site above it, or null
	 */
	public static Survey surveyForRefKey(EOEditingContext ec, Site site, String referenceKey)
	{
		for (Object object : fetchWithQualifier(ec, eoEntityName(), equalsQualifier("referenceKey", referenceKey)))
		{
			Survey survey = (Survey) object;
			if (site == null || isSiteOrAbove(survey.ownerSite(), site))
			{
				return survey;
			}
		}
		return null;
	}

	/**
	 * @return the forms of the type in the locale (or in none) assigned to one of the sites, or, with includeParents,
	 *         to a site above one of them
	 */
	public static NSArray<Survey> surveysAssignedToSitesInLocaleAndType(EOEditingContext ec, Locale locale, NSArray<Site> sites, LookupCode type, boolean includeParents)
	{
		NSMutableArray<Survey> surveys = new NSMutableArray<Survey>();
		for (Object object : fetchWithQualifierAndSortOrdering(ec, eoEntityName(), equalsQualifier("surveyType", type), simpleOrderings("name", true), false))
		{
			Survey survey = (Survey) object;
			if ((locale == null || survey.locale() == null || survey.locale().guid().equals(locale.guid())) && survey.isAssignedToOneOf(sites, includeParents))
			{
				surveys.addObject(survey);
			}
		}
		return surveys;
	}

	boolean isAssignedToOneOf(NSArray<Site> sites, boolean includeParents)
	{
		for (Site assigned : this.sites())
		{
			for (Site site : sites)
			{
				if (assigned.guid().equals(site.guid()) || (includeParents && isSiteOrAbove(assigned, site)))
				{
					return true;
				}
			}
		}
		return false;
	}

	static boolean isSiteOrAbove(Site candidate, Site site)
	{
		for (Site s = site; candidate != null && s != null; s = s.parent())
		{
			if (s.guid().equals(candidate.guid()))
			{
				return true;
			}
		}
		return false;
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

	public String name(Locale locale)
	{
		return name() == null ? referenceKey() : name();
	}

	public Integer ratingType()
	{
		return (Integer) storedValueForKey("ratingType");
	}

	public LookupCode surveyType()
	{
		return (LookupCode) storedValueForKey("surveyType");
	}

	public Site ownerSite()
	{
		return (Site) storedValueForKey("ownerSite");
	}

	public void setOwnerSite(Site value)
	{
		takeStoredValueForKey(value, "ownerSite");
	}

	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public void setLocale(Locale value)
	{
		takeStoredValueForKey(value, "locale");
	}

	@SuppressWarnings("unchecked")
	public NSArray<Site> sites()
	{
		return (NSArray<Site>) storedValueForKey("sites");
	}

	/** @return whether the form's type (its surveyType's system value) is RATING_FORM or CUSTOM_RATING_FORM */
	public boolean isRating()
	{
		return isOfType("RATING_FORM") || isCustomRating();
	}

	/** @return whether the form rates on its own scale, whose values are not stored on the rated topic or message */
	public boolean isCustomRating()
	{
		return isOfType("CUSTOM_RATING_FORM");
	}

	public boolean isNewsLetterForm()
	{
		return isOfType("NEWSLETTER_FORM");
	}

	public boolean isChannelAlertForm()
	{
		return isOfType("CHANNEL_ALERT_FORM");
	}

	private boolean isOfType(String systemValue)
	{
		return surveyType() != null && systemValue.equals(surveyType().systemValue());
	}

	/** @return whether the mail telling of a new result carries the answers */
	public boolean includeContentInEmail()
	{
		return yes().equals(storedValueForKey("includeContentInEmail"));
	}

	/** @return the questions by sortOrder */
	@SuppressWarnings("unchecked")
	public NSArray<SurveyQuestion> questions()
	{
		return SurveyQuestion.sorted((NSArray<SurveyQuestion>) storedValueForKey("questions"));
	}

	/** @return the users told by mail of each new result */
	@SuppressWarnings("unchecked")
	public NSArray<UserInformation> emailUsers()
	{
		return (NSArray<UserInformation>) storedValueForKey("emailUsers");
	}
}
