/*
 * Builds a survey result document with SurveyResultFormatter and stores it in page scope for
 * nested question iterators. When a dataform is set and aggregate is false, the survey is looked
 * up in the current site by reference key. Otherwise it comes from the channel of the enclosing
 * ChannelItemTag's content record, which also supplies the parent content. getResultSetName
 * exposes the attribute name, and the end handler resets every field before the next use.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Data;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.Survey;
import com.renrevia.services.XMLFormatters.SurveyResultFormatter;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class SurveyResultsTag extends BaseTag {

	public static Logger logger = Logger.getLogger(SurveyResultsTag.class);
	
	private boolean individual;
	
	private boolean aggregate;
	
	private String surveyname;
	
	private String resultSetName;
	
	public String getDataform () {
		return surveyname;
	}
	
	public void setDataform (String val) {
		// The name is upper-cased, so "feedback" and "FEEDBACK" select the same survey; val must
		// not be null.
		surveyname = val.toUpperCase();
	}
	
	public void setIndividual(boolean val) {
		individual = val;
	}
	
	public boolean getIndividual() {
		return individual;
	}
	
	public void setAggregate(boolean val) {
		aggregate = val;
	}
	
	public boolean getAggregate() {
		return aggregate;
	}
	
	public String getResultSetName() {
		return resultSetName;
	}
	
	public int startTagHandler() throws JspException {
		Survey survey = null;
		String parentId = null;
		ChannelItemTag parent  = null;
		// Aggregate mode always takes the channel path, even when a dataform is set.
		if (surveyname != null && !aggregate) {
			//retrieve the survey
			survey = retrieveSurvey();
		} else {
			//check if this tag is inside a channel-item
			parent = (ChannelItemTag)findAncestorWithClass(this, ChannelItemTag.class);
			// Without a channel-item ancestor the body is skipped; every other path, including a
			// survey that is not found, evaluates the body.
			if (parent == null) {
				messages.add("This tag must be a child of a channel-item tag.");
				if (logger.isDebugEnabled())
					logger.debug("The parent is null?? ");
				return SKIP_BODY;
			}
			ContentTextPub contentRecord = parent.getContentRecord();
			if (logger.isDebugEnabled())
				logger.debug("Ok, now the guid is " + contentRecord.guid());
			parentId = contentRecord.guid();
			survey = contentRecord.contentChannel().rating();
			if (survey != null)
				surveyname = survey.referenceKey();
		}
		
		if (survey != null) {
			if (logger.isDebugEnabled())
				logger.debug("survey : " + survey.guid());
			//get the xml for the results
			SurveyResultFormatter formatter = new SurveyResultFormatter();
			formatter.setUser(super.getUser());
			formatter.setLocale(super.getLocale());
			formatter.setIndividual(individual);
			formatter.setAggregate(aggregate);
			if (logger.isDebugEnabled()) 
				logger.debug("parentid = " + parentId);
			if (parentId != null) {
				EOEditingContext ec = EOFactory.editingContext();
				try {
					// The parent content is fetched by guid through EOFactory's editing context; a
					// database failure aborts the tag with a JspException.
					formatter.setParentContent ((ContentTextPub)AbstractEO.objectForID(ec, ContentTextPub.eoEntityName(), parentId));
				} catch (CVDatabaseException e) {
					throw new JspException(e);
				}
			}
			try {
				Document doc = (Document)formatter.format(survey);
				if (logger.isDebugEnabled())
					if (logger.isDebugEnabled())
						logger.debug(doc);
				// If the formatter returns null, no attribute is stored and resultSetName keeps
				// its previous value.
				if (doc != null) {
					// Inside a channel item with an iterator tag, the iterator's index is added to
					// the name, so FEEDBACK at index 3 gives FEEDBACK_3_RESULT; otherwise the name
					// is FEEDBACK_RESULT.
					if (parent != null) {
						if (parent.getIteratorTag() != null)
							resultSetName = surveyname + "_" + parent.getIteratorTag().getIndex().toString() + "_RESULT";
						else
							resultSetName = surveyname + "_RESULT";
					}
					else
						resultSetName = surveyname + "_RESULT";
					Data data = new Data();
					data.doc = doc;
					pageContext.setAttribute(resultSetName, data);
					if (logger.isDebugEnabled())
						logger.debug("setting page scoped attribute as " + resultSetName);
					
				}
		
				
			} catch (Throwable e) {
				// Any failure while formatting or storing is wrapped in a JspException.
				throw new JspException(e);
			}
		} else
			messages.add("Unable to find survey " + surveyname);
		
		return EVAL_BODY_INCLUDE;
	}

	public int endTagHandler() throws JspException {
		individual = false;
		aggregate = false;
		surveyname = null;
		resultSetName = null;
		return EVAL_PAGE;
	}

	private Survey retrieveSurvey () {
		logger.info("retrieveSurvey");
			//retrieve the current site
		Site site = super.getSite();
		Survey survey = null;
		EOEditingContext ec = EOFactory.editingContext();
		try {
			// A lookup failure is logged and null is returned, which startTagHandler reports as a
			// message that the survey could not be found.
			survey = Survey.surveyForRefKey(ec, site, surveyname);
		} catch (CVDatabaseException e) {
			logger.error("Error retrieving survey", e);
		}
		
		return survey;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("SurveyResultsTag:");
		if (surveyname != null)
			sb.append("surveyname=" + surveyname + " ");
		else
			sb.append("No surveyname specified ");
		
		sb.append("individual=" + individual + " ");
		sb.append("aggregate=" + aggregate + " ");
		
		return sb.toString();
	}

	public void setResultSetName(String resultSetName) {
		this.resultSetName = resultSetName;
	}

}
