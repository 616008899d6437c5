package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * The IMDiscussionAbuseForm is a container tag which encapsulates the abuse
 * report form for a discussion. This tag must enclose IMDiscussionAbuseInputTag
 * 
 * @jsp.tag name="imdiscussionabuseform" body-content="JSP"
 *          description="creates the input needed for reporting abuse in a discussion"
 *          body-content="JSP"
 * 
 *                        *parameters: topicid or messageid
 * 
 */
public class IMDiscussionAbuseFormTag extends WysiwygFormTag {

    public static Logger logger = Logger
            .getLogger(IMDiscussionAbuseFormTag.class);

    private String messageid = null;

    private String topicid = null;

    /**
     * IMDiscussionAbuseInputTag reads this value to decide whether the comments field gets an
     * editor.
     */
    private boolean richtext = false;

    public IMDiscussionAbuseFormTag() {
        super();
        // The action is fixed, so every instance of this form posts to IMDiscussionAbuseAction.
        super.setAction("IMDiscussionAbuseAction");
    }

    @Override
    public int endTagHandler() throws JspException {
        // Resets this tag's own fields, then lets the base form reset its state.
        messageid = null;
        topicid = null;
        richtext = false;

        return super.endTagHandler();
    }

    @Override
    public int startTagHandler() throws JspException {
        // File browsing is always off for this form. It is set before the base start handler so
        // that handler sees it.
        super.setAllowfilebrowsing(false);
        // Only non-blank ids become hidden fields, so whitespace-only values are dropped. Both ids
        // can be sent together.
        if (messageid != null && messageid.trim().length() > 0) {
            super.addHiddenField("messageid", messageid);
        }

        if (topicid != null && topicid.trim().length() > 0) {
            super.addHiddenField("topicid", topicid);
        }
        return super.startTagHandler();
    }

    /**
     * @jsp.attribute description="The message identification number"
     *                required="false" rtexprvalue="false"
     */
    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    /**
     * Whether an editor is used
     * 
     * @jsp.attribute description="Whether an editor is used or not"
     *                required="false"
     * 
     */
    public boolean getRichtext() {
        return richtext;
    }

    public void setRichtext(boolean richtext) {
        this.richtext = richtext;
    }

    /**
     * @jsp.attribute description="The topic identification number" required="false"
     */
    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

}
