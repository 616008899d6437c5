package com.renrevia.client.tags;

import com.renrevia.client.beans.Data;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Survey;
import com.renrevia.model.SurveyResults;
import com.renrevia.services.XMLFormatters.SurveyFormatter;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * This class is used to display a survey. It retrieves the survey and populates the page context
 * with the survey formatted as xml. The tag then writes hidden form fields identifying the survey,
 * the view (if applicable), the rated content, message or topic, and the requested locale.
 */
public class TakeSurveyTag extends FormTag {
	public static Logger logger = Logger.getLogger(TakeSurveyTag.class);

	private String surveyname;

	public String getDataform() {
		return surveyname;
	}

	public void setDataform(String val) {
		// Reference keys are matched in upper case, so the key is stored upper-cased. Passing null
		// throws here.
		surveyname = val.toUpperCase();
	}

	private String _view = null;

	public void setView(String value) {
		_view = value;
	}

	public String getView() {
		return _view;
	}

	private String _localeCode = null;

	public void setLocaleCode(String value) {
		_localeCode = value;
	}

	public String getLocaleCode() {
		return _localeCode;
	}

	public TakeSurveyTag() {
		setAction("TakeSurveyAction");
	}

	/**
	 * Finds the survey by the dataform key, or else from the nearest enclosing channel item,
	 * message record or topic record tag. If no survey is found, the body is skipped and nothing
	 * is written.
	 */
	public int startTagHandler() throws JspException {
		Survey survey = null;
		Site site = null;
		Document doc = null;
		String parentId = null; // this if for rating (Channel Item)
		String topicID = null; // this if for rating (Topic)
		String messageID = null; // this if for rating (Message)
		int surveyCount = 0;
		int averageSurveyCount = 0; // always 0
		// the form submission should always be a multi-part form
		super.setName("ratingForm");
		super.setEnctype("multipart/form-data");
		// if a form name wasn't provided, lets see if we can figure it out
		// for ourselves, but only if we are inside of a
		// channel item, message record or topic record tag
		if (surveyname == null) {
			BaseTag parent = null;
			// Ancestors are tried in a fixed order: channel item, then message record, then topic
			// record. The first class that matches decides which kind of record is rated.
			parent = (BaseTag) findAncestorWithClass(this, ChannelItemTag.class);
			
			if (parent == null) {
				//try the messageRecord tag
				parent = (BaseTag) findAncestorWithClass(this, IMDiscussionMessageRecordTag.class);
			}

			if (parent == null) {
				//try the topictecord tag
				parent = (BaseTag) findAncestorWithClass(this, IMDiscussionTopicRecordTag.class);
			}

			if (parent == null) {
				messages.add("This tag must be a child of a channel, topic or message record tag.");
				return SKIP_BODY;
			} else {
				if(parent instanceof ChannelItemTag){   // for Channel Record
					if (logger.isDebugEnabled()) {
						logger.debug("Channel Rating");
					}
					ContentTextPub contentRecord = ((ChannelItemTag) parent).getContentRecord();

					if (contentRecord != null) {
						if (logger.isDebugEnabled()) {
							logger.debug(" getContentTextPub is  " + contentRecord);
							logger.debug(" contentRecord " + contentRecord.content());
						}
						// The content guid is set even when the channel has no rating. It is only
						// written out if a survey document is built below.
						parentId = contentRecord.content().guid();
						survey = contentRecord.contentChannel().rating();

						if (survey != null) {
							surveyname = survey.referenceKey();
							surveyCount = SurveyResults.numberOfRatingsForContentAndSurvey(contentRecord.editingContext(), contentRecord.content(),
									getLocale(), survey);
						}
					} else {
						// Channels can have one of several different xml representations, so try to get it from
						// several different places
						// (if it's not a good content record).

						ContentText ctext = ((ChannelItemTag) parent).getStagingRecord();

						if (ctext != null) {
							parentId = ctext.content().guid();
							survey = ctext.contentChannel().rating();

							if (survey != null) {
								surveyname = survey.referenceKey();
								surveyCount = SurveyResults.numberOfRatingsForContentAndSurvey(ctext.editingContext(), ctext.content(), getLocale(),
										survey);
							}
						}
					}
				} else if(parent instanceof IMDiscussionMessageRecordTag) {  // for Message Record
					if(logger.isDebugEnabled())
						logger.debug("Message Rating");
					
					DBMessage message = ((IMDiscussionMessageRecordTag) parent).message();
					messageID=message.guid();
					DiscussionBoard board = message.discussionBoard();
					if (board != null) {					
						survey = board.messageRating();
						if (survey != null) {
							surveyname = survey.referenceKey();
						}
					}

				} else if(parent instanceof IMDiscussionTopicRecordTag) {  // for Topic Record
					if(logger.isDebugEnabled())
						logger.debug("Topic Rating");
					
					DBTopic topic = ((IMDiscussionTopicRecordTag) parent).topic();
					topicID=topic.guid();
					DiscussionBoard board = topic.discussionBoard();
					if (board != null) {					
						survey = board.topicRating();
						if (survey != null) {
							surveyname = survey.referenceKey();
						}
					}

				}
				
			}

		} else {
			// Only an explicit dataform resolves a view. So "viewid" is never written for surveys
			// found through an enclosing record tag.
			survey = retrieveSurvey();
			site = retrieveSite();
		}

		if (survey != null) {

			if (logger.isDebugEnabled()) {
				logger.debug("survey : " + survey.guid());
			}
			SurveyFormatter formatter = new SurveyFormatter();
			formatter.setLocale(super.getLocale());

			try {
				doc = (Document) formatter.format(survey);
				if (logger.isDebugEnabled())
					logger.debug(doc);

			} catch (Throwable t) {
				// Any failure while formatting the survey stops the page with a JspException.
				throw new JspException(t);
			}

		} else {
			messages.add("Unable to find survey " + surveyname);
		}
		if (doc != null) {
			Data data = new Data();
			data.doc = doc;
			// The survey data is stored under its reference key, so the page must read it by that
			// same name.
			pageContext.setAttribute(surveyname, data);

			// The rating count is filled in only for channel content. Message and topic ratings
			// leave it at 0.
			pageContext.setAttribute("surveyCount", surveyCount);
			pageContext.setAttribute("averageSurveyCount",averageSurveyCount);
			
			// now write whatever hidden form fields are necessary:
			// the survey guid, the view guid (if applicable) and the guid of
			// the content, message or topic being rated (if applicable).

			super.addHiddenField("surveyid", survey.guid());
			if (site != null) {
				super.addHiddenField("viewid", site.guid());
			}
			if (parentId != null)
				super.addHiddenField("contentid", parentId);
			if(messageID != null )
				super.addHiddenField("messageid", messageID);
			if(topicID != null)
				super.addHiddenField("topicid",topicID);

			// If the locale lookup fails or finds nothing, no "locale" field is written, but the
			// form still renders.
			if (_localeCode != null) {
				// need editing context for locale
				EOEditingContext eoe = EOFactory.editingContext();

				Locale requestedLocale;
				try {
					requestedLocale = Locale.localeForLocaleCode(eoe, _localeCode);
					// if the requested locale was found, pass its guid along with the form
					if (requestedLocale != null) {
						super.addHiddenField("locale", requestedLocale.guid());
					}
				} catch (CVDatabaseException ce) {
					logger.error(ce, ce);

				}

			}

			// Handle Survey Rating Type.
			Number surveyRatingType = survey.ratingType();
			// A missing rating type counts as 0, which never matches 3 or 4, so the survey is not
			// treated as five-star.
			if (surveyRatingType == null)
				surveyRatingType = 0;

			int ratingType = surveyRatingType.intValue();
			int useInlineStar = Configuration.getIntForKey("useInlineStar");
			boolean isFiveStar = false;

			// For example, type 4 is five-star when useInlineStar is 1 or 2, while type 3 needs
			// useInlineStar to be exactly 2. With useInlineStar 0, the flag is always false.
			if ((ratingType == 4) && (useInlineStar != 0))
				isFiveStar = true;
			else if ((ratingType == 3) && (useInlineStar == 2))
				isFiveStar = true;


			pageContext.setAttribute("isFiveStar", Boolean.valueOf(isFiveStar));

			
		
			// The form's own start handling runs only after the hidden fields and page attributes
			// above are set.
			int ret = super.startTagHandler();
			return ret;
		}

		return SKIP_BODY;
	}

