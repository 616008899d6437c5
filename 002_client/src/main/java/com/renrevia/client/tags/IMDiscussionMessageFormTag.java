package com.renrevia.client.tags;

import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBForum;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.EOFactory;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * A tag dedicated to discussion board message processing.
 * 
 */
public class IMDiscussionMessageFormTag extends WysiwygFormTag {

    public static Logger logger = Logger.getLogger(IMDiscussionMessageFormTag.class);

    private String forumid = null;
    private String topicid = null;
    private String messageid = null;
    private String parentid = null;
    private String localecode = null;
    private boolean richtext = false;
    private String mode = null;
    private String type = null;
    private boolean publish = true;
    private DBForum forumObject = null;

    public IMDiscussionMessageFormTag() {

        // Every form built by this tag posts to IMDiscussionMessageAction.
        super.setAction("IMDiscussionMessageAction");

    }
    
    /**
     * Resets every attribute to its default before delegating, so a reused handler does not keep
     * the previous form's ids.
     */
    public int endTagHandler()
    throws JspException {

        this.forumObject = null;
        this.forumid = null;
        this.topicid = null;
        this.messageid = null;
        this.mode = null;
        this.type = null;
        this.richtext = false;
        this.localecode = null;
        this.parentid = null;
        this.publish = true;
        return super.endTagHandler();

    }

    public int startTagHandler()
    throws JspException {

        // File browsing is switched off on every start, whatever was set before.
        super.setAllowfilebrowsing(false);

        // Hidden fields are added before super.startTagHandler runs, so the base handler already
        // has them. Null attributes are passed through as they are.
        super.addHiddenField("forumid", this.forumid);
        super.addHiddenField("topicid", this.topicid);
        super.addHiddenField("messageid", this.messageid);
        super.addHiddenField("mode", this.mode);
        super.addHiddenField("type", this.type);
        super.addHiddenField("localecode", this.localecode);
        super.addHiddenField("parentid", this.parentid);
        // publish is always sent, as "true" or "false".
        super.addHiddenField("publish", String.valueOf( this.publish ) );

        // The forum is resolved before the base start handler runs, so getForumObject returns it
        // from then on.
        this.fetchForum();

        return super.startTagHandler();
    }

    /**
     * The first non-blank of forumid, topicid or parentid decides the forum; later ones are
     * ignored. A failure leaves forumObject null. A failed topic lookup is logged on its own.
     * Other failures, including a parent message without a topic, are logged with forumid in the
     * message even when forumid was not used.
     */
    private void fetchForum() {

        try {

            if (this.forumid != null && this.forumid.trim().length() > 0)
                this.forumObject = super.forumForID(this.forumid);
            else if ( this.topicid != null && this.topicid.trim().length() > 0 ) {
                DBTopic topic = null;
                try { topic = super.topicForID( this.topicid ); } catch(Throwable e ) { logger.error(e,e); }
                if ( topic != null )
                    this.forumObject = topic.forum();
            }    
            else if ( this.parentid != null && this.parentid.trim().length() > 0 ) {
                DBMessage parentMessage = (DBMessage)AbstractEO.objectForID( EOFactory.editingContext(), DBMessage.eoEntityName(), this.parentid );
                if ( parentMessage != null )
                    this.forumObject = parentMessage.topic().forum();
            }

        } catch (Throwable e) {
            logger.error("No Discussion Forum found for guid: " + this.forumid, e);

        }
    }

    public DBForum getForumObject() { return this.forumObject; }

    /**
     * Case-insensitive, so "topic" and "Topic" also count.
     */
    public boolean isTopic() { return this.type != null && this.type.equalsIgnoreCase("TOPIC"); }

    /**
     * Returns the forumid.
     * @return String
     */
    public String getForumid() {
        return forumid;
    }

    /**
     * Sets the forumid.
     * @param forumid The forumid to set
     */
    public void setForumid(String forumid) {
        this.forumid = forumid;
    }
    /**
     * Returns the messageid.
     * @return String
     */
    public String getMessageid() {
        return messageid;
    }

    /**
     * Sets the messageid.
     * @param messageid The messageid to set
     */
    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }
    /**
     * Returns the mode.
     * @return String
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the mode.
     * @param mode The mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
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
     * @param topicid The topicid to set
     */
    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }
    /**
     * Returns the type.
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type.
     * @param type The type to set
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Returns the richtext.
     * @return boolean
     */
    public boolean getRichtext() {
        return richtext;
    }

    /**
     * Sets the richtext.
     * @param richtext The richtext to set
     */
    public void setRichtext(boolean richtext) {
        this.richtext = richtext;
    }
    /**
     * Returns the localecode.
     * @return String
     */
    public String getLocalecode() {
        return localecode;
    }

    /**
     * Sets the localecode.
     * @param localecode The localecode to set
     */
    public void setLocalecode(String localecode) {
        this.localecode = localecode;
    }

    /**
     * Returns the publish.
     * @return boolean
     */
    public boolean getPublish() {
            return publish;
    }

    /**
     * Sets the publish.
     * @param publish The publish to set
     */
    public void setPublish(boolean publish) {
            this.publish = publish;
    }

        /**
         * Returns the parentid.
         * @return String
         */
        public String getParentid() {
                return parentid;
        }

        /**
         * Sets the parentid.
         * @param parentid The parentid to set
         */
        public void setParentid(String parentid) {
                this.parentid = parentid;
        }

}
