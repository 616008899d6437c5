/*
 * Collects a contribution's inputs through setters (user, site, locale, channel, content XML,
 * dates, tags, files and case links) and then persists them in one of two ways. writeContent
 * creates a new Content with its first ContentText, and editContent adds a new ContentText version
 * to an existing Content. Each way locks an action editing context for the whole call, reverts it
 * when anything is thrown and unlocks it in finally. Version numbers, workflow step and the
 * pending-changes flag depend on whether the channel has a workflow and on the publish flag. After
 * the database save, resource files go to the staging server and, when a published record was
 * produced, to the live server, and the new records are then indexed for search.
 */
package com.renrevia.client.beans;

import com.renrevia.foundation.database.DataBaseTypes;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVFTPException;
import com.renrevia.foundation.interfaces.IFileManager;
import com.renrevia.foundation.utilities.CVAbstractFileManager;
import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.CaseLink;
import com.renrevia.model.CaseLinkContent;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentMetaData;
import com.renrevia.model.ContentMetrics;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.WorkflowStep;
import com.renrevia.model.XMLSchema;
import com.renrevia.model.utilities.logs.audit.CaseLinkActivityLog;
import com.renrevia.model.utilities.logs.audit.ContentActivityLog;
import com.renrevia.model.utilities.logs.audit.ContentWorkflowActivityLog;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.renrevia.services.application.CVFTPHelper;
import com.renrevia.services.application.CVMailInfo;
import com.renrevia.services.application.ContentSaveHelper;
import com.renrevia.services.application.ContentXmlFile;
import com.renrevia.services.application.FileManagerFactory;
import com.renrevia.services.reputation.ReputationServices;
import com.renrevia.services.search.LuceneIndexerConsumer;
import com.renrevia.services.tasks.events.CreateWorkflowTask;
import com.renrevia.services.wrappers.ContentHelper;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSet;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import java.io.File;
import java.util.Enumeration;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * ContributionWrapper is responsible for managing user contributions.
 * </p>
 * One of the main design decisions to consider is that the caller must create
 * this object and set the variables prior to saving their userdata. Once the
 * data is set, calling the object to make it persist and return its values is
 * all that needs to be done.
 */
public class ContributionWrapper {
	public static Logger logger = Logger
			.getLogger(ContributionWrapper.class);
	private UserInformation user = null;
	private Site ownerSite = null;
	private Locale locale = null;
	private ContentChannel channel = null;
	/**
	 * Filled by setDepartments; writeContent adds each of these sites as a view of the new text,
	 * falling back to the owner site alone when this is null or empty.
	 */
	private NSArray siteList = null;
	private NSArray categoryArray = null;
	private NSArray userGroupArray = null;
	/**
	 * Content body: both save paths pass it to the counter-attribute and index-identifier helpers
	 * and store it serialized without an XML declaration.
	 */
	private Document xml = null;
	private XMLSchema schema = null;
	private NSTimestampFormatter /* format */_nsGDF = null;
	private NSArray<File> uploadedFiles = null;
	private NSArray<File> secureUploadedFiles = null;
	private NSArray deletedFiles = null;
	private CVServerConnectionInfo stagingConnectionInfo = null;
	private CVServerConnectionInfo connectionInfo = null;
	private HttpSession session = null;
	/**
	 * Defaults to true. writeContent only publishes when the channel has no workflow, while
	 * editContent honours it with or without a workflow.
	 */
	private boolean publish = true;
	private NSTimestamp displayStartDate = null;
	private NSTimestamp displayEndDate = null;
	private NSTimestamp eventStartDate = null;
	private NSTimestamp eventEndDate = null;
	private NSTimestamp displayReviewDate = null;
	/**
	 * This and the next three fields are written only at the end of a successful writeContent;
	 * editContent leaves them untouched.
	 */
	private String newObjectID = null;
	private String newDocID = null;
	private String newContentTextID = null;
	private String newIndexMasterIdentifiers = null;
	private String clientIpAddress = null;
	private Document metaDocument = null;
	private CVMailInfo mailInfo = null;
	/**
	 * Case values are read as Strings by writeContent; the description and incident below apply to
	 * every link it creates or updates in one call.
	 */
	private NSArray caseLinkList = null;
	private String casedescription = null;
	private String caseincident = null;
	/**
	 * Overwritten on every shouldRequestTranslations call with the locales the helper returns.
	 */
	private NSArray allowedLocales = null;
	/**
	 * When publishing a new record fails and the stored XML contains this text, writeContent
	 * rethrows an exception whose message is that XML instead of the original one.
	 */
	public static String convertInvalidCharacterErrorMessage = "<Exception occured while converting invalid XML character : error =";

	public ContributionWrapper() {
		// Pattern gives month/day/year with two-digit month and day and four-digit year.
		_nsGDF = new NSTimestampFormatter("%m/%d/%Y");
	}

	public void setSchema(XMLSchema val) {
		schema = val;
	}

	public void setLocale(Locale val) {
		locale = val;
	}

	public void setUser(UserInformation val) {
		user = val;
	}

	public void setOwnerSite(Site val) {
		ownerSite = val;
	}

	public void setChannel(ContentChannel val) {
		channel = val;
	}

	public void setDepartments(NSArray val) {
		siteList = val;
	}

	public void setXML(Document val) {
		xml = val;
	}

	public Document getMetaDocument() {
		return metaDocument;
	}

	public void setMetaDocument(Document metaDocument) {
		this.metaDocument = metaDocument;
	}

	public NSArray getDeletedFiles() {
		return deletedFiles;
	}

	public void setDeletedFiles(NSArray deletedFiles) {
		this.deletedFiles = deletedFiles;
	}

	public NSArray<File> getUploadedFiles() {
		return uploadedFiles;
	}

	public void setUploadedFiles(NSArray<File> uploadedFiles) {
		this.uploadedFiles = uploadedFiles;
	}

