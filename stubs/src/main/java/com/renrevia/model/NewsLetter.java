// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * A newsletter or a channel alert (letterType NEWSLETTER or CHANNEL_ALERT) users subscribe to through the data forms
 * it is offered on (NEWSLETTERSURVEY). It is owned by a site; one in no locale serves every locale.
 */
public class NewsLetter extends AbstractEO
{
	public static final String NEWSLETTER = "NEWSLETTER";

	public static final String CHANNEL_ALERT = "CHANNEL_ALERT";

	static
	{
		EOEntity.define("NewsLetter", NewsLetter.class)
			.attribute("referenceKey", String.class)
			.attribute("name", String.class)
			.attribute("letterType", String.class)
			.toOne("site", "Site")
			.toOne("locale", "Locale")
			.toMany("surveys", "Survey", "NEWSLETTERSURVEY", "NEWSLETTERID", "SURVEYID");
	}

	public static String eoEntityName()
	{
		return "NewsLetter";
	}

	public static NewsLetter newsLetterForRefKey(EOEditingContext ec, Site site, String referenceKey)
	{
		for (Object object : fetchWithQualifier(ec, eoEntityName(), equalsQualifier("referenceKey", referenceKey)))
		{
			NewsLetter letter = (NewsLetter) object;
			if (site == null || Survey.isSiteOrAbove(letter.site(), site))
			{
				return letter;
			}
		}
		return null;
	}

	public static NSArray<NewsLetter> newsLettersAssignedToSurveyAndSitesInLocale(EOEditingContext ec, Locale locale, NSArray<Site> sites, Survey survey, boolean includeParents)
	{
		return lettersOfType(ec, NEWSLETTER, locale, sites, survey, includeParents);
	}

	public static NSArray<NewsLetter> channelAlertsAssignedToSurveyAndSitesInLocale(EOEditingContext ec, Locale locale, NSArray<Site> sites, Survey survey, boolean includeParents)
	{
		return lettersOfType(ec, CHANNEL_ALERT, locale, sites, survey, includeParents);
	}

	private static NSArray<NewsLetter> lettersOfType(EOEditingContext ec, String type, Locale locale, NSArray<Site> sites, Survey survey, boolean includeParents)
	{
		NSMutableArray<NewsLetter> letters = new NSMutableArray<NewsLetter>();
		for (Object object : fetchWithQualifierAndSortOrdering(ec, eoEntityName(), equalsQualifier("letterType", type), simpleOrderings("name", true), false))
		{
			NewsLetter letter = (NewsLetter) object;
			if (!recordIDsForAbstractEOs(letter.surveys()).containsObject(survey.guid()))
			{
				continue;
			}
			if (locale != null && letter.locale() != null && !letter.locale().guid().equals(locale.guid()))
			{
				continue;
			}
			for (Site site : sites)
			{
				if (letter.site() != null && (letter.site().guid().equals(site.guid()) || (includeParents && Survey.isSiteOrAbove(letter.site(), site))))
				{
					letters.addObject(letter);
					break;
				}
			}
		}
		return letters;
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

	public String letterType()
	{
		return (String) storedValueForKey("letterType");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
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
	public NSArray<Survey> surveys()
	{
		return (NSArray<Survey>) storedValueForKey("surveys");
	}
}
