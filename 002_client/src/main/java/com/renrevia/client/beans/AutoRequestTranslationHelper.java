/*
 * Replaces a content item's translation requests with new ones, one for each translation locale of
 * its channel except the content's own locale. requestUpdatedTranslations first calls
 * clearLocalizationRequest. That method records in a static table who was assigned the latest
 * translation task for each content and locale, deactivates the matching active requests, logs
 * history, clears their tasks and saves. New requests are then created, one history record lists
 * their locales, the changes are saved, and a task-creation event is posted with the same table.
 * On failure each step reverts the editing context and rethrows.
 */
package com.renrevia.client.beans;

import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentHistory;
import com.renrevia.model.ContentLocaleRequest;
import com.renrevia.model.ContentText;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.model.TranslationTask;
import com.renrevia.model.UserInformation;
import com.renrevia.services.application.CVMailInfo;
import com.renrevia.services.tasks.events.CreateTranslationTask;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Helper class to do automatic translation requests for a channel's translation locales
 */
public class AutoRequestTranslationHelper {
	/** Hashtable to store previous translators */
	private static Hashtable previousTranslatorsTable = new Hashtable();
	
	/**
	 * logging utility to output application messages
	 */
	public static Logger logger = Logger.getLogger(AutoRequestTranslationHelper.class);	
	
	public static void requestUpdatedTranslations(EOEditingContext ec, ContentChannel contentChannel, Content content,
			ContentText contentText, CVMailInfo mailInfo, Site activeSite, UserInformation activeUser) 
		throws Exception {
		
		ContentLocaleRequest clr = null;
		NSMutableArray clrsForTasks = new NSMutableArray();
		
		// When this list is null or empty, nothing is cleared or created.
		NSArray requestLocales = getLocalesForRequests(contentChannel, content);
		if(requestLocales != null && requestLocales.count() > 0) {
			try {
				// clear out the previous requests
				clearLocalizationRequest(ec, contentChannel, content, contentText, activeUser);
				// create the new ones
				StringBuffer localesText = new StringBuffer();
				Locale locale;
				for (int i = 0; i < requestLocales.count(); i++) {
					locale = (Locale) requestLocales.objectAtIndex(i);
					clr = content.createContentLocaleRequest(contentText, locale);
					
					localesText.append(locale.localeDesc());
					// Puts a comma only between entries, so three locales give "A, B, C", built
					// from their descriptions.
					if((i < requestLocales.count() - 1)){
						localesText.append(", ");
					}
					clrsForTasks.addObject(clr);
				}
				// A single history record covers every locale requested in this call.
				ContentHistory contentHistory = ContentHistory.createdAndInitializeHistoryRecord(ec, contentText, activeUser, null);
				contentHistory.setDescLookupCode(LookupCode.contentHistoryLocalizationRequested(ec));
				contentHistory.setComments(localesText.toString());
				ec.saveChanges();
				// check to see if there are any translation tasks that 
				//  should be created
				if (clrsForTasks.count() > 0) {
					// Passes the event the static table filled during clearing, whose keys are the
					// content guid joined to the locale guid.
					CreateTranslationTask.postEvent(clrsForTasks, contentText, localesText.toString(), 
							mailInfo, activeSite, previousTranslatorsTable); 
				}
			} catch (Exception e) {
				ec.revert();
				throw e;
			}
		}
	}
	
	/**
	 * Calls getLocalesForRequests again, so it clears exactly the locales that are about to be
	 * requested. It saves once, after the loop.
	 */
	private static void clearLocalizationRequest(EOEditingContext ec, ContentChannel contentChannel,
			Content content, ContentText contentText,
			UserInformation activeUser) throws Exception {
		try {
			NSArray requestLocales = getLocalesForRequests(contentChannel, content);
			
			if(requestLocales != null && requestLocales.count() > 0) {
				Locale locale; 
				for (int i = 0; i < requestLocales.count(); i++) {
					locale = (Locale) requestLocales.objectAtIndex(i);
					// remember who was assigned the latest translation task for this locale
					try {
						UserInformation previouslyAssignedUser = null;
						TranslationTask translationRequest =
							TranslationTask.latestTranslationTaskForContentAndLocale(ec, contentText.content(), locale, true);
						if(translationRequest != null && 
								translationRequest.taskStatus() != null && 
								translationRequest.taskStatus().userAssignedID() != null) {
							
							// The assigned user is looked up by ID. The table key at the next step
							// is the content guid followed directly by the locale guid, with no
							// separator.
							previouslyAssignedUser = (UserInformation)AbstractEO.objectForID(ec, UserInformation.eoEntityName(), translationRequest.taskStatus().userAssignedID());
							
							if(previouslyAssignedUser != null) {
								previousTranslatorsTable.put(contentText.content().guid() + locale.guid(), previouslyAssignedUser.guid());
							}
						}
					} catch(Exception e) {
						// A failure to find the previous assignee is only logged, so clearing for
						// this locale still goes on.
						logger.error(e, e);
					}
					ContentLocaleRequest contentLocaleRequest = getTranslationRequest(content, locale);
					if(contentLocaleRequest != null) {
						// The request is marked inactive rather than deleted.
						contentLocaleRequest.setActiveRequest(AbstractEO.no());
						StringBuffer localesText = new StringBuffer();
						localesText.append(contentLocaleRequest.locale().localeDesc());
						ContentHistory contentHistory = ContentHistory.createdAndInitializeHistoryRecord(ec, contentText, activeUser, null);
						contentHistory.setDescLookupCode(LookupCode.contentHistoryLocalizationCleared(ec));
						contentHistory.setComments(localesText.toString());
						// clear the translation tasks that may exist
						TranslationTask.clearTasksForContentLocaleRequest(contentLocaleRequest, activeUser);
					} else if(previousTranslatorsTable.containsKey(contentText.content().guid() + locale.guid())){
						previousTranslatorsTable.remove(contentText.content().guid() + locale.guid());
					}
				}		
				// save the changes
				ec.saveChanges();
			}
		} catch (Exception e) {
			// Reverting discards the partial deactivations before the error goes up to
			// requestUpdatedTranslations.
			ec.revert();
			throw e;
		}
	}
	
	/**
	 * 
	 * @param content - content
	 * @param locale - locale
	 * @return the active request of the content for the locale, or null
	 */
	public static ContentLocaleRequest getTranslationRequest(Content content, Locale locale) {
		// Scans in order and returns the first active request whose locale equals the argument.
		NSArray activeRequests = content.activeLocalizedRequests();
		ContentLocaleRequest suspect;
		for (int i = 0; i < activeRequests.count(); i++) {
			suspect = (ContentLocaleRequest) activeRequests.objectAtIndex(i);
			if (suspect.locale().equals(locale)) {
				return suspect;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param contentChannel - contentChannel
	 * @param ct - ct
	 * @return the channel's translation locales without the content's own locale, or null
	 */
	public static NSArray getLocalesForRequests(ContentChannel contentChannel, Content ct) {
		// Works on a new mutable array, so removing the content's own locale leaves the channel's
		// array untouched. It returns null when the channel has no translation locales.
		NSMutableArray allowedLocales = null;
		NSArray locales = contentChannel.translationRequestLocales();
		if (locales != null) {
			allowedLocales = new NSMutableArray(locales);
			if (allowedLocales.containsObject(ct.locale())) {
				allowedLocales.removeObject(ct.locale());
			}
		}
		return allowedLocales;
	}
}