	/**
	 * A database error is logged and null is returned, which leads to the "Unable to find survey"
	 * message.
	 */
	private Survey retrieveSurvey() {
		logger.info("retrieveSurvey");
		Site site = super.getSite();

		Survey survey = null;
		EOEditingContext ec = EOFactory.editingContext();

		try {

			survey = Survey.surveyForRefKey(ec, site, surveyname);

		} catch (CVDatabaseException de) {
			logger.error("Error retrieving survey", de);

		}
		return survey;

	}

	/**
	 * A null or empty view gives no site and no message. The key is trimmed and upper-cased before
	 * the lookup. A view that is not found only adds a message, and the survey still renders.
	 */
	private Site retrieveSite() {
		logger.info("retrieveSite");
		Site site = null;
		if ((getView() != null) && (!getView().equals(""))) {
			Site domain = super.getSite();
			EOEditingContext ec = EOFactory.editingContext();

			try {
				site = Site.siteFromRefKey(ec, domain, getView().trim().toUpperCase());
				if (site == null) {
					messages.add("Unable to find view with reference key " + getView());
				}

			} catch (CVDatabaseException de) {
				logger.error("Error retrieving site", de);
			}
		}
		return site;
	}

	public int endTagHandler() throws JspException {
		// before we go... clear the object
		surveyname = null;
		_view = null;

		return super.endTagHandler();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("TakeSurveyTag:");

		if (surveyname != null) {
			sb.append("surveyname=" + surveyname);
		} else {
			sb.append("No surveyname specified");
		}

		return sb.toString();
	}

}