	public NSArray<File> getSecureUploadedFiles() {
		return secureUploadedFiles;
	}

	public void setSecureUploadedFiles(NSArray<File> secureUploadedFiles) {
		this.secureUploadedFiles = secureUploadedFiles;
	}

	public CVServerConnectionInfo getStagingConnectionInfo() {
		return stagingConnectionInfo;
	}

	public void setStagingConnectionInfo(
			CVServerConnectionInfo stagingConnectionInfo) {
		this.stagingConnectionInfo = stagingConnectionInfo;
	}

	public CVServerConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public void setConnectionInfo(CVServerConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public HttpSession getSession() {
		return session;
	}

	public void setSession(HttpSession session) {
		this.session = session;
	}

	public boolean getPublish() {
		return publish;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	public NSTimestamp getDisplayEndDate() {
		// Lazily fills the default end date, so after the first call the field is never null.
		// editContent reads the field directly to avoid this default.
		if (displayEndDate == null) {
			displayEndDate = DataBaseTypes.defaultEndDateTimestamp();
		}

		return displayEndDate;
	}

	public void setDisplayEndDate(NSTimestamp displayEndDate) {
		this.displayEndDate = displayEndDate;
	}

	public NSTimestamp getDisplayStartDate() {
		return displayStartDate;
	}

	public void setDisplayStartDate(NSTimestamp displayStartDate) {
		this.displayStartDate = displayStartDate;
	}

	public NSTimestamp getDisplayReviewDate() {
		return displayReviewDate;
	}

	public void setDisplayReviewDate(NSTimestamp displayReviewDate) {
		this.displayReviewDate = displayReviewDate;
	}

	public NSTimestamp getEventEndDate() {
		return eventEndDate;
	}

	public void setEventEndDate(NSTimestamp eventEndDate) {
		this.eventEndDate = eventEndDate;
	}

	public NSTimestamp getEventStartDate() {
		return eventStartDate;
	}

	public void setEventStartDate(NSTimestamp eventStartDate) {
		this.eventStartDate = eventStartDate;
	}

	public String getClientIpAddress() {
		return clientIpAddress;
	}

	public void setClientIpAddress(String clientIpAddress) {
		this.clientIpAddress = clientIpAddress;
	}

	/**
	 * Controlling method to update a given content
	 * 
	 * @param content
	 * @throws Throwable
	 */
	public void editContent(Content content) throws Throwable {
		// The whole edit runs in this one context; the lock is held until the finally block, and
		// any Throwable reverts the context's unsaved changes before being rethrown.
		EOEditingContext ec = EOFactory.actionEditingContext();
		EOFactory.lock(ec);
		try {
			String prevStepID = null;
			String prevContentTextID = null;
			// With a null content nothing is read or saved; the method just locks and unlocks the
			// context.
			if (content != null) {
				// Content, owner site, locale and user are brought into ec so the relationships
				// set below link objects of the same context; the locale field itself is replaced
				// by the local copy.
				content = (Content) EOUtilities.localInstanceOfObject(ec,
						content);
				Site ownerSiteTmp = (Site) EOUtilities.localInstanceOfObject(ec,
						ownerSite);
				content = (Content) EOUtilities.localInstanceOfObject(ec,
						content);
				locale = (Locale) EOUtilities.localInstanceOfObject(ec, locale);
				// The version arithmetic below reads oldCt directly, so the content must already
				// have a text version in this locale.
				ContentText oldCt = ContentText
						.latestContentTextForContentAndLocale(content, locale,
								ec);
				UserInformation userTmp = (UserInformation) EOUtilities
						.localInstanceOfObject(ec, user);

				// update the content text object
				ContentText contentText = new ContentText();
				ec.insertObject(contentText);
				contentText.setLatestVersionFlag(AbstractEO.yes());
				// Previous step and text IDs are captured only for a workflow publish and are
				// passed to logCompleteWorkflow later; with no old step the step ID is an empty
				// string, and in all other cases both stay null.
				if (publish && content.contentChannel().hasWorkflow()) {
					prevStepID = (oldCt.workflowStep() == null ? ""
							: oldCt.workflowStep().guid());
					prevContentTextID = oldCt.guid();
				}

				// if content is not published but workflow is activated
				// increment minor version (create new unpublished version)
				if (!publish && content.contentChannel().hasWorkflow()) {
					// set it up to be the major version of the old CT.
					int majorVersion = (oldCt.majorVersion() == null) ? 0 : oldCt
							.majorVersion().intValue();
					contentText.setMajorVersion(new Integer(majorVersion));

					// set it to one past the minor version of the old CT.
					int minorVersion = (oldCt.minorVersion() == null) ? 1
							: oldCt.minorVersion().intValue() + 1;
					contentText.setMinorVersion(new Integer(minorVersion));
				}

				// if content is published OR if there is not workflow (if
				// publishing
				// is accomplished automatically) increase only major version
				else {
					// Published edits, and every edit without a workflow, bump the major version
					// and reset the minor: old 2.3 becomes 3.0, old with no major becomes 1.0.
					int majorVersion = 0;
					if (oldCt.majorVersion() == null) {
						majorVersion = 1;
					} else {
						majorVersion = oldCt.majorVersion().intValue() + 1;
					}
					contentText.setMajorVersion(new Integer(majorVersion));
					contentText.setMinorVersion(new Integer(0));
				}

				contentText.setLocale(locale);
				// copy the localized data of the old contentText record into this obj
				if (oldCt != null) {
					contentText.copyLocalizedData(oldCt);
				}

				// A text mid-workflow (non-zero minor with a step) stays on its step; a text
				// coming from a published version such as 3.0 restarts at the workflow's first
				// step, or has no step when the workflow has none.
				if (content.contentChannel().hasWorkflow()) {
					// if the step has been running through workflow keep it on
					// the same step.
					if ((oldCt.minorVersion().intValue() != 0)
							&& (oldCt.workflowStep() != null)) {
						contentText.setWorkflowStep(oldCt.workflowStep());
					} else {
						// Set content to the first step in the workflow
						
						WorkflowStep step = WorkflowStep
								.firstWorkflowStepForWorkflow(content
										.contentChannel().workflow());
						if (step != null) {
							contentText.setWorkflowStep(step);
						}

					}
				}

				/*
				 * Validity and Review dates.
				 */
				if (getDisplayStartDate() != null) {
					// Dates are only overwritten when supplied. The end date uses the field rather
					// than getDisplayEndDate, so an unset end date keeps the content's current one
					// instead of the default far-future date.
					content.setDisplayStartDate(getDisplayStartDate());
				}
				if (displayEndDate != null) {
					content.setDisplayEndDate(displayEndDate);
				}
				if (getDisplayReviewDate() != null) {
					contentText.setDisplayReviewDate(getDisplayReviewDate());
				}

				/*
				 * EventStart and Eventend dates.
				 */
				if (content.contentChannel().channelIsEvent()) {
					if (getEventStartDate() != null) {
						content.setEventStartDate(getEventStartDate());
					}

					if (getEventEndDate() != null) {
						content.setEventEndDate(getEventEndDate());
					}
				}

				// Views, categories and user groups come from the previous version, so siteList,
				// categoryArray and userGroupArray play no part in an edit.
				contentText.copyViewsCategoriesUserGroupsFrom(oldCt);

				// create counter attributes
				ContentSaveHelper.createCounterAttributes(content, xml,
						metaDocument);

				// Serialized only after the counter-attribute step, so the stored XML is the
				// document as that step leaves it.
				contentText.setXml(DOMHelper.printOmitXMLDeclaration(xml));
				contentText.setIndexMasterIdentifiers(ContentSaveHelper
						.indexMasterIdentifiers(content, xml, metaDocument));
				contentText.addObjectToBothSidesOfRelationshipWithKey(content,
						ContentText.contentKey());
				contentText.setUserInformation(userTmp);
				// Ownership carries over from the previous version, while userInformation records
				// the editing user.
				contentText.setOwnerInformation(oldCt.contentOwner());
				if (oldCt.priority() != null) {
					contentText.setPriority(oldCt.priority());
				}

				contentText.copyDatafromContentRecord(content);

				// Set it to publish
				ContentTextPub contentTextPub = null;
				// With a workflow, publishing clears the pending flag and saving unpublished sets
				// it; without a workflow the flag is always cleared, whether or not a published
				// record is made.
				if (content.contentChannel().hasWorkflow()) {

					if (publish) {
						contentTextPub = contentText.publishRecord(true, true);
						contentText.content().setHasChangesPending(false);
					} else {
						contentText.content().setHasChangesPending(true);
					}
				} else {
					if (publish) {
						contentTextPub = contentText.publishRecord(true, true);

					}
					// without workflow no changes are left pending
					contentText.content().setHasChangesPending(false);

				}

				// Write History
				ContentHelper.writeHistoryForEditedContent(ec, contentText,
						userTmp, null);
				// Publish history is written when a published record exists; pending-publish
				// history only when publish was asked for but publishRecord gave back null.
				if (publish && (contentTextPub != null)) {
					ContentHelper.writeHistoryForPublish(ec, contentText,
							userTmp, null, null);
				}

				else if (publish) {
					ContentHelper.writeHistoryForPendingPublish(ec,
							contentText, userTmp, null, null);
				}

				// Saved before logging and before the raw latest-version update so the new text
				// row exists in the database when that update excludes it by its guid.
				ec.saveChanges();

				// Activity-log failures are caught here so they never reach the outer handler and
				// the saved edit is kept.
				try {
					if (contentTextPub != null && publish) {

						ContentActivityLog.logPublishContent(contentText);
					} else if (publish) {
						ContentActivityLog.logPublishPendingContent(contentText);
					} else {
						ContentActivityLog.logModifyContent(contentText);
					}
					if (publish) {

						ContentWorkflowActivityLog.logCompleteWorkflow(contentText,
								userTmp,prevContentTextID, prevStepID);
					}
				} catch (Exception e1) {
					logger.error(e1, e1);
				}
				// Runs outside the normal save: every other text of this content and locale is
				// marked as not latest.
				ContributionWrapper.updateLatestVersionFlag(ec, contentText);
				try { // save the resources.
					// Resources are copied from the previous version's folders; with a published
					// record they go to both staging and live, otherwise to staging only. A
					// failure here is rethrown and reverts only unsaved changes, so the rows saved
					// above remain.
					if (content.schemaHasFiles()) {
						if (contentTextPub != null) {
							CVFTPHelper
									.saveStagingAndLiveContentResourcesAsCopyFromAnotherVersion(
											getStagingConnectionInfo(),
											getConnectionInfo(), ownerSiteTmp,
											oldCt, contentText, contentTextPub);

						}
						else {
							CVFTPHelper
									.saveStagingContentResourcesAsCopyFromAnotherVersion(
											getStagingConnectionInfo(),
											ownerSiteTmp, oldCt, contentText);

						}

					}
				} catch (CVFTPException exception) {
					throw exception;
				}
				if (contentText != null) {
					// The new text, and its published copy when one was made, are indexed after
					// the files are in place.
					LuceneIndexerConsumer.indexISearchableRecord(contentText);
					if (contentTextPub != null) {
						LuceneIndexerConsumer
								.indexISearchableRecord(contentTextPub);
					}
				}

			}
		} catch (Throwable e) {
			ec.revert();
			throw e;
		} finally {
			EOFactory.unlock(ec);
		}
	}

	/** Controller method to write a given content to the db */
	public void writeContent() throws CVDatabaseException {
		// Builds a new Content and its first ContentText, saves three times (core records, case
		// links, history), then handles rewards, translations, analytics, workflow tasks, files
		// and indexing. Every Throwable leaves as a CVDatabaseException after the context is
		// reverted.
		EOEditingContext ec = EOFactory.actionEditingContext();
		EOFactory.lock(ec);
		try {
			UserInformation userTmp = (UserInformation) EOUtilities
					.localInstanceOfObject(ec, user);
			Locale localeTmp = (Locale) EOUtilities.localInstanceOfObject(ec,
					locale);
			Site ownerSiteTmp = (Site) EOUtilities.localInstanceOfObject(ec,
					ownerSite);
			ContentChannel channelTmp = (ContentChannel) EOUtilities
					.localInstanceOfObject(ec, channel);
			Content content = new Content();
			ec.insertObject(content);
			content.setContentChannel(channelTmp);
			content.setUserInformation(userTmp);
			content.setLocale(localeTmp);
			// set the display dates
			if (getDisplayStartDate() != null) {
				// A missing start date is set to now and stored back in the field, so the derived
				// end and review dates below start from the same moment.
				content.setDisplayStartDate(getDisplayStartDate());
			} else {
				setDisplayStartDate(new NSTimestamp());// if not explicitly
														// given,
														// DisplayStartDate =
														// current date-time
				content.setDisplayStartDate(getDisplayStartDate());
			}

			if (displayEndDate != null) {
				content.setDisplayEndDate(displayEndDate);
			} else {// if display end date is left blank then derive it from
					// the channel's timeframe or use the default far future date.

				if (channel != null && channel.validTimeFrame() != null) {
					// The channel's time frame is a number of days added to the start date: start
					// 1 March 10:00 with a frame of 30 gives an end of 31 March 10:00. A frame of
					// 0 or -1 means unlimited validity and yields the default far-future end date.
					if (channel.validTimeFrame().intValue() > 0) {// get the
																	// timeframe
																	// from the
																	// channel,
																	// if given
																	// - add it
																	// with the
																	// startDate
																	// & set it
																	// as the
																	// endDate.
						setDisplayEndDate(getDisplayStartDate()
								.timestampByAddingGregorianUnits(0, 0,
										channel.validTimeFrame().intValue(), 0,
										0, 0));
					} else { // if its -1 or 0; i.e, infinite validity -> set
								// endDate as defaultFarFutureDate.
						setDisplayEndDate(DataBaseTypes
								.defaultEndDateTimestamp());
					}
				} else { // if channel's timeframe doesnt exist
					setDisplayEndDate(DataBaseTypes.defaultEndDateTimestamp());
				}

				content.setDisplayEndDate(getDisplayEndDate());
			}

			// EventStartdate and EventEndDate
			if (content.contentChannel().channelIsEvent()) {
				if (getEventStartDate() != null) {
					content.setEventStartDate(getEventStartDate());
				}
				if (getEventEndDate() != null) {
					content.setEventEndDate(getEventEndDate());
				}
			}

			content.setOwnerSite(ownerSiteTmp);

			// set the locale
			content.setLocale(localeTmp);
			// create a record counter
			ContentMetrics metric = content.defaultMetricInstance();
			metric.setCount(new Integer(0));
			metric.setLastAccessed(new NSTimestamp());

			// Add a contentText relationship
			ContentText contentText = new ContentText();
			ec.insertObject(contentText);
			// Add the sites= departments
			if (siteList == null || siteList.count() == 0) {
				contentText.addToViews(ownerSiteTmp);
			} else {
				// Sites are localized and added from the last index down to the first.
				int i = siteList.count();
				while (i > 0) {
					Site siteTmp = (Site) EOUtilities.localInstanceOfObject(ec,
							(Site) siteList.objectAtIndex(--i));
					contentText.addToViews(siteTmp);
				}
			}
			// Add the categories relationship
			if (categoryArray != null) {
				for (int i = 0; i < categoryArray.count(); i++) {
					Tag tag = (Tag) EOUtilities.localInstanceOfObject(ec,
							(Tag) categoryArray.objectAtIndex(i));
					contentText.addToCategories(tag);
				}
			}
			// Add the userGroups relationship
			if (userGroupArray != null && userGroupArray.count() > 0) {
				for (int i = 0; i < userGroupArray.count(); i++) {

					Tag tag = (Tag) EOUtilities.localInstanceOfObject(ec,
							(Tag) userGroupArray.objectAtIndex(i));
					contentText.addToUserGroups(tag);
				}
			} else {
				// With no user groups given, the null security tag is attached, so every new text
				// has at least one user group.
				contentText.addToUserGroups(Tag.nullSecurityTag(ec));
			}
			// New content in a workflow starts as an unpublished draft 0.1; without a workflow it
			// starts as version 1.0.
			if (channelTmp.hasWorkflow()) {
				contentText.setMajorVersion(new Integer(0));
				contentText.setMinorVersion(new Integer(1));
			} else {
				contentText.setMajorVersion(new Integer(1));
				contentText.setMinorVersion(new Integer(0));
			}

			// add the workflowstep
			boolean shouldPostWorkflowNotification = false;
			if (channelTmp.hasWorkflow()) {
				// Set content to the first step in the workflow
				WorkflowStep step = WorkflowStep
						.firstWorkflowStepForWorkflow(channelTmp.workflow());
				// Changes are marked pending for any workflow channel, but a notification is
				// posted only when the workflow has a first step to assign.
				content.setHasChangesPending(true);
				if (step != null) {
					contentText.setWorkflowStep(step);
					shouldPostWorkflowNotification = true;
				}
			}
			else {
				content.setHasChangesPending(false);
			}

			// set the reviewDate.
			if (displayReviewDate != null) {
				contentText.setDisplayReviewDate(getDisplayReviewDate());
			} else {
				if (channel != null && channel.reviewDate() != null) {
					// The channel's review value is also a number of days from the start date:
					// start 1 March with 90 gives 30 May. A value of 0 or less, or none, leaves
					// the review date null.
					if (channel.reviewDate().intValue() > 0) {
						setDisplayReviewDate(getDisplayStartDate()
								.timestampByAddingGregorianUnits(0, 0,
										channel.reviewDate().intValue(), 0, 0, 0));

					}
				}
				contentText.setDisplayReviewDate(getDisplayReviewDate());// incase
																			// if
																			// reviewDate
																			// is
																			// not
																			// present,
																			// the
																			// value
																			// - null
																			// will
																			// be
																			// set
																			// here.
			}

			// create or update the counters
			contentText.setOwnerInformation(userTmp);
			ContentSaveHelper
					.createCounterAttributes(content, xml, metaDocument);
			contentText.setXml(DOMHelper.printOmitXMLDeclaration(xml));
			// set up the metadata xml
			if (channelTmp.hasMetaDataSchema()) {
				Document metaDataDoc = metaDocument;
				if (metaDataDoc != null) {
					ContentMetaData metaData = content.contentMetaData();
					if (metaData == null) {
						metaData = new ContentMetaData();
						ec.insertObject(metaData);
						metaData.addObjectToBothSidesOfRelationshipWithKey(
								content, "content");
						metaData.addObjectToBothSidesOfRelationshipWithKey(
								channelTmp.metaDataSchema(),
								"schema");
					}
					metaData.setXml(DOMHelper
							.printOmitXMLDeclaration(metaDataDoc));
				}
			}

			contentText.setIndexMasterIdentifiers(ContentSaveHelper
					.indexMasterIdentifiers(content, xml, metaDocument));
			contentText.setLatestVersionFlag(AbstractEO.yes());

			contentText.addObjectToBothSidesOfRelationshipWithKey(content,
					ContentText.contentKey());
			contentText.setUserInformation(userTmp);

			contentText.setLocale(localeTmp);
			// New texts always get the default priority code, unlike edits, which copy the old
			// priority.
			contentText.setPriority(LookupCode.defaultPriorityCode(ec));
			contentText.copyDatafromContentRecord(content);

			// write history
			ContentHelper.writeHistoryForNewContent(ec, contentText, userTmp);

			// if no workflow publish this item.
			ContentTextPub contentTextPub = null;
			boolean publishRecord = false;
			// New content in a workflow channel is never published here; it waits at its first
			// step even when publish is true.
			if (getPublish() && !channelTmp.hasWorkflow()) {
				publishRecord = true;
				try {
					contentTextPub = contentText.publishRecord(true, true);
				} catch (Exception e) {
					if (contentText.xml().indexOf(
							convertInvalidCharacterErrorMessage) > -1) {
						e = new Exception(contentText.xml());
					}
					logger.error(e, e);
					throw e;
				}
			}

			// First save, so the content and its owner site are persisted before case links are
			// looked up and created against them.
			ec.saveChanges();
			NSMutableArray<CaseLinkContent> links = new NSMutableArray<CaseLinkContent>();
			if (caseLinkList != null && caseLinkList.count() > 0) {
				if(logger.isDebugEnabled()){
					logger.debug("CaseDescription: " + casedescription
						+ " CaseIncident: " + caseincident);
				}
				int caseincidentint = 1;
				// Incident text becomes an int: null or empty gives 1, " 3 " gives 3, and anything
				// that does not parse also gives 1. A null description becomes empty.
				if (caseincident == null || caseincident.equals("")) {
					caseincident = "1";
				}
				try {
					caseincidentint = Integer.parseInt(caseincident.trim());
				} catch (Exception e) {
					caseincidentint = 1;
				}
				if (casedescription == null) {
					casedescription = "";
				}
				for (int i = 0; i < caseLinkList.count(); i++) {

					// Blank values are skipped. Unknown values create a new case link for the
					// owner site; known ones get the description only when it is longer than one
					// character after trimming, and a link to this content only if none exists.
					String newValue = (String) caseLinkList.objectAtIndex(i);

					// if CASE VALUE does not exist save it.
					CaseLinkContent clc = null;
					if (newValue != null && newValue.trim().length() > 0) {
						CaseLink caseLink = CaseLink.getCaseLinkWithValue(ec,
								content.ownerSite(), newValue);
						if (caseLink == null) {
							caseLink = CaseLink.addNewCaseLink(ec, content,
									newValue, casedescription, caseincidentint);
							clc = CaseLinkContent.getCaseLinkContent(ec,
									content, caseLink);
						} else {
							if (casedescription.trim().length() > 1) {
								caseLink.setDescriptionValue(casedescription);
							}

							if (!CaseLinkContent.linkExists(content, caseLink)) {
								clc = CaseLinkContent.addCaseLinkContent(ec,
										content, caseLink, caseincidentint);

							}
						}
						if (clc != null) {
							links.add(clc);
						}
					}

				}
				// Second save, only when case links were processed; the activity log below covers
				// only the link records created in this call.
				ec.saveChanges();
			}
			if (caseLinkList != null && caseLinkList.count() > 0) {
				if(links != null&& links.count() >= 0){
					for (CaseLinkContent clc : links) {

						
						CaseLinkActivityLog.logAddCaseLink(clc, userTmp);
					}
					
				}
			}
			// Runs for every new contribution using the original user and site objects rather than
			// their ec copies.
			ReputationServices.updateNormalRewardsForUserAndType(user, ownerSite,
					1);
			// Check and request translations;
			try {
				if (shouldRequestTranslations(content.contentChannel(),
						contentText)) {
					AutoRequestTranslationHelper.requestUpdatedTranslations(ec,
							content.contentChannel(), content, contentText,
							getMailInfo(), ownerSiteTmp, userTmp);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
			// write history
			if ((contentTextPub != null) && publishRecord) {
				ContentHelper.writeHistoryForPublish(ec, contentText, userTmp,
						null, null);
			}

			else if (publishRecord) {
				ContentHelper.writeHistoryForPendingPublish(ec, contentText,
						userTmp, null, null);
			}
			// Third save, for the publish history written just above.
			ec.saveChanges();

			logToAnalytics(contentText, publishRecord);
			if (shouldPostWorkflowNotification) {

				// The new task is assigned to the contributor only when the site's auto-assign
				// setting is Y in any case, the text is on its workflow's first step and the
				// contributor may perform that step; otherwise it is posted with no assignee.
				if (ownerSiteTmp.autoAssignOnInit() != null
						&& ownerSiteTmp.autoAssignOnInit()
								.equalsIgnoreCase("Y")
						&& contentText.workflowStep() != null
						&& contentText.workflowStep().isFirstWorkflowStep()
						&& activeUserCanPerformStep(userTmp,
								contentText.workflowStep())) {
					CreateWorkflowTask.postEvent(contentText, userTmp, null,
							getMailInfo(), "NEW", ownerSiteTmp, locale, userTmp);
				} else {
					CreateWorkflowTask.postEvent(contentText, null, null,
							getMailInfo(), "NEW", ownerSiteTmp, locale, userTmp);
				}
			}
			// now that the record was inserted get the guid and send it back
			newObjectID = content.guid();
			newDocID = content.documentID();
			newContentTextID = contentText.guid();
			newIndexMasterIdentifiers = contentText.indexMasterIdentifiers();
			if (content != null && contentText != null) {

				IFileManager fileManager = null;
				IFileManager destinationFileManager = null;
				IFileManager secureFileManager = null;
				IFileManager destinationSecureFileManager = null;
				try {

					// The staging folder is derived from the owner site and the new text; the
					// text's XML file is written there before any user files are handled.
					String resourcePath = ClientResourcePath
							.stagingContentResourcePath(ownerSiteTmp,
									contentText);
					CVServerConnectionInfo stagingConnectionInfo = getStagingConnectionInfo();
					fileManager = FileManagerFactory.getInstance(
							stagingConnectionInfo, resourcePath);

					String contentTextXMLFileName = ContentXmlFile
							.fileName(contentText);
					fileManager.putFile(contentTextXMLFileName,
							ContentXmlFile.getContentTextXMLAsStream(contentText));
					// User files are handled only when at least one of the deleted, uploaded or
					// secure lists is non-empty; deletions run first, then normal uploads, then
					// secure uploads.
					if ((uploadedFiles != null && uploadedFiles.count() > 0)
							|| (secureUploadedFiles != null && secureUploadedFiles
									.count() > 0)
							|| (getDeletedFiles() != null && getDeletedFiles()
									.count() > 0)) {
						if(logger.isDebugEnabled()){
							logger.debug("Resource Path to use for user's files: "
								+ resourcePath);
						}
						if (getDeletedFiles() != null
								&& getDeletedFiles().count() > 0) {
							Enumeration de = getDeletedFiles().objectEnumerator();
	
							while (de.hasMoreElements()) {
								String fileToDelete = (String) de.nextElement();
								if (fileToDelete != null) {
									if(logger.isDebugEnabled()){
										logger
											.debug("removing file from server with name: "
												+ fileToDelete);
									}
	
									fileManager.deleteFile(fileToDelete);
								}
	
							}
						}
						if (uploadedFiles != null && uploadedFiles.count() > 0) {
							for (int i = 0; i < uploadedFiles.count(); i++) {
								// Only the bare file name is used; a null or empty result skips
								// that file with a debug message.
								String fileName = CVAbstractFileManager
										.fileNameFromPathAndFileName(((File) uploadedFiles
												.get(i)).getName());
								if(logger.isDebugEnabled()){
									logger.debug("File name: " + fileName);
								}
	
								if (fileName == null || fileName.equals("")) {
									if(logger.isDebugEnabled()){
										logger.debug("Can't upload file");
									}
	
								} else {
	
									// Each upload returns to the root and changes to the resource
									// path before writing, then deletes the local temporary file
									// and records an audit entry with the client IP. One file's
									// failure is logged and the loop goes on.
									try {
										// change to the correct directory on the
										// server
										fileManager.changeToRootDirectory();
										fileManager.cd(resourcePath, true);
	
										// upload the file
										fileManager.putFile((File) uploadedFiles
												.get(i));
	
										// delete the temporary file to free up
										// hard drive space
										((File) uploadedFiles.get(i)).delete();
										// log the action
										String comments = "UPLOADED FILENAME "
												+ fileName
												+ " FROM INFOCENTER CONTENT SUCCESSFULLY";
										SecurityAuditLog
												.info(
														SecurityAuditLog.SecurityAction.FILE_UPLOADED_SUCCESSFULLY,
														contentText.locale(),
														contentText.site(),
														contentText.userInformation(),
														comments,
														clientIpAddress);
	
									} catch (Exception storeException) {
										logger.error("Can't store file: " + fileName,
												storeException);
									}
	
								}
							}
						}
	
						if (secureUploadedFiles != null
								&& secureUploadedFiles.count() > 0) {
							// The secure folder and its file manager are created only when secure
							// files were uploaded, and that is what later decides whether secure
							// files are copied to live.
							String secureResourcePath = ClientResourcePath
									.stagingSecuredContentResourcePath(
											ownerSiteTmp, contentText);
							secureFileManager = FileManagerFactory.getInstance(
									stagingConnectionInfo, secureResourcePath);
	
							for (int i = 0; i < secureUploadedFiles.count(); i++) {
								String secureFileName = CVAbstractFileManager
										.fileNameFromPathAndFileName(((File) secureUploadedFiles
												.get(i)).getName());
								if(logger.isDebugEnabled()){
									logger.debug("Secure File name: " + secureFileName);
								}
	
								if (secureFileName == null
										|| secureFileName.equals("")) {
									if(logger.isDebugEnabled()){
									logger.debug("Can't upload secure file");
									}
								} else {
	
									try {
										// change to the correct directory on the
										// server
										secureFileManager.changeToRootDirectory();
										secureFileManager.cd(secureResourcePath,
												true);
	
										// upload the file
										secureFileManager.putFile((File) secureUploadedFiles
												.get(i));
	
										// delete the temporary file to free up
										// hard drive space
										((File) secureUploadedFiles.get(i))
												.delete();
										// log the action
										String comments = "UPLOADED FILENAME "
												+ secureFileName
												+ " FROM INFOCENTER CONTENT SUCCESSFULLY";
										SecurityAuditLog
												.info(
														SecurityAuditLog.SecurityAction.FILE_UPLOADED_SUCCESSFULLY,
														contentText.locale(),
														contentText.site(),
														contentText.userInformation(),
														comments,
														clientIpAddress);
	
									} catch (Exception storeException) {
										logger.error("Can't store file: "
												+ secureFileName, storeException);
									}
	
								}
							}
						}
					}
	
					// check to see if we should publish these files
					if (contentTextPub != null) {
						// change to 'fileManager' here
						fileManager.changeToRootDirectory();
						fileManager.cd(resourcePath, true);
	
						// create global connection information
						CVServerConnectionInfo liveConnectionInfo = getConnectionInfo();
						// create the destination file manager
						String liveResourcePath = ClientResourcePath
								.liveContentResourcePath(ownerSiteTmp, content,
										localeTmp);
						destinationFileManager = FileManagerFactory.getInstance(
								liveConnectionInfo, liveResourcePath);
	
						// write the published contentText file
						destinationFileManager.putFile(ContentXmlFile
								.fileName(contentTextPub), ContentXmlFile
								.getContentTextXMLAsStream(contentTextPub));
	
						// transfer all other files to the server.
						NSArray<String> dirList = fileManager.fileList();
						for (String filename : dirList) {
							if (!filename.equals(contentTextXMLFileName)) {
								File temp = fileManager.getFile(filename);
								if (temp != null) {
									destinationFileManager.putFile(temp);
								}
							}
	
						}
	
						// add secured resource files into live
						if (secureFileManager != null
								&& secureFileManager.fileList() != null
								&& secureFileManager.fileList().count() > 0) {
	
							String liveResourceSecurePath = ClientResourcePath
									.liveSecuredContentResourcePath(ownerSiteTmp,
											content, localeTmp);
							destinationSecureFileManager = FileManagerFactory
									.getInstance(liveConnectionInfo,
											liveResourceSecurePath);
	
							NSArray<String> scmList = secureFileManager.fileList();
							for (String secureFilename : scmList) {
								if (!secureFilename.equals(contentTextXMLFileName)) {
									File temp = secureFileManager
											.getFile(secureFilename);
									if (temp != null) {
										destinationSecureFileManager
												.putFile(temp);
									}
								}
							}
						}
	
					}
				} catch (Throwable e) {
					logger.error("Unable to upload file to server", e);
					throw e;
				} finally {
					// Every manager that was opened is disconnected, whether the transfers
					// succeeded or not.
					if (fileManager != null) {
						fileManager.disconnect();
					}
					if (destinationFileManager != null) {
						destinationFileManager.disconnect();
					}
					if (secureFileManager != null) {
						secureFileManager.disconnect();
					}
					if (destinationSecureFileManager != null) {
						destinationSecureFileManager.disconnect();
					}

				}

			}
			if (contentText != null) {
				LuceneIndexerConsumer.indexISearchableRecord(contentText);
				if (contentTextPub != null) {
					LuceneIndexerConsumer.indexISearchableRecord(contentTextPub);
				}
			}
		} catch (CVDatabaseException dbException) {
			// A CVDatabaseException keeps its type and gains context text; any other Throwable is
			// wrapped in a new CVDatabaseException with the same context.
			if (dbException.getCause() != null) {
				logger.error(dbException.getCause());
			}
			ec.revert();

			dbException
					.appendLogInfo("ContributionWrapper.writeContent() "
							+ "-- unable to write content for contribution");
			logger.error(dbException, dbException);
			throw dbException;
		} catch (Throwable e) {
			if (e.getCause() != null) {
				logger.error(e.getCause());
			}
			ec.revert();
			logger.error("Contribution Error", e);
			CVDatabaseException dbException = new CVDatabaseException(e);
			dbException
					.appendLogInfo("ContributionWrapper.writeContent() "
							+ "-- unable to write content for contribution");
			throw dbException;
		}

		finally {
			EOFactory.unlock(ec);
		}
	}

	/**
	 * Records add and contribute events for every new text, then either publish or pending publish
	 * when publishing was attempted, and a workflow start when the text sits on its first step.
	 * Errors are logged and swallowed so analytics never stops the save.
	 */
	private void logToAnalytics(ContentText contentText, boolean publishRecord) {
		try {
			ContentActivityLog.logAddContent(contentText);

			ContentActivityLog.logContributeContent(contentText);
			if ((contentText.contentTextPub() != null) && publishRecord) {
				ContentActivityLog.logPublishContent(contentText);
			}

			else if (publishRecord) {
				ContentActivityLog.logPublishPendingContent(contentText);
			}
			if ((contentText.workflowStep() != null)
					&& contentText.workflowStep().isFirstWorkflowStep()) {
				ContentWorkflowActivityLog.logStartWorkflow(contentText, user);
			}

		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	/**
	 * A method that checks whether a user has the rights to perform this
	 * workflow step: either the active user is a super user, admin, support or
	 * site admin, or the step is among the workflow steps of the user.
	 */
	private boolean activeUserCanPerformStep(UserInformation activeUser,
			WorkflowStep suspect) {

		NSArray stepsForUser = null;

		// active user is a super user, they can change any properties
		if (activeUser.isSuperUserOrAdminOrSupportOrSiteAdmin()) {
			return true;
		}

		// A user with no step list cannot perform the step unless caught by the role check above.
		stepsForUser = activeUser.workflowStepsForUser();
		if (stepsForUser != null) {
			NSSet lineup = new NSSet(stepsForUser); // allows for efficient
			// membership testing
			if (lineup.containsObject(suspect)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes text versions whose major number is below the current major minus the channel's
	 * version limit: limit 3 with current major 7 gives 4, so versions with major below 4 are
	 * removed. Deletions are only registered in ec, so the caller must save. With no limit set, or
	 * a result of 0 or less, nothing is deleted.
	 */
	public static void removeVersions(EOEditingContext ec, ContentText contentText)
			throws CVDatabaseException {
		try {
			// remove older versions of the records based on the value found of
			// the content channel
			// this is for versioning.
			ContentChannel contentChannel = contentText.contentChannel();
			if (contentChannel.numberOfVersions() != null) {
				int max = contentChannel.numberOfVersions().intValue();

				int currentMajorVersion = contentText.majorVersion()
						.intValue();

				int versionLimit = currentMajorVersion - max;

				if (versionLimit > 0) {
					// check for a range of records to delete from te database.
					NSArray recordsToDelete = ContentText
							.contentTextForContentAndLessThanMajorVersion(ec,
									contentText, new Integer(versionLimit), true);
					if (recordsToDelete != null) {
						int i = recordsToDelete.count();
						// Walks the fetched records from last to first, preparing each for
						// deletion before removing it from the context.
						while (i > 0) {
							i--;
							ContentText ct = (ContentText) recordsToDelete
									.objectAtIndex(i);
							ct.prepareForDeletion();
							ec.deleteObject(ct);
						}
					}

				}
			}

		} catch (CVDatabaseException dbException) {
			dbException
					.appendLogInfo("ContributionWrapper.removeVersions() unable to"
							+ "remove old version for contentText: "
							+ contentText);
			throw dbException;
		} catch (Throwable thrownCondition) {
			// Any other failure is wrapped so callers only see CVDatabaseException.
			CVDatabaseException exception = new CVDatabaseException(
					thrownCondition);
			exception
					.appendLogInfo("ContributionWrapper.removeVersions() unable to"
							+ "remove old version for contentText: "
							+ contentText);
			throw exception;
		}
	}

	/**
	 * Marks every other contentText of the same content and locale as not
	 * being the latest version.
	 * 
	 * @param contentText
	 * @throws CVDatabaseException
	 */
	public static void updateLatestVersionFlag(EOEditingContext ec,
			ContentText contentText) throws CVDatabaseException {
		// Issues a direct update rather than going through ec objects: for content C, locale L and
		// new record R, every row of C and L except R gets the flag N. R must already be saved;
		// any failure is wrapped as a CVDatabaseException.
		try {
			// update
			StringBuffer sb = new StringBuffer();
			sb.append("UPDATE CONTENTTEXT SET LATESTVERSION = 'N' ");
			sb.append(" WHERE CONTENTID ='");
			sb.append(contentText.content().guid());
			sb.append("' AND ");

			sb.append("LOCALEID ='");
			sb.append(contentText.locale().guid());
			sb.append("' ");

			sb.append("AND RECORDID <> '");
			sb.append(contentText.guid());
			sb.append("'");

			String sql = sb.toString();

			EOUtilities.rawRowsForSQL(ec, "Content", sql, null);
		} catch (Throwable exception) {
			CVDatabaseException dbException = new CVDatabaseException(exception);
			dbException.appendLogInfo("ContributionWrapper.updateLatestVersionFlag() "
					+ "Unable to update contentText latestVersion flag");
			throw dbException;
		}
	}

	public NSArray getCategoryArray() {
		return categoryArray;
	}

	/**
	 * Used only by writeContent; editContent copies categories from the previous version.
	 */
	public void setCategoryArray(NSArray categoryArray) {
		this.categoryArray = categoryArray;
	}

	public NSArray getUserGroupArray() {
		return userGroupArray;
	}

	/**
	 * An empty or null array makes writeContent attach the null security tag instead.
	 */
	public void setUserGroupArray(NSArray userGroupArray) {
		this.userGroupArray = userGroupArray;
	}

	/**
	 * Null until writeContent has completed.
	 */
	public String getNewObjectID() {
		return newObjectID;
	}

	public CVMailInfo getMailInfo() {
		return mailInfo;
	}

	public void setMailInfo(CVMailInfo mailInfo) {
		this.mailInfo = mailInfo;
	}

	public NSArray getCaseLinkList() {
		return caseLinkList;
	}

	public void setCaseLinkList(NSArray caseLinkList) {
		this.caseLinkList = caseLinkList;
	}

	public String getCasedescription() {
		return casedescription;
	}

	public void setCasedescription(String casedescription) {
		this.casedescription = casedescription;
	}

	public String getCaseincident() {
		return caseincident;
	}

	public void setCaseincident(String caseincident) {
		this.caseincident = caseincident;
	}

	public boolean shouldRequestTranslations(ContentChannel contentChannel,
			ContentText ct) {
		// True only when the helper returns at least one locale, the text is in the content's own
		// locale and its minor version is 0. A new text without workflow (1.0) qualifies, and a
		// new workflow draft (0.1) does not.
		allowedLocales = AutoRequestTranslationHelper
				.getLocalesForRequests(contentChannel, ct.content());
		// check the workflow status only if locales are available for this
		// content
		if (allowedLocales != null && allowedLocales.count() > 0
				&& ct.locale().equals(ct.content().locale())
				&& ct.minorVersion() != null && ct.minorVersion().intValue() == 0)

		{
			return true;
		} else {
			return false;
		}
	}

	public String getNewContentTextID() {
		return newContentTextID;
	}

	public String getNewIndexMasterIdentifiers() {
		return newIndexMasterIdentifiers;
	}

	public String getNewDocID() {
		return newDocID;
	}

}
