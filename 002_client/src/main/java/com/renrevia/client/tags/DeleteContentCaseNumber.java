/*
 * Removes the link between one content record and a case number in the current site.
 * startTagHandler finds the content by document id, or by record id when the document id is empty.
 * deleteCaseValueLink then deletes the CaseLinkContent joining them and, when it was the only link
 * for that case value, the CaseLink as well. All work runs in a locked action editing context, and
 * errors are logged rather than thrown, so the page always continues.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.CaseLink;
import com.renrevia.model.CaseLinkContent;
import com.renrevia.model.Content;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.renrevia.model.utilities.logs.audit.CaseLinkActivityLog;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import javax.servlet.jsp.JspException;

public class DeleteContentCaseNumber extends BaseTag {

	private String documentid = null;
	private String recordid = null;
	private String casenumber = null;

	@Override
	protected int endTagHandler() throws JspException {
		// Clears the attributes so that a reused instance starts empty.
		this.documentid = null;
		this.recordid = null;
		this.casenumber = null;
		return SKIP_BODY;
	}

	/**
	 * Returns the first Content in the site whose documentID equals the tag's document id, or null
	 * when none matches or the fetch fails.
	 */
	public Content getContentForDocID(EOEditingContext ec, Site site) {
		Content ret = null;
		try {
			NSMutableDictionary nsd = new NSMutableDictionary();
			nsd.takeValueForKey(site, "ownerSite");
			nsd.takeValueForKey(this.documentid, "documentID");
			NSArray nsa = EOUtilities.objectsMatchingValues(ec, Content
					.eoEntityName(), nsd);
			if (nsa.count() > 0) {
				ret = (Content) nsa.objectAtIndex(0);
			}
		} catch (Exception e) {
			logger.error("No existing Content found with the docid of "
					+ this.documentid);
		}
		return ret;
	}

	public void deleteCaseValueLink(EOEditingContext ec, Content con,
			Site site) {
		CaseLink caseLink = CaseLink.getCaseLinkWithValue(ec, site,
				this.casenumber);
		if (caseLink == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("No case link exists");
			}
		} else {
			if (CaseLinkContent.linkExists(con, caseLink)) {
				CaseLinkContent clc = CaseLinkContent.getCaseLinkContent(ec,
						con, caseLink);
				if (clc != null) {
					// If counting fails, the exception is ignored and count stays 0, so the
					// CaseLink itself is kept.
					int count = 0;
					try {
						count = CaseLinkContent.caselinkCount(caseLink
								.caseValue(), con.ownerSite().guid());
					} catch (Exception e) {

					}

					// The removal is logged before the join record is deleted.
					CaseLinkActivityLog.logRemoveCaseLink(clc, this.getUser());
					// A count of 1 means this content holds the only link to the case value, so
					// the CaseLink goes along with its last link.
					if (count == 1) {
						ec.deleteObject(caseLink);
					}

					ec.deleteObject(clc);
					ec.saveChanges();
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Not connected to this content record");
				}
			}
		}
	}

	@Override
	protected int startTagHandler() throws JspException {
		// Without a case number the tag does nothing.
		if (this.casenumber == null || this.casenumber.equals("")) {
			return SKIP_BODY;
		}
		EOEditingContext ec = EOFactory.actionEditingContext();
		EOFactory.lock(ec);
		try {
			Site site = (Site) EOUtilities.localInstanceOfObject(ec, super
					.getSite());
			// A non-empty document id takes precedence; the record id is used only when the
			// document id is empty.
			if (this.documentid != null && !this.documentid.equals("")) {
				try {
					Content con = getContentForDocID(ec, site);
					deleteCaseValueLink(ec, con, site);
				} catch (Exception e) {
					logger.error("Could not assign casenumber "
							+ this.casenumber + "to content documentid "
							+ this.documentid);
				}
			} else {
				Content con;
				try {
					con = (Content) Content.objectForID(ec, Content
							.eoEntityName(), this.recordid);
					deleteCaseValueLink(ec, con, site);
				} catch (CVDatabaseException e) {
					logger.error("Could not delete casenumber "
							+ this.casenumber + "to content recordid "
							+ this.recordid);
				}

			}
		} catch (Exception e) {
			logger.error("Failed to delete case ", e);
		} finally {
			EOFactory.unlock(ec);
		}
		return SKIP_BODY;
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

	public String getCasenumber() {
		return casenumber;
	}

	public void setCasenumber(String value) {
		this.casenumber = value;
	}

}
