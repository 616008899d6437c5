/*
 * Decides whether a JSP body is shown by checking if a user holds a subscription to a record, and
 * gives the body the matched subscription as a SubscriptionObject. startTagHandler resolves the
 * user (from userid or the current one) and a locale. It then looks up the subscription and caches
 * a match in request scope under a key built from the tag's attributes. Channel subscriptions are
 * narrowed by the "+"-separated categories attribute, so only the subscription whose tag set
 * matches exactly counts. doScripting publishes the match under the tag's id, and endTagHandler
 * removes it and resets the attributes, so each use must set them again.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.SubscriptionObject;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Subscription;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSet;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class UserIsSubscribedToConditionalTag extends ConditonalBaseTag {
	public static Logger logger = Logger.getLogger(UserIsSubscribedToConditionalTag.class);

	private String type = null;
	private String recordid = null;
	private String userid = null;
	private String categories = null;
	/**
	 * Default scripting-variable name; the constructor and endTagHandler both restore id to it,
	 * and the TEI class falls back to it when the tag sets no id.
	 */
	public static final String DEFAULT_ID = "subscription";
	/**
	 * Result of the last fetch; it lives only for one use of the tag and endTagHandler clears it.
	 */
	NSArray subscriptions = null;
	private SubscriptionObject data = null;
	/**
	 * Locale code that, when non-empty, overrides both the page locale and the user's own locale.
	 */
	private String viewlocale = null;
	
	public UserIsSubscribedToConditionalTag() {
		id = DEFAULT_ID;		
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRecordid() {
		return recordid;
	}
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	
	public String getCategories() {
		return categories;
	}

	public void setViewlocale(String viewlocale) {
		this.viewlocale = viewlocale;
	}
	public String getViewlocale() {
		return viewlocale;
	}
	
	public void setCategories(String categories) {
		this.categories = categories;
	}
	
	@Override
	public int startTagHandler() throws JspException {
		int returnType = 0;
		EOEditingContext ec = EOFactory.editingContext();
		try {
			boolean result = false;
			UserInformation user = null;
			// A non-empty userid selects that user; otherwise the tag works on the current user
			// supplied by the base class.
			if (userid != null && userid.length() > 0) {
				user = super.getUserForId(userid);
			} else {
				user = super.getUser();
			}
			Subscription cachedSubscription = null;
			// Without a user, a type and a recordid nothing is looked up, cachedSubscription stays
			// null and returnType stays 0.
			if (user != null && type != null && recordid != null) {
				// Locale precedence is viewlocale first, then the page locale, then the user's own
				// locale.
				Locale locale = super.getLocale() != null ? super.getLocale() :  user.locale();
				if (viewlocale != null && !"".equals(viewlocale)) {
					// An unknown code can yield null here, which leads to the warning branch
					// below.
					locale = Locale.determineLocaleForCode(ec, viewlocale);
				}
				if (locale != null) {
					int subscriptionType = Subscription.determineType(type);
					// Example: userid "u1", resolved type 1, recordid "NEWS", locale code "EN" and
					// categories "A+B" give the key "u1-1NEWSENA+B".
					String key = userid+"-"+subscriptionType+recordid + locale.localeCode()+ (getCategories() != null ? getCategories() : "");
					// Request scope lets several tags in the same request that check the same
					// record share one lookup.
					cachedSubscription = (Subscription) pageContext.getAttribute(key, pageContext.REQUEST_SCOPE);
					if (cachedSubscription == null) {						
						// Content is given by document ID and channels by reference key
						// (uppercased); both are replaced by the record's guid before fetching,
						// and an unknown one is passed on as written. The field itself changes, so
						// the guid stays until endTagHandler.
						if (subscriptionType == 2) {
							Content ct = Content.getContentForDocumentID(ec, user.ownerSite(), recordid);
							if (ct != null) {
								recordid = ct.guid();
							}
						} else if (subscriptionType == 1) {
							ContentChannel channel = ContentChannel.contentChannelForRefKey(ec, user.ownerSite(), recordid.toUpperCase());
							if (channel != null) {
								recordid=channel.guid();
							}
						}
						if (subscriptionType != 0) { // 0 means not found
							subscriptions = Subscription.fetchSubscriptions(ec, locale, subscriptionType, user, recordid, getCategories());
							if (subscriptions != null && subscriptions.count() > 0 && subscriptionType == 1) { // a channel may have several subscriptions with different categories; pick the one whose tags match exactly
								if (getCategories() == null || getCategories().trim().length() <= 0) { // get the subscription without any tag
									// The first subscription without tags wins; if every candidate
									// has tags, nothing matches.
									for (int i=0; i<subscriptions.count(); i++) {
										Subscription suspsectSub = (Subscription) subscriptions.objectAtIndex(i);
										if (suspsectSub.tags() == null || suspsectSub.tags().count() == 0) {
											cachedSubscription = suspsectSub;
											result = true;
											break;
										}
									}
								} else {
									NSMutableArray tagStringArray = new NSMutableArray();
									// Example: " sports+news " is trimmed and uppercased and gives
									// the tokens SPORTS and NEWS; StringTokenizer produces no
									// empty tokens for adjacent "+" signs.
									StringTokenizer st = new StringTokenizer(getCategories().trim().toUpperCase(), "+");
									while (st.hasMoreTokens()) {
										tagStringArray.addObject(st.nextToken());
									}

									if (tagStringArray.count() > 0) {
										// Reference keys that are not found as subject tags drop
										// out, so the set compared below can be smaller than the
										// token list.
										NSArray tags = Tag.tagsForRefKeysInDomainWithoutLocale(ec, tagStringArray, user.ownerSite(), LookupCode.subjectTagCode(ec));
										if (tags != null && tags.count() > 0) {
											// Set equality ignores order and duplicates: a
											// subscription tagged NEWS and SPORTS matches
											// "sports+news", but one tagged only SPORTS does not.
											NSSet victim = new NSSet(tags);
											for (int i=0; i<subscriptions.count(); i++) {
												Subscription suspsectSub = (Subscription) subscriptions.objectAtIndex(i);
												if (suspsectSub.tags() != null && suspsectSub.tags().count() > 0) {
													NSSet suspect = new NSSet(suspsectSub.tags());
													if (suspect.equals(victim)) {
														cachedSubscription = suspsectSub;
														result = true;
														break;
													} 												
												}
											}
										}
									}							
								}							
							} else if (subscriptions != null && subscriptions.count() > 0){
								// Types other than channel take the first fetched subscription
								// without looking at categories.
								cachedSubscription = (Subscription) subscriptions.objectAtIndex(0);
								result = true;
							}						
						}
						// PageContext.setAttribute with a null value removes the key instead of
						// storing it, so a miss is looked up again by the next tag with the same
						// key.
						pageContext.setAttribute(key, cachedSubscription, pageContext.REQUEST_SCOPE);
					}
				} else {
					logger.warn("Could not verify subscription to recordID:" + recordid +" because the session locale could not be determined...");
				}
			}
			// Reached both for a fresh match and for one taken from the request cache.
			if (cachedSubscription != null) {
				SubscriptionObject subObject = new SubscriptionObject();
				// Maps the numeric type back to the record's external identifier and a type name;
				// any other value leaves recordid and type unset.
				switch (cachedSubscription.subscriptionType().intValue()) {
					case 1:
						subObject.recordid = cachedSubscription.contentChannel().referenceKey();
						subObject.type = "CHANNEL";
						break;
					case 2:
						subObject.recordid = cachedSubscription.content().documentID();
						subObject.type = "CONTENT";
						break;
					case 3:
						subObject.recordid = cachedSubscription.forumID();
						subObject.type = "FORUM";
						break;
					case 4:
						subObject.recordid = cachedSubscription.topicID();
						subObject.type = "TOPIC";
						break;
					default:
						break;
				}
				subObject.dateadded = cachedSubscription.dateAdded();
				subObject.datemodified = cachedSubscription.dateModified();
				subObject.enddate = cachedSubscription.endDate();
				subObject.lastcrawl = cachedSubscription.lastCrawl();
				subObject.name = cachedSubscription.name();
				subObject.userid = cachedSubscription.userID();
				subObject.active = cachedSubscription.active();
				subObject.subscriptionid = cachedSubscription.guid();
				// Built from the subscription's stored tags, not from the categories attribute.
				subObject.categories = getCategoriesString(cachedSubscription);
				
				doScripting(subObject);
				// 1 means the condition holds; it still passes through reverseIfNegate before it
				// is returned.
				returnType = 1;
			} 
		} catch (Throwable exception) {
			// Any failure, including runtime errors from the model lookups, surfaces as a
			// JspException.
			throw new JspException(exception);
		}	
		
		returnType = super.reverseIfNegate(returnType);

		return returnType;
	}
	
	/**
	 * Joins the reference keys of the subscription's tags with "+", e.g. tags A and B give "A+B";
	 * returns an empty string when there are no tags or when the tag has no locale.
	 */
	public String getCategoriesString(Subscription subscription) {
		String categories = "";
		Locale locale = super.getLocale();
		NSArray tags = subscription.tags();
		if (locale != null && tags != null && tags.count() > 0) {
			for (int i=0; i<tags.count(); i++) {
				categories = categories + ((Tag) tags.objectAtIndex(i)).referenceKey();
				if (i < (tags.count() - 1)) {
					categories = categories + "+";
				}
			}
		}
		return categories;
	}

	/**
	 * Publishes the value in page scope under the tag's id, the variable declared by
	 * UserIsSubscribedToConditionalTagTEI; null is ignored.
	 */
	public void doScripting(SubscriptionObject value) {
		if (value != null) {
			data = value;
			pageContext.setAttribute(id, data);
		}
	}

	@Override
	public int endTagHandler() throws JspException {
		subscriptions = null;
		type = null;
		recordid = null;
		userid = null;
		categories = null;
		// Removal uses the current id before it is reset to the default, so a custom id's variable
		// is the one removed.
		if (id != null) {
			pageContext.removeAttribute(id);
		}
		id = DEFAULT_ID;
		data = null;
		return super.endTagHandler();
	}
}
