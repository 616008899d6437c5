/*
 * Handles a talkback form post. The request parameters are read into fields, the body is
 * HTML-sanitized, and an email address is kept only when it decrypts. validate and performAction
 * read those fields, so init must run first on the same request. When the title check fails, the
 * entered values go back to the form through values. Otherwise performAction fills a
 * TalkbackWrapper, writes the new content, puts its ID in the query string and, when there is a
 * recipient, mails the body.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.TalkbackWrapper;
import com.renrevia.foundation.utilities.CVEncryption;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.Content;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.renrevia.model.utilities.EOAttributeValidator;
import com.renrevia.services.application.CVMail;
import com.renrevia.services.application.CVMailInfo;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.ValidationException;

/**
 * Validates and saves the talkback.
 * If the title is invalid, validation fails and the entered values are kept for the form.
 * On success the talkback is written and, if an address is given, emailed.
 */
public class AddTalkbackAction extends ActionBase {

    public static Logger logger = Logger.getLogger(AddTalkbackAction.class);
    /**
     * Serves as the request parameter name, as the key under which the body is handed back to the
     * form, and as the ESAPI validation context name.
     */
    public static final String TALKBACKBODY_ATTRIBUTE = "talkbackbody";

    private String title;
    private String text;
    private String author;
    /**
     * emailto, emailfrom and emailfooter start as null and stay null when their parameters are
     * absent; performAction treats null and empty alike.
     */
    private String emailto = null;
    private String emailfrom = null;
    private String emailfooter = null;

    /**
     * First ContentTextPub of the Content named by the parentrecord parameter; it becomes the
     * parent of the new talkback.
     */
    private ContentTextPub parentRecord;

    public AddTalkbackAction() {
        super();
    }

