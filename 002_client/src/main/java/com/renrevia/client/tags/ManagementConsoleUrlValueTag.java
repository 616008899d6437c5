package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

/**
 *  Convenience tag that always processes its body, exposing the management console URL
 *  as a page attribute instead of printing it.
 */

public class ManagementConsoleUrlValueTag extends ManagementConsoleUrlTag {

    public ManagementConsoleUrlValueTag() {
        super();
    }

    /**
     * Sets processbody before each start because endTagHandler clears it after every use.
     */
    public int startTagHandler() throws JspException {
        super.setProcessbody(true);
        return super.startTagHandler();
    }

}
