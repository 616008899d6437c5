/*
 * Copies one ContentRecommendation into public fields for display. It turns the status and the
 * priority into text for a given Locale through CVLocalizedResourceManager. Any field the source
 * leaves out stays null, and the two number fields stay -1.
 */
package com.renrevia.client.beans;

import com.renrevia.model.ContentRecommendation;
import com.renrevia.model.Locale;
import com.renrevia.services.application.CVLocalizedResourceManager;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * RecommendData data bean.
 */
public class RecommendData {

	public static Logger logger = Logger.getLogger(RecommendData.class);
			
	public String recordid = null;
	public String casenumber = null;
	public String completedby = null;
	public String completedbyid = null;
	public String requestedby = null;
	public String requestedbyid = null;
	public String title = null;
	public String text = null;
	public String comments = null;
	public String contentid = null;
	public String docid = null;
	public String channel = null;
	public String status = null;
	/**
	 * Stays -1 when the recommendation has no status, so "no status" can be told apart from any
	 * real status number.
	 */
	public int statusnumber = -1;
	public String priority = null;
	public int prioritynumber = -1;
	public int index = -1;
	public Date dateadded = null;
	public Date datemodified = null;
	
	/**
	 * A null recommendation leaves every field at its default. The locale is used only for the
	 * status and priority text.
	 */
	public RecommendData(ContentRecommendation recommendContent, Locale locale)
	{		
		if (recommendContent != null) {
			dateadded = recommendContent.dateAdded();
			datemodified = recommendContent.dateModified();
			recordid = recommendContent.guid();
			casenumber = recommendContent.caseNumber();
			completedby = recommendContent.completedUserName();
			completedbyid = recommendContent.completedUserID();
			requestedby = recommendContent.requestUserName();
			requestedbyid = recommendContent.requestUserID();
			title = recommendContent.title();
			// Field names do not match here: text takes the recommendation's comments, while
			// comments takes its status comments.
			text = recommendContent.comments();
			comments = recommendContent.statusComments();
			// Content id and document id are set only when content is linked. Channel likewise
			// needs a content channel.
			if(recommendContent.content() != null){
				contentid = recommendContent.content().guid();
				docid = recommendContent.content().documentID();
			}
			if(recommendContent.contentChannel() != null){
				channel =  recommendContent.contentChannel().referenceKey();
			}
			if(recommendContent.status() != null){	
				// The status number picks a resource key, and that key is then looked up for the
				// locale. statusnumber keeps the raw value.
				String statusResourceKey = ContentRecommendation.resourceForStatusInt((Integer) recommendContent.status());
				status = CVLocalizedResourceManager.resourceForKeyAndLocale(statusResourceKey, locale);
				statusnumber = recommendContent.status().intValue();
			}
			if(recommendContent.priority()!=null)
			{
				// The priority text comes from the recommendation's own resource key.
				// prioritynumber keeps the raw value.
				priority = CVLocalizedResourceManager.resourceForKeyAndLocale(recommendContent.resourceForPriority(), locale);
				prioritynumber = recommendContent.priority().intValue();
			}
		}
	}

}
