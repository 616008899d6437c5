/*
 * Handles a survey form submission and stores it as a survey result with one detail record per
 * answer. The form may be a plain request (an AJAX rating) or a multipart upload. init parses the
 * request parameters into UserAnswer objects in fa, and maps each parameter name to its question
 * in fileQuestionDict. validate checks those answers and any uploaded files, and performAction
 * saves them. Both read the state that init built, so init must run first. After the save,
 * performAction updates discussion ratings and reputation, stores uploaded files, indexes the
 * result, queues notification emails and records the rating in the session.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.ClientResourcePath;
import com.renrevia.client.beans.FormAnswers;
import com.renrevia.client.beans.TakeSurveyEmails;
import com.renrevia.client.beans.UserAnswer;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVValidationException;
import com.renrevia.foundation.interfaces.IFileManager;
import com.renrevia.foundation.utilities.CVAbstractFileManager;
import com.renrevia.foundation.utilities.CVServerConnectionInfo;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.foundation.utilities.ThreadPool;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentText;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.NewsLetter;
import com.renrevia.model.Site;
import com.renrevia.model.Survey;
import com.renrevia.model.SurveyAnswer;
import com.renrevia.model.SurveyQuestion;
import com.renrevia.model.SurveyResults;
import com.renrevia.model.SurveyResultsDetails;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.EOAttributeValidator;
import com.renrevia.model.utilities.logs.audit.RatingActivityLog;
import com.renrevia.model.utilities.logs.audit.SurveyResultActivityLog;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.application.CVFTPHelper;
import com.renrevia.services.application.FileManagerFactory;
import com.renrevia.services.reputation.ReputationServices;
import com.renrevia.services.search.FileUploadIndexerHelper;
import com.renrevia.services.search.LuceneIndexerConsumer;
import com.renrevia.services.uploads.IFileItem;
import com.renrevia.services.webcomponents.TempDirectoryFactory;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class TakeSurveyAction extends ActionBase
{
	public static Logger logger = Logger.getLogger(TakeSurveyAction.class);
	private String surveyid;

	/**
	 * The surveys may not be content-associated, so the contentid is optional
	 */
	private String contentid;

	/**
	 * If they take the survey from a view we need the viewid
	 */
	private String viewid = null;

	/**
	 * The locale the survey was taken in
	 */
	private String localeid = null;

	/**
	 * Parsed answers in request order, filled by init. validate and performAction walk them from
	 * last to first.
	 */
	private FormAnswers fa = null;
	/**
	 * Maps each full parameter name (for example "~RADIO:q1") to its question id. During upload, a
	 * file's field name is looked up here to choose the subdirectory it is stored under.
	 */
	private NSMutableDictionary fileQuestionDict = null;

	private String messageID = null;
	private String topicID = null;
	private String searchid = null;
	/**
	 * True when the request carries ajaxRating=ajaxRating. In that case parameters are read from
	 * the plain request rather than the multipart one, and only a single detail record is saved.
	 */
	private boolean isAjaxRating;
	/**
	 * Document id of the rated content, or null when the result is not attached to content. It is
	 * used as the key of the per-user rating map kept in the session.
	 */
	private String docId;
	/**
	 * Set only by the AJAX branch of performAction, from the last numeric answer it applies.
	 */
	private String contentRatingValue;

	@Override
	public void init()
	{
		try
		{
			// Without a request nothing is parsed, so fa stays null.
			if (request != null)
			{
				fa = new FormAnswers();
				fileQuestionDict = new NSMutableDictionary();

				if (logger.isDebugEnabled())
					logger.debug("TakeSurveyAction request is not null");
				
				if ("ajaxRating".equals(request.getParameter("ajaxRating"))) {
					isAjaxRating = true;
				}
				
				if (isAjaxRating) {
					contentid = request.getParameter("contentid");
					surveyid = request.getParameter("surveyid");
					viewid = request.getParameter("viewid");
					localeid = request.getParameter("locale");
					messageID = request.getParameter("messageid");
					topicID = request.getParameter("topicid");
					searchid = request.getParameter("id");
				} else {
					// The regular form is multipart, so its fields must come from
					// multiPartRequest; the plain request would not hold them.
					contentid = this.multiPartRequest.getParameter("contentid");
					surveyid = this.multiPartRequest.getParameter("surveyid");
					viewid = multiPartRequest.getParameter("viewid");
					localeid = multiPartRequest.getParameter("locale");
					messageID = multiPartRequest.getParameter("messageid");
					topicID = multiPartRequest.getParameter("topicid");
					searchid = multiPartRequest.getParameter("id");
				}
				
				if (logger.isDebugEnabled())
				{
					logger.debug("contentid: " + contentid
							+ "surveyid: " + surveyid
							+ "viewid: " + viewid);
					logger.debug("messageID = " + messageID);
					logger.debug("topicID = " + topicID + " searchid = "
							+ searchid);
				}
				Enumeration parms = isAjaxRating ? request.getParameterNames()
						: multiPartRequest.getParameterNames();

				while (parms.hasMoreElements())
				{
					String name = (String) parms.nextElement();

					// store the values of every input name
					String enc = getServletRequest().getCharacterEncoding();
					String[] paramvalues = isAjaxRating ? request
							.getParameterValues(name) : multiPartRequest
							.getParameterValues(name);

					for (int i = 0; i < paramvalues.length; i++)
					{

						UserAnswer ua = new UserAnswer();

						// Each raw value is converted from the request's character encoding before
						// use. An unsupported encoding jumps to the catch below and abandons the
						// remaining parameters.
						String value = StringUtils.stringToUTF8(enc, paramvalues[i]);
						values.add(name, value);

						if (logger.isDebugEnabled())
						{
							logger.debug("Param Name: " + name + " Value: " + value);
						}

						// construct the UserAnswer objects
						StringTokenizer nameTokenizer = new StringTokenizer(name, ":");
						// A parameter becomes an answer only if its name has at least two
						// colon-separated parts. Plain fields such as "contentid" are stored in
						// values and skipped here.
						if (nameTokenizer.countTokens() > 1)
						{
							ua.type = (String) nameTokenizer.nextElement();
							// A "~" before the type marks the question as required
							int delimLoc = ua.type.indexOf("~");
							if (delimLoc > -1)
							{
								ua.type = ua.type.substring(delimLoc + 1);
								ua.required = true;
							}
							ua.question = (String) nameTokenizer.nextElement();

							// Recorded even when the parameter does not become an answer, so that
							// file inputs can later be matched to their question.
							fileQuestionDict.setObjectForKey(ua.question, name);

							// Three-part names carry the answer id in the name. For example,
							// "TEXT_FIELD:q2:a9" with value "hello" gives value "hello" and answer
							// "a9".
							if (nameTokenizer.countTokens() == 1)
							{ // For values
								ua.value = value;
								ua.answer = (String) nameTokenizer.nextElement();
								fa.addObject(ua);
							}
							else
							{
								// Two-part names carry value and answer id in the value. For
								// example, "~RADIO:q1" with value "3:a7" gives a required RADIO
								// answer with value "3" and answer "a7". A value without a colon
								// adds no answer.
								StringTokenizer valueTokenizer = new StringTokenizer(value, ":");
								// For answers
								if(valueTokenizer.countTokens()>1)
								{
									ua.value = (String) valueTokenizer.nextElement();
									ua.answer = (String) valueTokenizer.nextElement();
									fa.addObject(ua);
								}
							}
						}
					} // for each of potentially multiple response values to a single param
				} // while each response
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// Marks init as failed, so performAction throws a JspException carrying this message
			// instead of saving.
			errors.add(new ActionError(1007));
			initializationFailed = true;
			initFailureMsg = e.getMessage();
			logger.error(e, e);
		}
	}

	@Override
	public boolean validate()
	{
		// Clears answers left in the session by an earlier failed submission. The session only
		// holds answers while the form is being redisplayed after this validation fails.
		super.getServletRequest().getSession().removeAttribute("surveyanswers");

		boolean valid = true;


		UserAnswer ua;
		int i = fa.size();
		while ((i) > 0)
		{
			ua = (UserAnswer) fa.get(--i);
		
			if (ua != null)
			{
				
				// A required answer that is null or only whitespace is flagged on the UserAnswer
				// itself, so the redisplayed form can mark it.
				if (ua.required && (ua.value == null || ua.value.trim().equals("")))
				{

					ua.errorFlag = true;
					errors.add(new ActionError("useranswer", 1012));

				}

				EOEditingContext validationEC = EOFactory.editingContext();

				// Free-text answers are checked against the size limit of
				// SurveyResultsDetails.userAnswerText, the attribute performAction later stores
				// them in.
				if ((ua.type.equals("TEXT_AREA") || ua.type.equals("TEXT_FIELD")) && ua.value != null)
				{

					// Server side size check for text fields and text areas
					if (!EOAttributeValidator.validateEOAttributeString(validationEC, "SurveyResultsDetails", "userAnswerText", ua.value))
					{
						errors.add(new ActionError("userAnswerText", 1010));
						ua.maxSizeErrorFlag = true;
					}
				}
			}
		}

		// Validate file type if needed
		if (multiPartRequest != null)
		{
			if (multiPartRequest.getUploadedFiles() != null)
			{
				NSArray<IFileItem> files = multiPartRequest.getUploadedFiles();
	
				if (files != null && files.count() > 0)
				{
					File actualFile = null;
					for (IFileItem fileItem : files)
					{
						try
						{
							File tempDir = TempDirectoryFactory
									.sessionTempDirectory(getSession());
							String fileName = CVAbstractFileManager
									.fileNameFromPathAndFileName(fileItem
											.getFileName());
		
							// Each upload is first written into the session temp directory under
							// its bare file name, because the validator inspects a real file.
							actualFile = new File(tempDir, fileName);
							fileItem.write(actualFile);
							CVConfigurationManager confManager = CVConfigurationManager
									.cachedInstanceForRepository(getSite()
											.referenceKey());
							CVFTPHelper.ContentFileValidationBean valBean = CVFTPHelper
									.validateFile(confManager,
											actualFile,
											"FORM_FILE_UPLOAD_FORMAT",
											"FORM_MIME_TYPE_VALIDATE");
		
							// The first file that fails the configured format and MIME checks adds
							// error 5203 and stops the loop. Files that fail with an exception are
							// only logged and do not count as invalid.
							if (!valBean.isValid())
							{
								errors.add(new ActionError("useranswerfiletype",
										5203));
								break;
							}
						}
						catch (IOException ioe)
						{
							logger.error("Error: Failed to access session temp directory",
									ioe);
						}
						catch (Exception e)
						{
							logger.error("Error: Failure while adding uploaded files",
									e);
						}
					}
				}
			}
		}

		// Counts every error collected so far, not only those added here. On failure, the routing
		// ids are echoed back into values so the redisplayed form keeps its context.
		if (errors.size() > 0)
		{
			
			valid = false;
			if (logger.isDebugEnabled())
				logger.debug("TakeSurveyAction validation failed: " + this.toString());
			values.add("contentid", contentid);
			values.add("surveyid", surveyid);
			values.add("locale", localeid);
			values.add("viewid", viewid);
			values.add("topicid", topicID);
			values.add("messageid", messageID);
		}

		if (!valid)
			super.getServletRequest().getSession().setAttribute("surveyanswers", fa);

		return valid;
	}

	@Override
	public boolean performAction() throws JspException
	{
		// A failed init leaves fa incomplete, so nothing is saved.
		if (initializationFailed)
		{
			throw new JspException(initFailureMsg);
		}

		boolean resultSuccess = true;

		UserInformation user = super.getUser();
		Locale locale = super.getLocale();
		if (logger.isDebugEnabled())
			logger.debug("START TAKE SURVEY ACTION AT:" + new NSTimestamp() + " WITH SURVEY ID: " + surveyid);

		long startAction = System.currentTimeMillis();
		// All objects are created in one locked editing context. The lock is released in the
		// finally block on every path, including the early validation return.
		EOEditingContext ec = EOFactory.actionEditingContext();
		EOFactory.lock(ec);
		try
		{

			List<SurveyResultsDetails> detailsToLog = new ArrayList<SurveyResultsDetails>();

			SurveyResults surveyResult;

			Survey survey = (Survey) com.renrevia.model.AbstractEO.objectForID(ec, Survey.eoEntityName(), surveyid);

			Content contentPub = null;
			DBTopic topic = null;
			DBMessage message = null;
			boolean isDiscussionType = false;
			// Only one target is attached, with message taking precedence over topic and topic
			// over content. A request with both messageid and contentid is therefore saved as a
			// message rating.
			if (messageID != null)
			{
				message = (DBMessage) com.renrevia.model.AbstractEO.objectForID(ec, DBMessage
						.eoEntityName(), messageID);
				isDiscussionType = true;
			}
			else if (topicID != null)
			{
				topic = (DBTopic) com.renrevia.model.AbstractEO.objectForID(ec, DBTopic.eoEntityName(), topicID);
				isDiscussionType = true;
			}
			else if (contentid != null)
			{
				contentPub = (Content) com.renrevia.model.AbstractEO.objectForID(ec, Content.eoEntityName(), contentid);
			}

			if (isDiscussionType)
			{
				// determine if the user is allowed to rate the discussion
				boolean canRate = SurveyResults.userCanRateDiscussion(ec, topic, message, user.guid());

				if (!canRate)
				{
					// Caught below, where it returns false with error 5202 rather than failing the
					// request.
					throw new CVValidationException();
				}
			}

			Site view = null;
			if (viewid != null)
			{
				view = (Site) com.renrevia.model.AbstractEO.objectForID(ec, Site.eoEntityName(), viewid);
			}

			surveyResult = new SurveyResults();
			ec.insertObject(surveyResult);

			Locale templocale = null;

			// An explicit locale id wins. If its lookup throws, or no id is given, the user's
			// current locale is copied into this editing context instead.
			if (localeid != null && localeid.length() > 0)
			{
				try
				{
					templocale = (Locale) com.renrevia.model.AbstractEO.objectForID(ec, Locale.eoEntityName(),
							localeid);
				}
				catch (Exception e)
				{
					// Locale not found - use the current locale of the user
					templocale = (Locale) EOUtilities.localInstanceOfObject(ec, locale);
				}
			}
			else
			{
				// Use the current locale of the user
				templocale = (Locale) EOUtilities.localInstanceOfObject(ec, locale);
			}
			surveyResult.setLocale(templocale);

			long start = System.currentTimeMillis();
			surveyResult.setSurvey(survey);
			long end = System.currentTimeMillis();
			if (logger.isDebugEnabled())
				logger.debug("SETTING SURVEY RELATIONSHIP TOOK: " + (end - start));

			if (contentPub != null)
			{
				surveyResult.setContent(contentPub);
				// Remembered for the session rating map written at the end.
				docId = contentPub.documentID();
			}
			else
			{
				docId = null;
			}

			if (message != null)
			{
				surveyResult.setDbMessage(message);
			}
			if (topic != null)
			{
				surveyResult.setDbTopic(topic);
			}

			if (view != null)
			{
				start = System.currentTimeMillis();
				surveyResult.setSite(view);
				end = System.currentTimeMillis();
				if (logger.isDebugEnabled())
					logger.debug("SETTING VIEW RELATIONSHIP TOOK: " + (end - start));
			}

			if (user != null)
			{
				start = System.currentTimeMillis();
				surveyResult.setUser((UserInformation) EOUtilities.localInstanceOfObject(ec, user));
				end = System.currentTimeMillis();
				if (logger.isDebugEnabled())
					logger.debug("SETTING USER RELATIONSHIP TOOK: " + (end - start));
			}

			// Set the value for the newsletter query relationship [news letter survey only]
			if (survey.isNewsLetterForm() || survey.isChannelAlertForm())
			{
				// Newsletter and channel-alert forms link the result to every newsletter whose
				// checkbox was ticked, on both sides of the relationship.
				String[] newsLetterIds = isAjaxRating ? request
						.getParameterValues("cv_newsletter_input_checkbox")
						: multiPartRequest
								.getParameterValues("cv_newsletter_input_checkbox");
				if (newsLetterIds != null)
				{
					for (int i = 0; i < newsLetterIds.length; i++)
					{
						NewsLetter newsLetter = (NewsLetter) com.renrevia.model.AbstractEO
								.objectForID(ec, NewsLetter.eoEntityName(),
										newsLetterIds[i]);
						surveyResult.addObjectToBothSidesOfRelationshipWithKey(newsLetter, "newsLetters");
					}
				}
			}

			NSMutableDictionary questiondocs = null;
			NSArray files = isAjaxRating ? null : multiPartRequest
					.getUploadedFiles();

			// Map the first uploaded document file to its question
			if(files != null && files.count() > 0) {
				Enumeration docsEnum = files.objectEnumerator();
				IFileItem fileDoc = (IFileItem) docsEnum.nextElement();
				if (FileUploadIndexerHelper.isDocumentFile(fileDoc.getFileName()))
				{
					if(questiondocs == null) questiondocs = new NSMutableDictionary();
					String questionGuid = (String)fileQuestionDict.objectForKey(fileDoc.getFieldName());
					if(questionGuid != null) {
						questiondocs.setObjectForKey(fileDoc, questionGuid);
					}
				}
			}
			
			// An AJAX rating yields a single detail. Its question and answer come from the first
			// parsed answer, while each answer's value is applied in turn, so the answer at index
			// 0 is applied last. For example, with answers [A value "4", B text "x"], the detail
			// ends with text "x", value 4 and contentRatingValue "4".
			if(isAjaxRating) {
				SurveyResultsDetails detail = new SurveyResultsDetails();
				ec.insertObject(detail);
				// Set the reverse side relationship, same as detail.setResults(surveyResult)
				detail.addObjectToBothSidesOfRelationshipWithKey(surveyResult, "surveyResults");
				
				SurveyQuestion question = (SurveyQuestion) com.renrevia.model.AbstractEO
						.objectForID(ec, SurveyQuestion.eoEntityName(), fa.get(0).question);
				SurveyAnswer answer = (SurveyAnswer) com.renrevia.model.AbstractEO
						.objectForID(ec, SurveyAnswer.eoEntityName(), fa.get(0).answer);
				
				int i = fa.size();
				while ((i) > 0)
				{
					UserAnswer ua = fa.get(--i);
		
					if (logger.isDebugEnabled())
						logger.debug("User answers : " + ua);
		
					//Populate all the UserAnswer's data to SurveyResultDetails object
					if (ua.type.equals("TEXT_FIELD") || ua.type.equals("TEXT_AREA"))
						detail.setUserAnswerText(ua.value);
					else  {
						// A non-numeric value throws NumberFormatException, which reaches the
						// Throwable handler, reverts the context and fails the request.
						detail.setValue(new Integer(ua.value));
						contentRatingValue = ua.value;
					}
				}
				start = System.currentTimeMillis();
				detail.setAnswer(answer);
				end = System.currentTimeMillis();
				if (logger.isDebugEnabled())
					logger.debug("SET ANSWER RELATIONSHIP TOOK: "
							+ (end - start));
				start = System.currentTimeMillis();
				detail.setQuestion(question);
				detailsToLog.add(detail);
				end = System.currentTimeMillis();
				if (logger.isDebugEnabled())
					logger.debug("SET QUESTION RELATIONSHIP TOOK: "
							+ (end - start));
				
			} else {
			
				int i = fa.size();
				while ((i) > 0)
				{
					// one detail record per user answer
					SurveyResultsDetails detail = new SurveyResultsDetails();
					ec.insertObject(detail);
					// Set the reverse side relationship, same as detail.setResults(surveyResult)
					detail.addObjectToBothSidesOfRelationshipWithKey(surveyResult, "surveyResults");
					
					UserAnswer ua = fa.get(--i);
		
					if (logger.isDebugEnabled())
						logger.debug("User answers : " + ua);
					
					SurveyQuestion question = (SurveyQuestion) com.renrevia.model.AbstractEO
							.objectForID(ec, SurveyQuestion.eoEntityName(), ua.question);
					SurveyAnswer answer = (SurveyAnswer) com.renrevia.model.AbstractEO
							.objectForID(ec, SurveyAnswer.eoEntityName(), ua.answer);
					//Populate all the UserAnswer's data to SurveyResultDetails object
					if (ua.type.equals("TEXT_FIELD") || ua.type.equals("TEXT_AREA"))
						detail.setUserAnswerText(ua.value);
					else
					{
						// Upload answers keep only the file's base name, and the file itself is
						// stored after the save. Long text answers go to a separate attribute, and
						// every other type must parse as an integer.
						if (ua.type.equals("SURVEY_FILE"))
						{
							if (ua.value != null)
							{
								String fileName = CVAbstractFileManager
										.fileNameFromPathAndFileName(ua.value);
								
								detail.setUserAnswerText(fileName);
							}
						}
						else if (ua.type.equals("SURVEY_CLOB_TEXT"))
						{
							detail.setUserAnswerTextLong(ua.value);
						}
						else
							detail.setValue(new Integer(ua.value));
					}
					start = System.currentTimeMillis();
					detail.setAnswer(answer);
					end = System.currentTimeMillis();
		
					if (logger.isDebugEnabled())
						logger.debug("AFTER ANSWER RELATIONSHIP " + (end - start));
		
					start = System.currentTimeMillis();
					detail.setQuestion(question);
					detailsToLog.add(detail);
					end = System.currentTimeMillis();
					if (logger.isDebugEnabled())
						logger.debug("AFTER QUESTION RELATIONSHIP "
								+ (end - start));
				}
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("MODIFIED OBJECTS = " + ec.updatedObjects().count());
				logger.debug("INSERTED OBJECTS = " + ec.insertedObjects().count());
				logger.debug("DELETED OBJECTS = " + ec.deletedObjects().count());
			}

			start = System.currentTimeMillis();

			// The result needs to be saved before the rating calculations, the resource path, the
			// email task and the newguid parameter, all of which rely on the stored result and its
			// guid.
			ec.saveChanges();

			logRatings(detailsToLog);


			// Standard ratings on a discussion refresh the stored rating of the message or topic
			// in a second save. If that save fails, it is reverted and logged, and the survey
			// result itself stays saved.
			if ((message != null || topic != null) && survey.isRating() && !survey.isCustomRating())
			{
				// Store the rating values of the rated discussion message or topic
					try
					{
						if (message != null)
						{
							message.storeActualRating();
						}
						else if (topic != null)
						{
							topic.storeRatingValues();
						}
						ec.saveChanges();
					}
					catch (Exception e)
					{
						logger.error(e, e);
						ec.revert();
					}

				
			}

			// Handle for Reputation and Ratings within the context of survey
			// results - with or without discussion types too
			if (survey.isRating())
			{
				if (surveyResult.content() != null)
				{
					// For content ratings, the owner of the latest text in the user's locale gains
					// reputation of type 3, unless that owner is the person rating.
					int ratingValue = surveyResult.findValueForRating();
					
					ContentText latestContentText = surveyResult.content().latestContentTextForLocale(super.getLocale());
					if (latestContentText != null)
					{
						
						// Log the content rating activity
						for (SurveyResultsDetails detail : detailsToLog)
						{
							SurveyResultActivityLog.logRating(detail);
							RatingActivityLog.logContentRating(detail, templocale);
						}

						UserInformation owner = null;
						try
						{
							owner = (UserInformation)com.renrevia.model.AbstractEO.objectForID(ec, UserInformation.eoEntityName(), latestContentText.ownerID());
						}
						catch (CVDatabaseException e)
						{
							logger.error("Owner is null "+latestContentText.ownerID(), e);
						}
						if (owner != null && !owner.equals(user))
						{
							ReputationServices.updateFloatRewardsForUserAndType( owner, super.getSite(), ratingValue,	3);
						}
					}

				}
				else if (surveyResult.dbMessage() != null || surveyResult.dbTopic() != null)
				{
					
					// For discussion ratings, the author of the message or topic gains reputation
					// of type 102, again skipping self-ratings. Only one of the two is ever set,
					// because of the precedence chosen above.
					int ratingValue = surveyResult.findValueForRating();
					
					
					UserInformation userToUse = null;
					if (surveyResult.dbMessage() != null) {
						try
						{
							userToUse = (UserInformation)com.renrevia.model.AbstractEO.objectForID(ec, UserInformation.eoEntityName(), surveyResult.dbMessage().userID());
						}
						catch (CVDatabaseException e)
						{
							logger.error("User is null "+surveyResult.dbMessage().userID(), e);
						}
						
					}
					if(surveyResult.dbTopic() != null) {
						try
						{
							userToUse = (UserInformation)com.renrevia.model.AbstractEO.objectForID(ec, UserInformation.eoEntityName(), surveyResult.dbTopic().userID());
						}
						catch (CVDatabaseException e)
						{
							if (logger.isDebugEnabled())
								logger.debug("User is null " + surveyResult.dbTopic().userID());
						}
					}
					
					if (userToUse != null && !userToUse.equals(user))
					{
						ReputationServices.updateFloatRewardsForUserAndType( userToUse, super.getSite(), ratingValue, 102);
					}
				}
			}

			end = System.currentTimeMillis();
			if (logger.isDebugEnabled())
				logger.debug("SAVE CHANGES SURVEY ACTION TOOK: " + (end - start));

			// Handle file uploads
			// ====================================================
			start = System.currentTimeMillis();
			IFileManager fileManager = null;
			try
			{
				// handle file uploads
				if (files != null && files.count() > 0)
				{
					// get the survey results resource path for this survey
					String resourcePath = ClientResourcePath.dataFormResultResourcePath(
							super.getSite(), surveyResult);
					if (logger.isDebugEnabled())
						logger.debug("Resource Path to use for data form file: "+resourcePath);

					// An empty resource path skips all uploads. The uploaded files then stay where
					// they are and are not deleted.
					if (resourcePath != null && !resourcePath.equals(""))
					{
						CVServerConnectionInfo connectionInfo = super.getFtpConnectionInfo();
						fileManager = FileManagerFactory.getInstance(connectionInfo, resourcePath);

						// upload files
						Enumeration e = files.objectEnumerator();
						while (e.hasMoreElements())
						{
							// get the file
							IFileItem file = (IFileItem) e.nextElement();

							// The question id, found through the file's field name, becomes the
							// subdirectory under the result's resource path. For example, a
							// resource path "/forms/r1/" and question "q5" give "/forms/r1/q5".
							String filePath = (String) fileQuestionDict.objectForKey(file.getFieldName());

							String fileName = CVAbstractFileManager.fileNameFromPathAndFileName(file.getFileName());

							if (logger.isDebugEnabled())
								logger.debug("File path: "+filePath+" File name: "+fileName);
							// we have a valid resource path and file name, store the file
							// through the file manager on the server.
							if (filePath != null && !filePath.equals("") && isSinglePathSegment(filePath) &&	fileName != null && !fileName.equals(""))
							{

								try
								{
									String path = resourcePath + filePath;
									// Each file starts from the root directory, so a failed cd for
									// an earlier file does not affect where the next one lands.
									fileManager.changeToRootDirectory();
									fileManager.cdPath(path);
									fileManager.putFile(fileName, file.getInputStream());
									// The local upload is deleted only after putFile succeeds. A
									// failed store leaves it in place and moves on to the next
									// file.
									file.delete();
								}
								catch (Exception storeException)
								{
									logger.error("Can't store file: "+fileName, storeException);
								}
							}
							else
							{
								if (logger.isDebugEnabled())
									logger.debug("Can't upload file");
							}
						}
					}
				}

			}
			catch (Throwable e)
			{
				logger.error("Unable to upload file to server");
			}
			finally
			{
				// The connection is closed even when an upload throws, and upload failures never
				// fail the action.
				if (fileManager != null) fileManager.disconnect();
			}
			end = System.currentTimeMillis();
			if (logger.isDebugEnabled())
				logger.debug("FILE UPLOAD SURVEY ACTION TOOK: "
					+ (end - start));
			
			// newguid lets the redirect target show the result just saved. A search id is appended
			// after it, so the redirect returns to the search screen.
			if (surveyResult != null)
				super.setExtraQueryString("&newguid=" + surveyResult.guid());
			
			// If this takesurvey was done from a search, redirect back to the
			// search screen the same way, but with newguid as param
			if (searchid != null)
			{
				super.appendToExtraQueryString("&id=" + searchid);
			}
			
			// Index survey results that are neither ratings nor attached to content
			if (!survey.isRating() && surveyResult != null && contentPub == null)
			{
				LuceneIndexerConsumer
						.createIndexForSurveyResultsRecords(surveyResult,
								surveyResult.survey().ownerSite());
			}

			start= System.currentTimeMillis();

			// Emails are sent on a pool thread after the save and receive only guids, so the
			// request does not wait for them.
			TakeSurveyEmails emailThread = new TakeSurveyEmails();
			if(super.getSite() != null) {
				emailThread.setDomain(super.getSite().guid());
			}
			if(locale != null) {
				emailThread.setLocale(templocale.guid());
			}
			if(surveyResult != null) {
				emailThread.setResponse(surveyResult.guid());
			}
			if(survey != null) {
				emailThread.setSurvey(survey.guid());
			}
			if(view != null) {
				emailThread.setView(view.guid());
			}
			
			ThreadPool.execute(emailThread);

			long endAction = System.currentTimeMillis();
			// Remember the rating value per user and document in the session
			Map<Object ,Map<String, String>> ratedUserMap = (Map<Object ,Map<String, String>>) super.getSession().getAttribute("ratedUserMap");
			if (null == ratedUserMap) {
				ratedUserMap = new HashMap<Object, Map<String,String>>();
				super.getSession().setAttribute("ratedUserMap", ratedUserMap);
			}
			Object currentUser = super.getServletRequest().getSession().getAttribute("user");
			if (null == currentUser) {
				currentUser =  "guest";
			}
			Map ratedDocMap = ratedUserMap.get(currentUser);
			if (null == ratedDocMap) {
				ratedDocMap = new HashMap<String, String>();
				ratedUserMap.put(currentUser, ratedDocMap);
			}
			ratedDocMap.put(docId, contentRatingValue);
			if (logger.isDebugEnabled())
				logger
						.debug("DONE. SAVE CHANGES SURVEY ACTION TOOK: "
								+ (endAction - startAction));
		
		} catch (CVValidationException e)
		{
			
			resultSuccess = false;
			super.setExtraQueryString("&errorcode=5202");
			errors.add(new ActionError("surveyvalidation", 5202));
			
			return resultSuccess;
		}
		catch (Throwable t)
		{
			// Any other failure undoes every unsaved change in the context, logs the survey id and
			// answers, and surfaces as a JspException.
			ec.revert();

			StringBuffer sb = new StringBuffer();
			sb.append("Unable to save survey answers\n");
			sb.append("Survey : " + surveyid);
			sb.append("\nUser responses : " + fa);
			logger.error(sb.toString(), t);
			throw new JspException(t);
		}
		finally
		{

			EOFactory.unlock(ec);
		}

		return resultSuccess;
	}
	
	/**
	 * Returns true only for a name that holds no "/" or "\" and is not "." or "..". For example,
	 * "q5" is true while "a/b" and ".." are false. An empty name returns true, so callers check
	 * for it separately.
	 */
	private static boolean isSinglePathSegment(String name)
	{
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals("..");
	}

	/**
	 * Writes one survey-result activity entry per saved detail. It is called after the first save,
	 * so the details already exist in the database.
	 */
	private static void logRatings(List<SurveyResultsDetails> details)
	{
		for (SurveyResultsDetails detail : details)
		{
			SurveyResultActivityLog.logRating(detail);
		}
	}

	@Override
	public void release()
	{
		// Only the parsed answers and the name map are dropped. The ids and the other fields keep
		// their values.
		fa = null;
		fileQuestionDict = null;
	}

	public String getSearchid()
	{
		return searchid;
	}

	public void setSearchid(String searchid)
	{
		this.searchid = searchid;
	}

	
}
