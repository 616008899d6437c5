/*
 * Turns the tag's filter attributes into a recommendation query and publishes the results to the
 * page. startTagHandler calls fetchRecommendationData, which runs the parse and resolve helpers
 * for channels, requesting and completing users, priority, status, sort keys, direction and
 * document id. It passes their values, with the case number, to
 * ContentRecommendation.findRecommendations for the current site. The resulting array is wrapped
 * in a GenericIteratorData and set as a page attribute named by dataset. Multi-valued attributes
 * are split on "+". endTagHandler clears most attributes for the next use, but documentid and
 * casenumber are not cleared there.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.ContentRecommendation;
import com.renrevia.model.EOFactory;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class RecommendDataTag extends BaseTag {
	
	public static Logger logger = Logger.getLogger(RecommendDataTag.class);
	
	/**
	 * Name of the page attribute that receives the GenericIteratorData; the setter ignores null
	 * and empty values, so an earlier name stays in place.
	 */
	private String dataset = null;
	/**
	 * Channel reference keys separated by "+", stored upper-cased, e.g. "news+faq" becomes
	 * "NEWS+FAQ".
	 */
	private String channels = null;
	private String documentid = null;
	/**
	 * Login names looked up within the current site by requestUser and completedUser.
	 */
	private String completedby = null;
	private String requestedby = null;
	/**
	 * Status, priority and sortby each hold "+"-separated words that the determine methods below
	 * translate.
	 */
	private String status = null;
	private String priority = null;
	private String sortby = null;
	private String direction = null;
	private String casenumber = null;
	
	
	public String getDataset() {
		return dataset;
	}
	public void setDataset(String val) {
		if ((val !=null) && 
			(!val.equals(""))) {
			dataset=val;
		}
	}
	
	public String getDocumentid() {
		return documentid;
	}
	public void setDocumentid(String val) {
		if ((val!=null) && 
			(!val.equals(""))) {
			documentid=val.toUpperCase();
		}
	}
	public String getChannels() {
		return channels;
	}
	public void setChannels(String val) {
		if ((val !=null) && 
			(!val.equals(""))) {
			channels=val.toUpperCase();
		}
	}

	
	public String getSortby() {
		return sortby;
	}
	/**
	 * Only null is ignored; an empty or blank value is stored, and parseSortBy then treats it as
	 * no sort order.
	 */
	public void setSortby(String value) {
		if(value!=null)
			sortby = value;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	/**
	 * @return the completedby
	 */
	public String getCompletedby() {
		return completedby;
	}
	/**
	 * @param completedby the completedby to set
	 */
	public void setCompletedby(String completedby) {
		this.completedby = completedby;
	}
	/**
	 * @return the priority
	 */
	public String getPriority() {
		return priority;
	}
	/**
	 * @param priority the priority to set
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}
	/**
	 * @return the requestedby
	 */
	public String getRequestedby() {
		return requestedby;
	}
	/**
	 * @param requestedby the requestedby to set
	 */
	public void setRequestedby(String requestedby) {
		this.requestedby = requestedby;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCasenumber() {
		return casenumber;
	}
	public void setCasenumber(String val) {
		this.casenumber = val;
	}
	
	/**
	 * Returns the channels whose reference keys appear in channels, or null when the attribute is
	 * blank or no key matches. A key that does not resolve is added to messages and skipped, so
	 * "NEWS+NOPE" with only NEWS defined yields a one-element array plus the message "NOPE is not
	 * a valid channel."
	 */
	private NSArray parseChannels() throws CVDatabaseException {
		NSArray results = null;
		if (logger.isDebugEnabled()) {
			logger.debug("Parsing Channel Data with input string: " + channels );
		}
		if ((channels !=null) && (channels.trim().length() > 0)) {
			EOFactory.editingContext();
			try {
				NSMutableArray tmp = new NSMutableArray();
				// StringTokenizer drops empty tokens, so "A++B" gives A and B; tokens are not
				// trimmed before the lookup, only in the message text.
				StringTokenizer st = new StringTokenizer(channels,"+");
				while (st.hasMoreTokens()) {
					String refKey = st.nextToken();
					if (logger.isDebugEnabled()) {
						logger.debug("looking for channel with refkey: " + refKey);
					}
					ContentChannel tmpChannel = super.channelForReferenceKey(refKey);
					if (tmpChannel != null) {
						if (logger.isDebugEnabled()) {
							logger.debug("Found channel with referencekey: " + tmpChannel.referenceKey());
						}
						tmp.addObject(tmpChannel);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug(refKey.trim() + " is not a valid channel.");
						}
						messages.add(refKey.trim() + " is not a valid channel.");
					}
				}
				if (tmp.count() > 0 ) {
					if (logger.isDebugEnabled()) {
						logger.debug("channel found count: " + tmp.count());
					}
					results = tmp;
				}
			} catch (CVDatabaseException e) {
				e.appendLogInfo("RecommendDataTag unable to fetch channels with refKeys: " + channels);
				throw e;
			}
		}
		return results;
	}


	/**
	 * Returns null when requestedby is blank, otherwise the user with that login in the current
	 * site's domain; completedUser does the same for completedby.
	 */
	public UserInformation requestUser() throws CVDatabaseException {
		UserInformation user = null;
		
		if (requestedby != null && requestedby.trim().length() > 0) {
			user = UserInformation.userWithLoginInDomain(EOFactory.editingContext(), super.getSite(), requestedby);
		}
		return user;
	}
	public UserInformation completedUser() throws CVDatabaseException {
		UserInformation user = null;
		
		if (completedby != null && completedby.trim().length() > 0) {
			user = UserInformation.userWithLoginInDomain(EOFactory.editingContext(), super.getSite(), completedby);
		}
		return user;
	}
	
	/**
	 * Maps each "+"-separated word through determinePriority in order, e.g. "high+low" gives [2,
	 * 0]; returns null when priority is blank. Words are compared untrimmed, so "high + low" fails
	 * on "high ".
	 */
	public NSArray parsePriority() throws JspException {
		NSMutableArray results = null;
		if (priority !=null && priority.trim().length() > 0) {
			StringTokenizer st = new StringTokenizer(priority,"+");
			while (st.hasMoreElements()) {
				String priorityVal = st.nextToken();
				if (results == null) {
					results = new NSMutableArray();
				}
				results.addObject(determinePriority(priorityVal));
			}
		}
		return results;
	}
	/**
	 * Case-insensitive match: low 0, medium 1, high 2. Any other non-blank word throws a
	 * JspException that quotes the whole priority attribute, not only the bad word; a blank word
	 * gives null.
	 */
	public Integer determinePriority(String priorityVal) throws JspException {
		Integer val = null;
		
		if (priorityVal != null && priorityVal.trim().length()>0) {
			if (priorityVal.equalsIgnoreCase("low")) {
				val = new Integer(0);
			} else if (priorityVal.equalsIgnoreCase("medium")) {
				val = new Integer(1);
			} else if (priorityVal.equalsIgnoreCase("high")) {
				val = new Integer(2);
			} else {
				throw new JspException("priority not defined. val = " + priority);
			}
		}
		return val;
	}
	
	/**
	 * Same tokenizing as parsePriority, using determineStatus; an unknown word aborts the whole
	 * tag through the JspException.
	 */
	public NSArray parseStatuses() throws JspException {
		NSMutableArray results = null;
		if (status !=null && status.trim().length() > 0) {
			StringTokenizer st = new StringTokenizer(status,"+");
			while (st.hasMoreElements()) {
				String statusVal = st.nextToken();
				if (results == null) {
					results = new NSMutableArray();
				}
				results.addObject(determineStatus(statusVal));
			}
		}
		return results;
	}
	/**
	 * Status words map to codes new 1, duplicate 2, not_enough_info or notenoughinfo 3, unsuitable
	 * 4, other 5, created 6. The tests run in a different order from the codes, so check values
	 * rather than position when adding a word.
	 */
	public Integer determineStatus(String statusVal) throws JspException {
		Integer val = null;
		
		if (statusVal != null && statusVal.trim().length()>0) {
			if (statusVal.equalsIgnoreCase("new")) {
				val = new Integer(1);
			} else if (statusVal.equalsIgnoreCase("duplicate")) {
				val = new Integer(2);
			} else if (statusVal.equalsIgnoreCase("not_enough_info") || statusVal.equalsIgnoreCase("notenoughinfo")) {
				val = new Integer(3);
			} else if (statusVal.equalsIgnoreCase("other")) {
				val = new Integer(5);
			} else if (statusVal.equalsIgnoreCase("unsuitable")) {
				val = new Integer(4);
			} else if (statusVal.equalsIgnoreCase("created")) {
				val = new Integer(6);
			}
			else {
				throw new JspException("status not defined. val = " + status);
			}
		}
		return val;
	}
	
	/**
	 * Builds the ordered list of ContentRecommendation key names to sort by, e.g.
	 * "priority+dateadded" gives the priority key then the date-added key.
	 */
	public NSArray parseSortBy() throws JspException {
		NSMutableArray results = null;
		if (sortby !=null && sortby.trim().length() > 0) {
			StringTokenizer st = new StringTokenizer(sortby,"+");
			while (st.hasMoreElements()) {
				String sortVal = st.nextToken();
				if (results == null) {
					results = new NSMutableArray();
				}
				results.addObject(determineSortBy(sortVal));
			}
		}
		return results;
	}
	
	/**
	 * Unlike priority and status, an unrecognized sort word does not throw; it yields null.
	 */
	public String determineSortBy(String val) {
		String result = null;
		if (val != null && val.trim().length()>0) {
			if (val.equalsIgnoreCase("dateadded")) {
				result = ContentRecommendation.dateAddedKey();
			} else if (val.equalsIgnoreCase("casenumber")) {
				result = ContentRecommendation.caseNumberKey();
			} else if (val.equalsIgnoreCase("priority")) {
				result = ContentRecommendation.priorityKey();
			} else if (val.equalsIgnoreCase("status")) {
				result = ContentRecommendation.statusKey();
			} else if (val.equalsIgnoreCase("title")) {
				result = ContentRecommendation.titleKey();
			}
		}
		return result;
	}
	
	
	/**
	 * True means ascending: only "descending" or "desc", trimmed and in any case, give false, and
	 * a null direction stays ascending.
	 */
	private boolean determineDirection() {
		boolean result = true;
		if (direction != null && (direction.trim().equalsIgnoreCase("descending")|| direction.trim().equalsIgnoreCase("desc"))){
			result=false;
		}
		return result;
		
	}
	
	
	/**
	 * Resolves documentid to the guid of the matching Content within the current site. A database
	 * error is logged and treated like a missing document, so the query still runs with a null
	 * content id.
	 */
	private String resolveContentID() {
		String contentID = null;
		if (getDocumentid() != null) {
			try {
				Content content = Content.getContentForDocumentID(EOFactory.editingContext(), 
						super.getSite(), getDocumentid());
				if (content != null) {
					contentID = content.guid();
				}
			} catch (CVDatabaseException e) {
				logger.error(e,e);
			}
		}
		return contentID;
	}
	
	/**
	 * The helpers run in a fixed order and each may throw, so a bad channel lookup or priority
	 * word stops the fetch before later helpers or the query run.
	 */
	private NSArray fetchRecommendationData(EOEditingContext ec) throws CVDatabaseException, JspException {
		NSArray results = null;
		NSArray channels = parseChannels();
		UserInformation requestUser = requestUser();
		UserInformation completedUser = completedUser();
		NSArray priorityArray = parsePriority();
		NSArray statusArray = parseStatuses();
		NSArray sortByArray = parseSortBy();
		String contentID = resolveContentID();
		results = ContentRecommendation.findRecommendations(EOFactory.editingContext(), super.getSite(),true,
					channels , null, requestUser, completedUser, casenumber,
					priorityArray, statusArray, sortByArray, determineDirection(),
					contentID);
		return results;
	}

	public int startTagHandler() throws JspException {
		// A missing id falls back to "recommendationdata".
		if (id == null) {
			id = "recommendationdata";
		}
		
		EOEditingContext ec = EOFactory.editingContext();
		
		try {
			GenericIteratorData data = new GenericIteratorData();

			NSArray result = fetchRecommendationData(ec);
			// The data object is published even when nothing matched, so the page always finds the
			// attribute; its data and count are set only when there are records.
			if (result !=null && result.count() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Records found: " + result.count());
				}
				data.setData(result);
				data.count = result.count();
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("NO RECORDS FOUND!");
				}
			}
			pageContext.setAttribute(dataset,data);
			return SKIP_BODY;
		} catch (Throwable e) {
			messages.add(e);
			throw new JspException(e);
		}
	}
	/**
	 * Clears the filter attributes and returns EVAL_PAGE so the rest of the page is processed.
	 */
	public int endTagHandler() throws JspException {
		dataset = null;
		channels = null;
		completedby = null;
		requestedby = null;
		status = null;
		priority = null;
		sortby = null;
		direction = null;
		return EVAL_PAGE;
	}

}
