/*
 * Renders a discussion abuse report input and, for the comments field, an optional rich-text
 * editor script. startTagHandler first runs determineType, which requires an enclosing
 * IMDiscussionAbuseFormTag and turns the comments attribute into a textarea named comments. It
 * then lets FormInputTag render the input and appends the editor script when rich text is on and
 * the nearest WysiwygFormTag uses an editor. endTagHandler restores the defaults that
 * determineType changed.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.LookupCode;
import com.renrevia.services.components.WYSIWYGHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Renders the appropriate HTML for the inputs of a discussion abuse form.
 * Extends FormInputTag, not WysiwygFormTag, but needs WysiwygFormTag to create an Editor
 * 
 * @jsp.tag name="imdiscussionabuseinput"
 *          description="produces an input or text area <input>"
 *          body-content="JSP"
 * 
 */
public class IMDiscussionAbuseInputTag extends FormInputTag {

    public static Logger logger = Logger
            .getLogger(IMDiscussionAbuseInputTag.class);

    /**
     * Set only from the parent form's richtext flag for the comments input; decides whether the
     * editor script is emitted.
     */
    public boolean isWysiwyg = false;

    public String attribute = null;

    /**
     * Looks up the editor level code for HTMLAREA_LEVEL and LEVEL_1; a database error is logged
     * and yields null, which is passed to the script helper as is.
     */
    public LookupCode htmlAreaType() {
        LookupCode _htmlAreaType = null;
        try {
            _htmlAreaType = LookupCode.lookupCodeForSystemValue(EOFactory
                    .editingContext(), "HTMLAREA_LEVEL", "LEVEL_1");
        } catch (CVDatabaseException e) {
            logger.error(e, e);
        }

        return _htmlAreaType;
    }

    /**
     * Any attribute other than comments, or none, leaves the name and type as already set.
     */
    public void determineType() {
        IMDiscussionAbuseFormTag parentTag = (IMDiscussionAbuseFormTag) findAncestorWithClass(
                this, IMDiscussionAbuseFormTag.class);
        if (parentTag != null) {
            if (attribute != null) {
                if (attribute.equalsIgnoreCase("comments")) {
                    isWysiwyg = parentTag.getRichtext();
                    super.setName("comments");
                    super.setType("textarea");
                }
            }
        } else {
            // Fails outside the abuse form, before anything is rendered.
            throw new RuntimeException(
                    "This tag should be embeded in a IMDiscussionAbuseFormTag");
        }
    }

    public int startTagHandler() throws JspException {
        // Must run before the parent renders so the input is produced with the textarea type and
        // the comments name.
        determineType();
        int result = super.startTagHandler();

        // rendering of editor
        if (isWysiwyg) {
            try {
                WysiwygFormTag parentTag = (WysiwygFormTag) AbstractXMLImputTag
                        .findAncestorWithClass(this, WysiwygFormTag.class);
                if (parentTag != null && parentTag.getUseeditor()) {
                    boolean allowFileBrowsing = parentTag
                            .getAllowfilebrowsing();
                    // File browsing is refused to anonymous visitors even when the form allows it;
                    // IMDiscussionAbuseFormTag also turns it off in its own start handler.
                    if (allowFileBrowsing && super.getUser() == null)
                        allowFileBrowsing = false;
                    String wysiwygPath = ((HttpServletRequest) pageContext
                            .getRequest()).getContextPath()
                            + "/resources/application/components/ckeditor/";
                    String wysiwygRealPath = ((HttpServletRequest) pageContext
                            .getRequest()).getSession().getServletContext()
                            .getRealPath("/")
                            + WysiwygFormTag.EDITOR_REAL_PATH;
                    String finderPath = ((HttpServletRequest) pageContext
                            .getRequest()).getContextPath()
                            + "/resources/application/components/ckfinder/";

                    StringBuffer sb = new StringBuffer();
                    sb
                            .append("<script language=JavaScript type=\"text/javascript\">");
                    // rows and name come from the parent input tag, so the editor attaches to the
                    // comments textarea set by determineType.
                    sb.append(WYSIWYGHelper.getWYSIWYGScript(
                            super.getLocale(),
                            htmlAreaType(),
                            wysiwygPath,
                            wysiwygRealPath,
                            finderPath,
                            super.rows,
                            super.name,
                            allowFileBrowsing));
                    sb.append("</script>");
                    pageContext.getOut().print(sb);
                }
            } catch (Exception e) {
                // Any failure while building or writing the script surfaces as a JspException.
                throw new JspException(e);
            }
        } // end special rendering
        return result;
    }

    public int endTagHandler() throws JspException {
        // reset global variable
        this.attribute = null;
        this.isWysiwyg = false;
        // Resets the type because determineType switched it to textarea, and a reused instance
        // would otherwise keep it.
        this.setType("text");
        return super.endTagHandler();
    }

    /**
     * the input to render
     * 
     * @jsp.attribute description="one of: comments" required="false"
     */
    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

}
