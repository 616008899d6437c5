/*
 * Edits an existing content record using values gathered by nested EditContentAttributeTag tags.
 * startTagHandler loads the record by contentid into a fresh editing context, resets the values
 * dictionary, fetches the channel's valid XPaths, and evaluates the body only if the record
 * exists. The nested tags then fill the dictionary and date fields. doAfterBody merges the
 * dictionary into the latest text for the page locale, and into the metadata document when the
 * channel has a metadata schema, then passes everything to a ContributionWrapper that performs the
 * edit. endTagHandler clears the per-use state.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ContributionWrapper;
import com.renrevia.client.beans.XMLCreator;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentMetaData;
import com.renrevia.model.ContentText;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.model.XMLSchema;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class EditContentDataTag extends BaseTag {

    public static Logger logger = Logger.getLogger(EditContentDataTag.class);

    /**
     * Tag attribute used as the ID to look up the Content record.
     */
    public String contentid = null;

    public Content contentRecord = null;

    public Document doc = null;

    /**
     * Created fresh on each start; the record, schema and latest text are all fetched through it.
     */
    private EOEditingContext ec = null;

    public boolean publish = false;

    private XMLSchema schema = null;

    /**
     * Read by nested attribute tags to reject attribute names the channel's schemas don't define.
     */
    private NSArray validXpaths = null;

    /**
     * Maps upper-case XPath keys to values, and is created empty on each start so values from an
     * earlier use don't carry over.
     */
    private NSMutableDictionary valuesDict = null;

    /**
     * The four dates are set by nested attribute tags and passed to the wrapper unchanged,
     * possibly null.
     */
    public NSTimestamp displayStartDate = null;

    public NSTimestamp displayEndDate = null;
    
    public NSTimestamp eventStartDate = null;

    public NSTimestamp eventEndDate = null;

    /**
     * @return Returns the contentid.
     */
    public String getContentid() {
        return contentid;
    }

    /**
     * @param contentid
     *            The contentid to set.
     */
    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /**
     * @return Returns the publish.
     */
    public boolean getPublish() {
        return publish;
    }

    /**
     * @param publish
     *            The publish to set.
     */
    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    /**
     * @see com.renrevia.client.tags.BaseTag#startTagHandler()
     */
    protected int startTagHandler() throws JspException {
        int result = SKIP_BODY;
        // Obtained before the try, so ec is set even when the record lookup fails.
        this.ec = EOFactory.editingContext();
        try {

            //-- init the values dictionary
            this.valuesDict = new NSMutableDictionary();

            //-- get the content record
            this.contentRecord = (Content)AbstractEO.objectForID(ec, Content.eoEntityName(), this.contentid);

            if (this.contentRecord != null) {
                //-- get the valid xpaths. 
                this.validXpaths = this.contentRecord.contentChannel().sortedXpathArrayForAllSchemasWithDataListAsString();
                result = EVAL_BODY_INCLUDE;
            } else {
                result = SKIP_BODY;
            }
        } catch (Throwable t) {
            // failures leave the body skipped
        }
        // If the lookup throws, result is still SKIP_BODY, so the body is skipped and no error is
        // reported.
        return result;
    }

    /**
     * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
     */
    public int doAfterBody() throws JspException {
        // Returning SKIP_BODY means the body runs once; the save happens only after every nested
        // attribute tag has run.
        int result = SKIP_BODY;
        try {

            this.schema = XMLSchema.schemaWithTypeAndOwner(ec, LookupCode.responseSchemaCode(ec), this.contentRecord.contentChannel());

            Locale locale = super.getLocale();
            // When no text exists for this locale, nothing is saved and no error is raised.
            ContentText ct = ContentText.latestContentTextForContentAndLocale(contentRecord, locale, ec);

            if (ct != null) {
            	String currentXml = ct.xml();
            	String currentMetaXml = null;
            	
                XMLCreator creator = new XMLCreator();
                // The existing XML is edited with the values collected from the nested tags.
                this.doc = creator.editDocument(currentXml, this.schema, this.valuesDict);
                
                Document metaDoc = null;
                if (this.contentRecord.contentChannel().hasMetaDataSchema()) {
                    //Populate XML content with the response metadata values
                    ContentMetaData metaData = contentRecord.contentMetaData();
                    if (metaData != null) {
                        currentMetaXml = metaData.xml();
                        creator = new XMLCreator();
                        // The same dictionary feeds both the content and the metadata documents.
                        metaDoc = creator.editDocument(currentMetaXml, this.contentRecord.contentChannel().metaDataSchema(), this.valuesDict);

                    } else {
                        creator = new XMLCreator();
                        // When the record has no metadata yet, a new metadata document is built
                        // from the schema and the same values.
                        metaDoc = creator.createDocument(this.contentRecord.contentChannel().metaDataSchema(), this.valuesDict);
                    }
                } 
                
                

                
                ContributionWrapper wrapper = new ContributionWrapper();
                // Falls back to the site's guest user when nobody is logged in.
                wrapper.setUser(this.useUser());
                wrapper.setOwnerSite(super.getSite());
                wrapper.setLocale(super.getLocale());
                wrapper.setDisplayStartDate(this.displayStartDate);
                wrapper.setDisplayEndDate(this.displayEndDate);
                wrapper.setEventStartDate(this.eventStartDate);
                wrapper.setEventEndDate(this.eventEndDate);
                wrapper.setChannel(this.contentRecord.contentChannel());
                wrapper.setSchema(this.schema);
                wrapper.setXML(this.doc);
                wrapper.setSession(super.getSession());
                wrapper.setStagingConnectionInfo(super.getStagingFtpConnectionInfo());
                wrapper.setConnectionInfo(super.getFtpConnectionInfo());
                wrapper.setDeletedFiles(null);
                wrapper.setPublish(this.publish);
                wrapper.setClientIpAddress(this.pageContext.getRequest().getRemoteAddr());
                wrapper.setMetaDocument(metaDoc);
                wrapper.setMailInfo(super.mailInfo());

                // Every wrapper setter above must run before this call, which performs the save
                // with those values.
                wrapper.editContent(this.contentRecord);
            }

        } catch (Throwable t) {
            logger.error("EditContentDataTag -- Exception occurred while trying to save a content record. ", t);
           // Any failure, including a schema or wrapper error, is logged and rethrown, which stops
           // the page.
           throw new JspException(t);
        }
        return result;
    }

    /**
     * @return Returns the validXpaths.
     */
    public NSArray getValidXpaths() {
        return validXpaths;
    }

    /**
     * @return Returns the doc.
     */
    public Document getDocument() {
        return doc;
    }

    /**
     * @return Returns the valuesDict.
     */
    public NSMutableDictionary getValuesDict() {
        return valuesDict;
    }

    /**
     * @return the current user, or the site's guest user when none is logged in
     */
    private UserInformation useUser() {

        UserInformation user = super.getUser();

        try {
            // If the site lookup throws, the error is logged and the possibly null user is
            // returned.
            if (user == null) {
                Site site = this.getSite();
                if (site != null) {
                    user = site.guestUser();
                }
            }
        } catch (Exception gte) {
            logger.error("Exception caught: null returned instead of user", gte);
        }

        return user;
    }

    /**
     * @see com.renrevia.client.tags.BaseTag#endTagHandler()
     */
    protected int endTagHandler() throws JspException {

        // Resets per-use state so a reused tag instance starts fresh; publish goes back to false.
        this.contentid = null;
        this.contentRecord = null;
        this.ec = null;
        this.publish = false;
        this.doc = null;
        this.schema = null;
        this.valuesDict = null;
        this.displayEndDate = null;
        this.displayStartDate = null;
        this.eventStartDate = null;
        this.eventEndDate = null;

        return EVAL_PAGE;
    }
}
