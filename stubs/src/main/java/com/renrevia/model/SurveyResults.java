// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * One filling-in of a data form, with the newsletters it subscribed to (SURVEYRESULTSNEWSLETTER): by which user,
 * when, in which locale and view, and, for a rating, the record, discussion message or topic it rates. Its answers are
 * its details.
 */
public class SurveyResults extends AbstractEO
{
	static
	{
		EOEntity.define("SurveyResults", SurveyResults.class)
			.toOne("survey", "Survey")
			.toMany("newsLetters", "NewsLetter", "SURVEYRESULTSNEWSLETTER", "SURVEYRESULTSID", "NEWSLETTERID")
			.attribute("dateAdded", NSTimestamp.class)
			.toOne("content", "Content")
			.toOne("dbMessage", "DBMessage")
			.toOne("dbTopic", "DBTopic")
			.toOne("site", "Site")
			.toOne("user", "UserInformation")
			.toOne("locale", "Locale")
			.toMany("details", "SurveyResultsDetails", "surveyResults");
	}

	public SurveyResults()
	{
		takeStoredValueForKey(new NSTimestamp(), "dateAdded");
	}

	public static String eoEntityName()
	{
		return "SurveyResults";
	}

	public Survey survey()
	{
		return (Survey) storedValueForKey("survey");
	}

	public void setSurvey(Survey value)
	{
		takeStoredValueForKey(value, "survey");
	}

	@SuppressWarnings("unchecked")
	public NSArray<NewsLetter> newsLetters()
	{
		return (NSArray<NewsLetter>) storedValueForKey("newsLetters");
	}

	public NSTimestamp dateAdded()
	{
		return (NSTimestamp) storedValueForKey("dateAdded");
	}

	public Content content()
	{
		return (Content) storedValueForKey("content");
	}

	public void setContent(Content value)
	{
		takeStoredValueForKey(value, "content");
	}

	public DBMessage dbMessage()
	{
		return (DBMessage) storedValueForKey("dbMessage");
	}

	public void setDbMessage(DBMessage value)
	{
		takeStoredValueForKey(value, "dbMessage");
	}

	public DBTopic dbTopic()
	{
		return (DBTopic) storedValueForKey("dbTopic");
	}

	public void setDbTopic(DBTopic value)
	{
		takeStoredValueForKey(value, "dbTopic");
	}

	public Site site()
	{
		return (Site) storedValueForKey("site");
	}

	public void setSite(Site value)
	{
		takeStoredValueForKey(value, "site");
	}

	public UserInformation user()
	{
		return (UserInformation) storedValueForKey("user");
	}

	public void setUser(UserInformation value)
	{
		takeStoredValueForKey(value, "user");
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
	public NSArray<SurveyResultsDetails> details()
	{
		return (NSArray<SurveyResultsDetails>) storedValueForKey("details");
	}

	/** @return the value of the first answer that counts for one (a rating's chosen value), 0 when none does */
	public int findValueForRating()
	{
		for (SurveyResultsDetails detail : details())
		{
			if (detail.value() != null)
			{
				return detail.value().intValue();
			}
		}
		return 0;
	}

	/**
	 * A user may rate a discussion message or topic once (the guest user any number of times), and not one he posted
	 * himself.
	 */
	public static boolean userCanRateDiscussion(EOEditingContext ec, DBTopic topic, DBMessage message, String userGuid)
	{
		String author = message != null ? message.userID() : topic == null ? null : topic.userID();
		if (userGuid == null || userGuid.equals(author))
		{
			return false;
		}
		UserInformation user = (UserInformation) objectForID(ec, UserInformation.eoEntityName(), userGuid);
		if (user != null && UserInformation.guestUserID().equals(user.login()))
		{
			return true;
		}
		NSArray<?> earlier = fetchWithQualifier(ec, eoEntityName(), and(message != null ? equalsQualifier("dbMessage", message) : equalsQualifier("dbTopic", topic), equalsQualifier("user", user)));
		return earlier.count() == 0;
	}

	/** @return how many times the record was rated with the form in the locale (in any locale for none) */
	public static int numberOfRatingsForContentAndSurvey(EOEditingContext ec, Content content, Locale locale, Survey survey)
	{
		return fetchWithQualifier(ec, eoEntityName(), and(equalsQualifier("content", content), equalsQualifier("survey", survey), locale == null ? null : equalsQualifier("locale", locale))).count();
	}

	/**
	 * @return the results of the site's newsletter and channel alert forms given by the user with that mail address,
	 *         or with it as one of their text answers
	 */
	public static NSArray<SurveyResults> surveyResultsForEmailAddress(EOEditingContext ec, Site site, String email)
	{
		NSMutableArray<SurveyResults> results = new NSMutableArray<SurveyResults>();
		if (email == null)
		{
			return results;
		}
		String address = email.trim();
		for (Object object : fetchWithQualifier(ec, eoEntityName(), null))
		{
			SurveyResults result = (SurveyResults) object;
			Survey survey = result.survey();
			if (survey == null || !(survey.isNewsLetterForm() || survey.isChannelAlertForm()) || (site != null && !Survey.isSiteOrAbove(survey.ownerSite(), site)))
			{
				continue;
			}
			boolean matches = result.user() != null && address.equalsIgnoreCase(result.user().email());
			for (SurveyResultsDetails detail : result.details())
			{
				matches = matches || address.equalsIgnoreCase(detail.userAnswerText());
			}
			if (matches)
			{
				results.addObject(result);
			}
		}
		return results;
	}

	/** @return the number of ratings saved for the message or topic (under the key dbMessage or dbTopic), and their sum */
	static int[] ratingTotals(EOEditingContext ec, String key, AbstractEO rated)
	{
		int[] totals = new int[2];
		for (Object object : fetchWithQualifier(ec, eoEntityName(), equalsQualifier(key, rated)))
		{
			totals[0]++;
			totals[1] += ((SurveyResults) object).findValueForRating();
		}
		return totals;
	}
}
