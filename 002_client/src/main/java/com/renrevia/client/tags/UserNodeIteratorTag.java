/*
 * Iterates over nodes of an XML document that describes a user, so JSP pages can walk user
 * attributes by XPath. setNode turns the node attribute into a path under USER. startTagHandler
 * takes the document from an enclosing UserRecordTag's data when nested in one, or else builds it
 * from the current user and caches it in page scope. The document goes to the base class through
 * setDocument, and the body is included only when the base class's count is then positive.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.UserData;
import com.renrevia.client.beans.UserXmlFormatter;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.ReputationLevel;
import com.renrevia.model.UserInformation;
import com.renrevia.services.reputation.ReputationServices;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class
    UserNodeIteratorTag
extends
    IteratorNodeBaseTag
{

    public static Logger logger = Logger.getLogger(IteratorNodeBaseTag.class);

    /**
     * Builds the XPath for the base class, and values starting with the site's reference key
     * become extended attributes. With site key ACME, "acme_color" gives USER/EXTENDED/ACME_COLOR
     * and "email" gives USER/EMAIL; the site key is compared as stored against the uppercased
     * value.
     */
    public void setNode(String val) {
        if (val != null) {
            String xpath = "USER/";
            val = val.toUpperCase();
            if (val.startsWith(super.getSite().referenceKey())) {
                xpath += "EXTENDED/";
            }
            xpath += val;
            super.setNode(xpath);
        }
    }

	public int startTagHandler() throws JspException {
        // The base class's start handling runs first, before any document is set.
        super.startTagHandler();

        int result = SKIP_BODY;
        // An enclosing UserRecordTag takes priority over the logged-in user.
        UserRecordTag parentRecordTag = (UserRecordTag) this.findAncestorWithClass(this, UserRecordTag.class);


        Document doc = null;
        EOEditingContext ec = EOFactory.editingContext();
        if (parentRecordTag == null) {
            UserInformation userToUse = super.getUser();
            if ( userToUse != null ) {
                try {
                    // A page-scope cache keyed by user guid lets several iterators for the same
                    // user on one page build the XML once.
                    doc = (Document)pageContext.getAttribute("USERATTDOC_" + userToUse.guid(), PageContext.PAGE_SCOPE);
                    if (doc == null) {
                        UserXmlFormatter formatter = new UserXmlFormatter(userToUse, super.getLocale(), ec);
                        // Reputation data is attached only when the user has reputation points;
                        // without a level, only the points are filled in.
                        if (userToUse.reputationPoints() != null){
                            UserData data = new UserData();
                            data.reputationPoints = userToUse.reputationPoints().intValue();
                            ReputationLevel level = ReputationServices.levelForUser(
                                                                                    super.reputationForRepository(),
                                                                                    userToUse);
                            if(level != null){
                                // A level without a number is reported as level 0.
                                data.reputationLevel = ( level.reputationLevel() != null ? level.reputationLevel().intValue() : 0 );
                                data.reputationLevelName = level.name(super.getLocale());
                                data.reputationLevelDescription = level.description(super.getLocale());
                            }
                            formatter.setUserData(data);
                        }
                        doc = formatter.xmlDoc();
                        // A null document is not cached, so the next tag tries again.
                        if (doc != null) {
                            pageContext.setAttribute("USERATTDOC_" + userToUse.guid(), doc, PageContext.PAGE_SCOPE);
                        }
                    }
                } catch (CVXMLException e) {
                    // Build failures are only logged; doc stays null and the tag skips its body.
                    logger.error("Could not create xml for logger in user. Exception: "+e.loggedInfo());
                } catch (Throwable e) {
                    logger.error("Could not create xml for logger in user. Exception: "+e.getMessage());
                }
             } else {
                 if (logger.isDebugEnabled( )) {
                     logger.debug( "there is no logged in user" );
                 }
                 // Reports the missing user through the base class's JSP error output as well as
                 // the debug log.
                 super.writeErrorMessageToJsp("iterate.user.node -- Attempt to get a node attribute failed because there is no logged in user. Make sure a user is logged in before using this tag.");
             }
        } else {
            // Nested use reuses the record tag's document; a parent without data leaves doc null
            // and the body skipped.
            UserData data = parentRecordTag.getData();
            if (data != null) {
                doc = data.doc;
            }
        }

        if (doc!=null) {
            super.setDocument(doc);
            if (super.count > 0) {
                result = EVAL_BODY_INCLUDE;
            }
        }

        return result;
    } //startTagHandler


    protected int endTagHandler() throws JspException {
        return super.endTagHandler();
    }

}
