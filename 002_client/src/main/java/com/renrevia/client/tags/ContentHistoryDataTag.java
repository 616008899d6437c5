package com.renrevia.client.tags;

import com.renrevia.client.beans.ContentHistoryObject;
import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.client.beans.Stopwatch;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.ContentHistory;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.UserInformation;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This tag is used to create an ObjectBean, which contains a list of revisions
 * of a document, whose content can be iterated over in JSP pages. The parameters
 * used in the retrieval process are documentid, recordid, localecode, login,
 * version and maxversions.
 * 
 * <b>If no locale code is passed in, or it is blank, the current locale is used.</b>
 */
public class ContentHistoryDataTag extends BaseTag {

	/**
	 * Consts
	 */
	private static final String CONTENT_REFERENCE_IDENTIFIER_DOCUMENTID = "DOCUMENTID";
	private static final String CONTENT_REFERENCE_IDENTIFIER_RECORDID = "RECORDID";

	/**
	 * The logger
	 */
	public static Logger logger = Logger.getLogger(ContentHistoryDataTag.class);

	/**
	 * Variables
	 */
	private String documentid = null; // the documentid
	private String recordid = null; // the recordid
	private String localecode = null; // the locale code of the current data set
	private String login = null; // the user for which you're searching
	private String dataset = null; // the data set in which the data is stored
	private String version = null; // the version #, if you're looking for one
									// explicitly
	private String maxversions = null; // the max versions

	@Override
	protected int startTagHandler() throws JspException {

		Stopwatch watch = new Stopwatch();
		final EOEditingContext ec = EOFactory.editingContext();

		// variable required for storing the values obtained from the tag
		// attributes and performimg subsequent processing
		String identifierTypeObj = null;
		Locale localeObj = null;
		UserInformation userInformationObj = null;
		String versionObj = null;
		Integer maxVersionsObj = null;
		NSArray historyResults = null;

		// a recordid takes precedence over a documentid
		if (this.recordid != null && this.recordid.length() > 0) {
			// The identifier type is only ever one of the two constants, which lets the == checks
			// below work. With neither id set, no history is fetched.
			identifierTypeObj = CONTENT_REFERENCE_IDENTIFIER_RECORDID;
		} else if (this.documentid != null && this.documentid.length() > 0) {
			identifierTypeObj = CONTENT_REFERENCE_IDENTIFIER_DOCUMENTID;
		}

		// if locale is blank or not passed in, or cannot be found, the current
		// locale is used.
		if (this.localecode != null && (this.localecode == null || this.localecode.trim().length() != 0)) {
			// Only a non-null, non-blank code gets here. A blank or missing code uses the page
			// locale.
			try {
				localeObj = Locale.localeForLocaleCode(ec, this.localecode);
			} catch (CVDatabaseException e) {
				logger.error(String.format("Unable to fetch a Locale object for locale code: %s", this.localecode));
			} finally {
				// Runs for both a thrown lookup and a null result, so localeObj falls back to the
				// page locale in either case.
				if (null == localeObj) {
					localeObj = super.getLocale();
				}
			}
		} else {
			localeObj = super.getLocale();
		}
		
		if (this.login != null && this.login.trim().length() > 0) {
			try {
				// On any failure userInformationObj stays null and is passed on as null.
				userInformationObj = super.getUserForLogin(this.login);
			} catch (Throwable e) {
				logger.error(String.format("Unable to fetch a UserInformation object for login: %s", this.login));
			}
		}

		// Unlike login and maxversions, the version is passed on untrimmed, and an empty string is
		// kept as is.
		if (this.version != null) {
			versionObj = this.version;
		}

		if (this.maxversions != null && this.maxversions.trim().length() > 0) {
			// The value is not trimmed, so " 5" throws NumberFormatException. It is not caught
			// here and leaves startTagHandler.
			maxVersionsObj = Integer.valueOf(this.maxversions);
		}

		if (identifierTypeObj == CONTENT_REFERENCE_IDENTIFIER_DOCUMENTID) {
			historyResults = ContentHistory.historyForDocumentID(ec, this.documentid, localeObj, userInformationObj, versionObj, maxVersionsObj);
		} else if (identifierTypeObj == CONTENT_REFERENCE_IDENTIFIER_RECORDID) {
			historyResults = ContentHistory.historyForRecordID(ec, this.recordid, localeObj, userInformationObj, versionObj, maxVersionsObj);
		}

		NSMutableArray results = new NSMutableArray();

		// iterate over the result set and create a list of ContentHistoryObject
		// objects.
		// these objects will be iterated over in the JSP and the data present
		// in each of them will be
		// used to generate the UI.
		if (historyResults != null && historyResults.size() > 0) {
			for (int i = 0; i < historyResults.size(); i++) {
				ContentHistory contentHistory = (ContentHistory) historyResults.objectAtIndex(i);
				ContentHistoryObject contentHistoryObject = new ContentHistoryObject();
				String actionName = null;

				// The action name uses the page locale, not the locale chosen for the query.
				if ((contentHistory.descLookupCode() != null) && (super.getLocale() != null)) {
					actionName = contentHistory.descLookupCode().name(super.getLocale());
				}

				contentHistoryObject.action = actionName;
				contentHistoryObject.comment = contentHistory.comments();
				contentHistoryObject.date = contentHistory.dateModified();
				String userLogin = null;
				// A record with no user gets a null login but still keeps the stored user name.
				if (contentHistory.userInformation() != null) {
					userLogin = contentHistory.userInformation().login();
				} else {
					logger.warn("Unable to fetch the user object associated with content history record.  The user may no longer exist, or no user is associated with the content history record.");
				}
				contentHistoryObject.login = userLogin;
				contentHistoryObject.userFullName = contentHistory.userName();
				contentHistoryObject.version = contentHistory.contentText().version();

				results.addObject(contentHistoryObject);
			}
		}

		watch.stop();
		tagStat.addTagData("Time to retrieve and ContentHistory data (ms)", watch.elapsedTime());
		tagStat.addTagData("Number of records retrieved", results.count());
		
		final GenericIteratorData data = new GenericIteratorData();

		if (results != null && results.count() > 0) {
			data.setData(results);
			data.count = results.count();
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("No ContentHistory records found!");
			}
		}

		// Always stored, with an empty data set when nothing was found.
		pageContext.setAttribute(this.dataset, data);

		return SKIP_BODY;
	}

	@Override
	protected int endTagHandler() throws JspException {
		// Reset so a reused handler instance starts without the previous attributes.
		this.documentid = null;
		this.recordid = null;
		this.localecode = null;
		this.login = null;
		this.dataset = null;
		this.version = null;
		this.maxversions = null;

		return EVAL_PAGE;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getDocumentid() {
		return documentid;
	}

	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getLocalecode() {
		return localecode;
	}

	public void setLocalecode(String localecode) {
		this.localecode = localecode;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMaxversions() {
		return maxversions;
	}

	public void setMaxversions(String maxversions) {
		this.maxversions = maxversions;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// Each field is followed by ";", and unset fields print as "null".
		sb.append("ContentHistoryDataTag - get.contenthistory.data");

		sb.append("documentid=" + this.documentid);
		sb.append(";");
		sb.append("recordid=" + this.recordid);
		sb.append(";");
		sb.append("locale=" + this.localecode);
		sb.append(";");
		sb.append("login=" + this.login);
		sb.append(";");
		sb.append("version=" + this.version);
		sb.append(";");
		sb.append("maxversions=" + this.maxversions);
		sb.append(";");
		sb.append("dataset=" + this.dataset);
		sb.append(";");
		return sb.toString();
	}
	
}
