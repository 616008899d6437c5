package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 * Display the site.template or create a page scoped variable for the site
 * template for a specific view/domain if there is one present
 * 
 * @jsp.tag name="getviewtemplatevalue" bodycontent="JSP" body-content="JSP"
 *          description="Display the <code>site.template</code> or create a page
 *          scoped variable for the site template for a specific
 *          <code>view/domain</code> if there is one present" 
 *                Example: <br/>
 *          <code>
 *          &lt;i:getview <br/>
 *          &#09;&#09;id="view"&gt; <br/>
 *          &#09;&#09;&lt;i:getviewtemplatevalue <br/>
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
public class GetViewTemplateValueTag extends GetViewTemplateTag {

    /**
     * endTagHandler resets processbody to false, so it is forced on at every start. The template
     * is then never printed directly and is only exposed to the body through the viewid bean.
     */
    public int startTagHandler() throws JspException {
        super.setProcessbody(true);
        return super.startTagHandler();
    }
}
