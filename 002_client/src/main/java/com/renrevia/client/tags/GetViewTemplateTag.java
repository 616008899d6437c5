package com.renrevia.client.tags;

import com.renrevia.client.beans.ViewData;
import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * Display the site.template or create a page scoped variable for the site
 * template for a specific view/domain if there is one present
 * 
 * @jsp.tag name="getviewtemplate" bodycontent="JSP" body-content="JSP"
 *          description="Display the <code>site.template</code> or create a page
 *          scoped variable for the site template for a specific
 *          <code>view/domain</code> if there is one present" Example: <br/>
 *          <code> &lt;i:getview <br/>
 *          &#09;&#09;id="view"&gt; <br/>
 *          &#09;&#09;&lt;i:getviewtemplate <br/>
 *          &#09;&#09;&#09;&#09;view= &quot;&lt;%=view.getValue()%&gt;&quot; /&gt; <br/>
 *          &#09;&lt;/i:getview&gt; </code> <br/>
 * 
 * @jsp.variable id="viewid" name-given="viewid"
 *               description="Information about the view" class=
 *               "com.renrevia.client.beans.ViewData" scope="NESTED"
 *               declare="true"
 * 
 * @jsp.attribute id="view" description="the view keyname to obtain the template from"
 *                required="false" rtextrpvalue="true"
 * 
 */
public class GetViewTemplateTag extends BaseTag {
    public static Logger logger = Logger.getLogger(GetViewTemplateTag.class);

    public static final String DEFAULT_ID = "viewid";

    Site site = null;

    private String view;

    private String resultTemplate = null;

    private boolean processbody = false;

    public GetViewTemplateTag() {
        super();
        id = DEFAULT_ID;
    }

    /*
     * optional attribute to store value into a page parameter , or option to
     * output value in page (for example when just need to write out the view
     * path)
     */

    /**
     * @jsp.attribute description="defines if the body will be processed with
     *                the return token"
     */
    public void setProcessbody(boolean val) {
        processbody = val;
    }

    /**
     * @jsp.attribute description="defines if the body will be processed"
     */
    public boolean getProcessbody() {
        return processbody;
    }

    /**
     * 
     * @jsp.attribute description="the view keyname to obtain the template
     *                from" required="false"
     * 
     */
    public void setView(String val) {
        view = val;
    }

    public String getView() {
        return view;
    }

    /**
     * Looks up the view by upper-cased key, so the view attribute's case does not matter. Without
     * a view, the current site is used.
     */
    public int startTagHandler() throws JspException {
        int result = Tag.SKIP_BODY;
        // These are cleared on each start so a previous use's template or site cannot carry over.
        resultTemplate = null;
        EOEditingContext ec = EOFactory.editingContext();
        site = null;
        try {
            if (view != null) {
                site = Site.siteFromRefKey(ec, super.getSite(), view
                        .toUpperCase());
            } else {
                site = super.getSite();
            }
            if (site != null) {
                resultTemplate = site.templateLocation();
            } else {
                // A missing site is only recorded as a message. Processing continues with
                // resultTemplate null.
                messages.add("Application unable to find a view or domain");
            }
            if (processbody) {
                result = BodyTag.EVAL_BODY_BUFFERED;
            } else {
                try {
                    pageContext.getOut().print(resultTemplate);
                } catch (IOException e) {
                    throw new JspException(e);
                }
            }
            return result;
        } catch (CVException e) {
            messages.add(e);
            throw new JspException(e);
        }
    }

    /**
     * This runs only when the body is evaluated buffered. A null or blank template leaves exists
     * unset on the bean.
     */
    public void doInitBody() throws JspException {
        ViewData data = new ViewData();
        if (resultTemplate != null && !resultTemplate.trim().equals("")) {
            data.value = resultTemplate;
            data.exists = true;
        }
        pageContext.setAttribute(id, data);
    }

    /**
     * Copies the buffered body to the enclosing writer. SKIP_BODY stops a second pass.
     */
    public int doAfterBody() throws JspException {
        super.doAfterBody();
        try {
            BodyContent bc = this.getBodyContent();
            if (bc != null) {
                JspWriter out = bc.getEnclosingWriter();
                bc.writeOut(out);
            }
            return Tag.SKIP_BODY;
        } catch (IOException e) {
            throw new JspException(e);
        }
    }

    public int endTagHandler() throws JspException {
        site = null;
        view = null;
        resultTemplate = null;
        // The bean is removed at the end tag, keeping it scoped to the body as the NESTED
        // declaration says.
        pageContext.removeAttribute(id);
        processbody = false;
        return Tag.EVAL_PAGE;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("GetViewTemplateTag:");
        if (id != null) {
            sb.append("id=" + id + " ");
        }
        if (view != null) {
            sb.append("view=" + view + " ");
        }
        return sb.toString();
    }

}
