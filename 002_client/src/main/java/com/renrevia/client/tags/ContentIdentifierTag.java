/*
 * Looks up the master identifiers of one content record and either writes them to the page or
 * hands them to the tag body as an Attribute. startTagHandler picks a locale, finds the record
 * from recordid first or else documentid, optionally validates the value as a mail subject, and
 * then either writes it or asks for the body to be evaluated. doInitBody stores the value under
 * the tag id, doAfterBody copies the rendered body out, and endTagHandler resets the lookup fields
 * and flags before the next use.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.esapi.IQEncoder;
import com.renrevia.esapi.IQValidationException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

/** 
* Tag that writes the master identifiers of a content record, looked up by
* record id or document id, or exposes them to its body.
*/
public class ContentIdentifierTag extends BaseTag {
	
	public static Logger logger = Logger.getLogger(ContentIdentifierTag.class);

	private String recordid = null;
	private String documentid = null;
	private String localecode = null;
	
	/**
	 * Page attribute name that doInitBody uses unless the page sets an id; the constructor assigns
	 * it to id.
	 */
	public static String DEFAULT_ID = "masteridentifier";
	private boolean processbody = false;
	/**
	 * Starts as an empty string rather than null, so when neither lookup matches, an empty string
	 * is written, or the body sees an Attribute that is not marked as existing.
	 */
	protected String masterIdentifier = "";

	private boolean ismailsubject = false;

	public ContentIdentifierTag() {
		super();
		id = DEFAULT_ID;
	}

	public boolean getIsmailsubject() {
		return ismailsubject;
	}

	public void setIsmailsubject(boolean ismailsubject) {
		this.ismailsubject = ismailsubject;
	}

	public void setRecordid(String value) {
		recordid = value;
	}
	
	public String getRecordid() {
		return recordid;
	}
	
	public String getDocumentid() {
		return documentid;
	}

	public void setDocumentid(String docid) {
		documentid = docid;
	}

	public boolean getProcessbody() {
		return processbody;
	}

	public void setProcessbody(boolean processBody) {
		processbody = processBody;
	}
	/** 
	 * This method is called when the start tag is encountered 
	 * during the JSP execution.
	 */

	public int startTagHandler() throws JspException {
		int result = SKIP_BODY;
		try {
			if (logger.isDebugEnabled()) {				
				logger.debug("recordid= "+ recordid);
				logger.debug("documentid= " + documentid);
				if( localecode != null) {
					logger.debug("localecode= " + localecode);
				}
			}
			EOEditingContext ec = EOFactory.editingContext();
			Locale localeToUse = super.getLocale();
			// A non-blank localecode overrides the page locale. An unknown code fails the tag, and
			// the outer catch wraps that failure in a further JspException.
			if( (localecode != null) && ( localecode.trim().length() > 0 )) {
				localeToUse = Locale.localeForLocaleCode(ec, localecode );
				if( localeToUse == null ) {
					throw new JspException("No Locale found with code = " + localecode );
				}
			}
			if ((recordid != null) && (recordid.trim().length() > 0))
			{
				// The prefix S: marks an internal ContentText id, so for S:123 the object is
				// fetched by id 123. Any other value is treated as a published content id for the
				// current site and the locale chosen above.
				if (recordid.startsWith("S:"))
				{
					ContentText ct = (ContentText)AbstractEO.objectForID(ec, ContentText.eoEntityName(), recordid.substring(2));
					if ( ct != null)
						masterIdentifier = ct.indexMasterIdentifiers();					
				} else {
					ContentTextPub ctp = ContentTextPub.getContentTextPubForContentID(ec, super.getSite(), recordid, localeToUse);
					if (ctp != null)
						masterIdentifier = ctp.indexMasterIdentifiers();
				}
			}
			else if ((documentid != null) && (documentid.trim().length()>0))
			{
				// delivering data for document id
				ContentTextPub ctp = ContentTextPub.getContentTextPubForDocumentID(ec, super.getSite(), documentid, localeToUse);
				// Reached only when recordid is null or blank; if no publication is found, the
				// value stays unchanged.
				if (ctp != null) {
					masterIdentifier = ctp.indexMasterIdentifiers();
				}							
				
			}
			// Null here means indexMasterIdentifiers returned null; in that case nothing is
			// written and the result stays SKIP_BODY.
			if (masterIdentifier != null) {
				if (ismailsubject) {
					IQEncoder iqEncoder = (IQEncoder)pageContext.getAttribute("iqencoder", PageContext.APPLICATION_SCOPE);
					if( null != iqEncoder ) {
						try {
							masterIdentifier = iqEncoder.validateParameter( null, "mailsubject", masterIdentifier );
						} catch( IQValidationException ive ) {
							logger.error( "Error validation mailsubject value! And then HTML encode its value.", ive );
							// A value that fails mail-subject validation is still emitted, but
							// HTML-encoded. Without an encoder in application scope, the value is
							// used unchanged.
							masterIdentifier = iqEncoder.encodeForHTML( masterIdentifier );
						}	
					}
				}
				try {
					if (logger.isDebugEnabled()) {
						logger.debug( "masterIdentifier name= "
								+ masterIdentifier);
					}
					// With processbody set, the value is not written here; doInitBody exposes it
					// to the body instead.
					if (processbody) {
						result = EVAL_BODY_AGAIN;
					} else {
						pageContext.getOut().write( masterIdentifier );
					}

				} catch( Throwable t ) {
					// Write failures are logged and swallowed, so the rest of the page still
					// renders.
					logger.error( "Error retrieving a localized name!", t );
				}

			}
					
		}
		catch (Throwable exception) 
		{
			throw new JspException(exception);
		}

		return result;
	}

	public void doInitBody() throws JspException {
		Attribute attr = new Attribute();
		// A null or blank value leaves the Attribute as constructed, so the body sees a missing
		// identifier rather than an empty one.
		if (masterIdentifier != null && !masterIdentifier.trim().equals("")) {
			attr.value = masterIdentifier;
			attr.exists = true;
		}
		if (logger.isDebugEnabled())
			logger.debug("setting attribute : " + id + " " + attr);
		pageContext.setAttribute(id, attr);
	}

	public int doAfterBody() throws JspException {
		super.doAfterBody();
		try {
			BodyContent bc = super.getBodyContent();
			if (bc != null) {
				JspWriter out = bc.getEnclosingWriter();
				// Copies the evaluated body into the enclosing writer; returning SKIP_BODY then
				// ends body evaluation after one pass.
				bc.writeOut(out);
			}
			return SKIP_BODY;
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	/** 
	 * This method is called when the end tag is reached in the JSP page.  
	 */
	public int endTagHandler() throws JspException
	{		
		// JSP containers may reuse tag instances, so per-use state is reset here; id is kept.
		recordid = null;
		documentid = null;
		localecode = null;
		masterIdentifier = "";
		processbody = false;
		ismailsubject = false;
		return EVAL_PAGE;
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append( "ContentIdentifierTag \n" );
		sb.append( "\nrecordid=" + recordid );
		sb.append( "\ndocumentid=" + documentid );
		sb.append( "\nlocalecode=" + localecode );
		sb.append( "\nismailsubject=" + ismailsubject );
		return sb.toString();
	}

	/**
	 * @return Returns the localecode.
	 */
	public String getLocalecode() {
		return localecode;
	}

	/**
	 * @param localecode The localecode to set.
	 */
	public void setLocalecode( String localecode ) {
		this.localecode = localecode;
	}
}
