package com.renrevia.client.tags;

import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Conditional Channel Item Exists Tag
 * 
 * Evaluates if a published content record exists for the given guid or documentid
 * 
 * <br>
 * 
 * <b>Attributes: </b> </td>
 * <ul>
 * <td><b>recordid</b></td>
 * <td>*String</td>
 * <td>guid of the contenttextpub record to check</td>
 * <li>
 * <td><b>documentid</b></td>
 * <td>*String</td>
 * <td>document id of the content record to check, used when no recordid is given</td>
 * <li>
 * </ul>
 * 
 * 
 */
public class ConditionalChannelItemExistsTag extends ConditonalBaseTag {

	public static Logger logger = Logger.getLogger(ConditionalChannelItemExistsTag.class);
		
	private String guidToUse = null;
	private String documentid = null;
	
		
	@Override
	protected int startTagHandler() throws JspException {
		int returnType = SKIP_BODY;
		
		// Without either identifier the body is skipped, subject to negation.
		if(guidToUse == null && documentid == null) {
			logger.warn("Attempt to check if a content record without supplying a recordid or documentid");
		} else {
			boolean result = false;

			EOEditingContext ec = EOFactory.editingContext();
			NSArray arr = null;
			// A non-blank recordid takes precedence. A blank one falls back to documentid. If both
			// are blank, arr stays null and the body is skipped.
			if(guidToUse != null && guidToUse.trim().length() > 0) {
				// The lookup is limited to the current site and the user's security tags, so a
				// record the user may not see counts as missing.
				arr = ContentTextPub.publishedContentWithSecurity(ec, super.getLocale(), guidToUse, new NSArray(super.getSite()), super.getSecurityTags(), null);	
			} else if(documentid != null && documentid.trim().length() > 0) {
				arr = ContentTextPub.publishedContentWithSecurityAndDocumentID(ec, super.getLocale(), documentid, new NSArray(super.getSite()), super.getSecurityTags(), null);
			}
			if(arr != null && arr.count() > 0) {
				returnType = EVAL_BODY_INCLUDE;
			} else {
				if(logger.isDebugEnabled()) { 
					logger.debug("No content record found for item with contenttextpub guid = "+guidToUse);
				}
				returnType = SKIP_BODY;
			}
		}
		
		returnType = super.reverseIfNegate(returnType);
		return returnType;
	}

	@Override
	public int endTagHandler() throws JspException {
		// Cleared so a reused instance does not look up the previous record.
		guidToUse = null;
		documentid = null;
		return super.endTagHandler();
	}	

	
	public String getRecordid() {
		return guidToUse;
	}
	
	public void setRecordid(String value) {
		this.guidToUse = value;
	}	

	public String getDocumentid() {
		return documentid;
	}

	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}

}
