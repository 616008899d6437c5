package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 * Inserts a session locale attribute (object or string value) into the page
 * scope.
 * 
 * @jsp.tag name="getsessionlocalevalue" bodycontent="JSP" body-content="JSP"
 * @jsp.variable id="user" name-given="user"
 *               description="locale as a bean or the requested attribute"
 *               class="java.lang.Object" scope="NESTED" declare="true"
 */
public class GetSessionLocaleValueTag extends GetSessionLocaleTag {

    /**
     * Inserts the appropriate session locale attribute as a page scoped
     * attribute or as the default output of the tag
     * 
     */
    public int startTagHandler() throws JspException {
        // endTagHandler resets processbody to false, so it is forced on at every start. This tag
        // therefore never prints a value and only exposes the bean to its buffered body.
        super.setProcessbody(true);
        return super.startTagHandler();
    }

}
