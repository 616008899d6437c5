// Stand-in for the IM platform's wrappers (not in this project), written from their callers in 002_client.
package com.renrevia.services.wrappers;

import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentRecommendation;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * A user's recommendation of a change to a record (or of a new record in a channel), saved as a new
 * ContentRecommendation; the administrators of the site's repository hear of it (CVMail.mailAdministrators).
 */
public class ContentRecommendationWrapper
{
	private static final Integer STATUS_NEW = Integer.valueOf(1);

	private String title;

	private String comments;

	private String caseNumber;

	private Content content;

	private NSArray<?> selectedCategories;

	private NSArray<?> selectedViews;

	private ContentChannel selectedChannel;

	private Integer selectedPriority;

	private Locale locale;

	public void setTitle(String value)
	{
		title = value;
	}

	public void setComments(String value)
	{
		comments = value;
	}

	public void setCaseNumber(String value)
	{
		caseNumber = value;
	}

	public void setContent(Content value)
	{
		content = value;
	}

	public void setSelectedCategories(NSArray<?> value)
	{
		selectedCategories = value;
	}

	public void setSelectedViews(NSArray<?> value)
	{
		selectedViews = value;
	}

	public void setSelectedChannel(ContentChannel value)
	{
		selectedChannel = value;
	}

	public void setSelectedPriority(Integer value)
	{
		selectedPriority = value;
	}

	public void setLocale(Locale value)
	{
		locale = value;
	}

	/** Saves the recommendation of the user in the editing context, then mails the administrators. */
	public ContentRecommendation doSave(EOEditingContext ec, UserInformation user, Site site, CVMailInfo mailInfo)
	{
		ContentRecommendation recommendation = new ContentRecommendation();
		ec.insertObject(recommendation);
		NSTimestamp now = new NSTimestamp();
		recommendation.setTitle(title);
		recommendation.setComments(comments);
		recommendation.setCaseNumber(caseNumber);
		recommendation.setContent(content);
		recommendation.setContentChannel(selectedChannel);
		recommendation.setPriority(selectedPriority);
		recommendation.setStatus(STATUS_NEW);
		recommendation.setRequestUser(user);
		recommendation.setDateAdded(now);
		recommendation.setDateModified(now);
		for (Object category : selectedCategories == null ? new NSArray<Object>() : selectedCategories)
		{
			recommendation.addObjectToBothSidesOfRelationshipWithKey((Tag) category, "categories");
		}
		for (Object view : selectedViews == null ? new NSArray<Object>() : selectedViews)
		{
			recommendation.addObjectToBothSidesOfRelationshipWithKey((Site) view, "views");
		}
		ec.saveChanges();
		notifyAdministrators(ec, recommendation, site, mailInfo);
		return recommendation;
	}

	private void notifyAdministrators(EOEditingContext ec, ContentRecommendation recommendation, Site site, CVMailInfo mailInfo)
	{
		StringBuilder text = new StringBuilder();
		text.append(recommendation.requestUserName()).append(" recommends: ").append(recommendation.title()).append("\n\n");
		text.append(recommendation.comments() == null ? "" : recommendation.comments()).append("\n");
		if (content != null)
		{
			text.append("\nRecord: ").append(content.documentID());
		}
		if (selectedChannel != null)
		{
			text.append("\nChannel: ").append(locale == null ? selectedChannel.name() : selectedChannel.name(locale));
		}
		if (caseNumber != null)
		{
			text.append("\nCase: ").append(caseNumber);
		}
		CVMail.mailAdministrators(ec, site, mailInfo, "Content recommendation: " + recommendation.title(), text.toString());
	}
}