    public void init() {

        try {
            if (request != null) {

                // Parameters are matched by name in whatever order the container returns them;
                // names not handled below are ignored.
                Enumeration parms = request.getParameterNames();

                while (parms.hasMoreElements()) {
                    String name = (String)parms.nextElement();
                    // Each value is re-decoded from the request's character encoding before use;
                    // an unsupported encoding leaves the loop and is caught at the end of init.
                    String value = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(),
                            request.getParameter(name));

                    if (logger.isDebugEnabled()) {
                        logger.debug("Param name: " + name + " Param value:" + value);
                    }

                    if (name.equals("talkbacktitle")) {
                        title = value;

                    } else if (name.equals(TALKBACKBODY_ATTRIBUTE)) {
        				try {
                            // sanitize the HTML of the talkback body
        				if (value != "") {
        					// Integer.MAX_VALUE removes the length cap and true allows null; on a
        					// ValidationException the error is only logged and text keeps its
        					// prior value.
        					text = ESAPI.validator().getValidSafeHTML(
                                    TALKBACKBODY_ATTRIBUTE, value, Integer.MAX_VALUE, true);

        				}
        				} catch (ValidationException ex) {
        					logger.error("ESAPI Validation failed in textvalue", ex);
        				}
                    } else if (name.equals("talkbackauthor")) {
                        author = value;

                    } else if (name.equals("emailto")) {
                        // only an address that the tag encrypted: another one is not the page's
                        emailto = CVEncryption.decryptUrl(value);
                        // When decryption hands back the input unchanged, the value did not come
                        // from the encryption, so the address becomes null and no mail is sent.
                        emailto = emailto.equals(value) ? null : emailto;

                    } else if (name.equals("emailfrom")) {
                        emailfrom = CVEncryption.decryptUrl(value);
                        emailfrom = emailfrom.equals(value) ? null : emailfrom;
                        
                    } else if (name.equals("emailfooter")) {
                        emailfooter = value;
                        
                    } else if (name.equals("parentrecord")) {
                        // Builds a primary key dictionary mapping recordID to the value so
                        // EOFactory can fetch the Content row; if that Content has no text
                        // publication, parentRecord stays unset.
                        NSDictionary dict = new NSDictionary(value, "recordID");
                        Content parentContentRecord = (Content)EOFactory.objectForPrimaryKey(dict, "Content");
                        NSArray arr = parentContentRecord.contentTextPubs();
                        if (arr.count() > 0) {
                            parentRecord = (ContentTextPub)arr.objectAtIndex(0);
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException ex) {
            super.errors.add(new ActionError(1007));
            // performAction checks this flag and rethrows the message as a JspException, so
            // nothing is written after a decoding failure.
            super.initializationFailed = true;
            super.initFailureMsg = ex.getMessage();
            logger.error(ex, ex);
        }
    }

    public boolean validate() {
        boolean result = true;
        EOEditingContext validationEC = EOFactory.editingContext();

        // The title is checked against the rules of the ContentText attribute
        // indexMasterIdentifiers; a failure adds error 1010 and appends errorcode=1010 to the
        // extra query string.
        if ( !EOAttributeValidator.validateEOAttributeString( validationEC, "ContentText", "indexMasterIdentifiers", title ) ){
            errors.add(new ActionError(1010));
            super.appendToExtraQueryString("&errorcode=1010");
        }

        // Errors added during init also count here, so any earlier error sends the values back as
        // well.
        if (errors.size() == 0) {
            result = true;

        } else {
            // Stores the already-processed field values, so the form sees the sanitized body and
            // the decrypted addresses rather than the raw request values.
            values.add("talkbacktitle", title);
            values.add(TALKBACKBODY_ATTRIBUTE, text);
            values.add("emailto", emailto);
            values.add("talkbackauthor", author);
            values.add("emailfrom", emailfrom);
            values.add("emailfooter", emailfooter);
            values.add("parentrecord", parentRecord);
            result = false;
        }

        return result;
    }

    public boolean performAction() throws JspException {
        if (initializationFailed) {
            throw new JspException(initFailureMsg);
        }
        
        TalkbackWrapper wrapper = new TalkbackWrapper();
        wrapper.setUser(super.getUser());
        wrapper.setOwnerSite(super.getSite());
        wrapper.setLocale(super.getLocale());
        wrapper.setParent(parentRecord);
        wrapper.setText(text);
        String enc = getServletRequest().getCharacterEncoding();
		try {
			// Title and author are read from the request again rather than taken from the fields;
			// if the encoding is unsupported, the raw parameter values are used instead.
			wrapper.setTitle(StringUtils.stringToUTF8(enc, request.getParameter("talkbacktitle")));
			wrapper.setAuthor(StringUtils.stringToUTF8(enc, request.getParameter("talkbackauthor")));
		} catch (UnsupportedEncodingException e1) {
			wrapper.setTitle(request.getParameter("talkbacktitle"));
			wrapper.setAuthor(request.getParameter("talkbackauthor"));
			logger.error("Not supported " + getServletRequest().getCharacterEncoding(),e1);
		}
        wrapper.setEmailFrom(emailfrom);
        wrapper.setEmailFooter(emailfooter);
        wrapper.setEmailTo(emailto);
        wrapper.setStagingConnectionInfo(super.getStagingFtpConnectionInfo());
        wrapper.setConnectionInfo(super.getFtpConnectionInfo());
        
        // getNewContentID is read only after writeContent; a null or empty ID leaves the extra
        // query string untouched.
        wrapper.writeContent();
        
        if(wrapper.getNewContentID() != null && wrapper.getNewContentID().length() > 0) {
        	super.setExtraQueryString("&newguid=" + wrapper.getNewContentID());
        }
        
        if (emailto != null && emailto.length() > 0) {
            try {
                CVMailInfo info = super.mailInfo();
                
                //Mail subject becomes a title for TalkBack
                info.subject = title;
                
                StringBuffer sb = new StringBuffer();
                sb.append(text);
                if (emailfooter != null && emailfooter.length() > 0) {
                    // The footer is separated from the body by one blank line: body "Hi" with
                    // footer "Bye" gives the mail text "Hi\n\nBye".
                    sb.append("\n\n");
                    sb.append(emailfooter);
                }
                info.textContent = sb.toString();
                info.tos = new NSArray(emailto);
                
                if (emailfrom != null && emailfrom.length() > 0) {
                    info.from = emailfrom;
                } else {
                    // With no sender address, the site parameter ADMIN_EMAIL becomes the sender.
                    info.from = super.getParameterForSite("ADMIN_EMAIL");
                }
                CVMail.sendPlainTextMail(info);
                
            } catch(Exception e) {
                logger.error("Can't send TalkBack email to address: " + emailto + " from address: " + emailfrom, e);
            }
        }
        
        return true;
    }

    /**
     * Resets these parsed request fields so a reused instance does not carry them into the next
     * request.
     */
    public void release() {
        title = null;
        text = null;
        parentRecord = null;
        emailfrom = null;
        emailto = null;
        emailfooter = null;
    }
}
