/*
 * startTagHandler first resolves a topic, from an enclosing IMDiscussionTopicRecordTag if there is
 * one and otherwise from topicid. fetchMessageData then picks one of four message queries,
 * depending on whether parentid is set and on allmessages. The result is wrapped in a
 * GenericIteratorData, which is placed in page scope under dataset even when it holds no records.
 * The tag body is never evaluated. filter is turned into a status list by statusFilter, which only
 * the topic-wide all-messages query uses.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.EOFactory;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Fetches the published messages of a discussion topic and stores them
 * in the page scope under the dataset name.
 */
public class IMDiscussionMessageDataTag extends BaseTag {

    public static Logger logger = Logger.getLogger(IMDiscussionMessageDataTag.class);

    /**
     * Name of the page attribute that receives the result; setDataset ignores null or empty values
     * and trims the rest.
     */
    private String dataset = null;


    private String topicid = null;
    private String parentid = null;
    /**
     * true selects the all-messages queries, false the parent/children queries; endTagHandler
     * resets it to true.
     */
    private boolean allmessages = true;

    private DBTopic topic = null;
    private DBMessage parent = null;
    /**
     * Status names separated by '+', parsed by statusFilter.
     */
    private String filter = null;

    /**
     * With a non-blank parentid, the parent message is loaded and either all published messages
     * under it or its published children are fetched. Without one, it fetches either the topic's
     * published messages filtered by statusFilter or its published parent messages. Any failure is
     * logged and gives null, which startTagHandler treats like an empty result.
     */
    public NSArray fetchMessageData( EOEditingContext ec ) {

        NSArray result = null;
        try {

            if ( this.parentid != null && this.parentid.trim().length() > 0 ) {
                 this.fetchParentMessage();

                // A parentid that does not resolve gives no result; it does not fall back to
                // topic-level messages.
                if ( this.parent != null ) {
                        if ( this.allmessages )
                                result = DBMessage.allPublishedMessagesForTopicAndParent( EOFactory.editingContext(), this.topic, this.parent, false, null );
                        else
                                result = DBMessage.allPublishedChildrenForTopicAndParent( EOFactory.editingContext(), this.topic, this.parent, null );
                }
                else if ( logger.isDebugEnabled() ) logger.debug("parent not found for id = " + this.parentid);
            }
            else {
                if ( this.allmessages )
                    result = DBMessage.tagLibraryPublishedMessagesForTopic( EOFactory.editingContext(), this.topic, this.statusFilter(), null );
                else
                    result = DBMessage.publishedParentMessagesForTopic( EOFactory.editingContext(), this.topic, null );
            } 
        }
        catch(Throwable e) {
            logger.error(e,e);
        }

        return result;
    } 

    /**
     * Splits filter on '+', trims each token and compares it case-insensitively: SOLVED adds 2,
     * HELPFUL adds 1, and unknown tokens are ignored. ALL anywhere discards what was gathered and
     * stops, returning null. Examples: "solved + helpful" gives [2, 1], "SOLVED+SOLVED" gives [2,
     * 2], and "SOLVED+ALL" or a blank filter gives null.
     */
    private NSArray statusFilter() {
        NSMutableArray result = null;

        if ( this.filter != null && this.filter.trim().length() > 0 ) {
            StringTokenizer st = new StringTokenizer(this.filter,"+");
            String str = null;
            while ( st.hasMoreTokens() ) {
                str = st.nextToken().trim();

                if ( str.equalsIgnoreCase("ALL") ) {
                    result = null;
                    break;
                }
                else if ( str.equalsIgnoreCase("SOLVED") ) {
                    if ( result == null ) result = new NSMutableArray();
                    result.addObject( new Integer( 2 ));

                }
                else if ( str.equalsIgnoreCase("HELPFUL") ) {
                    if ( result == null ) result = new NSMutableArray();
                    result.addObject( new Integer( 1 ));
                }
            }
        }

        return result;
    }

    private void fetchParentMessage()
    throws CVDatabaseException {
        // A CVDatabaseException thrown here is caught and logged by fetchMessageData.
        this.parent = (DBMessage)AbstractEO.objectForID( EOFactory.editingContext(), DBMessage.eoEntityName(), this.parentid );
    }

    private void fetchTopic()
    throws Throwable{

        // An enclosing topic record tag wins over topicid even when topicid is set; with neither,
        // topic stays null and no query runs. Lookup exceptions propagate to startTagHandler.
        IMDiscussionTopicRecordTag parentTag = (IMDiscussionTopicRecordTag)this.findAncestorWithClass(this, IMDiscussionTopicRecordTag.class);

        if ( parentTag != null )
                this.topic = parentTag.topic();
        else if ( this.topicid != null && this.topicid.trim().length() > 0 )    
                this.topic = super.topicForID( this.topicid );

    }

    protected int startTagHandler()
    throws JspException {

        
        // The id only gets a default here; the result itself is stored under dataset, not id.
        if ( this.id == null )
            this.id = "imdiscussionmessagedata";
        

        EOEditingContext ec = EOFactory.editingContext();

        try {

            this.fetchTopic();


            GenericIteratorData data = new GenericIteratorData();
            NSArray result = null;

            if ( this.topic != null ) {
                result = this.fetchMessageData(ec);    
                if ( result != null && result.count() > 0 ){
                   if ( logger.isDebugEnabled() ) logger.debug( "Records found: " + result.count() );
                   data.setData(result);
                   data.count = result.count();
                }
                else {    
                    if ( logger.isDebugEnabled() ) logger.debug( "NO RECORDS FOUND!" );
                }
            }
            else {
                if ( logger.isDebugEnabled() ) logger.debug( "TOPIC IS NULL"  );
            }

            // Stored even when no topic or no records were found; in that case setData was never
            // called on the wrapper.
            this.pageContext.setAttribute( this.dataset, data );

        } catch(Throwable e) {

            // The error is added to the base tag's messages before being rethrown.
            this.messages.add(e);
            throw new JspException(e);
        }

        return SKIP_BODY;
    }

    protected int endTagHandler()
    throws JspException {

        this.parent = null;
        this.dataset = null;
        this.topicid = null;
        this.topic = null;
        this.parentid = null;
        this.allmessages = true;
        this.filter = null;

        return EVAL_PAGE;
    }

    public String getDataset() { return this.dataset; }

    public void setDataset( String val ) {
        // Null or empty values leave the previous dataset in place; a whitespace-only value passes
        // the check and is trimmed to an empty name.
        if ( val != null && !val.equals("") ) {
            this.dataset = val.trim();
        }
    }

    /**
     * Returns the topicid.
     * @return String
     */
    public String getTopicid() {
            return topicid;
    }

    /**
     * Sets the topicid.
     * @param forumid The topicid to set
     */
    public void setTopicid(String forumid) {
            this.topicid = forumid;
    }

    public boolean isAllmessages() {
            return allmessages;
    }

    public void setAllmessages(boolean allmessages) {
            this.allmessages = allmessages;
    }

    public String getParentid() {
            return parentid;
    }

    public void setParentid(String parentid) {
            this.parentid = parentid;
    }
    /**
     * Returns the filter.
     * @return String
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets the filter.
     * @param filter The filter to set
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

}
