/*
 * Static resource path tag that always evaluates its body, exposing the path as a variable.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

public class StaticResourcePathValueTag extends StaticResourcePath {

  protected int startTagHandler() throws JspException {
    super.setProcessbody(true);
    return super.startTagHandler();
  }

}
